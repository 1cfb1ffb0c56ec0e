/*
 * Reads a saved recording's time-range file and settings file and turns them into display strings.
 * loadSettings builds a DataPathModel from the directory and name, then reads the time file and
 * then the settings file on the IO dispatcher, appending label-plus-value strings to one list.
 * After both reads it publishes that list through settingLines. formatDuration and padZero format
 * the elapsed time between start and end as HH:MM:SS.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile.viewmodel

import app.file.FileUtil
import app.file.StorageUtil
import app.instrument.viewmodel.BaseViewModel
import com.cysarex.edu.instrument.datatemplate.extension.transFormRbwFormalized
import com.cysarex.edu.instrument.datatemplate.extension.transFormRefFormalized
import com.cysarex.edu.instrument.datatemplate.extension.transFormVbwFormalized
import com.cysarex.edu.instrument.datatemplate.extension.transformAttFormalized
import com.cysarex.edu.instrument.datatemplate.extension.transformFrequencyFormalized
import com.cysarex.edu.instrument.datatemplate.extension.transformSeepTimeFormalized
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveSettingBean
import com.cysarex.edu.instrument.datatemplate.savedata.model.SaveTimeRangBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShowSettingViewModel : BaseViewModel(),LifecycleObserver {

    /**
     * Holds the finished list in a fixed order: time-range entries first, then setting entries. It
     * is replaced as a whole on each load.
     */
    val settingLines = MutableLiveData<List<String>>()

    /**
     * Does all file reading and parsing off the main thread. If a file yields no lines, its
     * entries are simply absent from the list.
     */
    fun loadSettings(fileDir:String,fileName:String){
        launch {
            withContext(Dispatchers.IO){
                val filePathModel =
                    DataPathModel(fileDir, fileName)
                val list = mutableListOf<String>()
                // Each time-range line adds two entries: the formatted start and stop times, and
                // the elapsed duration computed from endTime minus startTime.
                FileUtil.instance.readLines(filePathModel.getTimePath()) {
                    val timeRangBean =
                        SaveTimeRangBean.toModel(it)
                    val startTimeStr =
                        StorageUtil.formatTime(timeRangBean.startTime)
                    val stopTimeStr =
                        StorageUtil.formatTime(timeRangBean.endTime)
                    // Label and value are separated by newlines so each entry renders on several
                    // lines.
                    list.add("${startTimeStr} \n / \n${stopTimeStr}")
                    list.add(
                        "Duration \n" + formatDuration(
                            timeRangBean.endTime - timeRangBean.startTime
                        )
                    )
                    false
                }

                // Each settings line adds twelve entries. Frequencies, reference level,
                // attenuation, RBW, VBW and sweep time go through the formatting extensions, which
                // take the auto flags, span and units they depend on.
                FileUtil.instance.readLines(filePathModel.getSettingPath()) {
                    val settingBean =
                        SaveSettingBean.toModel(it)
                    list.add("Sensitivity \n" + settingBean.sensitivity)
                    list.add("Center \n" + settingBean.center.transformFrequencyFormalized())
                    list.add("Span \n" + settingBean.span.transformFrequencyFormalized())
                    list.add("Start \n" + settingBean.startFrequency.transformFrequencyFormalized())
                    list.add("Stop \n" + settingBean.stopFrequency.transformFrequencyFormalized())
                    // The reference level string comes entirely from the extension with the units
                    // applied, so no label is prefixed here.
                    list.add(settingBean.refLevel.transFormRefFormalized(settingBean.units))
                    list.add(
                        settingBean.att.transformAttFormalized(
                            settingBean.isRbwAuto,
                            settingBean.span
                        )
                    )
                    list.add(
                        settingBean.rbw.transFormRbwFormalized(
                            settingBean.isRbwAuto,
                            settingBean.span
                        )
                    )
                    list.add(
                        settingBean.vbw.transFormVbwFormalized(
                            settingBean.isVbwAuto,
                            settingBean.span
                        )
                    )
                    list.add(
                        settingBean.sweepTime.transformSeepTimeFormalized(
                            settingBean.isSweepTimeAuto,
                            settingBean.span,
                            settingBean.current_sweepTimeUnit
                        )
                    )
                    list.add("CouplerMode \n" + settingBean.couplerMode)
                    list.add("DetectorMode: \n" + settingBean.detMode)
                    false
                }
                // LiveData.setValue is main-thread only, so it is not called directly in this IO
                // context; the list is handed over through the view model's launch.
                launch {
                    settingLines.setValue(list)
                }
            }
        }
    }

    /**
     * Pads single values to two digits: 7 gives "07" and 10 gives "10". Values of 100 or more keep
     * all their digits.
     */
    fun padZero(value:Long):String{
        return if (value>9){
            value.toString()
        }else{
            "0${value}"
        }
    }

    /**
     * Integer division drops leftover milliseconds. For example, 3_725_000 ms becomes 3725 s,
     * which gives hour 1, minute 2, second 5 and the string "01:02:05".
     */
    private fun formatDuration(ms:Long):String{
        val allSeconds = ms/1000

        val hour = allSeconds/3_600
        val minute = allSeconds%3_600/60
        val seconds = allSeconds%3_600%60
        return "${padZero(hour)}:${padZero(minute)}:${padZero(seconds)}"
    }

}
