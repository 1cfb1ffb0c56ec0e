/*
 * Lets a view shown through the window manager be dragged by finger, and when the finger lifts,
 * animates it sideways toward the nearer screen edge. ACTION_DOWN records the raw touch point and
 * the display width. ACTION_MOVE shifts the shared layout params by the finger delta once the
 * finger has moved more than 10 pixels. ACTION_UP passes the last x, measured from screen centre,
 * to welt. Each step writes wl in place and calls updateViewLayout with the touched view, so that
 * view is expected to be the one added with wl.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.view

import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import com.cysarex.edu.instrument.datatemplate.extension.startFlick
import kotlin.math.sqrt

class ItemViewTouchListener(
    val rootView: ViewGroup,
    val wl: WindowManager.LayoutParams,
    val windowManager: WindowManager
) : View.OnTouchListener {
    /**
     * Last raw screen position applied to wl; it is only advanced while dragging, so small moves
     * add up until they pass the threshold.
     */
    private var lastX = 0
    private var lastY = 0
    private var isDrag = false
    /**
     * Display width read on each ACTION_DOWN; used for the centre-relative x and the edge targets.
     */
    private var parentWidth = 0
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.startFlick()
                isDrag = false
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                val point = Point()
                windowManager.defaultDisplay.getSize(point)
                parentWidth = point.x
            }
            MotionEvent.ACTION_MOVE -> {
                val rawX = event.rawX.toInt()
                val rawY = event.rawY.toInt()
                val dx = rawX - lastX
                val dy = rawY - lastY
                val distance = sqrt((dx * dx + dy * dy).toDouble()).toInt()
                // Before a drag starts, the threshold is strict: dx=6, dy=8 gives distance 10,
                // which does not start a drag. Once isDrag is true, every move is applied.
                if (isDrag || distance != 0 && distance > 10) {
                    lastX = rawX
                    lastY = rawY
                    wl.x = wl.x + dx
                    wl.y = wl.y + dy
                    isDrag = true
                    // 更新悬浮球控件位置
                    windowManager.updateViewLayout(v, wl)
                } else {
                    isDrag = false
                }
            }
            MotionEvent.ACTION_UP->{
                // The sign of the offset from centre picks the edge: with width 1080 and lastX 800
                // the offset is 260, so the view goes right.
                welt(v, lastX - parentWidth / 2)
            }
        }
        // Returns true only while a drag is under way, so a tap falls through to the view's own
        // handling.
        return isDrag

    }

    private fun isLeftSide(view: View):Boolean {
        return view.x == (-parentWidth / 2 + view.width / 2).toFloat()
    }

    private fun isRightSide(view: View):Boolean {
        return view.x == (parentWidth / 2 - view.width / 2).toFloat()
    }

    /**
     * Uses a 500 ms view animation as a clock; the update listener moves wl.x from currentX to the
     * chosen edge.
     */
    private fun welt(view: View, currentX: Int) {
        //符合条件的贴边，不符合条件的，直接再默认逻辑处理
        if(!isLeftSide(view) || !isRightSide(view)){
            if (currentX > 0) {
                view.animate()
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(500)
                    .setUpdateListener {
                        // The target is parentWidth/2 - width/2, measured from the centre. With
                        // width 1080 and a 100-pixel view the target is 490, so at fraction 0.5
                        // the view is at 260 + 230*0.5 = 375.
                        val x =
                            currentX + (parentWidth / 2 - view.width / 2 - currentX) * (it.animatedValue as Float)
                        wl.x = x.toInt()
                        //更新浮动窗口位置参数
                        windowManager.updateViewLayout(view, wl) //刷新显示
                    }
                    .start()
            } else {
                view.animate()
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(500)
                    .setUpdateListener {
                        val x =
                            currentX + (-parentWidth / 2 + view.width / 2 - currentX) * (it.animatedValue as Float)
                        wl.x = x.toInt()
                        //更新浮动窗口位置参数
                        windowManager.updateViewLayout(view, wl) //刷新显示
                    }
                    .start()
            }
        }
    }
}
