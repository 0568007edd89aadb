package com.evbenex.crop;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.at_2;
import android.view.View;

/**
 * Snap helper that settles the item nearest to the start on the center of the RecyclerView.
 */
class CenterSnapHelper extends at_2 {
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    public CenterSnapHelper() {
    }

    @Override
    public int[] a(RecyclerView.LayoutManager layoutManager, View targetView) {
        // out[0] gets the distance for the layout's e() axis and out[1] for its f() axis; each is
        // 0 when that check is false.
        int[] out = new int[2];
        if (layoutManager.e()) {
            out[0] = distanceToCenter(targetView, getVerticalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.f()) {
            out[1] = distanceToCenter(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }


    private int distanceToCenter(View targetView, OrientationHelper helper) {
        int childCenter = helper.a(targetView);
        int containerCenter = helper.c();
        // A positive value means the child's center lies past the container center.
        return childCenter - containerCenter;
    }

    @Override
    public View a(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            OrientationHelper helper;
            if (layoutManager.e()) {
                helper = getVerticalHelper(layoutManager);
            } else {
                helper = getHorizontalHelper(layoutManager);
            }
            return findCenterView(layoutManager, helper);
        }
        return super.a(layoutManager);
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper is created once, so it stays bound to the first layout manager it is given.
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.a(layoutManager);
        }
        return verticalHelper;
    }


    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.b(layoutManager);
        }
        return horizontalHelper;
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
    }

    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager l = (LinearLayoutManager) layoutManager;
            int start = l.m();
            // Snapping is disabled once the last item is visible, so the list can reach its end
            // without being pulled back.
            boolean lastItem = l.p() == layoutManager.H() - 1;
            if (start == RecyclerView.NO_POSITION || lastItem) {
                return null;
            }

            View childCloseToStart = layoutManager.c(start);
            int visibleChildSize = helper.b(childCloseToStart);
            int totalSize = helper.e(childCloseToStart);
            // The start child is chosen if at least half of it is visible; otherwise the next one
            // is. Example: a 200 px child with 100 px showing is kept.
            if (visibleChildSize >= totalSize / 2 && visibleChildSize > 0) {
                return childCloseToStart;
            } else if (l.p() == layoutManager.H() - 1) {
                return null;
            } else {
                return layoutManager.c(start + 1);
            }
        }
        return super.a(layoutManager);
    }
}
