/*
 * Compares a recorded spectrum file with live spectrum frames: the file is replayed into the
 * history view, and frames arriving through EventBus are shown in the real-time view. A
 * SpectrumFileReplayer thread reads the chosen file and reports frames through playTaskListener,
 * which moves into the view model's launch and publishes them as spectrumData. Live frames arrive
 * in receiveEvent and become secondSpectrumData. Observers in initViewModel push these LiveData
 * changes into the two StripLineView instances, the progress bar and the circular progress. Views
 * must be bound by initViews before initViewModel and the EventBus registration, and a bottom
 * action list toggles markers, max hold, background signal detection and a fluorescence (DPX)
 * rendering of the whole file.
 */
package com.cysarex.edu.instrument.datatemplate

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView

import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.RecordStopEventModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveDataUserConfig
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveSettingBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import com.cysarex.edu.instrument.datatemplate.savedata.service.RecordDataService
import com.cysarex.edu.instrument.datatemplate.selectfile.SelectFileActivity
import com.cysarex.edu.instrument.datatemplate.view.CircleProgress
import com.cysarex.edu.instrument.datatemplate.view.DragFloatActionButton
import com.cysarex.edu.instrument.datatemplate.view.StripLineView
import com.cysarex.edu.instrument.datatemplate.view.adpter.MaxLinearLayoutManger
import com.cysarex.edu.instrument.activity.MainActivity

import com.cysarex.edu.instrument.bean.DisplayMode
import com.cysarex.edu.instrument.dialog.ParameterInputDialog
import com.cysarex.edu.instrument.dialog.SweepTimeInputDialog
import com.cysarex.edu.instrument.fragment.BottomFragment
import app.ui.bottom.StatusBarFragment
import app.spectrum.scale.DxpDisplayManager
import com.cysarex.edu.instrument.datatemplate.utils.FitterTool
import app.curve.fit.WindowedMaxFilter
import app.model.BottomBtnModel
import app.model.FloatBtnEventModel
import app.model.MarkerBean2
import d.h.a.a.i.peak.model.FrequencyPoint
import app.spectrum.replay.SpectrumFileReplayer
import app.ui.ruler.RulerDialog
import app.savedata.datetime.SettingDateTimeDialog
import app.file.SaveDataUtil
import app.file.StorageUtil
import d.h.a.a.i.peak.detect.FrequencyDetector
import d.h.a.a.i.peak.detect.FrequencyListener
import com.cysarex.edu.instrument.datatemplate.unsualsignal.process.HistoryDataReader
import app.ui.picker.adapter.BackgroundDataAdapter
import app.instrument.viewmodel.DataTemplateViewModel
import com.cysarex.edu.instrument.others.Miscellaneous
import com.cysarex.edu.instrument.util.CommonUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.lang.ref.WeakReference

class DataTemplateActivity : FragmentActivity() {

    protected lateinit var fileNameTV: TextView
    private lateinit var selectFileBtn: Button
    private lateinit var historySV: StripLineView
    private lateinit var realTimeSV: StripLineView
    private lateinit var progressBar: ProgressBar
    private lateinit var settingTimeTV: TextView
    private lateinit var playIV: ImageView

    private lateinit var viewModel: DataTemplateViewModel

    private lateinit var saveDataFloatButton: DragFloatActionButton
    private lateinit var bottomRecyclerView: RecyclerView

    private lateinit var circleProgress: CircleProgress
    private lateinit var bottomAdapter: BackgroundDataAdapter

    private var isReady: Boolean = false

    /**
     * Replayers waiting to be stopped; startPlayback adds the previous playTask here before
     * cancelPlayTasks stops each entry and detaches its listener.
     */
    private val activeTasks = mutableListOf<SpectrumFileReplayer>()
    /**
     * Created on first use, after initViews has bound both views, because the detector takes the
     * history view as its left filter and the real-time view as its right. MainHandler feeds it
     * background frames through pushLeft, and receiveEvent feeds it live frames through pushRight.
     */
    private val dataRecorder: FrequencyDetector by lazy {
        FrequencyDetector().apply {
            setLeftFilter(historySV)
            setRightFilter(realTimeSV)
        }
    }

    /**
     * Time of the last replayed frame; fireDataCoroutine stores it and hands it to the detector
     * through setTimeA.
     */
    private var lastTimestamp:Long = 0
    /**
     * Whether the frame now held in secondSpectrumData may be recycled once a newer frame replaces
     * it; receiveEvent sets it for each frame from the recording state at arrival.
     */
    private var shownFrameRecyclable: Boolean = false
    /**
     * Replayer feeding the history view; null until the first startPlayback, and both the play
     * button and onReplayData do nothing while it is null.
     */
    private var playTask: SpectrumFileReplayer? = null

    private val maxHoldBuffer = FitterTool(3)
    /**
     * True while background signal detection runs; MainHandler turns it on and off, and
     * receiveEvent feeds the detector only while it holds.
     */
    private var maxHoldEnabled: Boolean = false
    /**
     * Per-point max-hold filters for the history trace, created on first use with 1023 entries,
     * one for each x position from 0 to 1022 set on the views.
     */
    private val maxHoldTracesA by lazy {
        ChannelStateArrayFactory()
    }

    /**
     * Separate filter set for the real-time trace, so live frames never change the history hold
     * values.
     */
    private val maxHoldTracesB by lazy {
        ChannelStateArrayFactory()
    }

