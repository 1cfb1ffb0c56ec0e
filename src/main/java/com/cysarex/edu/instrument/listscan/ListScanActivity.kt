/*
 * Shows a list of scan channels, loaded from stored lists or edited in a dialog, and samples live
 * spectrum data at each channel's frequency. Every load or edit sorts `channelInfos` by
 * `centerFreqHz`, renumbers it and passes it to `updateChannelList`. That method rebuilds the
 * parallel display rows in `channelEntries` and pushes a start and a stop frequency, taken from
 * the first and last channel, to the current spectrum. `receiveEvent` then maps each channel onto
 * the incoming data array to fill the dBm text and up to ten bars. Sensitivity choices arrive
 * through a main-looper `Handler`; the resulting `SensitivityChangeEvent` updates
 * `spectrumConfig.level` and the bar range.
 */
package com.cysarex.edu.instrument.listscan

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel.ui.ChannelAdapter
import app.frequency.model.ChannelInfo
import app.frequency.model.SensitivityChangeEvent
import com.cysarex.edu.instrument.fragment.BottomFragment
import com.cysarex.edu.instrument.fragment.TopFragment
import app.ui.bottom.StatusBarFragment
import app.frequency.ui.ParameterWheelDialog
import app.scale.SpanCalculator
import app.scan.dialog.ListScanEditDialog
import app.scan.bean.ScanFreqBean
import app.model.settings.SpectrumSettings
import app.storage.scan.ScanListStore
import app.viewmodel.ListViewModel
import app.ui.picker.adapter.BackgroundDataAdapter
import app.model.BottomBtnModel
import com.cysarex.edu.instrument.util.EnumUtil
import app.instrument.util.UiUtils
import app.radio.mode.PowerLevel
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.channelscan.view.SpectrumBarView
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveDataUserConfig
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import com.cysarex.edu.instrument.datatemplate.selectfile.SelectFileActivity
import com.cysarex.edu.instrument.datatemplate.view.adpter.MaxLinearLayoutManger
import com.cysarex.edu.instrument.activity.MainActivity
import com.cysarex.edu.instrument.bean.Sensitivity
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.lifecycle.ViewModelProvider

class ListScanActivity : AppCompatActivity() {

    private lateinit var viewModel: ListViewModel
    private lateinit var barView: SpectrumBarView
    private lateinit var channelListRecy: RecyclerView
    private lateinit var channelListAdapter: ChannelAdapter
    private lateinit var settingRecy: RecyclerView
    private lateinit var bottomAdapter: BackgroundDataAdapter

