/*
 * Turns horizontal swipes into horizontal scrolling of a row's itemView instead of removing the
 * row, so a row can slide open by up to maxScrollX pixels. While the finger is down, onChildDraw
 * scrolls the view to startScrollX minus dX. After release it either keeps the row at least
 * maxScrollX open or brings it back in step with dX. clearView clamps the final scroll to the
 * range 0 to maxScrollX and then reports the holder to swipeListener.
 */
package app.filesetting.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

public class SwipeActionCallback extends ItemTouchHelper.Callback {
    // 开始拖动时条目的横向滚动位置
    public int startScrollX;

    /**
     * dX at the first frame after release. It divides in the closing formula, so a zero here would
     * divide by zero.
     */
    public float dragDistance;
    public boolean isDragging;
    public int endScrollX;
    public final SwipeListener swipeListener;
    /**
     * The widest scroll, in pixels, a row rests at once the gesture ends.
     */
    public final int maxScrollX;

    public SwipeActionCallback(SwipeListener swipeListener, int maxScrollX){
        this.swipeListener = swipeListener;
        this.maxScrollX=maxScrollX;
    }
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // No swipe fraction reaches this, so ItemTouchHelper never counts a swipe as done, and
        // onSwiped stays unused.
        return Integer.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        return Integer.MAX_VALUE;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView,viewHolder);
        if(viewHolder.itemView.getScrollX()>maxScrollX){
            viewHolder.itemView.scrollTo(maxScrollX,0);
        }else if(viewHolder.itemView.getScrollX()<0){
            viewHolder.itemView.scrollTo(0,0);
        }

        swipeListener.onItemSwiped(viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,RecyclerView.ViewHolder viewHolder) {
        // 12 is LEFT (4) plus RIGHT (8). The drag flags, 3, are UP (1) plus DOWN (2).
        int swipeFlags = 12; // 设置滑动的方向（左右）
        return ItemTouchHelper.Callback.makeMovementFlags(3, swipeFlags); // 拖动方向：上下
    }
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // 滑动过程中会触发此方法，但不进行任何处理
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // dX is zero when a gesture starts, so the current scroll is taken as the base. A row
        // already open at 120 keeps moving from 120.
        if(dX==0){
            startScrollX = viewHolder.itemView.getScrollX();
            isDragging=true;
        }
        if (isCurrentlyActive) {
            // 用户正在拖动滑动视口，可以实现相关逻辑
            viewHolder.itemView.scrollTo(startScrollX + (int) (-dX), 0);
        } else {
            if (isDragging){
                isDragging=false;
                // Only the first frame after release records the scroll and dX that the closing
                // formula scales from.
                endScrollX = viewHolder.itemView.getScrollX();
                dragDistance = dX;
            }
            if(viewHolder.itemView.getScrollX()>=maxScrollX){
                final int newScrollX = startScrollX + (int) (-dX);
                // Past the limit the row stays at least maxScrollX open. With base 0, dX -150 and
                // max 120, newScrollX is 150, so the scroll is 150. clearView later clamps it to
                // 120.
                viewHolder.itemView.scrollTo(Math.max(newScrollX,maxScrollX), 0);
            }else{
                // Below maxScrollX, the offset shrinks in step with dX. With endScrollX 120,
                // dragDistance -150 and dX -75, the scroll is 60.
                int scrollX = (int) ((endScrollX*dX)/dragDistance);
                viewHolder.itemView.scrollTo(scrollX, 0);
            }



            // 用户结束拖动滑动视图，可以进行相应处理
        }
    }
}
