/*
 * Drags a view hosted by WindowManager with the finger and, on release, animates it to the left or
 * right edge of the screen. ACTION_DOWN has to arrive first, because it stores the press point and
 * reads the screen width that the move and release steps use. Until a drag starts, moves of 10 px
 * or less from the last stored point are ignored. onTouch returns dragged, so only a real drag
 * consumes the event.
 */
package app.touch

import android.animation.ValueAnimator
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import app.spectrum.label.ViewAnimationsKt
import kotlin.math.sqrt

/**
 * 模拟悬浮球移动
 * 描述:非系统悬浮窗口的悬浮球，需要自己实现触摸事件，移动和停靠动画
 */
internal class FloatingViewDragListener(
        // 悬浮球的跟布局
        private val rootView: ViewGroup,
        // 悬浮球布局属性
        private val layoutParams: WindowManager.LayoutParams,
        // 悬浮球管理对象
        private val windowManager: WindowManager
) : View.OnTouchListener {
    // 判断是否是拖动
    private var dragged: Boolean = false

    // 屏幕上次触摸点X坐标
    private var lastX: Int = 0

    // 屏幕上次触摸点Y坐标
    private var lastY: Int = 0

    // 屏幕宽度
    private var screenWidth: Int = 0

    /**
     * 方法描述：触摸屏幕的响应事件
     * @param view View
     * @param event MotionEvent
     * @return Boolean
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                ViewAnimationsKt.blink(view, 300L)
                dragged = false
                // 刚按下的位置
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                // 获取屏幕宽度
                val point = Point()
                windowManager.defaultDisplay.getSize(point)
                screenWidth = point.x
            }
            MotionEvent.ACTION_MOVE -> {
                // 移动的位置
                val nowX = event.rawX.toInt()
                val nowY = event.rawY.toInt()
                // 计算移动的距离
                val movedX = nowX - lastX
                val movedY = nowY - lastY
                val distance = sqrt((movedX * movedX + movedY * movedY).toDouble()).toInt()
                // Example: a press at (100,100) and a move to (107,108) give sqrt(113), which
                // truncates to 10, so the move is ignored and lastX stays put. A move to (108,108)
                // gives sqrt(128), which truncates to 11, and the drag starts. Once dragged is
                // true, every move is applied.
                if (!dragged && (distance == 0 || distance <= 10)) {
                    dragged = false
                    return false
                }
                // 将按下的位置变成新位置
                lastX = nowX
                lastY = nowY
                // 根据原来的参数和改变量计算新的位置并应用
                layoutParams.x += movedX
                layoutParams.y += movedY
                dragged = true
                windowManager.updateViewLayout(view, layoutParams)
            }
            MotionEvent.ACTION_UP -> {
                // 当手指抬起时候，判断是否在左边或者右边，调整使其在初始的左右位置
                val x = lastX - screenWidth / 2
                snapToEdge(view, x)
            }
        }
        return dragged
    }

    /**
     * 方法描述：当手松开时，根据当前的位置，判断应该吸附在左边还是右边
     * @param view View 控件对象
     * @param x Int 当前x坐标
     */
    private fun snapToEdge(view: View, x: Int) {
        if (!isAtLeftEdge(view) || !isAtRightEdge(view)) {
            // At animated value 1, curX equals the edge position. A screen width of 1080, a view
            // width of 120 and an x of 160 give a destinationX of 320 and a final layoutParams.x
            // of 480. The left branch mirrors this, so an x of -200 ends at -480.
            if (x > 0) {
                view.animate()
                        .setInterpolator(DecelerateInterpolator())
                        .setDuration(500)
                        .setUpdateListener { animation ->
                            val destinationX: Float = (screenWidth / 2 - view.width / 2 - x).toFloat()
                            // 计算当前的x轴坐标
                            val curX = x + destinationX * (animation.animatedValue as Float) //渐变属性
                            // 更新到布局属性中
                            layoutParams.x = curX.toInt()
                            // 更新布局
                            windowManager.updateViewLayout(view, layoutParams)
                        }
                        .start()
            } else {
                view.animate()
                        .setInterpolator(DecelerateInterpolator())
                        .setDuration(500)
                        .setUpdateListener { animation ->
                            val destinationX: Float = (-screenWidth / 2 + view.width / 2 - x).toFloat()
                            // 计算当前的x轴坐标
                            val curX = x + destinationX * (animation.animatedValue as Float) //渐变属性
                            // 更新到布局属性中
                            layoutParams.x = curX.toInt()
                            // 更新布局
                            windowManager.updateViewLayout(view, layoutParams)
                        }
                        .start()
            }
        }
    }

    private fun isAtLeftEdge(view: View): Boolean {
        // Compares with exact float equality against the same position that the left snap
        // animation ends at.
        return view.x == (-screenWidth / 2 + view.width / 2).toFloat()
    }

    private fun isAtRightEdge(view: View): Boolean {
        return view.x == (screenWidth / 2 - view.width / 2).toFloat()
    }
}
