/*
 * Snapping for a RecyclerView with a LinearLayoutManager that brings an item's leading edge to the
 * list start after padding, instead of centring it. findSnapView picks the first visible item if
 * at least half of it shows, otherwise the next one, and returns no view when the last item is
 * fully visible; calculateDistanceToFinalSnap then gives the scroll needed. Orientation helpers
 * are created lazily and cached. Other layout managers fall back to LinearSnapHelper.
 */
package com.evbenex.crop;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Snap helper that settles the item nearest to the start at the start of the RecyclerView.
 */
class CenterSnapHelper extends LinearSnapHelper {
    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    public CenterSnapHelper() {
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // out[0] gets the distance for the horizontal axis and out[1] for the vertical one; each is
        // 0 when that check is false.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            // For example, a child starting at -80 with left padding 0 gives -80, a scroll back by
            // 80 pixels that lines its start up with the container.
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }


    private int distanceToStart(View targetView, OrientationHelper helper) {
        int childStart = helper.getDecoratedStart(targetView);
        int containerStart = helper.getStartAfterPadding();
        // A positive value means the child's start lies past the container start.
        return childStart - containerStart;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            OrientationHelper helper;
            // Horizontal is checked first, so a manager that cannot scroll horizontally is
            // measured on the vertical axis.
            if (layoutManager.canScrollHorizontally()) {
                helper = getHorizontalHelper(layoutManager);
            } else {
                helper = getVerticalHelper(layoutManager);
            }
            return findStartView(layoutManager, helper);
        }
        return super.findSnapView(layoutManager);
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // Created once on first use and reused for later calls.
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }


    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager l = (LinearLayoutManager) layoutManager;
            int start = l.findFirstVisibleItemPosition();
            // When the last item is fully visible, returning null means no snap, so the end of the
            // list stays as scrolled.
            boolean lastItem = l.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
            if (start == RecyclerView.NO_POSITION || lastItem) {
                return null;
            }

            View childCloseToStart = layoutManager.findViewByPosition(start);
            // The decorated end is taken as how much of the first item still shows. A 200-pixel
            // item ending at 120 gives 120 ≥ 100 and is snapped to; one ending at 60 passes the
            // snap to the item after it.
            int visibleChildSize = helper.getDecoratedEnd(childCloseToStart);
            int totalSize = helper.getDecoratedMeasurement(childCloseToStart);
            if (visibleChildSize >= totalSize / 2 && visibleChildSize > 0) {
                return childCloseToStart;
            } else if (l.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                return null;
            } else {
                return layoutManager.findViewByPosition(start + 1);
            }
        }
        return super.findSnapView(layoutManager);
    }
}
