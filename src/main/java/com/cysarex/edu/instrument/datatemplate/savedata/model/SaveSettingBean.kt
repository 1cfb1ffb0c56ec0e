/*
 * Snapshots the spectrum instrument's sweep settings from a ParameterBean, stores them as
 * pretty-printed Gson JSON through toString, and rebuilds them with toModel. applySetting later
 * writes each saved value back onto the object returned by MainActivity.getCurrentSpectrum(), and
 * only touches properties that differ. center, span and isZeroSpan are computed once from the
 * start and stop frequencies when the bean is constructed. displayMode is copied from
 * BottomFragment at that point too.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.model

import com.google.gson.Gson
import com.cysarex.edu.instrument.activity.MainActivity

import com.google.gson.GsonBuilder
import com.cysarex.edu.instrument.bean.CouplerMode
import com.cysarex.edu.instrument.bean.DisplayMode
import com.cysarex.edu.instrument.bean.ParameterBean
import com.calnolor.spectrumer.DetMode
import com.calnolor.spectrumer.RBWEnum
import com.calnolor.spectrumer.SweepMode
import com.calnolor.spectrumer.VBWEnum
import com.cysarex.edu.instrument.bean.Sensitivity
import com.calnolor.spectrumer.UnitEnum
import com.cysarex.edu.instrument.fragment.BottomFragment
import com.cysarex.edu.instrument.util.CommonUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 数据模板保存参数信息Bean
 */