    /**
     * Opens an edit dialog for a long-pressed marker. In zero span the marker value is a time:
     * CommonUtil.checkTimeNumber splits it into a number and a unit, and SweepTimeInputDialog
     * shows it with two decimals. Otherwise it is a frequency, shown in ParameterInputDialog with
     * a unit chosen by CommonUtil.getUnit. Each dialog reports back through a handler on the main
     * looper that writes the new value into the bean.
     */
    fun showMarkerInfo(isZeroSpan: Boolean, bean: MarkerBean2) {
        if (isZeroSpan) {
            // Any missing piece of the parsed time returns without showing a dialog.
            val map = CommonUtil.checkTimeNumber(bean.getValue().toString(), "s") ?: return
            val unit = map["size"]
            val strValue = map["value"] ?: return
            val value = CommonUtil.dataFormat(strValue.toDouble(), "#0.00") ?: return
            val handler = MarkerTimeHandler(bean, this, Looper.getMainLooper())
            SweepTimeInputDialog(
                this,
                handler,
                getString(R.string.marker_time),
                value.toDouble(),
                unit
            ).show()
            return
        }

        val unit = CommonUtil.getUnit(this, bean.getValue())
        val frequencyOrMarkerTimeText = CommonUtil.matchFrequencyWithUnit(this, bean.getValue(), unit)
        val handler = MarkerFrequencyHandler(bean, this, Looper.getMainLooper())
        ParameterInputDialog(
            this,
            handler,
            getString(R.string.marker_frequency),
            frequencyOrMarkerTimeText.toDouble(),
            unit,
            MainActivity.getCurrentSpectrum()
        ).show()
    }

    /**
     * Makes the tapped marker the only active one on the real-time view and mirrors that on the
     * history view by list position. The history list is touched only when it has an entry at that
     * position; for example, position 2 needs at least three history markers.
     */
    private fun selectMarker(bean: MarkerBean2) {
        for (marker in realTimeSV.getMarkerList()) {
            marker.setActivate(false)
        }
        bean.setActivate(true)
        realTimeSV.invalidate()

        if (historySV.getMarkerList().size> bean.position) {
            val historyMarker = historySV.getMarkerList().get(bean.position)
            for (marker in historySV.getMarkerList()) {
                marker.setActivate(false)
            }
            historyMarker.setActivate(true)
            historySV.invalidate()
        }


    }

    /**
     * Stops each queued replayer with stop(true) and clears its listener, so the replayer no
     * longer holds playTaskListener.
     */
    private fun cancelPlayTasks() {
        for (task in activeTasks) {
            task.stop(true)
            task.setListener(null)
        }
    }

    /**
     * Opens the ruler dialog for background signal detection. MainHandler reads message.what from
     * it as a threshold, and a negative value switches detection off while it is on.
     */
    fun showPlaybackDialog() {
        RulerDialog(this,MainHandler(WeakReference(this)) ).show()
    }

    /**
     * Clears both max-hold filter arrays after a 300 ms delay launched through the view model, so
     * holding restarts from later frames. Called when max hold is switched on and at each new
     * playback.
     */
    private fun resetMaxUtil() {
        viewModel.launch {
            delay(300)
            for (filter in maxHoldTracesA) {
                filter.reset()
            }
            for (filter in maxHoldTracesB) {
                filter.reset()
            }
        }
    }

    /* 获取单位转换后的文字 */
    fun getUnitText(saveBean: SaveSettingBean): String {
        // Converts a zero value only to learn the unit label for the current display mode and the
        // bean's units; an absent unit yields an empty string.
        val map = BottomFragment.displayMode.let {
            Miscellaneous.getPowerValue(
                0.0,
                it,
                saveBean.units
            )
        }
        return map.get("unit") ?: ""
    }

    /* 计算y轴的刻度值 */
    fun buildYAxisLabels(
        yPartCount: Int,
        saveBean: SaveSettingBean
    ): List<String> {
        val yLabels = java.util.ArrayList<String>()
        var refLevel = saveBean.refLevel
        // In log mode the loop runs yPartCount + 1 times, converting refLevel and then lowering it
        // by y1Div for each label. With refLevel 0, y1Div 10 and yPartCount 10 it converts 0, -10
        // and so on down to -100, giving 11 labels, one per grid line including both ends.
        if (saveBean.displayMode == DisplayMode.DISPLAY_MODE_LOG) {
            for (i in 0..yPartCount) {
                val map = Miscellaneous.getPowerValue(
                    refLevel,
                    BottomFragment.displayMode,
                    saveBean.units
                )
                var secondUnit = map["unit"] ?: ""
                // A dBm unit is left off each label, while any other converted unit is appended.
                if (map["unit"].equals("dBm")) {
                    secondUnit = ""
                }
                var value = map["value"]
                // Without a converted value, the raw reference level is used.
                if (value == null) {
                    value = "${refLevel}"
                }
                yLabels.add("${CommonUtil.dataFormat(value.toDouble(), "0.0")}${secondUnit}")
                refLevel -= saveBean.y1Div
            }
        } else {
            // Linear mode makes yPartCount labels from a single conversion of refLevel, which is
            // never lowered in this branch; the step is the converted top value divided by y1Div.
            for (i in 0 until yPartCount) {
                var value = ""
                val map = Miscellaneous.getPowerValue(
                    refLevel,
                    BottomFragment.displayMode,
                    saveBean.units
                )
                var v = map["value"]
                if (v == null) {
                    v = "${refLevel}"
                }
                val numValue = v.toDouble()
                /* 计算2个刻度之间的量 */
                val spaceValue = numValue / saveBean.y1Div
                // On Doubles the division above gives Infinity or NaN rather than throwing when
                // y1Div is zero, and this branch then uses the raw refLevel text instead.
                // Otherwise, with a converted value of 100 and y1Div 10, the step is 10 and the
                // labels run 100, 90 and so on down to 10 for ten parts.
                if (saveBean.y1Div == 0.toDouble()) {
                    value = refLevel.toString()
                } else {
                    /* 刻度值=起始值-当前索引的刻度值*刻度之间的量 */
                    val unit = map["unit"] ?: ""
                    value = "${CommonUtil.dataFormat(numValue - i * spaceValue, "0.0")}${unit}"
                }
                yLabels.add(value)
            }
        }
        return yLabels
    }

