/*
 * Receives results from the channel-scan setting dialogs on the given looper and applies them to
 * the owning ChannelScanActivity. Each message carries a "value" string, and msg.what picks the
 * setting: 11 for sensitivity, 102 for start channel, 103 for step. Start and step updates write
 * frequencySettings and call updateBottomList. Sensitivity either opens a warning dialog or resets
 * the current spectrum and posts a SensitivityChangeEvent.
 */
package com.cysarex.edu.instrument.channelscan

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.frequency.model.SensitivityChangeEvent
import com.cysarex.edu.instrument.util.EnumUtil
import app.radio.mode.PowerLevel
import com.cysarex.edu.instrument.bean.Sensitivity
import com.cysarex.edu.instrument.fragment.BottomFragment
import com.cysarex.edu.instrument.fragment.TopFragment
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.activity.MainActivity
import org.greenrobot.eventbus.EventBus

/**
 * 设置消息处理器
 */
class SettingsMessageHandler(
    private val activity: ChannelScanActivity,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        val bundel = msg.data
        // Messages without a value are ignored.
        val value = bundel.getString("value") ?: return

        when (msg.what) {

            11 -> {
                //灵敏度设置回调
                val size = bundel.getString("size")
                // The index from EnumUtil must be a valid PowerLevel position, or this
                // throws.
                val strategy =
                    PowerLevel.values()[EnumUtil.returnShowIndex(
                        activity,
                        BottomFragment.main.getString(R.string.sensitivity),//设置标题
                        value//设置值
                    )] as PowerLevel

                // 档位未变化则不处理
                if (strategy == activity.frequencySettings.level) return

                // Medium and high ask for confirmation with reference levels -20 and -40, the tops
                // of those levels' bar ranges in updateBarView.
                if (value == activity.getString(R.string.medium)) {
                    activity.showWarningDialog("sensitivity", "-20")

                } else if (value == activity.getString(R.string.high)) {
                    activity.showWarningDialog("sensitivity", "-40")

                } else {
                    // Sensitivity.valueOf needs a constant named like the PowerLevel, or it throws
                    // IllegalArgumentException; refLevel goes to 0, the top of the low range.
                    MainActivity.getCurrentSpectrum().apply {
                        this.sensitivity = Sensitivity.LOW
                        this.sensitivity = Sensitivity.valueOf(strategy.name)
                        refLevel = 0.0
                    }

                    // The event posted below reaches ChannelScanActivity.onReceiveEvent, which
                    // stores the level and redraws the titles and bar range.
                    TopFragment.refreshCount = 0

                    // 发送灵敏度变化事件
                    EventBus.getDefault().post(
                        SensitivityChangeEvent(PowerLevel.LOW)
                    )
                }
            }

            102 -> {
                //起始频道设置回调
                val unit = bundel.getString("unit")

                // value must parse as a number and the message must carry "unit", or these lines
                // throw.
                activity.frequencySettings.startFrequency = value.toDouble()
                activity.frequencySettings.startUnit = unit!!

                activity.updateBottomList()
            }

            103 -> {
                //步進設置回調
                val unit = bundel.getString("unit")
                // The step is kept in the stop fields; updateChannelList converts it into the
                // start unit.
                activity.frequencySettings.stopFrequency = value.toDouble()
                activity.frequencySettings.stopUnit = unit!!

                activity.updateBottomList()
            }
        }
    }
}
