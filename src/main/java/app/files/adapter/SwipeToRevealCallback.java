package app.files.adapter;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import c.o.e.g_2;

/**
 * A callback that drives translation of a RecyclerView item when swiped and reveals a mount of space behind it
 */
public class SwipeToRevealCallback extends g_2.f_2 {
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
    public void c(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        // Clamps the scroll into 0..maxScrollX, so a row never stays past the revealed area or
        // open in the other direction.
        super.c(recyclerView, viewHolder);
        // 限制滚动范围
        if (viewHolder.b.getScrollX() > maxScrollX) {
            viewHolder.b.scrollTo(maxScrollX, 0);

        } else if (viewHolder.b.getScrollX() < 0) {
            viewHolder.b.scrollTo(0, 0);
        }
        listener.onItemSwiped(viewHolder);
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.c0 current, RecyclerView.c0 target) {
        return true;
    }

    @Override
    public int k(RecyclerView recyclerView, RecyclerView.c0 viewHolder) {
        final int dragFlags = 3;
        return g_2.f_2.t(dragFlags, 12);
    }

    @Override
    public void u(Canvas canvas, RecyclerView recyclerView, RecyclerView.c0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        /// 针对选定动作下划的回调
        if (dX == 0f) {
            /// 记录start scroll
            startScrollX = viewHolder.b.getScrollX();
            // A dX of 0 marks the start of a gesture. The scroll at that moment is the base that
            // finger movement is added to.
            isSwiping = true;
        }

        // Dragging left (negative dX) increases the scroll. For example, start 0 and dX -120 give
        // a scroll of 120.
        if (isCurrentlyActive) {
            /// 跟随手指在滑动
            viewHolder.b.scrollTo(startScrollX + (int) -dX, 0);

        } else {
            /// 手指不在屏幕上
            if (isSwiping) {
                isSwiping = false;
                endScrollX = viewHolder.b.getScrollX();
                dragDistance = dX;
            }

            // After release, the scroll shrinks in proportion as dX returns toward 0. For example,
            // endScrollX 200, dragDistance -150 and dX -75 give 100.
            if (viewHolder.b.getScrollX() >= maxScrollX) {
                /// 超过最大
                viewHolder.b.scrollTo(Math.max(startScrollX + (int) -dX, maxScrollX), 0);
            } else {
                /// 按比例回弹
                viewHolder.b.scrollTo((int) (endScrollX * dX / dragDistance), 0);
            }
        }

    }

    @Override
    public void B(RecyclerView.c0 viewHolder, int direction) {
    }

    @Override
    public float l(float threshold) {
        // The same very large constant is returned by both l and m.
        return 2.1474836E9F;
    }

    @Override
    public float m(RecyclerView.c0 viewHolder) {
        return 2.1474836E9F;
    }
}