    /**
     * Adds the status bar fragment into status_container_frame; onCreate calls it after
     * setContentView, so the container exists.
     */
    fun showStatusFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.status_container_frame, StatusBarFragment())
        transaction.commit()
    }

    /**
     * Binds every view, registers the launcher used for file and time range selection, and wires
     * the click and marker listeners. It also sets the initial axes of both views from the current
     * spectrum settings and builds the bottom action list. It must run before initViewModel and
     * before the EventBus registration, because both touch the lateinit views.
     */
    fun initViews() {
        fileNameTV = findViewById(R.id.tv_file_name)
        selectFileBtn = findViewById(R.id.btn_select_file)
        historySV = findViewById(R.id.sv_play_back)
        realTimeSV = findViewById(R.id.sv_real_time)
        progressBar = findViewById(R.id.progress)
        playIV = findViewById(R.id.iv_play)
        settingTimeTV = findViewById(R.id.tv_setting)
        saveDataFloatButton = findViewById(R.id.action_btn_save)
        bottomRecyclerView = findViewById(R.id.recycler_view_bottom)
        circleProgress = findViewById(R.id.circle_progress)
        // Registered during onCreate, since activity result launchers must be registered before
        // the activity starts. Result code 10 carries a chosen file name, and 11 carries a time
        // range.
        val selectFileResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 10) {
                val name = result.data?.getStringExtra("name")
                viewModel.fileName.setValue(name)
            } else if (result.resultCode == 11) {
                // A missing result intent ends the callback. A range is replayed only when both
                // ends are positive, but it is stored into endTime in every case, so the time
                // label and the history start time follow it.
                val startTime = result.data?.getLongExtra("startTime", 0L) ?: return@registerForActivityResult
                val endTime = result.data?.getLongExtra("endTime", 0L) ?: return@registerForActivityResult
                if (startTime > 0 && endTime > 0){
                    startPlayback(startTime,endTime)
                }
                viewModel.endTime.setValue(SaveTimeRangBean(startTime, endTime))

                resetPlayViews()
            }
        }
        selectFileBtn.setOnClickListener {
            /* 判断当前后台是否在记录数据 */
            if (!SaveDataUserConfig.isStartSave) {
                // Passes the current name, the title and the SpectrumData folder to the selector.
                val intent = Intent(this, SelectFileActivity::class.java)
                intent.putExtra("name", fileNameTV.text)
                intent.putExtra("title", getString(R.string.spectrum_template))
                intent.putExtra("fileDir", "SpectrumData")
                selectFileResult.launch(intent)
            } else {
                AlertDialog.Builder(this, R.style.MyAlertStyle)
                    .setTitle(R.string.tips_tittle)
                    .setMessage(R.string.tips_record_status_msg)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        }

        // The tag records play state: 0 means paused or idle with the play icon, and 1 means
        // playing with the pause icon. setFluorescenceMode, resetPlayViews and the replay
        // callbacks read and write the same tag.
        playIV.tag = 0
        playIV.setOnClickListener {
            // Play and pause are ignored while the fluorescence view replaces the trace, and
            // before any replay task exists.
            if (historySV.isOnlyShowDPX()) {
                return@setOnClickListener
            }

            if (playTask == null) {
                return@setOnClickListener
            }
            if (playIV.tag == 0) {
                playIV.tag = 1
                playIV.setImageResource(R.drawable.ic_baseline_pause_circle_filled_24)
                // When the bar stands at its maximum, as endPlaybackCoroutine leaves it after a
                // finished replay, pressing play restarts the stored range from its start.
                if (progressBar.progress == progressBar.max) {
                    (viewModel.endTime.getValue() as SaveTimeRangBean?)?.run {
                        startPlayback(startTime, endTime)
                    }
                }
                playTask?.setPaused(false)
            } else {
                playIV.tag = 0
                playIV.setImageResource(R.drawable.ic_baseline_play_arrow_24)
                playTask?.setPaused(true)
            }
        }

        // Both views start with a window reaching 100 units below the current reference level and
        // an x range of 0 to 1022, matching the 1023 filters in each max-hold array.
        val settings = MainActivity.getCurrentSpectrum()
        val refLevel = settings.getRefLevel().toFloat()
        historySV.setBottomSpace(0f)
        historySV.setStartValueX(0f)
        historySV.setEndValueX(1022f)
        historySV.setShowXValue(false)
        historySV.setTopValueY(refLevel.toFloat())
        historySV.setBottomValueY((refLevel - 100f))
        val saveBean = SaveSettingBean(settings)
        historySV.setYAxisTextList(buildYAxisLabels(historySV.getYPartCount(), saveBean))
        historySV.setUnit(getUnitText(saveBean))
        historySV.setShowTime(true)

        realTimeSV.setBottomSpace(0f)
        realTimeSV.setEndValueX(1022f)
        realTimeSV.setShowXValue(false)
        // The real-time view is fixed at ten divisions, while the history view keeps its own count
        // from getYPartCount.
        realTimeSV.setYPartCount(10)
        realTimeSV.setTopValueY(refLevel.toFloat())
        realTimeSV.setBottomValueY((refLevel - 100f))
        realTimeSV.setYAxisTextList(buildYAxisLabels(realTimeSV.getYPartCount(), saveBean))
        realTimeSV.setUnit(getUnitText(saveBean))

        // Changing the time range works only once a replay exists and startTime holds a range; the
        // result returns through selectFileResult with code 11.
        settingTimeTV.setOnClickListener {
            val intent = Intent(this, ChangeTimeRangeActivity::class.java)
            if (playTask != null) {
                (viewModel.startTime.getValue() as SaveTimeRangBean?)?.run {
                    intent.putExtra("startTime", startTime)
                    intent.putExtra("endTime", endTime)
                    selectFileResult.launch(intent)
                }
            }
        }

        // After the date and time dialog confirms, the button hides, the save settings are written
        // for the configured file and RecordDataService starts. receiveFloatBtnStopMsg shows the
        // button again when recording stops.
        saveDataFloatButton.setOnClickListener {
            SettingDateTimeDialog(this) {
                saveDataFloatButton.visibility = View.GONE
                SaveDataUtil("SpectrumData", SaveDataUserConfig.fileName).saveSetting()
                startService(Intent(this, RecordDataService::class.java))
            }.show()
        }
        // The button stays hidden when the screen opens while a recording is already running.
        if (SaveDataUserConfig.isStartSave) {
            saveDataFloatButton.visibility = View.GONE
        }

        realTimeSV.setMarkerClickListener {
            selectMarker(it)
        }
        realTimeSV.setUnusualSignalLongPressListener {
            /* 长按异常信号时提示是否导出excel文件 */
            AlertDialog.Builder(this, R.style.MyAlertStyle)
                .setTitle(R.string.tip_export_excel)
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setPositiveButton(R.string.ok) { _, _ ->
                    dataRecorder.setNeedSave(true)
                }
                .show()
        }

        // Long-pressing a marker opens its edit dialog, which needs the real-time settings to know
        // whether the value is a time or a frequency.
        realTimeSV.setMarkerLongProcessListener{
            if (realTimeSV.getSettingBean() ==null) return@setMarkerLongProcessListener
            showMarkerInfo(realTimeSV.getSettingBean()!!.isZeroSpan,it)
        }

        // Marker moves are mirrored by list position. The history side is guarded by size, while
        // the reverse direction assumes the real-time list has an entry at every history position.
        realTimeSV.setMarkerMoveListener {
            if(historySV.getMarkerList().size >it.position) {
                historySV.getMarkerList().get(it.position).setValue(it.getValue())
                historySV.invalidate()
            }
        }
        historySV.setMarkerMoveListener {
            realTimeSV.getMarkerList().get(it.position).setValue(it.getValue())
            realTimeSV.invalidate()
        }

        // The ids 0 to 4 set here are the ones the click handler below branches on, and
        // setFluorescenceMode relies on the fluorescence entry sitting at index 4.
        val dataList = arrayListOf<BottomBtnModel>()
        dataList.add(BottomBtnModel(0, "Marker +"))
        dataList.add(BottomBtnModel(1, "Marker -"))
        dataList.add(BottomBtnModel(2, getString(R.string.TRACE_TYPE_MAX_HOLD)))
        dataList.add(BottomBtnModel(3, getString(R.string.background_spectrum_signal_detection)))
        dataList.add(BottomBtnModel(4, getString(R.string.fluorescence_diagram)))

        // The layout manager receives the display width minus 50 pixels; onConfigurationChanged
        // rebuilds it with the full new width.
        val layoutManager =
            MaxLinearLayoutManger(this, windowManager.defaultDisplay.width - 50)
        layoutManager.setOrientation(RecyclerView.HORIZONTAL)
        bottomRecyclerView.layoutManager = layoutManager

        bottomAdapter = BackgroundDataAdapter(this, dataList) onItemClick@{

            if (it.id == 0) {
                /* 最多4个marker */
                if (realTimeSV.getMarkerList().size >= 4) {
                    Toast.makeText(this, R.string.tip_backspec_most_marker_count, Toast.LENGTH_SHORT).show()
                } else {
                    // History markers are added only once a file has been chosen. Zero span places
                    // a new marker at half the sweep time, and other modes place it at the center
                    // frequency. If the history view has no settings yet, the return skips the
                    // real-time marker too.
                    if (viewModel.fileName.getValue() != null) {
                        val historySetting = historySV.getSettingBean() ?: return@onItemClick
                        if (historySetting.isZeroSpan) {
                            historySV.addMarker(historySetting.sweepTime / 2)
                        } else {
                            historySV.addMarker(historySetting.center)
                        }
                    }
                    val realTimeSetting = realTimeSV.getSettingBean() ?: return@onItemClick
                    if (realTimeSetting.isZeroSpan) {
                        realTimeSV.addMarker(realTimeSetting.sweepTime / 2)
                    } else {
                        realTimeSV.addMarker(realTimeSetting.center)
                    }
                    historySV.invalidate()
                    realTimeSV.invalidate()
                }
            } else if (it.id == 1) {
                // Removes whichever marker is active on each view, independently of the other.
                historySV.removeActiveMarker()
                realTimeSV.removeActiveMarker()
            } else if (it.id == 2) {
                // The real-time view's state decides the toggle, and both views follow it; turning
                // on also clears the held values.
                if (realTimeSV.isShowMaxHold()) {
                    historySV.setShowMaxHold(false)
                    realTimeSV.setShowMaxHold(false)
                } else {
                    historySV.setShowMaxHold(true)
                    realTimeSV.setShowMaxHold(true)
                    resetMaxUtil()
                }
            } else if (it.id == 3) {
                showPlaybackDialog()
            } else if (it.id == 4) {
                /* 荧光图 */
                if (historySV.isOnlyShowDPX()) {
                    setFluorescenceMode(false)
                } else {
                    viewModel.pageIndex.setValue(0)
                    setFluorescenceMode(true)
                    // The stop flag set by an earlier switch-off is cleared before initUiCoroutine
                    // runs the file through playbackCanceller.
                    viewModel.launch {
                        playbackCanceller.stopped = false
                        initUiCoroutine(this)
                    }
                }
            }

        }
        bottomRecyclerView.adapter = bottomAdapter
    }

    /**
     * Passes each batch of detected frequency points to the real-time view as new signal points.
     */
    private fun registerRecorderListener() {
        dataRecorder.setListener(object : FrequencyListener {
            override fun onFrequenciesDetected(pointBeans: List<FrequencyPoint>, needClear: Boolean) {
                realTimeSV.setNewSignalPoints(pointBeans)
            }
        })
    }

    /**
     * Switches the history view between the trace and the DPX fluorescence rendering and updates
     * the label of button index 4. Turning on pauses a running replay through the play button's
     * own click path and shows the circular progress. Turning off flags playbackCanceller as
     * stopped, drops its progress listener, and resets and hides the circular progress.
     */
    private fun setFluorescenceMode(enabled: Boolean) {
        val fluorescenceAction = bottomAdapter.getDataList()[4] as BottomBtnModel
        if (enabled) {
            fluorescenceAction.title = getString(R.string.fluorescence_diagram_off)
            bottomAdapter.notifyItemChanged(4)
            if (playIV.tag == 1) {
                playIV.performClick()
            }
            historySV.invalidate()
            historySV.setOnlyShowDPX(true)
            if (circleProgress.visibility != View.VISIBLE) {
                circleProgress.visibility = View.VISIBLE
            }
        } else {
            playbackCanceller.stopped = true
            playbackCanceller.listener = null
            viewModel.launch {
                fluorescenceAction.title = getString(R.string.fluorescence_diagram)
                bottomAdapter.notifyItemChanged(4)
                historySV.setOnlyShowDPX(false)
                historySV.invalidate()
            }
            if (circleProgress.visibility != View.GONE) {
                circleProgress.setCurProgress(0)
                circleProgress.visibility = View.GONE
            }
        }
    }

    /**
     * Connects each LiveData of the view model to the views; every observer here is tied to this
     * activity's lifecycle.
     */
    private fun initViewModel() {
        viewModel.pageIndex.observe(this) {
            progressBar.progress = it
            circleProgress.setCurProgress(it)
            // Reaching the bar maximum means the replay or fluorescence build has finished. The
            // circular progress is hidden and reset after 300 ms, which leaves the full value on
            // screen for that moment.
            if (it == progressBar.max) {
                viewModel.launch {
                    delay(300)
                    if(circleProgress.visibility!= View.GONE) {
                        circleProgress.visibility = View.GONE
                        circleProgress.setCurProgress(0)
                    }
                }
            }
        }
        viewModel.fileName.observe(this) {
            fileNameTV.text = it
            /* 切换文件后清除图表 */
            historySV.getMarkerList().clear()
            historySV.setFitterCurveValueArr(null)
            historySV.invalidate()
            realTimeSV.getMarkerList().clear()
            realTimeSV.setFitterCurveValueArr(null)
            realTimeSV.invalidate()
            /* 切换文件时重置开始和结束时间 */
            startPlayback(-1L, -1L)
            resetPlayViews()
            setFluorescenceMode(false)
            // A new file also ends background detection, since MainHandler read its background
            // data from the file named at that time.
            if (maxHoldEnabled) {
                maxHoldEnabled = false
                realTimeSV.setShowNewSignal(false)
                historySV.setShowNewSignal(false)
                dataRecorder.stop()
            }
        }

        viewModel.spectrumData.observe(this) {
            historySV.setDataModel(it)
        }
        viewModel.secondSpectrumData.observe(this) { model ->
            realTimeSV.setDataModel(model)

            if (realTimeSV.isShowMaxHold()) {
                // The max-hold update runs in the observer on the main thread, and only while
                // max hold is shown.
                updateRealTimeCoroutine(model)
            }
        }
        // A new start time is copied into endTime, so the time label and resetPlayViews see the
        // same range, and it also sets the history view's start time.
        viewModel.startTime.observe(this) {
            viewModel.endTime.setValue(it)
            historySV.setOnlyShowStartTime(it.startTime)
        }
        viewModel.endTime.observe(this) {
            val startTime = StorageUtil.formatTime(it.startTime)
            val endTime = StorageUtil.formatTime(it.endTime)
            settingTimeTV.text =
                "$startTime / $endTime"
        }
        // Applies the saved settings and rebuilds both views' axes: the top is the reference
        // level, the bottom is 100 below it, and labels are regenerated for each view's division
        // count.
        viewModel.settingBean.observe(this) {
            it.applySetting()
            val refLevel = it.refLevel.toFloat()
            historySV.setSettingBean(it)
            historySV.setTopValueY(refLevel)
            historySV.setBottomValueY((refLevel - 100f))
            historySV.setYAxisTextList(buildYAxisLabels(historySV.getYPartCount(), it))
            historySV.setUnit(getUnitText(it))

            realTimeSV.setSettingBean(it)
            realTimeSV.setTopValueY(refLevel)
            realTimeSV.setBottomValueY((refLevel - 100f))
            realTimeSV.setYAxisTextList(buildYAxisLabels(realTimeSV.getYPartCount(), it))
            realTimeSV.setUnit(getUnitText(it))
        }

    }

    /**
     * While recording, leaving asks first; confirming posts RecordStopEventModel(true) on EventBus
     * and finishes without calling super. Otherwise the default back behavior runs.
     */
    override fun onBackPressed() {
        /* 判断当前是否正在记录数据 */
        if (SaveDataUserConfig.isStartSave) {
            AlertDialog.Builder(this, R.style.MyAlertStyle)
                .setTitle(R.string.save_date_stop_record_msg)
                .setNegativeButton(R.string.cancel) {  _, _ -> }
                .setPositiveButton(R.string.ok) { _, _ ->
                    /* 停止保存数据 */
                    EventBus.getDefault().post(RecordStopEventModel(true))
                    finish()
                }
                .show()
            return
        }
        super.onBackPressed()
    }

    /**
     * Rebuilds the bottom list's layout manager after a configuration change, this time with the
     * full display width rather than the width minus 50.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val dm = Point()
        windowManager.defaultDisplay.getSize(dm)
        val layoutManager = MaxLinearLayoutManger(this, dm.x)
        layoutManager.setOrientation(RecyclerView.HORIZONTAL)
        bottomRecyclerView.layoutManager = layoutManager
    }

    /**
     * On API 23 and later, opens the overlay permission screen when drawing over other apps is not
     * allowed, and setup continues without waiting for the result. Then the status fragment is
     * added and the view model is fetched. Views are bound before the observers, the EventBus
     * subscription and the detector listener are set up, because each of those touches the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_template)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                    Uri.parse("package:" + getPackageName()))
                startActivityForResult(intent, 0)
            }
        }
        showStatusFragment()
        viewModel = ViewModelProvider(this).get(DataTemplateViewModel::class.java)
        initViews()
        initViewModel()
        EventBus.getDefault().register(this)
        registerRecorderListener()
    }

    /**
     * Stops the detector, the fluorescence build and the replay thread, and leaves the event bus,
     * then cancels viewModelScope before super.onDestroy.
     */
    override fun onDestroy() {
        dataRecorder.stop()
        playbackCanceller.stopped = true
        playTask?.stop(true)
        EventBus.getDefault().unregister(this)
        viewModel.viewModelScope.cancel()
        super.onDestroy()
    }

    /**
     * Runs on an EventBus background thread for each live frame. The recycling decision is taken
     * at arrival, and frames received while recording are never marked recyclable.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun receiveEvent(dataEventModel: SpectrumDataModel) {
        val recyclable = !SaveDataUserConfig.isStartSave
        viewModel.launch {
            // The shown frame is recycled only once the next frame replaces it.
            val previous = viewModel.secondSpectrumData.value
            // Trace: frame A arrives while nothing is recording and is shown as recyclable; when
            // frame B replaces it, A is recycled. Had A arrived during recording, it would be left
            // alone.
            val previousRecyclable = shownFrameRecyclable
            shownFrameRecyclable = recyclable
            viewModel.secondSpectrumData.setValue(dataEventModel)
            if (previousRecyclable) {
                previous?.recycle()
            }
        }
        // Detection receives the live frame directly on this thread, stamped with the wall clock
        // time rather than the frame's own time.
        if (maxHoldEnabled) {
            dataRecorder.pushRight(dataEventModel.getData(), System.currentTimeMillis())
        }
    }

    /**
     * Shows the save button again once recording reports that it has stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveFloatBtnStopMsg(model: FloatBtnEventModel) {
        if (model.isStop()) {
            saveDataFloatButton.visibility = View.VISIBLE
        }
    }

    /**
     * Replaces any running replay with a new SpectrumFileReplayer, on its own thread, for the file
     * named in fileNameTV. The previous task is queued and stopped first, DPX-only mode is left
     * and the max-hold filters are reset. With both times positive the replay is limited to that
     * range; otherwise the view model looks up the file's start and end time. Settings for the
     * file are requested last and arrive through settingBean.
     */
    private fun startPlayback(startTime: Long, endTime: Long) {
        historySV.setOnlyShowDPX(false)
        resetMaxUtil()
        val name = fileNameTV.text.toString()
        /* 保存上一次的解析任务，随后统一取消 */
        playTask?.run {
            activeTasks.add(this)
        }
        cancelPlayTasks()

        val dataPath = DataPathModel("SpectrumData", name).getDataPath()
        val task = SpectrumFileReplayer(dataPath, playTaskListener)
        if(startTime>0 && endTime >0) {
            task.setStartTime(startTime)
            task.setEndTime(endTime)
        }else{
            viewModel.getFileStartAndEndTimeModel("SpectrumData", name)
        }
        // The replayer runs on a plain thread, and its callbacks come back through
        // playTaskListener.
        val thread = Thread(task)
        thread.start()
        playTask = task
        viewModel.getSettingBeanModel("SpectrumData", name)
    }

    /**
     * Resets the progress bar at once. Then, through a launch, it returns the play button to its
     * play state, or waits 300 ms if it was not playing. In either case the history view's start
     * time is then taken from the endTime range, if one is set.
     */
    private fun resetPlayViews() {
        progressBar.progress = 0
        viewModel.launch {
            if (playIV.tag == 1) {
                playIV.tag = 0
                playIV.setImageResource(R.drawable.ic_baseline_play_arrow_24)
            } else {
                delay(300)
            }
            val timeRangBean = viewModel.endTime.getValue() as SaveTimeRangBean? ?: return@launch
            historySV.setOnlyShowStartTime(timeRangBean.startTime)
        }
    }

    /**
     * Receives the new marker time from SweepTimeInputDialog as msg.obj text and writes it into
     * the marker. The weak reference keeps the handler from holding the activity alive, and only
     * the real-time view is redrawn.
     */
    class MarkerTimeHandler(
        val bean: MarkerBean2,
        activity: DataTemplateActivity,
        looper: Looper
    ) : Handler(looper) {
        private val ref = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            bean.setValue(msg.obj.toString().toDouble())
            ref.get()?.run { realTimeSV.invalidate() }
        }
    }

    /**
     * Works like MarkerTimeHandler but for a frequency from ParameterInputDialog; the value is
     * parsed from msg.obj text.
     */
    class MarkerFrequencyHandler(
        val bean: MarkerBean2,
        activity: DataTemplateActivity,
        looper: Looper
    ) : Handler(looper) {
        private val ref = WeakReference(activity)
        override fun handleMessage(msg: Message) {
            bean.setValue(msg.obj.toString().toDouble())
            ref.get()?.run { realTimeSV.invalidate() }


        }
    }
    /**
     * Takes results from RulerDialog. A negative what while detection is on stops it and hides the
     * new-signal marks on both views. Any other value becomes the detector threshold, and
     * detection is started if it was off. For example, what -1 with detection on stops it, and
     * what 20 sets the threshold to 20.
     */
    class MainHandler(weakReference: WeakReference<DataTemplateActivity>) : Handler(Looper.getMainLooper()) {
        val ref = weakReference

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            val fm = ref.get() ?: return
            if (what < 0 && fm.maxHoldEnabled) {
                fm.maxHoldEnabled = false
                fm.realTimeSV.setShowNewSignal(false)
                fm.historySV.setShowNewSignal(false)
                fm.dataRecorder.stop()
            } else {
                fm.dataRecorder.setThreshold(what.toDouble())
                if (!fm.maxHoldEnabled) {
                    fm.maxHoldEnabled = true
                    fm.realTimeSV.setShowNewSignal(true)
                    // Starting clears the detector buffers before the history reader pushes the
                    // file's frames, with their own times, through pushLeft; start follows. Live
                    // frames later come in through pushRight in receiveEvent.
                    fm.dataRecorder.resetBuffers()
                    val name = fm.fileNameTV.text.toString()
                    val model = DataPathModel("SpectrumData", name)
                    /* 读取当前文件的数据作为背景数据 */
                    HistoryDataReader().startRead(model.getDataPath()) { dataModel ->
                        fm.dataRecorder.pushLeft(dataModel.getData(), dataModel.getTime())
                    }
                    fm.dataRecorder.start()
                }
            }
        }
    }

    /**
     * Builds the fluorescence image of a file; its stopped flag and progress listener are how
     * setFluorescenceMode and onDestroy end a build.
     */
    private val playbackCanceller = DxpDisplayManager()
    /**
     * Shared by every replayer. Each callback comes from the replay thread and is moved into the
     * view model's launch before touching views, and frames are dropped while playTask is null.
     */
    private val playTaskListener: SpectrumFileReplayer.ReplayListener =
        object : SpectrumFileReplayer.ReplayListener {
            override fun onReplayFinished() {
                viewModel.launch {
                    endPlaybackCoroutine()
                }
            }

            override fun onReplayData(d: SpectrumDataModel) {
                if (playTask != null) {
                    viewModel.launch {
                        fireDataCoroutine(d)
                    }
                }
            }

            override fun start() {
                viewModel.launch {
                    startPlaybackCoroutine()
                }
            }
        }

    // Applies a marker value posted as a string to both the real-time and the history view
    private class ValueUpdateHandler(
        private val marker: MarkerBean2, private val activity: DataTemplateActivity, looper: Looper
    ) : Handler(looper) {
        /**
         * The value arrives as text under the bundle key value, and without it the message is
         * ignored. The real-time marker takes the value, and so does the history marker at the
         * same position if one exists.
         */
        override fun handleMessage(msg: Message) {
            val valueText = msg.data.getString("value")
            if (valueText != null) {
                val value = valueText.toDouble()
                marker.value = value
                activity.realTimeSV.invalidate()

                if (activity.historySV.markerList.size > marker.position) {
                    (activity.historySV.markerList[marker.position] as MarkerBean2).value = value
                    activity.historySV.invalidate()
                }
            }
        }
    }

    private class ValueUpdateHandlerAlt(
        private val marker: MarkerBean2, private val activity: DataTemplateActivity, looper: Looper
    ) : Handler(looper) {
        /**
         * Behaves exactly like the handleMessage of ValueUpdateHandler.
         */
        override fun handleMessage(msg: Message) {
            val valueText = msg.data.getString("value")
            if (valueText != null) {
                val value = valueText.toDouble()
                marker.value = value
                activity.realTimeSV.invalidate()

                if (activity.historySV.markerList.size > marker.position) {
                    (activity.historySV.markerList[marker.position] as MarkerBean2).value = value
                    activity.historySV.invalidate()
                }
            }
        }
    }

    /**
     * Leaves the bar at its maximum, which the play button reads as a finished replay, and resets
     * the button to the play state.
     */
    private fun endPlaybackCoroutine() {
        progressBar.progress = progressBar.max
        if (playIV.tag == 1) {
            playIV.tag = 0
            playIV.setImageResource(R.drawable.ic_baseline_play_arrow_24)
        }
    }

    /**
     * Publishes a replayed frame to the history view after stamping it with the center and span of
     * the loaded settings, if there are any; the frame time is also passed to the detector.
     */
    private fun fireDataCoroutine(model: SpectrumDataModel) {
        lastTimestamp = model.time
        dataRecorder.setTimeA(lastTimestamp)

        viewModel.settingBean.value?.also {
            model.center = it.center
            model.span = it.span
        }
        viewModel.spectrumData.value = model

        if (!SaveDataUserConfig.isStartSave) {
            // Map the frame time within the recorded range onto the progress bar scale
            viewModel.endTime.value?.also {
                // Example: a range of 1000 to 3000, a frame time of 2000 and a bar maximum of 100
                // give 1000 * 100 / 2000 = 50. The arithmetic is done in Long, and equal ends are
                // skipped to avoid dividing by zero. While recording, the bar is not moved.
                val v = model.time - it.startTime
                if (it.endTime != it.startTime) {
                    viewModel.pageIndex.value = (v * progressBar.max / (it.endTime - it.startTime)).toInt()
                }
            }
        }

        // Each point's held value comes from its own filter in maxHoldTracesA, given the frame
        // time; frames are assumed to hold at most 1023 points.
        if (historySV.isShowMaxHold()) {
            model.data.forEachIndexed { index, fl ->
                historySV.maxHoldValueArr[index] = maxHoldTracesA[index].update(model.time, fl)
            }
        }
    }

    /**
     * Called when the replayer reports start: the bar goes back to zero and the button to the
     * pause state.
     */
    private fun startPlaybackCoroutine() {
        progressBar.progress = 0
        if (playIV.tag == 0) {
            playIV.tag = 1
            playIV.setImageResource(R.drawable.ic_baseline_pause_circle_filled_24)
        }
    }

    /**
     * Runs the whole file through playbackCanceller, mapping values to pixels with the history
     * view's valueToX and valueToY, and hands the resulting color point map to the view. Progress
     * is scaled by the bar maximum captured at the start, so 0.25 with a maximum of 100 sets page
     * index 25, launched in the given scope.
     */
    private suspend fun initUiCoroutine(scope: CoroutineScope) {
        val maxProgress = progressBar.max
        playbackCanceller.listener = object : DxpDisplayManager.ProgressListener {
            override fun onProgress(progress: Double) {
                scope.launch {
                    viewModel.pageIndex.value = (progress * maxProgress).toInt()
                }
            }
        }
        val xyPoints = playbackCanceller.runFromDataFile(fileNameTV.text.toString(), { historySV.valueToX(it) }, { historySV.valueToY(it) })
        historySV.setDpxColorPointsMap(xyPoints)
        historySV.invalidate()
    }

    /**
     * Performs the same max-hold update as fireDataCoroutine but for live frames, using
     * maxHoldTracesB and the real-time view's array.
     */
    private fun updateRealTimeCoroutine(model: SpectrumDataModel) {
        val time = model.time
        model.data.forEachIndexed { index, fl ->
            realTimeSV.maxHoldValueArr[index] = maxHoldTracesB[index].update(time, fl)
        }
    }

    // One max-hold filter per spectrum point
    object ChannelStateArrayFactory : () -> Array<WindowedMaxFilter> {
        /**
         * The object is itself a function, so each ChannelStateArrayFactory() call above invokes
         * this and returns a new array; the two lazy fields therefore never share filters.
         */
        override fun invoke(): Array<WindowedMaxFilter> {
            return Array<WindowedMaxFilter>(1023) {
                WindowedMaxFilter()
            }
        }
    }
}
