/*
 * Scrolls the row of adapter views sideways. The gesture detector updates scrollOffset and asks
 * for a layout; onLayout then rebuilds every child from the adapter, shifted left by that offset,
 * and records the row's full width for the next clamp.
 */
package star.app.photoontshirt.MyTouch;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's views out in a row and scrolls them sideways with a finger. A tap
 * on an item reaches the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the row is scrolled to the left, kept between 0 and contentWidth minus the view's
     * width.
     */
    private int scrollOffset;
    /**
     * Total width of all items, measured in the last layout.
     */
    private int contentWidth;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A data change only asks for a layout, since onLayout rebuilds every child from the
            // adapter anyway.
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector receiving the gesture, so scrolls and
                // taps are reported.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // For example, 1000 pixels of content in a 400-pixel view allow an offset of at
                // most 600; narrower content cannot scroll at all.
                int max = Math.max(0, contentWidth - getWidth());
                // distanceX is the previous x minus the current one, so a finger moving left
                // raises the offset and reveals items to the right.
                scrollOffset = Math.max(0, Math.min(max, scrollOffset + (int) distanceX));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // The child's index is its adapter position, because onLayout adds every
                        // item from 0 in order.
                        return performItemClick(child, i, adapter.getItemId(i));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Lays every item out in a row, each as wide as it asks and as high as this view. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout drops every child and asks the adapter for fresh views, passing no view to
        // reuse.
        removeAllViewsInLayout();
        if (adapter == null) return;
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
            // A positive fixed width in the item's layout params is used exactly; otherwise the
            // item measures to its own width.
            int widthSpec = params != null && params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Every item is placed at its running x minus the scroll offset, so items scrolled
            // past end at negative x.
            child.layout(x - scrollOffset, 0, x - scrollOffset + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        contentWidth = x;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
