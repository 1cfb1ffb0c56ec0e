/*
 * Turns horizontal swipes on RecyclerView rows into scrollX offsets, so a row slides over a region
 * behind it instead of being dismissed. While the finger is down the offset follows dX from the
 * scroll recorded at gesture start. After release the row either holds at least maxScrollX or
 * shrinks in proportion to dX as ItemTouchHelper animates it back. clearView then clamps the final
 * offset to 0..maxScrollX and notifies the listener.
 */
package app.files.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * A callback that drives translation of a RecyclerView item when swiped and reveals a mount of space behind it
 */
public class SwipeToRevealCallback extends ItemTouchHelper.Callback {
    // 存在一个可滑动的最大距离
    public final int maxScrollX;

    /// 手指离开时记录的dX
    public float dragDistance;

    /**
     * starting scroll x
     * 滑动开始时scrollX的值
     * 表示被拖动的RecyclerView子项的初始滚动位置
     */
    public int startScrollX;

    /**
     * 结束位置
     */
    public int endScrollX;

    /**
     * 定义是否启动拖动
     */
    public boolean isSwiping;

    public final ItemSwipeListener listener;

    public SwipeToRevealCallback(ItemSwipeListener listener, int maxScrollX) {
        super();
        this.listener = listener;
        this.maxScrollX = maxScrollX;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // 限制滚动范围
        if (viewHolder.itemView.getScrollX() > maxScrollX) {
            viewHolder.itemView.scrollTo(maxScrollX, 0);

        } else if (viewHolder.itemView.getScrollX() < 0) {
            viewHolder.itemView.scrollTo(0, 0);
        }
        listener.onItemSwiped(viewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags 3 are UP|DOWN and swipe flags 12 are LEFT|RIGHT; onMove returning true
        // accepts every drag target without moving data.
        final int dragFlags = 3;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 12);
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        /// 针对选定动作下划的回调
        if (dX == 0f) {
            /// 记录start scroll
            startScrollX = viewHolder.itemView.getScrollX();
            // dX is 0 at the start of a gesture, so the row's current offset becomes the base and
            // an already opened row continues from where it sits.
            isSwiping = true;
        }

        if (isCurrentlyActive) {
            /// 跟随手指在滑动
            viewHolder.itemView.scrollTo(startScrollX + (int) -dX, 0);

        } else {
            /// 手指不在屏幕上
            if (isSwiping) {
                isSwiping = false;
                // Recorded once at release: endScrollX and dragDistance are the scroll and dX at
                // that moment, the base for the spring-back ratio.
                endScrollX = viewHolder.itemView.getScrollX();
                dragDistance = dX;
            }

            // An opened row keeps at least maxScrollX of offset while dX decays toward zero.
            if (viewHolder.itemView.getScrollX() >= maxScrollX) {
                /// 超过最大
                viewHolder.itemView.scrollTo(Math.max(startScrollX + (int) -dX, maxScrollX), 0);
            } else {
                /// 按比例回弹
                viewHolder.itemView.scrollTo((int) (endScrollX * dX / dragDistance), 0);
            }
        }

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public float getSwipeEscapeVelocity(float threshold) {
        // The same very large constant is returned by both getSwipeEscapeVelocity and getSwipeThreshold.
        return 2.1474836E9F;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        return 2.1474836E9F;
    }
}