data class SaveSettingBean(
    var startFrequency:Double = 0.toDouble(),
    var stopFrequency:Double = 6e9,
    var refLevel:Double = 0.0,
    var att:Int = 0,
    var vbw: VBWEnum  = VBWEnum.VBW_5000000_HZ,
    var rbw: RBWEnum  = RBWEnum.RBW_5000000_HZ,
    var sweepTime:Double = 0.00359296875,
    var sensitivity: Sensitivity  = Sensitivity.LOW, //灵敏度
    var couplerMode: CouplerMode = CouplerMode.COUPLER_MODE_ALL,
    var sweepMode: SweepMode = SweepMode.CONTINUOUS_SWEEP,
    var detMode: DetMode = DetMode.DET_MODE_POSITIVE,
    var units: UnitEnum = UnitEnum.UNIT_DBM,
    var y1Div:Double = 10.0
){
    //------------------------------------------------------------------ 从原信息补充获取的信息

    /**
     * 中心频率
     */
    var center:Double = ((startFrequency + stopFrequency)/2+0.5).toLong().toDouble()

    /**
     * 频跨
     */
    var span:Double = (stopFrequency - startFrequency + 0.5).toLong().toDouble()

    /**
     * 是否是零频跨
     */
    var isZeroSpan:Boolean = CommonUtil.isZero(span)

    /**
     * 显示模式
     */
    var displayMode: DisplayMode = BottomFragment.displayMode

    /**
     * 扫描时间单位
     */
    var current_sweepTimeUnit:String = "ms"

    /**
     * RBW是否自动
     */
    var isRbwAuto:Boolean = false

    /**
     * VBW是否自动
     */
    var isVbwAuto:Boolean = false

    /**
     * 扫描时间是否自动
     */
    var isSweepTimeAuto:Boolean = false

    /**
     * 将当前的扫描信息转换为当前的信息BEAN
     * @param bean 机器信息
     */
    constructor(bean: ParameterBean) : this(
        bean.startFrequency, bean.stopFrequency, bean.refLevel,
        bean.att, bean.vbw, bean.rbw, bean.sweepTime, bean.sensitivity, bean.couplerMode, bean.sweepMode, bean.detectorMode,
        bean.units, bean.y1Div
    ) {
        // These fields are outside the primary constructor, so they must be copied here; the
        // source's current_sweepTimeSize becomes current_sweepTimeUnit.
        current_sweepTimeUnit = bean.current_sweepTimeSize
        isRbwAuto = bean.isRbwAuto
        isVbwAuto = bean.isVbwAuto
        isSweepTimeAuto = bean.isSweepTimeAuto
    }

    //------------------------------------------------------------------ 静态的从原扫描数据转换为当前所需数据的方法
    companion object {

        /**
         * 获取当前的保存信息bean
         * @return 转换好的Bean，没有当前扫描信息时为null
         */
        fun getModelFromCurrentBean(): SaveSettingBean? {
            // Returns null when there is no current spectrum, so callers must handle a missing
            // snapshot.
            val bean = MainActivity.getCurrentSpectrum() ?: return null
            return SaveSettingBean(bean)
        }

        /**
         * 将保存的jsonString还原为当前的设置BEAN
         * @param jsonStr jsonString
         * @return 当前保存的设置信息
         */
        fun toModel(jsonStr:String):SaveSettingBean{
            // The derived fields such as center, span and isZeroSpan are not recomputed here, so a
            // hand-edited JSON whose start and stop frequencies disagree with its center and span
            // keeps both sets of values.
            return Gson().fromJson(jsonStr,SaveSettingBean::class.java)
        }
    }

    //------------------------------------------------------------------ 应用到当前的方法

    /**
     * 将当前保存设置应用到当前仪器
     */
    fun applySetting() {
        // Runs on the main dispatcher, so applySetting returns before any value is written.
        // Callers cannot await completion.
        CoroutineScope(Dispatchers.Main).launch {
            val w2 = MainActivity.getCurrentSpectrum()
            // Center and span are sent together in one call. With start 0 and stop 6e9, center is
            // (3e9+0.5).toLong() = 3e9 and span is 6e9, both rounded to whole hertz.
            if (w2.centerFrequency!=center || w2.span!=span){
                w2.setCenterFrequency(center,span)
            }

            if (w2.att!=att){
                w2.att = att
            }

            if (w2.refLevel!=refLevel){
                w2.refLevel = refLevel
            }

            if (w2.vbw!=vbw){
                w2.vbw = vbw
            }

            if (w2.rbw!=rbw){
                w2.rbw = rbw
            }

            if (w2.sweepMode!=sweepMode){
                w2.sweepMode = sweepMode
            }

            if (w2.sensitivity!=sensitivity){
                w2.sensitivity = sensitivity
            }

            // For a zero-span snapshot the span is applied again instead of the coupler mode, so
            // couplerMode is only restored for non-zero spans.
            if (isZeroSpan){ //如果当前的保存数据是零频跨而当前设备则不是零频跨情况，优先设置频跨属性
                if (w2.span!= span){
                    w2.setSpan(span)
                }
            }else{ //非零频跨下设置耦合方式
                if (w2.couplerMode!=couplerMode){
                    w2.couplerMode = couplerMode
                }
            }

            if (w2.detectorMode!=detMode){
                w2.detectorMode = detMode
            }

            if (w2.units!=units){
                w2.units = units
            }

            if (w2.y1Div!=y1Div){
                w2.y1Div = y1Div
            }

            if (w2.isRbwAuto!=isRbwAuto){
                w2.isRbwAuto = isRbwAuto
            }

            if (w2.isVbwAuto!=isVbwAuto){
                w2.isVbwAuto = isVbwAuto
            }

            //设置显示模式
            if (BottomFragment.displayMode!=displayMode){
                // Display mode lives in a static on BottomFragment rather than on the spectrum
                // object, so it is restored separately.
                BottomFragment.displayMode = displayMode
            }

            //延时后设置扫描时间
            delay(100)
            // delay suspends the coroutine without blocking the main thread, so the sweep time is
            // written 100 ms after all the settings above.
            if (isSweepTimeAuto){ //如果扫描时间为自动 则先设置自动扫描时间
                if (w2.isSweepTimeAuto!=isSweepTimeAuto){
                    // Auto sweep time is only ever switched on here. When the snapshot is manual,
                    // only sweepTime is written, and the instrument's auto flag is left as it was.
                    w2.isSweepTimeAuto = true
                }
            }else{ //扫描时间设置
                if (w2.sweepTime!=sweepTime){
                    w2.sweepTime = sweepTime
                }
            }
        }
    }

    //------------------------------------------------------------------ 生成JSON String的方法

    override fun toString(): String = GsonBuilder().setPrettyPrinting().create().toJson(this)

}
