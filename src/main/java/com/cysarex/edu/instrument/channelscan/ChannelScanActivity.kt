/*
 * Shows a fixed row of ten spectrum bars and a matching channel list, with a horizontal settings
 * strip for start channel, channel count, step and sensitivity. The count dialog updates the
 * settings directly, while the other dialogs report back through SettingsMessageHandler. Either
 * way frequencySettings changes and updateBottomList runs, which rebuilds the channel list and
 * pushes the derived start and stop frequencies to the current spectrum. Incoming
 * SpectrumDataModel frames arrive off the main thread and are sampled down to one value per
 * channel. The sampled values are then posted to the main thread to redraw the bars and channel
 * readings, while SensitivityChangeEvent resets the bar view's level range.
 */
package com.cysarex.edu.instrument.channelscan

import android.app.AlertDialog
import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.channel.ui.ChannelAdapter
import app.config.viewmodel.SharedViewModel
import app.frequency.dialog.FrequencyInputDialog
import app.frequency.model.ChannelInfo
import app.frequency.model.FrequencySettings
import app.frequency.model.SensitivityChangeEvent
import app.frequency.ui.NumberInputDialog
import app.frequency.ui.ParameterWheelDialog
import com.cysarex.edu.instrument.util.EnumUtil
import app.instrument.util.roundTo2Decimals
import app.model.BottomBtnModel
import app.radio.mode.PowerLevel
import com.cysarex.edu.instrument.fragment.BottomFragment
import app.ui.bottom.StatusBarFragment
import app.ui.picker.adapter.BackgroundDataAdapter
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.channelscan.view.SpectrumBarView
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveDataUserConfig
import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel
import com.cysarex.edu.instrument.datatemplate.view.adpter.MaxLinearLayoutManger
import com.cysarex.edu.instrument.activity.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChannelScanActivity : FragmentActivity() {

    private lateinit var barView: SpectrumBarView

    private lateinit var channelListRecy: RecyclerView

    private lateinit var channelListAdapter: ChannelAdapter

    //底部设置框
    private lateinit var settingRecy: RecyclerView

    private lateinit var bottomAdapter: BackgroundDataAdapter

    /**
     * Backing list handed to ChannelAdapter, holding one entry per configured channel (precision);
     * updateChannelList rebuilds it and receiveEvent fills its dbm text, both on the main thread.
     */
    private val channels by lazy { ArrayList<ChannelInfo>() }

    /**
     * Public so SettingsMessageHandler can write the start channel, the step (kept in the stop
     * fields) and the sensitivity; precision serves as the channel count.
     */
    val frequencySettings by lazy { FrequencySettings() }

    /**
     * Work launched here runs on the Default dispatcher and is cancelled in onDestroy, which also
     * drops pending bar redraws and the delayed stop-frequency write.
     */
    private val scope by lazy {
        CoroutineScope(Dispatchers.Default)
    }

    /**
     * Number of bars always drawn and the upper limit of the channel-count dialog; bars past the
     * configured count show -1000.
     */
    private val barCount = 10

    private val barValues = DoubleArray(barCount)

    private lateinit var sharedViewModel: SharedViewModel

    /**
     * Bound to the main looper, so dialog results it handles run on the UI thread and may touch
     * views and adapters.
     */
    private val messageHandler by lazy {
        SettingsMessageHandler(this, Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel_scan)

        // Registration enables both onReceiveEvent and receiveEvent; onDestroy undoes it.
        EventBus.getDefault().register(this)

        sharedViewModel = ViewModelProvider(this).get(SharedViewModel::class.java)

        addStatusBar()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        scope.cancel()
    }

    /**
     * 灵敏度回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEvent(event: SensitivityChangeEvent) {
        // Runs on the main thread; the new level shows up in the sensitivity title and in the bar
        // view's level range.
        frequencySettings.level = event.sensitivity
        updateBottomList()
        updateBarView()
    }

    private fun addStatusBar() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(
            R.id.status_container_frame,
            StatusBarFragment()
        )
        transaction.commit()
    }

    private fun initViews() {
        barView = findViewById<SpectrumBarView>(R.id.bar_view)

        channelListRecy = findViewById<RecyclerView>(R.id.channel_list_recy)
        settingRecy = findViewById<RecyclerView>(R.id.recycler_view_bottom)

        val mLayoutManager = LinearLayoutManager(this)
        channelListRecy.layoutManager = mLayoutManager

        channelListAdapter = ChannelAdapter(channels)
        channelListRecy.adapter = channelListAdapter

        // Screen width minus 50 px is passed to MaxLinearLayoutManger as the width limit for the
        // settings strip.
        val parentWidth = windowManager.defaultDisplay.width - 50

        val settingLayoutManager = MaxLinearLayoutManger(this, parentWidth)
        settingLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        // 设置布局管理器
        settingRecy.layoutManager = settingLayoutManager
        // Item ids match the positions updateBottomList writes (1 to 4) and the branches below;
        // item 0 has no branch, so tapping it does nothing.
        val dataList = ArrayList<BottomBtnModel>()

        dataList.add(
            BottomBtnModel(
                0,
                getString(R.string.channel_standard)
            )
        )
        dataList.add(
            BottomBtnModel(
                1,
                getString(R.string.start_channel)
            )
        )
        dataList.add(
            BottomBtnModel(
                2,
                getString(R.string.channel_count)
            )
        )
        dataList.add(
            BottomBtnModel(
                3,
                getString(R.string.channel_step)
            )
        )
        dataList.add(
            BottomBtnModel(
                4,
                getString(R.string.sensitivity)
            )
        )

        bottomAdapter = BackgroundDataAdapter(this@ChannelScanActivity, dataList) { item ->
            when (item.id) {
                1 -> {
                    // The result comes back through messageHandler as message 102, which sets the
                    // start frequency and unit.
                    FrequencyInputDialog(
                        this,
                        messageHandler,
                        102,
                        getString(R.string.start_channel),
                        frequencySettings.startFrequency,
                        frequencySettings.startUnit
                    ).show()

                }

                2 -> { //选择数量
                    // Whole numbers from 1 to barCount only, so the channel list never has more
                    // entries than barValues in receiveEvent.
                    NumberInputDialog.ValueInputBuilder(this)
                        .setMax(barCount.toDouble())
                        .setMin(1.0)
                        .setIntegerOnly(true)
                        .setValue(frequencySettings.precision.toString())
                        .setTitle(getString(R.string.channel_count))
                        .setOnValueConfirmed { value, dialog ->
                            frequencySettings.precision = value.toInt()
                            // Besides the titles, this rebuilds the channel list and re-sends the
                            // start and stop frequencies for the new count.
                            updateBottomList()
                        }.build().show()
                }

                3 -> {
                    // The step is stored in the stop fields of frequencySettings; message 103
                    // writes them back.
                    FrequencyInputDialog(
                        this,
                        messageHandler,
                        103,
                        getString(R.string.channel_step),
                        frequencySettings.stopFrequency,
                        frequencySettings.stopUnit
                    ).show()

                }

                4 -> {
                    val titile = getString(R.string.sensitivity)
                    // The wheel starts at the current level text and reports the chosen value
                    // through messageHandler.
                    val dialog = ParameterWheelDialog(
                        this, titile,
                        EnumUtil.getEnumDialog(this, titile),
                        messageHandler,
                        frequencySettings.level.toString()
                    )
                    dialog.show()

                }
            }
        }
        settingRecy.adapter = bottomAdapter

        // Must run after both adapters exist, because it writes bottomAdapter titles and notifies
        // channelListAdapter.
        updateBottomList()
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun receiveEvent(dataEventModel: SpectrumDataModel) {
        // Copies the frame so the sampled values stay valid after the model is recycled below.
        val sourceData = DoubleArray(dataEventModel.data.size)
        val fftDataArray = dataEventModel.data
        System.arraycopy(fftDataArray, 0, sourceData, 0, sourceData.size)

        // Each frame fills its own array so concurrent frames do not overwrite each other.
        val barValues = DoubleArray(barCount)

        // 计算数据分组区间
        val precision = frequencySettings.precision
        if (precision > 1) { //1组显示的不修改
            val dataLength = sourceData.size
            // With 1000 samples and precision 5, groupSize is 250: bars 0 to 3 take samples 0,
            // 250, 500 and 750, bar 4 takes the last sample 999, and bars 5 to 9 get -1000.
            val groupSize = dataLength / (precision - 1.0)

            // 降采样 + 安全处理
            for (i in 0 until barCount) {
                if (i < precision) {
                    if (i < precision - 1) {
                        val pos = (i * groupSize).toInt()
                        barValues[i] = sourceData[pos].roundTo2Decimals()

                    } else {
                        barValues[i] = sourceData[dataLength - 1].roundTo2Decimals()
                    }
                } else {
                    // 超出設定的頻道,顯示-1000dbm
                    barValues[i] = -1000.0
                }
            }

        } else {
            // With one channel only the first sample is shown.
            barValues[0] = sourceData[0].roundTo2Decimals()
            for (i in 1 until barCount) {
                barValues[i] = -1000.0
            }
        }

        // Views and channels are touched only on the main thread; channels has at most barCount
        // entries, so barValues[index] stays in range.
        scope.launch {
            withContext(Dispatchers.Main) {
                barView.setData(barValues)
                channels.withIndex().forEach { (index, i) ->
                    i.dbm = barValues[index].toString()
                }
                channelListAdapter.notifyDataSetChanged()
            }
        }

        if (!SaveDataUserConfig.isStartSave) { //如果在保存数据,就不能回收
            dataEventModel.recycle()
        }

    }

    /**
     * 显示警告对话框
     */
    internal fun showWarningDialog(key: String, value: String) {

        // key is not used; value is the reference level text such as -20, parsed to a double when
        // confirmed.
        AlertDialog.Builder(this, R.style.MyAlertStyle)
            .setIcon(R.drawable.warning_transparent)
            .setTitle(getString(R.string.sensitivity)) // title
            .setMessage(getString(R.string.warning_message_sensitivity, value)) // message
            .setPositiveButton(R.string.ok) { dialog, which -> // 确定按钮监听器
                BottomFragment.main.doPositiveClick(value) // 保存数值

                MainActivity.getCurrentSpectrum().refLevel = value.toDouble()
            }
            .setNegativeButton(R.string.cancel) { dialog, which -> // 取消按钮监听器
                // 用户点击取消，不保存数据
                BottomFragment.main.doNegativeClick() // 如果之前有保存，则清除
            }
            .create()
            .show()
    }

    private fun updateChannelList() {
        channels.clear()
        val startf = frequencySettings.startFrequency
        // The step is read back from stopHz and converted into the start unit so it can be added
        // to startFrequency directly.
        val step = frequencySettings.fromHz(
            frequencySettings.stopHz,
            frequencySettings.startUnit,
        )

        // sum ends as the last channel's frequency, which becomes the stop frequency below: start
        // 100, step 0.5 and three channels give 100, 100.5 and 101, so the stop is 101 in the
        // start unit.
        var sum = 0.0
        for (i in 0 until frequencySettings.precision) {
            sum = (startf + i * step).roundTo2Decimals()
            val channelInfo = ChannelInfo(
                (i + 1).toString(),
                "$sum${frequencySettings.startUnit}",
                ""
            )
            channels.add(channelInfo)
        }

        channelListAdapter.notifyDataSetChanged()

        // Runs on the Default dispatcher, so the spectrum settings are written off the main
        // thread.
        scope.launch {
            val settings = MainActivity.getCurrentSpectrum()
            settings.setStartFrequency(frequencySettings.toHz(
                frequencySettings.startFrequency,
                frequencySettings.startUnit
            ))

            //来回频繁且快速的圈出范围,需要延迟圈,不然上次的结束频率未到,就设置,会出现异常
            delay(1000)
            settings.setStopFrequency(frequencySettings.toHz(
                sum,
                frequencySettings.startUnit
            ))
        }
    }

    private fun updateBarView() {
        // Each level shifts a 100 dB window down by 20 dB; any other level leaves the current
        // range unchanged.
        when (frequencySettings.level) {
            PowerLevel.LOW -> {
                barView.setLevelRange(0f, -100f)
            }

            PowerLevel.MEDIUM -> {
                barView.setLevelRange(-20f, -120f)
            }

            PowerLevel.HIGH -> {
                barView.setLevelRange(-40f, -140f)
            }
            else -> {

            }
        }
    }

    /**
     * 更新底部设置列表数据
     */
    internal fun updateBottomList() {
        // Indexes 1 to 4 assume the five-item list built in initViews.
        val list = bottomAdapter.dataList

        list[1].title =
            getString(R.string.start_channel) + "\n" + "${frequencySettings.startFrequency}${frequencySettings.startUnit}"

        list[2].title =
            getString(R.string.channel_count) + "\n" + "${frequencySettings.precision}"

        list[3].title =
            getString(R.string.channel_step) + "\n" + "${frequencySettings.stopFrequency}${frequencySettings.stopUnit}"

        bottomAdapter.notifyDataSetChanged()

        //灵敏度
        list[4].title =
            getString(R.string.sensitivity) + "\n" + frequencySettings.getLevelText()
        // Every bottom-list refresh, including one caused by a sensitivity change, also rebuilds
        // the channels and resends the frequency range.
        updateChannelList()
    }

}
