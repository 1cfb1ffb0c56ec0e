/*
 * Extension functions that check frequency strings and turn numeric instrument settings into
 * localized display labels. Most formatters convert or format the value through CommonUtil,
 * EnumUtil or PowerConvertUtil, then fill a string resource chosen by whether the setting is in
 * auto mode. The manual wording is used only when the auto flag is off and the span is nonzero, so
 * a zero span always gets the auto wording. The reference level has no manual wording and adds the
 * shared offset from BottomFragment before any unit conversion.
 */
package com.cysarex.edu.instrument.datatemplate.extension

import android.content.Context
import com.cysarex.edu.instrument.activity.CrashApplication
import com.cysarex.edu.instrument.activity.R
import com.cysarex.edu.instrument.datatemplate.utils.ActivityUtil
import com.cysarex.edu.instrument.fragment.BottomFragment
import com.cysarex.edu.instrument.util.CommonUtil
import com.cysarex.edu.instrument.util.EnumUtil
import com.calnolor.spectrumer.PowerConvertUtil
import com.calnolor.spectrumer.RBWEnum
import com.calnolor.spectrumer.UnitEnum
import com.calnolor.spectrumer.VBWEnum
import com.calnolor.spectrumer.hardware.SweepHWControl
import java.util.regex.Pattern

/**
 * Determine whether the string is comply with frequency str. e.g "400GHz".
 * @see String
 * @return True: comply with frequency format. False: not comply with frequency format.
 **/
fun String.isFrequencyStr(): Boolean {
    // Pattern.matches must match the whole string: "400GHz" and "2.5MHz" pass, while ".5GHz", "400
    // GHz", "400Ghz" and "1KHz" fail because the prefix is case-sensitive and only k is lowercase.
    return if (isEmpty()) false else Pattern.matches("(\\d+\\.\\d+|\\d+)[GMk]{0,1}Hz", this)
}

/*
* Transform frequency formalized
* @param context: should pass context.
* */
fun Double.transformFrequencyFormalized(context: Context = CrashApplication.instance): String {
    // The unit picked here is both passed in for scaling and appended as the suffix.
    val unit = CommonUtil.getUnit(context, this)
    return CommonUtil.matchFrequencyWithUnit(context, this, unit) + unit
}

/*
* Transform sweep time formalized.
* @param isSweepTimeAuto: is sweep time auto or not.
* @param span: hardware kernel span.
* @param timeSize: sweep time unit. e.g s
* */
fun Double.transformSeepTimeFormalized(isSweepTimeAuto: Boolean, span: Double, timeSize: String): String {
    val context = CrashApplication.instance
    // The value converted into timeSize is used only by the manual branch; the auto branches
    // ignore timeSize and let checkTimeNumber choose the size.
    val st = CommonUtil.changeTime(this.toString(), timeSize)
    return if (!isSweepTimeAuto && !CommonUtil.isZero(span)) {
        context.getString(R.string.non_auto_mode, context.getString(R.string.st),
                CommonUtil.dataFormat(st.toDouble(), "0.00"), timeSize)
    } else if (CommonUtil.isZero(span)) {
        // With zero span the receiver is ignored and the sweep time is read from the hardware; the
        // map must hold a "value" key or the non-null assertion throws.
        @Suppress("SpellCheckingInspection")
        val timeMap = CommonUtil.checkTimeNumber(SweepHWControl.getZeroSpanSweepTime().toString(), "s")
        context.getString(R.string.auto_mode, context.getString(R.string.st),
                CommonUtil.dataFormat(timeMap["value"]!!.toDouble(), "0.00"), timeMap["size"])
    } else {
        val timeMap = CommonUtil.checkTimeNumber(this.toString(), "s")
        context.getString(R.string.auto_mode, context.getString(R.string.st),
                CommonUtil.dataFormat(timeMap["value"]!!.toDouble(), "0.00"), timeMap["size"])
    }
}

