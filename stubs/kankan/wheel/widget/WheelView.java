/*
 * Stand-in for the android-wheel library's kankan.wheel.widget.WheelView (the library has no
 * artifact on Maven Central). Written from the project's wheel dialogs and layouts: a View made
 * from XML that shows the adapter's current item in the middle with its neighbours above and
 * below, moves to another item on a vertical drag, fling or tap, and tells the changing listeners
 * each time the current item changes. Only the members the project calls are here.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int SCROLL_DURATION = 400;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    private int itemHeight = 0;
    /** Pixels the items are moved down from their resting place while dragging or scrolling. */
    private int scrollingOffset = 0;

    /**
     * These stay null until setWheelForeground and setShadowColor are called, so the stub draws no
     * centre highlight or shadows by default; the library draws its own default foreground,
     * shadows and background when none are set.
     */
    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /** Parent handed to the adapter when it inflates an item; the items are drawn, not attached. */
    private final FrameLayout itemsParent;
    private final ArrayDeque<View> recycledItems = new ArrayDeque<>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private int lastScrollY;
    private float lastTouchY;
    private boolean justifying;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = y - lastScrollY;
                lastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            if (!justifying) {
                justify();
            } else {
                justifying = false;
                scrollingOffset = 0;
                invalidate();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemsParent = new FrameLayout(context);
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemHeight <= 0) {
                    return false;
                }
                // Tapping an item above or below the middle brings it to the middle.
                float fromCenter = e.getY() - getHeight() / 2f - scrollingOffset;
                int items = Math.round(fromCenter / itemHeight);
                int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem + items));
                if (target != currentItem) {
                    startScroll(-(target - currentItem) * itemHeight - scrollingOffset);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                justifying = false;
                lastScrollY = 0;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
                postOnAnimation(scrollStep);
                return true;
            }
        });
    }

    /**
     * The library registers a data-set observer on the new adapter and redraws when the adapter
     * reports a change; this stub listens for no adapter changes, so changed data shows only on
     * the next layout or redraw.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        recycledItems.clear();
        itemHeight = 0;
        scrollingOffset = 0;
        if (currentItem >= getItemsCount()) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index the current item; an index outside the adapter's items is ignored. */
    public void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** Drawable drawn over the middle item, which is the current one. */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource, getContext().getTheme());
        invalidate();
    }

    /** Shades the top and bottom of the wheel from start (at the edge) through middle to end. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[]{start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    private int getItemsCount() {
        return viewAdapter != null ? viewAdapter.getItemsCount() : 0;
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int itemWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private View obtainItem(int index, int width) {
        View view = viewAdapter.getItem(index, recycledItems.poll(), itemsParent);
        if (view == null) {
            return null;
        }
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    private int widestItem() {
        int widest = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getItemsCount(); i++) {
            View view = viewAdapter.getItem(i, recycledItems.poll(), itemsParent);
            if (view != null) {
                view.measure(unspecified, unspecified);
                widest = Math.max(widest, view.getMeasuredWidth());
                recycledItems.push(view);
            }
        }
        return widest;
    }

    /** Height of one item, measured from the current item's view at the given width. */
    private int measureItemHeight(int width) {
        if (itemHeight > 0) {
            return itemHeight;
        }
        if (getItemsCount() == 0) {
            return 0;
        }
        View view = obtainItem(Math.min(currentItem, getItemsCount() - 1), width);
        if (view != null) {
            itemHeight = view.getMeasuredHeight();
            recycledItems.push(view);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode != MeasureSpec.EXACTLY) {
            // As wide as the widest item.
            int wanted = Math.max(widestItem() + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
            width = widthMode == MeasureSpec.AT_MOST ? Math.min(wanted, width) : wanted;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            int wanted = measureItemHeight(Math.max(0, width - getPaddingLeft() - getPaddingRight())) * visibleItems
                    + getPaddingTop() + getPaddingBottom();
            wanted = Math.max(wanted, getSuggestedMinimumHeight());
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            itemHeight = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int width = itemWidth();
        if (count > 0 && width > 0 && measureItemHeight(width) > 0) {
            drawItems(canvas, count, width);
            drawCenter(canvas);
        }
        drawShadows(canvas);
    }

    private void drawItems(Canvas canvas, int count, int width) {
        int centerY = getHeight() / 2;
        // Items from the top edge to the bottom edge, around the current one.
        int above = (centerY + Math.abs(scrollingOffset)) / itemHeight + 1;
        int first = Math.max(0, currentItem - above);
        int last = Math.min(count - 1, currentItem + above);
        List<View> drawn = new ArrayList<>();
        for (int i = first; i <= last; i++) {
            View view = obtainItem(i, width);
            if (view == null) {
                continue;
            }
            int top = centerY + (i - currentItem) * itemHeight + scrollingOffset - itemHeight / 2;
            canvas.save();
            canvas.translate(getPaddingLeft(), top);
            view.draw(canvas);
            canvas.restore();
            drawn.add(view);
        }
        recycledItems.addAll(drawn);
    }

    private void drawCenter(Canvas canvas) {
        if (centerDrawable == null) {
            return;
        }
        int centerY = getHeight() / 2;
        centerDrawable.setBounds(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight - itemHeight / 2);
        centerDrawable.draw(canvas);
    }

    private void drawShadows(Canvas canvas) {
        if (topShadow == null) {
            return;
        }
        int shadowHeight = Math.max(0, (getHeight() - itemHeight) / 2);
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /** Moves the items down by delta pixels (up if negative), changing the current item as they pass the middle. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        scrollingOffset += delta;
        int half = itemHeight / 2;
        int index = currentItem;
        while (scrollingOffset > half && index > 0) {
            scrollingOffset -= itemHeight;
            index--;
        }
        while (scrollingOffset < -half && index < count - 1) {
            scrollingOffset += itemHeight;
            index++;
        }
        // At the first and last item the wheel stops half an item past them.
        boolean atEnd = false;
        if (scrollingOffset > half) {
            scrollingOffset = half;
            atEnd = true;
        } else if (scrollingOffset < -half) {
            scrollingOffset = -half;
            atEnd = true;
        }
        if (atEnd && !justifying) {
            scroller.forceFinished(true);
        }
        changeCurrentItem(index);
        invalidate();
    }

    private void startScroll(int distance) {
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        justifying = false;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        postOnAnimation(scrollStep);
    }

    /** Brings the current item back to rest in the middle. */
    private void justify() {
        removeCallbacks(scrollStep);
        if (scrollingOffset == 0) {
            invalidate();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -scrollingOffset, SCROLL_DURATION / 2);
        postOnAnimation(scrollStep);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0 || measureItemHeight(itemWidth()) <= 0) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                justifying = false;
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int delta = (int) (event.getY() - lastTouchY);
                if (delta != 0) {
                    lastTouchY += delta;
                    doScroll(delta);
                }
                break;
            default:
                break;
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            justify();
        }
        return true;
    }
}
