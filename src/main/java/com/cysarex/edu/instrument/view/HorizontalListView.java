/*
 * Lays out the adapter's item views left to right in one row, each measured to the row's height,
 * and shifts them all left by a pixel offset. Drags reach the offset through the gesture
 * detector's onScroll and scrollTo, and adapter changes reach the view through the data set
 * observer. Both of these only mark state and request a layout; onLayout does the work. It
 * rebuilds the children when flagged, measures them to get the total content width, clamps the
 * offset to that width and places the children. Taps are matched to a child by x position and
 * passed to performItemClick.
 */
package com.cysarex.edu.instrument.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list whose items stand side by side in one row (the bottom bar's parameter and marker lists).
 * The row scrolls by dragging or by {@link #scrollTo(int)}; a tap on an item goes to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** How far the row is scrolled, in pixels from its left end. */
    private int offset = 0;
    private int contentWidth = 0;
    /**
     * Set by adapter changes and by setAdapter; while it is set, onLayout asks the adapter for
     * fresh views and then clears it.
     */
    private boolean dataChanged = true;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A change and an invalidation are treated alike: all children are rebuilt on the next
            // layout, and the scroll offset is kept and clamped again there.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    private final GestureDetector gestureDetector;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Carries the fractional pixels left over from earlier scroll events, so slow drags
            // still add up instead of being cut to zero each time; for example, three moves of 0.4
            // px scroll by 0, 0 and 1 px and leave 0.2.
            private float remainder;

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float total = remainder + distanceX;
                int whole = (int) total;
                remainder = total - whole;
                scrollTo(whole);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Children are added in adapter order, so child index i is also adapter position
                // i.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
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
        // Unregistering the previous adapter stops its later changes from laying out this row
        // again.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled to its left end.
        offset = 0;
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Scrolls the row by the given distance in pixels (positive: towards its right end), kept
     * within the row.
     */
    public void scrollTo(int distance) {
        offset += distance;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        // Also rebuilds when the child count no longer matches the adapter. The old children are
        // handed back to getView as convert views, matched by position.
        if (dataChanged || getChildCount() != adapter.getCount()) {
            View[] old = new View[getChildCount()];
            for (int i = 0; i < old.length; i++) {
                old[i] = getChildAt(i);
            }
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, i < old.length ? old[i] : null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
            dataChanged = false;
        }
        // A child whose layout params give a positive fixed width is measured to exactly that
        // width. WRAP_CONTENT and MATCH_PARENT are negative constants, so they let the child take
        // its own width; the height is always the row's height.
        contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int widthSpec = child.getLayoutParams().width > 0
                    ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            contentWidth += child.getMeasuredWidth();
        }
        // Clamps the offset to the range from 0 to contentWidth minus the row width; 500 px of
        // content in a 300 px row allows 0 to 200. When the content is narrower than the row, the
        // upper bound is negative and max makes the offset 0.
        offset = Math.max(0, Math.min(offset, contentWidth - (right - left)));
        int x = -offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Because onDown returns true, the detector reports each down event as handled, so the ||
        // skips super.dispatchTouchEvent for it.
        return gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