/*
* Transform reference level formalized: It transform the dbm to other level, And It has contained reference level offset.
* */
fun Double.transFormRefFormalized(unitEnum: UnitEnum): String {
    // Uses the current activity if its weak reference is still alive, otherwise falls back to the
    // application context.
    var context = ActivityUtil.weakCurrentActivity?.get() ?: CrashApplication.instance
    // The offset is added in dBm first, so every unit below converts the offset-included level.
    var ref = this + BottomFragment.referenceLevelOffsetValue
    var unitStr = ""
    when (unitEnum) {
        UnitEnum.UNIT_DBM -> {
            unitStr = "dBm"
        }
        UnitEnum.UNIT_DBUV -> {
            ref = PowerConvertUtil.DbmToDbuv(ref, 50.0)
            // 0x03bc is the Unicode Greek small mu, so this builds the micro prefix; the same char
            // is used for the other micro units.
            unitStr = "dB" + 0x03bc.toChar() + "V"
        }
        UnitEnum.UNIT_DBV -> {
            // Subtracting 120 turns dBµV into dBV, because one volt is 10^6 µV, which is 120 dB.
            ref = PowerConvertUtil.DbmToDbuv(ref, 50.0) - 120
            unitStr = "dBV"
        }
        UnitEnum.UNIT_WATT -> {
            ref = PowerConvertUtil.DbmToWatt(ref)
            unitStr = "W"
        }
        UnitEnum.UNIT_MILLI_WATT -> {
            // Sub-units reuse the base conversion and scale it: ×1e3 for milli, ×1e6 for micro,
            // ×1e12 for pico.
            ref = PowerConvertUtil.DbmToWatt(ref) * 1e3
            unitStr = "mW"
        }
        UnitEnum.UNIT_MICRO_WATT -> {
            ref = PowerConvertUtil.DbmToWatt(ref) * 1e6
            unitStr = 0x03bc.toChar() + "W"
        }
        UnitEnum.UNIT_PICO_WATT -> {
            ref = PowerConvertUtil.DbmToWatt(ref) * 1e12
            unitStr = "pW"
        }
        UnitEnum.UNIT_VOLT -> {
            ref = PowerConvertUtil.DbmToVrms(ref, 50.0)
            unitStr = "V"
        }
        UnitEnum.UNIT_MILLI_VOLT -> {
            ref = PowerConvertUtil.DbmToVrms(ref, 50.0) * 1e3
            unitStr = "mV"
        }
        UnitEnum.UNIT_MICRO_VOLT -> {
            ref = PowerConvertUtil.DbmToVrms(ref, 50.0) * 1e6
            unitStr = 0x03bc.toChar() + "V"
        }
        UnitEnum.UNIT_AMPERE -> {
            ref = PowerConvertUtil.DbmToAmpere(ref, 50.0)
            unitStr = "A"
        }
        UnitEnum.UNIT_MILLI_AMPERE -> {
            ref = PowerConvertUtil.DbmToAmpere(ref, 50.0) * 1e3
            unitStr = "mA"
        }
        UnitEnum.UNIT_MICRO_AMPERE -> {
            ref = PowerConvertUtil.DbmToAmpere(ref, 50.0) * 1e6
            unitStr = 0x03bc.toChar() + "A"
        }
        else -> {
            // Any other unit is shown as 0.0 with an empty unit string.
            ref = 0.0
        }
    }
    // The level is formatted to one decimal place.
    return context.getString(R.string.auto_mode,
            context.getString(R.string.ref),
            CommonUtil.dataFormat(ref, "0.0"), unitStr)
}

/**
 * The enum name is mapped to an index and then back to its display text, so both branches show the
 * same text and differ only in the auto or manual wording.
 */
fun RBWEnum.transFormRbwFormalized(isRbwAuto: Boolean, span: Double): String {
    val context = CrashApplication.instance
    val rbwStr = context.getString(R.string.RBW)
    return if (!isRbwAuto && !CommonUtil.isZero(span)) {
        context.getString(R.string.non_auto_containing_unit_mode, rbwStr,
                EnumUtil.showEnumItem(context, rbwStr, EnumUtil.returnEnumIndex(context, rbwStr, toString())))
    } else {
        context.getString(R.string.auto_mode_containing_unit_mode, rbwStr,
                EnumUtil.showEnumItem(context, rbwStr, EnumUtil.returnEnumIndex(context, rbwStr, toString())))
    }
}

/**
 * Same index-to-display lookup as RBW, keyed by the VBW label.
 */
fun VBWEnum.transFormVbwFormalized(isVbwAuto: Boolean, span: Double): String {
    val context = CrashApplication.instance
    val vbwStr = context.getString(R.string.VBW)
    return if (!isVbwAuto && !CommonUtil.isZero(span)) {
        context.getString(R.string.non_auto_containing_unit_mode, vbwStr,
                EnumUtil.showEnumItem(context, vbwStr, EnumUtil.returnEnumIndex(context, vbwStr, toString())))
    } else {
        context.getString(R.string.auto_mode_containing_unit_mode, vbwStr,
                EnumUtil.showEnumItem(context, vbwStr, EnumUtil.returnEnumIndex(context, vbwStr, toString())))
    }
}

/**
 * Attenuation is shown as a plain integer followed by "dB".
 */
fun Int.transformAttFormalized(isAttAuto: Boolean, span: Double): String {
    val context = CrashApplication.instance
    return if (!isAttAuto && !CommonUtil.isZero(span)) {
        context.getString(R.string.non_auto_mode, context.getString(R.string.att), toString(), "dB")
    } else {
        context.getString(R.string.auto_mode, context.getString(R.string.att), toString(), "dB")
    }
}