    /**
     * Source entries, always kept sorted by `centerFreqHz`, with `index` equal to list position;
     * `channelEntries` holds one display row per entry at the same position, and `receiveEvent`
     * relies on that pairing.
     */
    private val channelInfos: MutableList<ScanFreqBean> by lazy { mutableListOf() }
    private val channelEntries: MutableList<ChannelInfo> by lazy { mutableListOf() }
    /**
     * `centerFreq` here stores the scan start frequency and `spanFreq` the stop frequency, as set
     * in `updateChannelList`.
     */
    private val spectrumConfig: SpectrumSettings by lazy { SpectrumSettings() }
    private val coroutineScope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }

    private val barCount: Int = 10
    /**
     * One value per bar for the first `barCount` channels; bars with no channel are set to -1000.
     */
    private var barValues: DoubleArray = DoubleArray(barCount)

    /**
     * Persisted in MMKV under `lastFileNameKey` after each pick and restored in `onCreate`.
     */
    private var selectedFile: String? = null
    private val lastFileNameKey = "LAST_FILE_NAME_KEY"

    /**
     * Runs on the main looper; it is passed to `ParameterWheelDialog` so the chosen value comes
     * back here as a `Message`.
     */
    private val handler: SensitivityMessageHandler by lazy { SensitivityMessageHandler(Looper.getMainLooper()) }

    /**
     * Custom message handler for selected sensitivity level
     */
    private inner class SensitivityMessageHandler(looper: Looper) : Handler(looper) {
        /**
         * Ignores messages without a "value" string and acts only when `what` is 11.
         */
        override fun handleMessage(msg: Message) = msg.data.run {
            val sensitivity = getString("value") ?: return@run
            if (msg.what == 11) {
                getString("size")
                // Converts the shown label to a position with `EnumUtil.returnShowIndex` and uses
                // that position in `PowerLevel.entries`.
                val level = PowerLevel.entries.toTypedArray()[
                        EnumUtil.returnShowIndex(
                            this@ListScanActivity,
                            BottomFragment.main.getString(R.string.sensitivity), sensitivity
                        )]
                // Re-selecting the current level does nothing.
                if (level == spectrumConfig.level) return@run

                // Medium and high ask for confirmation with a reference of -20 or -40; any other
                // label is applied at once.
                when (sensitivity) {
                    getString(R.string.medium) -> showSensitivityDialog("sensitivity", "-20")

                    getString(R.string.high) -> showSensitivityDialog("sensitivity", "-40")

                    else -> {
                        // Sets the level and a reference of 0, resets `TopFragment.refreshCount`,
                        // and posts an event that `onReceiveEvent` handles.
                        MainActivity.getCurrentSpectrum().run {
                            setSensitivity(Sensitivity.LOW)
                            setSensitivity(Sensitivity.valueOf(level.name))
                            refLevel = 0.0
                            TopFragment.refreshCount = 0
                            EventBus.getDefault().post(SensitivityChangeEvent(PowerLevel.LOW))
                        }
                    }
                }
            }
        }
    }

    /**
     * Display status bar fragment
     */
    private fun showStatusFragment() {
        supportFragmentManager.beginTransaction()
            .add(R.id.status_container_frame, StatusBarFragment())
            .commit()
    }

    /**
     * Initialize channel list and bottom RecyclerView, set click listeners for list editing, file selection and sensitivity
     */
    private fun initViews() {
        barView = findViewById(R.id.bar_view)
        channelListRecy = findViewById(R.id.channel_list_recy)
        settingRecy = findViewById(R.id.recycler_view_bottom)

        channelListRecy.layoutManager = LinearLayoutManager(this)
        channelListAdapter = ChannelAdapter(channelEntries)
        channelListRecy.adapter = channelListAdapter

        val totalWidth: Int = windowManager.defaultDisplay.width - 50
        // Orientation 0 is horizontal; the width passed in is the display width minus 50 px.
        settingRecy.layoutManager = MaxLinearLayoutManger(this, totalWidth).apply { setOrientation(0) }

        // Ids 0, 2, 3 and 4 are matched in the click handler below; id 4 has no branch, so tapping
        // it does nothing.
        val userList: MutableList<BottomBtnModel> = mutableListOf<BottomBtnModel>().apply {
            add(BottomBtnModel(0, getString(R.string.list_scan_edit)))
            add(BottomBtnModel(2, getString(R.string.list_scan_exist_list)))
            add(BottomBtnModel(3, getString(R.string.sensitivity)))
            add(BottomBtnModel(4, ""))
        }

        // Handle result when returning from file selection page
        val activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == 10) {
                result.data?.getStringExtra("name")?.apply {
                    selectedFile = this
                    // Get file content
                    selectFile()
                    MMKV.defaultMMKV().encode(lastFileNameKey, selectedFile)
                }
            }
        }

        bottomAdapter = BackgroundDataAdapter(this, userList) { item: BottomBtnModel ->
            when (item.id) {
                0 -> {
                    // The dialog gets a copy, so `channelInfos` changes only when the callback
                    // replaces it.
                    ListScanEditDialog(this, ArrayList<ScanFreqBean>().apply { addAll(channelInfos) }) {
                        channelInfos.clear()
                        // Sorting then renumbering gives, for example, channels at 900 MHz and 100
                        // MHz the order 100 MHz (index 0), 900 MHz (index 1).
                        channelInfos.addAll(it.sortedBy { channel -> channel.centerFreqHz }.apply { forEachIndexed { i, channel -> channel.index = i } })
                        updateChannelListIfNeeded()
                    }.show()
                }

                2 -> {
                    // Opens the picker on the "ListScan" folder with the current name preselected.
                    Intent(this, SelectFileActivity::class.java).apply {
                        putExtra("title", getString(R.string.list_scan_exist_list))
                        putExtra("name", selectedFile)
                        putExtra("fileDir", "ListScan")
                        activityResultLauncher.launch(this)
                    }
                }

                3 -> {
                    val sensitivity = getString(R.string.sensitivity)
                    // The wheel's result is posted to `handler`, not returned here.
                    val currentIndex = EnumUtil.getEnumDialog(this, sensitivity)
                    ParameterWheelDialog(
                        this, sensitivity, currentIndex, handler, spectrumConfig.level.toString()
                    ).show()
                }
            }
        }

        settingRecy.adapter = bottomAdapter
    }

    /**
     * Does nothing when no file has been chosen; the load callback switches to Main, so list
     * changes and adapter refreshes happen on the UI thread.
     */
    private fun selectFile() {
        val fileName = selectedFile ?: return
        ScanListStore("ListScan").loadList(fileName) {
            coroutineScope.launch(Dispatchers.Main) {
                channelInfos.clear()
                channelInfos.addAll(
                    it.sortedBy { channel -> channel.centerFreqHz }.apply { forEachIndexed { i, channel -> channel.index = i } })

                updateChannelListIfNeeded()
            }
        }
    }

    /**
     * OK sends the value to `BottomFragment` and sets the reference level, e.g. "-40" becomes
     * -40.0; Cancel only notifies `BottomFragment`.
     */
    private fun showSensitivityDialog(limitLevel: String, warningValue: String) =
        AlertDialog.Builder(this, R.style.MyAlertStyle)
            .setIcon(R.drawable.warning_transparent)
            .setTitle(getString(R.string.sensitivity))
            .setMessage(getString(R.string.warning_message_sensitivity, warningValue))
            .setPositiveButton(R.string.ok) { _, _ ->
                BottomFragment.main.doPositiveClick(warningValue)
                MainActivity.getCurrentSpectrum().refLevel = warningValue.toDouble()
            }
            .setNegativeButton(R.string.cancel) { _, _ -> BottomFragment.main.doNegativeClick() }
            .create().show()

    /**
     * Requires a non-empty `channelInfos`, since it reads the first and last entries; callers go
     * through `updateChannelListIfNeeded`.
     */
    private fun updateChannelList() {
        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                channelListAdapter.notifyDataSetChanged()
            }
        }

        // After sorting, these are the lowest and highest centre frequencies.
        val scanStop = channelInfos[channelInfos.size - 1]
        val scanStart = channelInfos[0]

        channelEntries.clear()
        // Rows are numbered from 1 and start with an empty dBm value until spectrum data arrives.
        channelInfos.forEach { info ->
            channelEntries.add(ChannelInfo((info.index + 1).toString(), "${info.centerFreq} ${info.freqUnit}", ""))
        }

        val centerFreq = scanStart.toHz(scanStart.centerFreq, scanStart.freqUnit)
        val spanFreq = scanStart.toHz(scanStart.bandWidth, scanStart.bandWidthUnit)

        // Start is the first centre minus half its bandwidth, clamped to at least `scaleMin`. For
        // example, a centre of 100,000,000 Hz with a bandwidth of 200,000 Hz gives 99,900,000.
        spectrumConfig.centerFreq = UiUtils.roundTo2Decimals(centerFreq - spanFreq / 2).coerceAtLeast(SpanCalculator.scaleMin.toDouble())

        val spanFreqEnd = scanStop.toHz(scanStop.centerFreq, scanStop.freqUnit)
        val spanBandwidth = scanStop.toHz(scanStop.bandWidth, scanStop.bandWidthUnit)

        // Stop is the last centre plus half its bandwidth, clamped to at most `scaleMax`.
        spectrumConfig.spanFreq = UiUtils.roundTo2Decimals(spanFreqEnd + spanBandwidth / 2).coerceAtMost(SpanCalculator.scaleMax.toDouble())

        // Runs on the IO scope: the start is sent first, then the stop one second later.
        coroutineScope.launch {
            MainActivity.getCurrentSpectrum().run {
                setStartFrequency(spectrumConfig.centerFreq)
                delay(1000)
                setStopFrequency(spectrumConfig.spanFreq)
            }
        }
    }

    /**
     * Each level shows a 100 dB window shifted by its reference; any other level leaves the range
     * unchanged.
     */
    private fun applySensitivityRange() {
        when (spectrumConfig.level) {
            PowerLevel.LOW -> barView.setLevelRange(0f, -100f)
            PowerLevel.MEDIUM -> barView.setLevelRange(-20f, -120f)
            PowerLevel.HIGH -> barView.setLevelRange(-40f, -140f)
            else -> {}
        }
    }

    private fun updateChannelListIfNeeded() {
        if (channelInfos.isEmpty()) return

        updateChannelList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_scan)

        // Registered here and unregistered in `onDestroy`, so events reach only a live activity.
        EventBus.getDefault().register(this)

        viewModel = ViewModelProvider(this)[ListViewModel::class.java]

        showStatusFragment()
        initViews()

        // `initViews` must run first because the load callback refreshes `channelListAdapter`.
        selectedFile = MMKV.defaultMMKV().decodeString(lastFileNameKey, null)
        selectFile()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: SensitivityChangeEvent) {
        // A new level re-pushes the scan frequencies and sets the bar range to match.
        spectrumConfig.level = event.sensitivity
        updateChannelListIfNeeded()
        applySensitivityRange()
    }

    /**
     * Delivered on a background thread; the samples are copied because the model may be recycled
     * before the Main block runs.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun receiveEvent(dataEventModel: SpectrumDataModel) {
        val data = DoubleArray(dataEventModel.data.size)
        System.arraycopy(dataEventModel.data, 0, data, 0, data.size)

        coroutineScope.launch {
            withContext(Dispatchers.Main) {
                // The visible band, from stop minus start.
                val width = spectrumConfig.spanFreq - spectrumConfig.centerFreq

                var channelIndex = 0
                for (channelInfo in channelInfos) {
                    // Relative position in the band: with start 99.9 MHz and stop 100.1 MHz, a
                    // 100.0 MHz channel gives 0.5, and with 1001 samples that reads sample 500.
                    val index = (channelInfo.centerFreqHz - spectrumConfig.centerFreq) / width
                    // Scan frequency band exceeds current visible area, stop updating
                    if (index > 1) return@withContext
                    if (index < 0) return@withContext
                    val value = (index * (data.size - 1)).toInt()

                    val dataValue: Double = UiUtils.roundTo2Decimals(data[value])
                    // Writes to the display row at the same position as the channel.
                    channelEntries[channelIndex].dbm = "$dataValue"
                    // Only the first `barCount` channels drive bars; the rest update only their
                    // rows.
                    if (channelIndex < barCount) barValues[channelIndex] = dataValue
                    channelIndex++
                }

                // Bars without a channel get a value below the display range
                if (channelIndex < barCount) {
                    for (i in channelIndex until barCount) {
                        barValues[i] = -1000.0
                    }
                }

                channelListAdapter.notifyDataSetChanged()
                barView.setData(barValues)
            }
        }

        // Keeps the model while saving is active; otherwise it is recycled, which is safe for the
        // queued work because it reads only the copy.
        if (!SaveDataUserConfig.isStartSave) dataEventModel.recycle()
    }
}
