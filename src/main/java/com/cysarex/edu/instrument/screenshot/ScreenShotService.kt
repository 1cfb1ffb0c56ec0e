/*
 * Shows a small draggable overlay button above other apps while the service runs. Each start
 * command removes any existing overlay and inflates a new one from the current activity, sized 100
 * by 100 and placed near the screen centre. Tapping switches between showing only the screenshot
 * icon and showing one side tag, chosen by the sign of the window's x offset. Destroying the
 * service removes the overlay if it is still attached.
 */
package com.cysarex.edu.instrument.screenshot

import android.app.Service
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.cysarex.edu.instrument.datatemplate.utils.ActivityUtil
import app.touch.FloatingViewDragListener
import com.cysarex.edu.instrument.activity.R

class ScreenShotService : Service() {
    // 小球容器-分三个图
    lateinit var rootView: ViewGroup

    // 屏幕截图的图形
    lateinit var screenShotView: ImageView

    // 屏幕截图的标签-右边
    lateinit var screenShotTagView: ImageView

    // 屏幕截图的标签-左边
    lateinit var screenShotTagViewLeft: ImageView
    private var screenWidth: Int = 0
    private var dismissed = false

    fun addFloatingView() {
        var act = ActivityUtil.weakCurrentActivity
        val inflater =
            LayoutInflater.from(act?.get()).inflate(
                R.layout.button_drag2,
                null
            )
        // Returns without adding a window if the layout root is not a ViewGroup or no
        // WindowManager is available, which leaves the lateinit views unset.
        rootView = inflater as? ViewGroup ?: return
        val windowManager = getSystemService(WINDOW_SERVICE) as? WindowManager ?: return

        val mParams =
            WindowManager.LayoutParams()
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26; older releases use
        // TYPE_PHONE.
        mParams.type =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE
        // 设置点
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        screenWidth = point.x
        val screenHeight = point.y

        mParams.width = 100
        mParams.height = 100
        // 居中
        mParams.x = screenWidth / 2 - 100 / 2
        // Example: on a 1080 by 1920 screen, x = 540 - 50 = 490 and y = 960 - 50 - 120 = 790.
        mParams.y = screenHeight / 2 - 100 / 2 - 120

        // The window is neither focusable nor touch-modal, so key input and touches outside the
        // button still reach the windows behind it.
        mParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        mParams.format = android.graphics.PixelFormat.RGBA_8888

        screenShotView = rootView.findViewById(R.id.iv_screen_shot)
        screenShotTagView = rootView.findViewById(R.id.iv_screen_shot_tag)
        screenShotTagViewLeft = rootView.findViewById(R.id.iv_screen_shot_tag_left)

        // 设置touch
        rootView.setOnTouchListener(
            FloatingViewDragListener(
                rootView,
                mParams,
                windowManager
            )
        )

        // 标识-当点击时，分离三部分
        rootView.tag = false
        // The root view's tag holds the toggle state. True shows only the screenshot icon and
        // false shows a side tag. It starts false, so the first tap shows the icon.
        rootView.setOnClickListener {
            rootView.tag = !(rootView.tag as Boolean)
            if (rootView.tag as Boolean) {
                showScreenShotOnly()
            } else {
                updateTagVisibility(mParams)
            }
        }
        windowManager.addView(rootView, mParams)
    }

    /**
     * 专注与截图的Icon显示
     */
    fun updateTagVisibility(mParams: WindowManager.LayoutParams) {
        // A negative x shows the left tag, and zero or a positive x shows the right tag; the
        // screenshot icon is hidden in both cases.
        if (mParams.x < 0) {
            screenShotView.visibility = View.GONE
            screenShotTagView.visibility = View.GONE
            screenShotTagViewLeft.visibility = View.VISIBLE
        } else {
            screenShotView.visibility = View.GONE
            screenShotTagView.visibility = View.VISIBLE
            screenShotTagViewLeft.visibility = View.GONE
        }

    }

    fun showScreenShotOnly() {
        screenShotView.visibility = View.VISIBLE
        screenShotTagView.visibility = View.GONE
        screenShotTagViewLeft.visibility = View.GONE
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("xxx", "===============创建了服务")

    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("xxx", "===============服务退出")
        removeFloatingView()
    }

    private fun removeFloatingView() {
        // Skips removal when no overlay was ever inflated or it is no longer attached, so calls
        // from both onStartCommand and onDestroy do not fail.
        if (::rootView.isInitialized && rootView.parent != null) {
            (getSystemService(WINDOW_SERVICE) as? WindowManager)?.removeView(rootView)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Each start command replaces the overlay window with a freshly inflated one.
        removeFloatingView()
        addFloatingView()
        dismissed = false
        return super.onStartCommand(intent, flags, startId)
    }


    private class TouchListener : View.OnTouchListener {

        override fun onTouch(
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
            }
            return false
        }
    }
}
