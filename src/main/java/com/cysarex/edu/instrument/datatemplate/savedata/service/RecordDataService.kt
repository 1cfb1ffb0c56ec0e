/*
 * Records incoming spectrum samples to a file while a draggable floating button with a running
 * timer and pulsing save icon stays on screen. onStartCommand opens the file saver and adds the
 * overlay. EventBus, registered in onCreate, delivers samples on the main thread, and each is
 * written only when saving is on, inside the start/end window and more than 300 ms after the last
 * write. stopRecord can be reached from the button's confirm dialog, from passing the end time, or
 * from a RecordStopEventModel. It removes the overlay, flushes the file, runs background
 * processing and stops the service when that finishes, unless a new start has cleared stopped
 * meanwhile.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.service

import android.animation.ValueAnimator
import android.app.AlertDialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.Chronometer
import android.widget.ImageView
import app.model.FloatBtnEventModel
import com.cysarex.edu.instrument.datatemplate.utils.HistoryDataDealUtil
import app.file.SaveDataUtil
import app.touch.FloatingViewDragListener
import com.cysarex.edu.instrument.datatemplate.utils.ActivityUtil
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.datatemplate.savedata.model.RecordStopEventModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveDataUserConfig
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecordDataService : Service() {

    /**
     * Created in each onStartCommand from the configured file name; while it is null, writes and
     * flush are skipped.
     */
    private var fileSaver: SaveDataUtil? = null

    //是否记录采样数据
    private var recording = false

    //上一次采样数据的系统时间
    private var lastSaveTime: Long = 0

    //采样的数据保存的最短时间间隔
    private val minInterval = 300L

    //是否已经停止了录制的服务
    private var stopped = false

    override fun onCreate() {
        super.onCreate()
        Log.d("xxx", "===============创建了服务")
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        Log.d("xxx", "===============服务退出")
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        fileSaver = SaveDataUtil("SpectrumData", SaveDataUserConfig.fileName)
        showFloatView()
        stopped = false
        return super.onStartCommand(intent, flags, startId)
    }

    private var floatView: ViewGroup? = null
    private var saveIcon: ImageView? = null
    private var timer: Chronometer? = null
    private var dialogShowing = false

    /**
     * Inflates with the current activity as context; returns without adding a window if the root
     * is not a ViewGroup or no WindowManager is available.
     */
    fun showFloatView() {
        val context =
            ActivityUtil.weakCurrentActivity?.get()
        val inflate = LayoutInflater.from(context).inflate(R.layout.button_drag, null)
        if (inflate is ViewGroup) {
            floatView = inflate
        } else {
            return
        }
        //保存服务的悬浮按钮
        val windowManager = getSystemService(WINDOW_SERVICE) as? WindowManager ?: return
        val layoutParams = WindowManager.LayoutParams()
        // From API 26 the overlay must use TYPE_APPLICATION_OVERLAY; earlier versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }

        val width: Int
        val height: Int
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        width = point.x
        height = point.y

        val widthText = 100

        layoutParams.width = widthText
        layoutParams.height = 150
        // Offsets come from the display size: on a 1080×1920 display, x = 540 - 50 = 490 and y =
        // 960 - 75 - 80 = 805.
        layoutParams.x = width / 2 - widthText / 2
        layoutParams.y = height / 2 - 150 / 2 - 80
        // The window takes no focus and is not touch-modal, so touches outside it and key input
        // reach the app beneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams.format = PixelFormat.RGBA_8888
        saveIcon = inflate.findViewById(R.id.action_btn_save)
        timer = inflate.findViewById(R.id.timer)
        timer?.also {
            // Base is set 400 ms in the past, so the elapsed time counts from 0.4 s.
            val time = -400L
            it.base = SystemClock.elapsedRealtime() + time
            it.start()
        }
        // Pulses the icon from full to 60% opacity and back every 2 s without end; it is kept in
        // animator so stopRecord can cancel it.
        val valueAnimator = ValueAnimator.ofFloat(1f, 0.6f, 1f)
        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.duration = 2000
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.start()
        valueAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            saveIcon?.alpha = value
        }
        animator = valueAnimator
        //让这个view能够被拖动
        inflate.setOnTouchListener(
            FloatingViewDragListener(
                inflate, layoutParams, windowManager
            )
        )
        inflate.setOnClickListener {
            // A second tap while the dialog is open does nothing; cancel, OK and dismissal each
            // clear the flag.
            if (dialogShowing) {
                //如果已经弹出了dialog
                return@setOnClickListener
            }
            dialogShowing = true
            var ctx = ActivityUtil.weakCurrentActivity?.get()
            // With no live activity to host a dialog, recording stops at once without
            // confirmation.
            if (ctx == null) {
                stopRecord()
            } else {
                AlertDialog.Builder(ctx, R.style.MyAlertStyle)
                    .setTitle(R.string.save_date_stop_record_msg)
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        dialogShowing = false
                    }.setPositiveButton(
                        R.string.ok
                    ) { _, _ ->
                        dialogShowing = false
                        stopRecord()
                    }.show()
                    .setOnCancelListener {
                        dialogShowing = false
                    }
            }
        }
        windowManager.addView(inflate, layoutParams)
    }

    /**
     * Computes the file's filtered values and maximum as two concurrent async tasks, waits for
     * both, then runs callback on the main thread. The scope is not tied to the service, so the
     * work continues after the service stops.
     */
    fun dealData(callback: () -> Unit) {
        CoroutineScope(Dispatchers.Default).launch {
            var fileName = SaveDataUserConfig.fileName
            val fitHelper = HistoryDataDealUtil(fileName)
            val fitTask = async { fitHelper.getFitterValueFromFile() }

            val maxTask = async { fitHelper.getMaxFromFile() }
            fitTask.await()
            maxTask.await()
            Log.d("xxxx", "数据预处理完成了")
            withContext(Dispatchers.Main) {
                callback()
            }
        }
    }

    fun stopRecord() {
        stopped = true
        // Clears isStartSave first, so samples arriving after this point are ignored by
        // receiveDataEvent.
        timer?.stop()
        SaveDataUserConfig.isStartSave = false
        animator?.cancel()
        animator?.removeAllUpdateListeners()
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        floatView?.let { windowManager.removeView(it) }
        floatView = null
        recording = false
        EventBus.getDefault().post(FloatBtnEventModel())
        // Flushing before dealData writes any buffered samples before the file is processed.
        fileSaver?.flush()
        dealData {
            if (stopped) {
                stopSelf()
            }
        }
    }

    private var animator: ValueAnimator? = null

    /**
     * 收到了采样的数据,并进行记录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveDataEvent(spectrumDataModel: SpectrumDataModel) {
        val userConfig = SaveDataUserConfig
        // When saving is off, the sample is neither written nor recycled.
        if (userConfig.isStartSave) {
            val currentTimeMillis = System.currentTimeMillis()
            // Example with minInterval 300: samples at 1000, 1200 and 1400 ms inside the window
            // write only 1000 and 1400, because 1200 - 1000 = 200 is not above 300.
            if (currentTimeMillis > userConfig.endTime) {
                stopRecord()
            } else {
                if (currentTimeMillis > userConfig.startTime) {
                    //满足了记录的时间限制
                    if ((currentTimeMillis - lastSaveTime) > minInterval) {
                        //满足了时间间隔要求
                        lastSaveTime = currentTimeMillis
                        fileSaver?.recordSpectrum(spectrumDataModel)
                    }
                }

            }
            // Runs whether or not the sample was written, including when the end time triggered
            // stopRecord.
            spectrumDataModel.recycle()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveRecordEvent(recordStopEventModel: RecordStopEventModel) {
        // Stops only when the event's isStartRecord is true; other stop events are ignored.
        if (recordStopEventModel.isStartRecord) {
            stopRecord()
        }
    }

}
