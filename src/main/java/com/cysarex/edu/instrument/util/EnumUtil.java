/*
 * Converts between four forms of one instrument setting: an enum constant's toString text, a list
 * index, the localized label shown to the user, and the full list of labels for a picker dialog.
 * The first four methods take the dialog title (textDialog) and pick their table by comparing it
 * with a string resource, so one setting must be given the same title string in every call.
 * getEnumDialog fills a list by calling showEnumItem for index 0, 1, 2 and so on. returnShowIndex
 * turns a chosen label back into that index, and returnEnumIndex does the same for an enum's
 * toString. returnDiv looks up a scale step in a fixed list, and getRbwPrefixDots picks a number
 * pattern from an RBW position and a frequency unit; no state is kept, and every call rereads its
 * strings from the Context.
 */
package com.cysarex.edu.instrument.util;

import android.content.Context;
import android.widget.Toast;

import app.device2.DeviceConfig;
import app.device2.DeviceType;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.CalibrationData;
import com.cysarex.edu.instrument.bean.CouplerMode;
import com.cysarex.edu.instrument.bean.DisplayMode;
import com.cysarex.edu.instrument.bean.FrequencySlipMode;
import com.cysarex.edu.instrument.bean.Sensitivity;
import com.cysarex.edu.instrument.bean.TraceType;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.ElectricPower;
import com.cysarex.edu.instrument.enum_type.ElectricPowerMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.enum_type.SignalId;
import com.cysarex.edu.instrument.enum_type.WaterFallMode;
import com.calnolor.spectrumer.DetMode;
import com.calnolor.spectrumer.RBWEnum;
import com.calnolor.spectrumer.TrigMode;
import com.calnolor.spectrumer.UnitEnum;
import com.calnolor.spectrumer.VBWEnum;

import java.util.ArrayList;

/**
 * 根据枚举的值，得到在列表显示的文字
 */

public class EnumUtil {


    /**
     * 返回枚举的index， 根据枚举的名称
     */
    public static int returnEnumIndex(Context context, String textDialog, String textList) {
        // The title blocks are separate ifs, not else-ifs. When the title matches but textList
        // matches none of its names, control falls through to the later title checks and usually
        // ends at the final return 0. A null textDialog throws NullPointerException at this first
        // comparison. A null textList throws only once some title has matched, because textList is
        // dereferenced only inside a block. Example: the CouplerMode title with COUPLER_MODE_VBW's
        // text stops at the third check and returns 2.
        if (textDialog.equals(context.getString(R.string.CouplerMode))) {

            // The coupler indices 0 to 4 are the positions returnShowIndex and showEnumItem use
            // for the five *_for_show labels, so an index found here selects the matching label
            // there.
            if (textList.equals(CouplerMode.COUPLER_MODE_ALL.toString()))
                return 0;
            if (textList.equals(CouplerMode.COUPLER_MODE_RBW.toString()))
                return 1;
            if (textList.equals(CouplerMode.COUPLER_MODE_VBW.toString()))
                return 2;
            if (textList.equals(CouplerMode.COUPLER_MODE_SWEEP_TIME.toString()))
                return 3;
            if (textList.equals(CouplerMode.COUPLER_MODE_ATT.toString()))
                return 4;

        }

        // Electric-power modes map OFF, POINT, BAND and POINTandBAND to 0 to 3. returnShowIndex
        // and showEnumItem use these same enum texts rather than resource labels, so for this
        // setting the enum name and the shown text are one string, and all three methods agree on
        // it.
        if (textDialog.equals(context.getString(R.string.electric_power_left))) {

            if (textList.equals(ElectricPowerMode.OFF.toString()))
                return 0;
            if (textList.equals(ElectricPowerMode.POINT.toString()))
                return 1;
            if (textList.equals(ElectricPowerMode.BAND.toString()))
                return 2;
            if (textList.equals(ElectricPowerMode.POINTandBAND.toString()))
                return 3;
        }
        // Of all the blocks in this method, only frequency stepping refuses unknown text. It shows
        // a short Toast and returns -1, so a caller must check for -1 before using the result as a
        // list position. Toast.makeText needs a thread with a Looper, so this path belongs on the
        // main thread.
        if (textDialog.equals(context.getString(R.string.title_frequency_stepping))) {
            if (textList.equals(FrequencySlipMode.AUTO.toString()))
                return 0;
            if (textList.equals(FrequencySlipMode.MANUAL.toString()))
                return 1;
            // The Toast text comes from the same wrong_in_frequency_slipping resource that
            // returnShowIndex and showEnumItem show, so all three report a bad stepping value with
            // one message.
            Toast.makeText(context, context.getString(R.string.wrong_in_frequency_slipping), Toast.LENGTH_SHORT).show();
            return -1;
        }
        // The sensitivity names LOW, MEDIUM and HIGH map to 0, 1 and 2, the positions at which
        // showEnumItem returns the low, medium and high labels.
        if (textDialog.equals(context.getString(R.string.sensitivity))) {

            if (textList.equals(Sensitivity.LOW.toString()))
                return 0;
            if (textList.equals(Sensitivity.MEDIUM.toString()))
                return 1;
            if (textList.equals(Sensitivity.HIGH.toString()))
                return 2;
        }
        // Measurement indices are ordinals. The loop returns the position of the first constant
        // whose toString equals textList, so reordering Measurement changes every index stored
        // from here. For example, text equal to Measurement.values()[3].toString() gives 3. With
        // no match, control falls through to the later blocks.
        if (textDialog.equals(context.getString(R.string.measure))) {
            // values() builds a new array on each call, and this loop calls it twice per step.
            // That changes speed only, not the result.
            for (int i = 0; i < Measurement.values().length; i++) {
                if (textList.equals(Measurement.values()[i].toString())) {
                    return i;
                }
            }

        }
        // Carrier-to-noise modes map OFF, SINGLE, MULTIPLE and GPS to 0 to 3.
        if (textDialog.equals(context.getString(R.string.carrier_noise_ratio_loss))) {

            if (textList.equals(CarrierNoiseRatioLossMode.OFF.toString()))
                return 0;
            if (textList.equals(CarrierNoiseRatioLossMode.SINGLE.toString()))
                return 1;
            if (textList.equals(CarrierNoiseRatioLossMode.MULTIPLE.toString()))
                return 2;
            if (textList.equals(CarrierNoiseRatioLossMode.GPS.toString()))
                return 3;

            // Unmatched text returns 0 here instead of falling through. 0 is OFF, the same entry
            // that showEnumItem's default shows for an unknown index.
            return 0;
        }
        // Signal IDs map the five BDS constants to 0 to 4 and the three GPS constants to 5 to 7.
        // The same eight-way table appears in returnShowIndex and in showEnumItem's switch.
        if (textDialog.equals(context.getString(R.string.signal_id))) {

            if (textList.equals(SignalId.BDS_B1I.toString()))
                return 0;
            if (textList.equals(SignalId.BDS_B2A.toString()))
                return 1;
            if (textList.equals(SignalId.BDS_B2B.toString()))
                return 2;
            if (textList.equals(SignalId.BDS_B3I.toString()))
                return 3;
            if (textList.equals(SignalId.BDS_B3Q.toString()))
                return 4;
            if (textList.equals(SignalId.GPS_L1.toString()))
                return 5;
            if (textList.equals(SignalId.GPS_L2.toString()))
                return 6;
            if (textList.equals(SignalId.GPS_L5.toString()))
                return 7;

            // Unknown signal text returns 0. That is BDS_B1I, which is also the entry showEnumItem
            // falls back to.
            return 0;
        }
        // Antenna constants ANTENNA1 to ANTENNA4 map to 0 to 3, matching the order of
        // showEnumItem's switch.
        if (textDialog.equals(context.getString(R.string.electric_power))) {

            if (textList.equals(ElectricPower.ANTENNA1.toString()))
                return 0;
            if (textList.equals(ElectricPower.ANTENNA2.toString()))
                return 1;
            if (textList.equals(ElectricPower.ANTENNA3.toString()))
                return 2;
            if (textList.equals(ElectricPower.ANTENNA4.toString()))
                return 3;

            // Unknown antenna text returns 0 (ANTENNA1), the same fallback showEnumItem uses for
            // an unknown index.
            return 0;
        }
        // Detector constants map to 0 to 7. These are the positions returnShowIndex uses for the
        // DET_MODE_* resource labels and the positions showEnumItem switches on.
        if (textDialog.equals(context.getString(R.string.DetectorMode))) {

            if (textList.equals(DetMode.DET_MODE_NORMAL.toString()))
                return 0;
            if (textList.equals(DetMode.DET_MODE_POSITIVE.toString()))
                return 1;
            if (textList.equals(DetMode.DET_MODE_NEGTIVE.toString()))
                return 2;
            if (textList.equals(DetMode.DET_MODE_SAMPLE.toString()))
                return 3;
            if (textList.equals(DetMode.DET_MODE_AVERAGE.toString()))
                return 4;
            if (textList.equals(DetMode.DET_MODE_RMS.toString()))
                return 5;
            if (textList.equals(DetMode.DET_MODE_FFT.toString()))
                return 6;
            if (textList.equals(DetMode.DET_MODE_RESERVE.toString()))
                return 7;
        }
        // Trace A, B and C repeat one six-way table, from clear write at 0 to hide at 5, so a
        // trace type has the same index on all three traces. A change to one block needs the same
        // change in the other two and in returnShowIndex.
        if (textDialog.equals(context.getString(R.string.TraceA))) {

            if (textList.equals(TraceType.TRACE_TYPE_CLEAR_WRITE.toString()))
                return 0;
            if (textList.equals(TraceType.TRACE_TYPE_MAX_HOLD.toString()))
                return 1;
            if (textList.equals(TraceType.TRACE_TYPE_MIN_HOLD.toString()))
                return 2;
            if (textList.equals(TraceType.TRACE_TYPE_AVERAGE.toString()))
                return 3;

            // VIEW and HIDE take 4 and 5 after the four trace-math modes. These are the indices
            // showEnumItem's shared trace switch labels as view and hide.
            if (textList.equals(TraceType.TRACE_TYPE_VIEW.toString()))
                return 4;
            if (textList.equals(TraceType.TRACE_TYPE_HIDE.toString()))
                return 5;
        }
        // This table is identical to Trace A's. showEnumItem serves all three trace titles from
        // one switch, so the tables must stay equal.
        if (textDialog.equals(context.getString(R.string.TraceB))) {
            if (textList.equals(TraceType.TRACE_TYPE_CLEAR_WRITE.toString()))
                return 0;
            if (textList.equals(TraceType.TRACE_TYPE_MAX_HOLD.toString()))
                return 1;
            if (textList.equals(TraceType.TRACE_TYPE_MIN_HOLD.toString()))
                return 2;
            if (textList.equals(TraceType.TRACE_TYPE_AVERAGE.toString()))
                return 3;
            if (textList.equals(TraceType.TRACE_TYPE_VIEW.toString()))
                return 4;
            if (textList.equals(TraceType.TRACE_TYPE_HIDE.toString()))
                return 5;
        }

        // As for A and B, TRACE_TYPE_HIDE at 5 is the last entry. Text for any other TraceType
        // constant falls through to the later blocks and usually to the final 0.
        if (textDialog.equals(context.getString(R.string.TraceC))) {

            if (textList.equals(TraceType.TRACE_TYPE_CLEAR_WRITE.toString()))
                return 0;
            if (textList.equals(TraceType.TRACE_TYPE_MAX_HOLD.toString()))
                return 1;
            if (textList.equals(TraceType.TRACE_TYPE_MIN_HOLD.toString()))
                return 2;
            if (textList.equals(TraceType.TRACE_TYPE_AVERAGE.toString()))
                return 3;
            if (textList.equals(TraceType.TRACE_TYPE_VIEW.toString()))
                return 4;
            if (textList.equals(TraceType.TRACE_TYPE_HIDE.toString()))
                return 5;
        }

        // Each TrigMode name maps to its display index, the order returnShowIndex and
        // showEnumItem use: LEVEL at 2, POWER at 3, EXT at 4 and IF at 5 (the first reserved
        // entry).
        if (textDialog.equals(context.getString(R.string.TrigMode))) {

            // Free and video take the first two positions. getEnumDialog's trigger loop begins at
            // these indices.
            if (textList.equals(TrigMode.TRIG_FREE.toString()))
                return 0;
            if (textList.equals(TrigMode.TRIG_VIDEO.toString()))
                return 1;
            // EXT and IF are tested before LEVEL and POWER. Every test is an exact string match,
            // so the order of the checks does not change any result.
            if (textList.equals(TrigMode.TRIG_EXT.toString()))
                return 4;
            if (textList.equals(TrigMode.TRIG_IF.toString()))
                return 5;
            if (textList.equals(TrigMode.TRIG_LEVEL.toString()))
                return 2;
            if (textList.equals(TrigMode.TRIG_POWER.toString()))
                return 3;
            // TRIG_RESERV2 and TRIG_RESERV3 keep 6 and 7, the positions of the TRIG_RESERVED2 and
            // TRIG_RESERVED3 labels in returnShowIndex.
            if (textList.equals(TrigMode.TRIG_RESERV2.toString()))
                return 6;
            if (textList.equals(TrigMode.TRIG_RESERV3.toString()))
                return 7;
        }
        // Calibration data maps OFF to 0 and ON to 1. showEnumItem gives the shared OFF and ON
        // labels at those same positions.
        if (textDialog.equals(context.getString(R.string.CalibrationData))) {

            if (textList.equals(CalibrationData.CALIBRATION_DATA_OFF.toString()))
                return 0;
            if (textList.equals(CalibrationData.CALIBRATION_DATA_ON.toString()))
                return 1;
        }
        // Display mode maps LOG to 0 and LIN to 1. returnShowIndex and showEnumItem use the same
        // positions for the log and linear labels.
        if (textDialog.equals(context.getString(R.string.DisplayMode))) {
            if (textList.equals(DisplayMode.DISPLAY_MODE_LOG.toString()))
                return 0;
            if (textList.equals(DisplayMode.DISPLAY_MODE_LIN.toString()))
                return 1;
        }
        // Units map to 0 to 12 in this order: dBm, dBuV and dBV; then watt, milliwatt, microwatt
        // and picowatt; then volt, millivolt and microvolt; then ampere, milliampere and
        // microampere. returnShowIndex and showEnumItem use the same order, so all three tables
        // must change together.
        if (textDialog.equals(context.getString(R.string.Units))) {

            if (textList.equals(UnitEnum.UNIT_DBM.toString()))
                return 0;
            if (textList.equals(UnitEnum.UNIT_DBUV.toString()))
                return 1;
            if (textList.equals(UnitEnum.UNIT_DBV.toString()))
                return 2;
            if (textList.equals(UnitEnum.UNIT_WATT.toString()))
                return 3;
            if (textList.equals(UnitEnum.UNIT_MILLI_WATT.toString()))
                return 4;
            if (textList.equals(UnitEnum.UNIT_MICRO_WATT.toString()))
                return 5;
            if (textList.equals(UnitEnum.UNIT_PICO_WATT.toString()))
                return 6;
            if (textList.equals(UnitEnum.UNIT_VOLT.toString()))
                return 7;
            if (textList.equals(UnitEnum.UNIT_MILLI_VOLT.toString()))
                return 8;
            if (textList.equals(UnitEnum.UNIT_MICRO_VOLT.toString()))
                return 9;
            if (textList.equals(UnitEnum.UNIT_AMPERE.toString()))
                return 10;
            if (textList.equals(UnitEnum.UNIT_MILLI_AMPERE.toString()))
                return 11;
            if (textList.equals(UnitEnum.UNIT_MICRO_AMPERE.toString()))
                return 12;
        }
        // RBW constants map 10 Hz through 5 MHz onto 0 to 23 in 1-2-3-5 steps, four per decade.
        // getRbwPrefixDots takes a position from 0 to 23 grouped in fours, which lines up with
        // this order.
        if (textDialog.equals(context.getString(R.string.RBW))) {

            if (textList.equals(RBWEnum.RBW_10_HZ.toString()))
                return 0;
            if (textList.equals(RBWEnum.RBW_20_HZ.toString()))
                return 1;
            if (textList.equals(RBWEnum.RBW_30_HZ.toString()))
                return 2;
            if (textList.equals(RBWEnum.RBW_50_HZ.toString()))
                return 3;
            if (textList.equals(RBWEnum.RBW_100_HZ.toString()))
                return 4;
            if (textList.equals(RBWEnum.RBW_200_HZ.toString()))
                return 5;
            if (textList.equals(RBWEnum.RBW_300_HZ.toString()))
                return 6;
            if (textList.equals(RBWEnum.RBW_500_HZ.toString()))
                return 7;
            // 1000 Hz sits at 8, which starts the third group of four. getRbwPrefixDots moves to
            // its third pattern set at this same position.
            if (textList.equals(RBWEnum.RBW_1000_HZ.toString()))
                return 8;
            if (textList.equals(RBWEnum.RBW_2000_HZ.toString()))
                return 9;
            if (textList.equals(RBWEnum.RBW_3000_HZ.toString()))
                return 10;
            if (textList.equals(RBWEnum.RBW_5000_HZ.toString()))
                return 11;
            if (textList.equals(RBWEnum.RBW_10000_HZ.toString()))
                return 12;
            if (textList.equals(RBWEnum.RBW_20000_HZ.toString()))
                return 13;
            if (textList.equals(RBWEnum.RBW_30000_HZ.toString()))
                return 14;
            if (textList.equals(RBWEnum.RBW_50000_HZ.toString()))
                return 15;
            if (textList.equals(RBWEnum.RBW_100000_HZ.toString()))
                return 16;
            if (textList.equals(RBWEnum.RBW_200000_HZ.toString()))
                return 17;
            if (textList.equals(RBWEnum.RBW_300000_HZ.toString()))
                return 18;
            if (textList.equals(RBWEnum.RBW_500000_HZ.toString()))
                return 19;
            if (textList.equals(RBWEnum.RBW_1000000_HZ.toString()))
                return 20;
            if (textList.equals(RBWEnum.RBW_2000000_HZ.toString()))
                return 21;
            if (textList.equals(RBWEnum.RBW_3000000_HZ.toString()))
                return 22;
            if (textList.equals(RBWEnum.RBW_5000000_HZ.toString()))
                return 23;
        }
        // VBW constants map 1 Hz through 5 MHz onto 0 to 27 with the same 1-2-3-5 pattern. They
        // start one decade lower than RBW, so index 4 is 10 Hz here but 100 Hz in the RBW table.
        if (textDialog.equals(context.getString(R.string.VBW))) {

            if (textList.equals(VBWEnum.VBW_1_HZ.toString()))
                return 0;
            if (textList.equals(VBWEnum.VBW_2_HZ.toString()))
                return 1;
            if (textList.equals(VBWEnum.VBW_3_HZ.toString()))
                return 2;
            if (textList.equals(VBWEnum.VBW_5_HZ.toString()))
                return 3;
            if (textList.equals(VBWEnum.VBW_10_HZ.toString()))
                return 4;
            if (textList.equals(VBWEnum.VBW_20_HZ.toString()))
                return 5;
            if (textList.equals(VBWEnum.VBW_30_HZ.toString()))
                return 6;
            if (textList.equals(VBWEnum.VBW_50_HZ.toString()))
                return 7;
            if (textList.equals(VBWEnum.VBW_100_HZ.toString()))
                return 8;
            if (textList.equals(VBWEnum.VBW_200_HZ.toString()))
                return 9;
            if (textList.equals(VBWEnum.VBW_300_HZ.toString()))
                return 10;
            if (textList.equals(VBWEnum.VBW_500_HZ.toString()))
                return 11;
            if (textList.equals(VBWEnum.VBW_1000_HZ.toString()))
                return 12;
            if (textList.equals(VBWEnum.VBW_2000_HZ.toString()))
                return 13;
            if (textList.equals(VBWEnum.VBW_3000_HZ.toString()))
                return 14;
            if (textList.equals(VBWEnum.VBW_5000_HZ.toString()))
                return 15;
            if (textList.equals(VBWEnum.VBW_10000_HZ.toString()))
                return 16;
            if (textList.equals(VBWEnum.VBW_20000_HZ.toString()))
                return 17;
            if (textList.equals(VBWEnum.VBW_30000_HZ.toString()))
                return 18;
            if (textList.equals(VBWEnum.VBW_50000_HZ.toString()))
                return 19;
            if (textList.equals(VBWEnum.VBW_100000_HZ.toString()))
                return 20;
            if (textList.equals(VBWEnum.VBW_200000_HZ.toString()))
                return 21;
            if (textList.equals(VBWEnum.VBW_300000_HZ.toString()))
                return 22;
            if (textList.equals(VBWEnum.VBW_500000_HZ.toString()))
                return 23;
            if (textList.equals(VBWEnum.VBW_1000000_HZ.toString()))
                return 24;
            if (textList.equals(VBWEnum.VBW_2000000_HZ.toString()))
                return 25;
            if (textList.equals(VBWEnum.VBW_3000000_HZ.toString()))
                return 26;
            if (textList.equals(VBWEnum.VBW_5000000_HZ.toString()))
                return 27;
        }
        // Waterfall modes Off, Single_Mode and Together map to 0 to 2. Any other text returns 0
        // here instead of reaching the display block.
        if (textDialog.equals(context.getString(R.string.measure_water_fall))) {

            if (textList.equals(WaterFallMode.Off.toString()))
                return 0;
            if (textList.equals(WaterFallMode.Single_Mode.toString()))
                return 1;
            if (textList.equals(WaterFallMode.Together.toString()))
                return 2;

            return 0;
        }
        // The display views Spectrum, WaterFall and SPEC_WF map to 0 to 2. Unmatched text reaches
        // the final line.
        if (textDialog.equals(context.getString(R.string.display))) {

            if (textList.equals(DisplayEnum.Spectrum.toString()))
                return 0;
            if (textList.equals(DisplayEnum.WaterFall.toString()))
                return 1;
            if (textList.equals(DisplayEnum.SPEC_WF.toString()))
                return 2;
        }
        // This is reached for an unknown title, or for a title whose block found no match and did
        // not return. 0 is also a real first index, so this result alone cannot tell a miss from
        // the first entry.
        return 0;

    }

    /**
     * 返回枚举显示的index， 根据所显示的文字
     */
    public static int returnShowIndex(Context context, String textDialog, String textList) {
        // Turns a label shown in a list back into its index. Most blocks compare against localized
        // resource strings, so a label only matches if it was made under the same locale, for
        // example by showEnumItem or getEnumDialog with a Context in the same configuration.
        // Blocks without their own fallback fall through to later titles, as in returnEnumIndex.
        if (textDialog.equals(context.getString(R.string.CouplerMode))) {

            // Coupler labels come from the *_for_show resources, in the order showEnumItem returns
            // them for 0 to 4.
            if (textList.equals(context.getString(R.string.all_for_show))) {
                return 0;
            }
            if (textList.equals(context.getString(R.string.rbw_for_show))) {
                return 1;
            }
            if (textList.equals(context.getString(R.string.vbw_for_show))) {
                return 2;
            }
            if (textList.equals(context.getString(R.string.sweep_time_for_show))) {
                return 3;
            }
            if (textList.equals(context.getString(R.string.att_for_show))) {
                return 4;
            }
        }
        // Electric-power modes compare enum texts, not resources, exactly as returnEnumIndex does.
        // The two methods therefore give the same index for the same string.
        if (textDialog.equals(context.getString(R.string.electric_power_left))) {

            if (textList.equals(ElectricPowerMode.OFF.toString())) {
                return 0;
            }
            if (textList.equals(ElectricPowerMode.POINT.toString())) {
                return 1;
            }
            if (textList.equals(ElectricPowerMode.BAND.toString())) {
                return 2;
            }
            if (textList.equals(ElectricPowerMode.POINTandBAND.toString())) {
                return 3;
            }
        }

        // Frequency stepping accepts only the not_available and manual labels, which showEnumItem
        // returns for 0 and 1. Any other text shows a Toast and returns -1.
        if (textDialog.equals(context.getString(R.string.title_frequency_stepping))) {
            if (textList.equals(context.getString(R.string.not_available))) {

                return 0;
            }
            if (textList.equals(context.getString(R.string.manual))) {
                return 1;
            }
            Toast.makeText(context, context.getString(R.string.wrong_in_frequency_slipping), Toast.LENGTH_SHORT).show();
            return -1;
        }

        // Span stepping has eleven positions: continuous at 0, then fixed steps at 1 to 10 that
        // rise tenfold from 1 Hz to 1 GHz, in the order showEnumItem returns them. For example,
        // the one_kilo_hertz label gives 4. Unknown text shows a Toast and returns -1, so a caller
        // must handle -1 before using the result as an index.
        if (textDialog.equals(context.getString(R.string.title_span_stepping))) {
            if (textList.equals(context.getString(R.string.span_continuous))) {

                return 0;
            }
            if (textList.equals(context.getString(R.string.one_hertz))) {
                return 1;
            }
            if (textList.equals(context.getString(R.string.ten_hertz))) {
                return 2;
            }
            if (textList.equals(context.getString(R.string.one_hundred_hertz))) {
                return 3;
            }
            if (textList.equals(context.getString(R.string.one_kilo_hertz))) {
                return 4;
            }
            if (textList.equals(context.getString(R.string.ten_kilo_hertz))) {
                return 5;
            }
            if (textList.equals(context.getString(R.string.one_hundred_kilo_hertz))) {
                return 6;
            }
            if (textList.equals(context.getString(R.string.one_mega_hertz))) {
                return 7;
            }
            if (textList.equals(context.getString(R.string.ten_mega_hertz))) {
                return 8;
            }
            if (textList.equals(context.getString(R.string.one_hundred_mega_hertz))) {
                return 9;
            }
            if (textList.equals(context.getString(R.string.one_giga_hertz))) {
                return 10;
            }
            Toast.makeText(context, context.getString(R.string.wrong_span_stepping), Toast.LENGTH_SHORT).show();
            return -1;
        }


        // Sensitivity here reads the low, medium and high resource labels, not enum names, so it
        // matches the text showEnumItem produces.
        if (textDialog.equals(context.getString(R.string.sensitivity))) {

            if (textList.equals(context.getString(R.string.low)))
                return 0;
            if (textList.equals(context.getString(R.string.medium)))
                return 1;
            if (textList.equals(context.getString(R.string.high)))
                return 2;
        }
        // Measurement indices here are written out by hand, not taken from ordinals, and they do
        // not follow the order of the checks: FM_RECORD gives 6, AOA_LOCATION 7, STANDARD 8,
        // CNR_LOSS 9, SPECTRUM_MASK 10, PEAKHOLD_ZOOM 11 and Frequency_check 14. Unmatched text
        // returns 0 here instead of falling through.
        if (textDialog.equals(context.getString(R.string.measure))) {

            if (textList.equals(Measurement.OFF.toString()))
                return 0;
            if (textList.equals(Measurement.ACPR.toString()))
                return 1;
            if (textList.equals(Measurement.CHANNEL_POWER.toString()))
                return 2;
            if (textList.equals(Measurement.OBW.toString()))
                return 3;
            if (textList.equals(Measurement.N_DB_DOWN.toString()))
                return 4;
            if (textList.equals(Measurement.ELECTRIC.toString()))
                return 5;
            if (textList.equals(Measurement.STANDARD.toString()))
                return 8;
            if (textList.equals(Measurement.FM_RECORD.toString()))
                return 6;
            if (textList.equals(Measurement.AOA_LOCATION.toString()))
                return 7;

            if (textList.equals(Measurement.Frequency_check.toString()))
                return 14;
            if (textList.equals(Measurement.CNR_LOSS.toString()))
                return 9;
            if (textList.equals(Measurement.SPECTRUM_MASK.toString()))
                return 10;
            if (textList.equals(Measurement.PEAKHOLD_ZOOM.toString()))
                return 11;
            return 0;
        }
        // This is the same carrier-to-noise table as in returnEnumIndex. showEnumItem shows these
        // modes by their enum text, so label and enum text are one string.
        if (textDialog.equals(context.getString(R.string.carrier_noise_ratio_loss))) {

            if (textList.equals(CarrierNoiseRatioLossMode.OFF.toString()))
                return 0;
            if (textList.equals(CarrierNoiseRatioLossMode.SINGLE.toString()))
                return 1;
            if (textList.equals(CarrierNoiseRatioLossMode.MULTIPLE.toString()))
                return 2;
            if (textList.equals(CarrierNoiseRatioLossMode.GPS.toString()))
                return 3;

            return 0;
        }
        // This is the same signal-ID table as in returnEnumIndex. The shown label is the enum
        // text, so both methods read the same string, and unknown text gives 0.
        if (textDialog.equals(context.getString(R.string.signal_id))) {

            if (textList.equals(SignalId.BDS_B1I.toString()))
                return 0;
            if (textList.equals(SignalId.BDS_B2A.toString()))
                return 1;
            if (textList.equals(SignalId.BDS_B2B.toString()))
                return 2;
            if (textList.equals(SignalId.BDS_B3I.toString()))
                return 3;
            if (textList.equals(SignalId.BDS_B3Q.toString()))
                return 4;
            if (textList.equals(SignalId.GPS_L1.toString()))
                return 5;
            if (textList.equals(SignalId.GPS_L2.toString()))
                return 6;
            if (textList.equals(SignalId.GPS_L5.toString()))
                return 7;

            return 0;
        }
        // Antenna entries also use enum text. Any other text gives 0.
        if (textDialog.equals(context.getString(R.string.electric_power))) {

            if (textList.equals(ElectricPower.ANTENNA1.toString()))
                return 0;
            if (textList.equals(ElectricPower.ANTENNA2.toString()))
                return 1;
            if (textList.equals(ElectricPower.ANTENNA3.toString()))
                return 2;
            if (textList.equals(ElectricPower.ANTENNA4.toString()))
                return 3;

            return 0;
        }
        // Detector labels are the DET_MODE_* resource strings at positions 0 to 7, the values
        // showEnumItem's detector switch takes.
        if (textDialog.equals(context.getString(R.string.DetectorMode))) {

            if (textList.equals(context.getString(R.string.DET_MODE_NORMAL)))
                return 0;
            if (textList.equals(context.getString(R.string.DET_MODE_POSITIVE)))
                return 1;
            if (textList.equals(context.getString(R.string.DET_MODE_NEGATIVE)))
                return 2;
            if (textList.equals(context.getString(R.string.DET_MODE_SAMPLE)))
                return 3;
            if (textList.equals(context.getString(R.string.DET_MODE_AVERAGE)))
                return 4;
            if (textList.equals(context.getString(R.string.DET_MODE_RMS)))
                return 5;
            if (textList.equals(context.getString(R.string.DET_MODE_FFT)))
                return 6;
            if (textList.equals(context.getString(R.string.DET_MODE_RESERVE)))
                return 7;
        }
        // Trace labels are resource strings. All three trace titles share one table, from clear
        // write at 0 to hide at 5.
        if (textDialog.equals(context.getString(R.string.TraceA))) {

            if (textList.equals(context.getString(R.string.TRACE_TYPE_CLEAR_WRITE)))
                return 0;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_MAX_HOLD)))
                return 1;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_MIN_HOLD)))
                return 2;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_AVERAGE)))
                return 3;

            if (textList.equals(context.getString(R.string.TRACE_TYPE_VIEW)))
                return 4;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_HIDE)))
                return 5;
        }
        // Trace B repeats the Trace A table. showEnumItem returns the same labels for every trace
        // title, so the label-to-index mapping must be the same here.
        if (textDialog.equals(context.getString(R.string.TraceB))) {

            if (textList.equals(context.getString(R.string.TRACE_TYPE_CLEAR_WRITE)))
                return 0;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_MAX_HOLD)))
                return 1;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_MIN_HOLD)))
                return 2;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_AVERAGE)))
                return 3;

            if (textList.equals(context.getString(R.string.TRACE_TYPE_VIEW)))
                return 4;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_HIDE)))
                return 5;
        }
        // Trace C repeats the same table. A seventh trace label would need an entry in all three
        // blocks and in showEnumItem.
        if (textDialog.equals(context.getString(R.string.TraceC))) {

            if (textList.equals(context.getString(R.string.TRACE_TYPE_CLEAR_WRITE)))
                return 0;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_MAX_HOLD)))
                return 1;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_MIN_HOLD)))
                return 2;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_AVERAGE)))
                return 3;

            if (textList.equals(context.getString(R.string.TRACE_TYPE_VIEW)))
                return 4;
            if (textList.equals(context.getString(R.string.TRACE_TYPE_HIDE)))
                return 5;
        }
        // Trigger labels run FREE 0, VIDEO 1, LEVEL 2, POWER 3, EXT 4, then the three reserved
        // labels at 5 to 7. These are the positions showEnumItem uses.
        if (textDialog.equals(context.getString(R.string.TrigMode))) {

            if (textList.equals(context.getString(R.string.TRIG_FREE)))
                return 0;
            if (textList.equals(context.getString(R.string.TRIG_VIDEO)))
                return 1;
            if (textList.equals(context.getString(R.string.TRIG_LEVEL)))
                return 2;
            if (textList.equals(context.getString(R.string.TRIG_POWER)))
                return 3;
            if (textList.equals(context.getString(R.string.TRIG_EXT)))
                return 4;
            if (textList.equals(context.getString(R.string.TRIG_RESERVED1)))
                return 5;
            if (textList.equals(context.getString(R.string.TRIG_RESERVED2)))
                return 6;
            if (textList.equals(context.getString(R.string.TRIG_RESERVED3)))
                return 7;
        }
        // Calibration compares the shared OFF and ON resource labels: OFF gives 0 and ON gives 1.
        if (textDialog.equals(context.getString(R.string.CalibrationData))) {

            if (textList.equals(context.getString(R.string.OFF)))
                return 0;
            if (textList.equals(context.getString(R.string.ON)))
                return 1;
        }
        // The log label gives 0 and the linear label gives 1, the order of the DisplayMode table
        // above.
        if (textDialog.equals(context.getString(R.string.DisplayMode))) {

            if (textList.equals(context.getString(R.string.DISPLAY_MODE_LOG)))
                return 0;
            if (textList.equals(context.getString(R.string.DISPLAY_MODE_LINEAR)))
                return 1;
        }
        // Unit labels come from the UNIT_* resources in the same 0 to 12 order as the enum table
        // in returnEnumIndex.
        if (textDialog.equals(context.getString(R.string.Units))) {

            if (textList.equals(context.getString(R.string.UNIT_DBM)))
                return 0;
            if (textList.equals(context.getString(R.string.UNIT_DBUV)))
                return 1;
            if (textList.equals(context.getString(R.string.UNIT_DBV)))
                return 2;
            if (textList.equals(context.getString(R.string.UNIT_WATT)))
                return 3;
            if (textList.equals(context.getString(R.string.UNIT_MILLI_WATT)))
                return 4;
            if (textList.equals(context.getString(R.string.UNIT_MICRO_WATT)))
                return 5;
            if (textList.equals(context.getString(R.string.UNIT_PICO_WATT)))
                return 6;
            if (textList.equals(context.getString(R.string.UNIT_VOLT)))
                return 7;
            if (textList.equals(context.getString(R.string.UNIT_MILLI_VOLT)))
                return 8;
            if (textList.equals(context.getString(R.string.UNIT_MICRO_VOLT)))
                return 9;
            if (textList.equals(context.getString(R.string.UNIT_AMPERE)))
                return 10;
            if (textList.equals(context.getString(R.string.UNIT_MILLI_AMPERE)))
                return 11;
            if (textList.equals(context.getString(R.string.UNIT_MICRO_AMPERE)))
                return 12;
        }
        // RBW labels use the RBW_*_HZ resources at the same 0 to 23 positions as the enum table,
        // so a label and its constant give the same index.
        if (textDialog.equals(context.getString(R.string.RBW))) {

            if (textList.equals(context.getString(R.string.RBW_10_HZ)))
                return 0;
            if (textList.equals(context.getString(R.string.RBW_20_HZ)))
                return 1;
            if (textList.equals(context.getString(R.string.RBW_30_HZ)))
                return 2;
            if (textList.equals(context.getString(R.string.RBW_50_HZ)))
                return 3;
            if (textList.equals(context.getString(R.string.RBW_100_HZ)))
                return 4;
            if (textList.equals(context.getString(R.string.RBW_200_HZ)))
                return 5;
            if (textList.equals(context.getString(R.string.RBW_300_HZ)))
                return 6;
            if (textList.equals(context.getString(R.string.RBW_500_HZ)))
                return 7;
            if (textList.equals(context.getString(R.string.RBW_1000_HZ)))
                return 8;
            if (textList.equals(context.getString(R.string.RBW_2000_HZ)))
                return 9;
            if (textList.equals(context.getString(R.string.RBW_3000_HZ)))
                return 10;
            if (textList.equals(context.getString(R.string.RBW_5000_HZ)))
                return 11;
            if (textList.equals(context.getString(R.string.RBW_10000_HZ)))
                return 12;
            if (textList.equals(context.getString(R.string.RBW_20000_HZ)))
                return 13;
            if (textList.equals(context.getString(R.string.RBW_30000_HZ)))
                return 14;
            if (textList.equals(context.getString(R.string.RBW_50000_HZ)))
                return 15;
            if (textList.equals(context.getString(R.string.RBW_100000_HZ)))
                return 16;
            if (textList.equals(context.getString(R.string.RBW_200000_HZ)))
                return 17;
            if (textList.equals(context.getString(R.string.RBW_300000_HZ)))
                return 18;
            if (textList.equals(context.getString(R.string.RBW_500000_HZ)))
                return 19;
            if (textList.equals(context.getString(R.string.RBW_1000000_HZ)))
                return 20;
            if (textList.equals(context.getString(R.string.RBW_2000000_HZ)))
                return 21;
            if (textList.equals(context.getString(R.string.RBW_3000000_HZ)))
                return 22;
            if (textList.equals(context.getString(R.string.RBW_5000000_HZ)))
                return 23;
        }
        // VBW labels use the VBW_*_HZ resources at the 0 to 27 positions of the enum table.
        if (textDialog.equals(context.getString(R.string.VBW))) {

            if (textList.equals(context.getString(R.string.VBW_1_HZ)))
                return 0;
            if (textList.equals(context.getString(R.string.VBW_2_HZ)))
                return 1;
            if (textList.equals(context.getString(R.string.VBW_3_HZ)))
                return 2;
            if (textList.equals(context.getString(R.string.VBW_5_HZ)))
                return 3;
            if (textList.equals(context.getString(R.string.VBW_10_HZ)))
                return 4;
            if (textList.equals(context.getString(R.string.VBW_20_HZ)))
                return 5;
            if (textList.equals(context.getString(R.string.VBW_30_HZ)))
                return 6;
            if (textList.equals(context.getString(R.string.VBW_50_HZ)))
                return 7;
            if (textList.equals(context.getString(R.string.VBW_100_HZ)))
                return 8;
            if (textList.equals(context.getString(R.string.VBW_200_HZ)))
                return 9;
            if (textList.equals(context.getString(R.string.VBW_300_HZ)))
                return 10;
            if (textList.equals(context.getString(R.string.VBW_500_HZ)))
                return 11;
            if (textList.equals(context.getString(R.string.VBW_1000_HZ)))
                return 12;
            if (textList.equals(context.getString(R.string.VBW_2000_HZ)))
                return 13;
            if (textList.equals(context.getString(R.string.VBW_3000_HZ)))
                return 14;
            if (textList.equals(context.getString(R.string.VBW_5000_HZ)))
                return 15;
            if (textList.equals(context.getString(R.string.VBW_10000_HZ)))
                return 16;
            if (textList.equals(context.getString(R.string.VBW_20000_HZ)))
                return 17;
            if (textList.equals(context.getString(R.string.VBW_30000_HZ)))
                return 18;
            if (textList.equals(context.getString(R.string.VBW_50000_HZ)))
                return 19;
            if (textList.equals(context.getString(R.string.VBW_100000_HZ)))
                return 20;
            if (textList.equals(context.getString(R.string.VBW_200000_HZ)))
                return 21;
            if (textList.equals(context.getString(R.string.VBW_300000_HZ)))
                return 22;
            if (textList.equals(context.getString(R.string.VBW_500000_HZ)))
                return 23;
            if (textList.equals(context.getString(R.string.VBW_1000000_HZ)))
                return 24;
            if (textList.equals(context.getString(R.string.VBW_2000000_HZ)))
                return 25;
            if (textList.equals(context.getString(R.string.VBW_3000000_HZ)))
                return 26;
            if (textList.equals(context.getString(R.string.VBW_5000000_HZ)))
                return 27;
        }
        // Waterfall modes are shown by enum text. This block has no fallback of its own, so
        // unmatched text drops to the display check and then to the final 0.
        if (textDialog.equals(context.getString(R.string.measure_water_fall))) {

            if (textList.equals(WaterFallMode.Off.toString()))
                return 0;
            if (textList.equals(WaterFallMode.Single_Mode.toString()))
                return 1;
            if (textList.equals(WaterFallMode.Together.toString()))
                return 2;
        }
        // Display views are also shown by enum text, at 0 to 2.
        if (textDialog.equals(context.getString(R.string.display))) {

            if (textList.equals(DisplayEnum.Spectrum.toString()))
                return 0;
            if (textList.equals(DisplayEnum.WaterFall.toString()))
                return 1;
            if (textList.equals(DisplayEnum.SPEC_WF.toString()))
                return 2;
        }
        // This is reached for any unmatched title or text, except in the two stepping blocks,
        // which return -1 before getting here.
        return 0;
    }


    /**
     * 显示列表的文字
     */
    public static String showEnumItem(Context context, String textDialog, int textList) {
        // showItem stays null unless some block assigns it, so an unknown title, or an index with
        // no case in its block, yields null. A caller that puts the result in a list or a view
        // must allow for null. Each block tests the title on its own, so the title strings must
        // differ for the result to come from one block.
        String showItem = null;
        // Coupler labels for 0 to 4 come from the *_for_show resources. returnShowIndex reverses
        // this mapping.
        if (textDialog.equals(context.getString(R.string.CouplerMode))) {

            if (textList == 0) {
                showItem = context.getString(R.string.all_for_show);
            }
            if (textList == 1) {
                showItem = context.getString(R.string.rbw_for_show);
            }
            if (textList == 2) {
                showItem = context.getString(R.string.vbw_for_show);
            }
            if (textList == 3) {
                showItem = context.getString(R.string.sweep_time_for_show);
            }
            if (textList == 4) {
                showItem = context.getString(R.string.att_for_show);
            }
        }
        // Sensitivity 0 to 2 gives the low, medium and high labels. Other values leave showItem
        // null.
        if (textDialog.equals(context.getString(R.string.sensitivity))) {
            switch (textList) {
                case 0:
                    showItem = context.getString(R.string.low);
                    break;
                case 1:
                    showItem = context.getString(R.string.medium);
                    break;
                case 2:
                    showItem = context.getString(R.string.high);
                    break;
            }
        }
        // Electric-power modes are shown by their enum text, so returnEnumIndex and
        // returnShowIndex can both read back what this returns.
        if (textDialog.equals(context.getString(R.string.electric_power_left))) {
            switch (textList) {
                case 0:
                    showItem = ElectricPowerMode.OFF.toString();
                    break;
                case 1:
                    showItem = ElectricPowerMode.POINT.toString();
                    break;
                case 2:
                    showItem = ElectricPowerMode.BAND.toString();
                    break;
                case 3:
                    showItem = ElectricPowerMode.POINTandBAND.toString();
                    break;
            }
        }
        // The index is used directly as an ordinal. values()[textList] throws
        // ArrayIndexOutOfBoundsException for a negative index, or for one equal to or above the
        // number of constants. The switches below do not throw; they leave null.
        if (textDialog.equals(context.getString(R.string.measure))) {
            showItem = Measurement.values()[textList].toString();
        }
        // Carrier-to-noise modes 0 to 3 are shown in order. Any other index falls back to OFF
        // instead of null.
        if (textDialog.equals(context.getString(R.string.carrier_noise_ratio_loss))) {
            switch (textList) {
                case 0:
                    showItem = CarrierNoiseRatioLossMode.OFF.toString();
                    break;
                case 1:
                    showItem = CarrierNoiseRatioLossMode.SINGLE.toString();
                    break;
                case 2:
                    showItem = CarrierNoiseRatioLossMode.MULTIPLE.toString();
                    break;
                case 3:
                    showItem = CarrierNoiseRatioLossMode.GPS.toString();
                    break;
                default:
                    showItem = CarrierNoiseRatioLossMode.OFF.toString();
                    break;
            }
        }
        // Signal IDs 0 to 7 are shown in order. Unknown indices fall back to BDS_B1I, the same
        // entry returnEnumIndex reports for unknown text.
        if (textDialog.equals(context.getString(R.string.signal_id))) {
            switch (textList) {
                case 0:
                    showItem = SignalId.BDS_B1I.toString();
                    break;
                case 1:
                    showItem = SignalId.BDS_B2A.toString();
                    break;
                case 2:
                    showItem = SignalId.BDS_B2B.toString();
                    break;
                case 3:
                    showItem = SignalId.BDS_B3I.toString();
                    break;
                case 4:
                    showItem = SignalId.BDS_B3Q.toString();
                    break;
                case 5:
                    showItem = SignalId.GPS_L1.toString();
                    break;
                case 6:
                    showItem = SignalId.GPS_L2.toString();
                    break;
                case 7:
                    showItem = SignalId.GPS_L5.toString();
                    break;
                default:
                    showItem = SignalId.BDS_B1I.toString();
                    break;
            }
        }
        // Antennas 0 to 3 are shown in order, with ANTENNA1 for any other index.
        if (textDialog.equals(context.getString(R.string.electric_power))) {
            switch (textList) {
                case 0:
                    showItem = ElectricPower.ANTENNA1.toString();
                    break;
                case 1:
                    showItem = ElectricPower.ANTENNA2.toString();
                    break;
                case 2:
                    showItem = ElectricPower.ANTENNA3.toString();
                    break;
                case 3:
                    showItem = ElectricPower.ANTENNA4.toString();
                    break;
                default:
                    showItem = ElectricPower.ANTENNA1.toString();
                    break;
            }
        }
        // Detector labels are given for 1 to 7, the range getEnumDialog's detector loop draws
        // from. Any index without a case leaves showItem null.
        if (textDialog.equals(context.getString(R.string.DetectorMode))) {

            switch (textList) {
                case 1:
                    showItem = context.getString(R.string.DET_MODE_POSITIVE);
                    break;
                case 2:
                    showItem = context.getString(R.string.DET_MODE_NEGATIVE);
                    break;
                case 3:
                    showItem = context.getString(R.string.DET_MODE_SAMPLE);
                    break;
                case 4:
                    showItem = context.getString(R.string.DET_MODE_AVERAGE);
                    break;
                case 5:
                    showItem = context.getString(R.string.DET_MODE_RMS);
                    break;
                case 6:
                    showItem = context.getString(R.string.DET_MODE_FFT);
                    break;
                case 7:
                    showItem = context.getString(R.string.DET_MODE_RESERVE);
                    break;

            }
        }

        // One switch serves all three trace titles, so Trace A, B and C list the same six labels
        // in the same order.
        if (textDialog.equals(context.getString(R.string.TraceA)) || textDialog.equals(context.getString(R.string.TraceB))
                || textDialog.equals(context.getString(R.string.TraceC))) {


            switch (textList) {
                case 0:
                    showItem = context.getString(R.string.TRACE_TYPE_CLEAR_WRITE);
                    break;
                case 1:
                    showItem = context.getString(R.string.TRACE_TYPE_MAX_HOLD);
                    break;
                case 2:
                    showItem = context.getString(R.string.TRACE_TYPE_MIN_HOLD);
                    break;
                case 3:
                    showItem = context.getString(R.string.TRACE_TYPE_AVERAGE);
                    break;

                case 4:
                    showItem = context.getString(R.string.TRACE_TYPE_VIEW);
                    break;
                case 5:
                    showItem = context.getString(R.string.TRACE_TYPE_HIDE);
                    break;
            }

        }

        // Trigger labels 0 to 7 are free, video, level, power, external, then three reserved.
        // getEnumDialog asks only for the first values().length - 6 of them.
        if (textDialog.equals(context.getString(R.string.TrigMode))) {

            switch (textList) {
                case 0:
                    showItem = context.getString(R.string.TRIG_FREE);
                    break;
                case 1:
                    showItem = context.getString(R.string.TRIG_VIDEO);
                    break;
                case 2:
                    showItem = context.getString(R.string.TRIG_LEVEL);
                    break;
                case 3:
                    showItem = context.getString(R.string.TRIG_POWER);
                    break;
                case 4:
                    showItem = context.getString(R.string.TRIG_EXT);
                    break;
                case 5:
                    showItem = context.getString(R.string.TRIG_RESERVED1);
                    break;
                case 6:
                    showItem = context.getString(R.string.TRIG_RESERVED2);
                    break;
                case 7:
                    showItem = context.getString(R.string.TRIG_RESERVED3);
                    break;
            }
        }
        // Calibration shows OFF for 0 and ON for 1. Any other index leaves null.
        if (textDialog.equals(context.getString(R.string.CalibrationData))) {

            if (textList == 0) {

                showItem = context.getString(R.string.OFF);
            } else if (textList == 1) {

                showItem = context.getString(R.string.ON);
            }


        }
        // Display mode shows the log label for 0 and the linear label for 1. Any other index
        // leaves null.
        if (textDialog.equals(context.getString(R.string.DisplayMode))) {

            if (textList == 0) {
                showItem = context.getString(R.string.DISPLAY_MODE_LOG);
            } else if (textList == 1) {
                showItem = context.getString(R.string.DISPLAY_MODE_LINEAR);
            }


        }
        // Units 0 to 12 follow the order of returnEnumIndex's unit table. An index above 12 leaves
        // null.
        if (textDialog.equals(context.getString(R.string.Units))) {

            switch (textList) {
                case 0:
                    showItem = context.getString(R.string.UNIT_DBM);
                    break;
                case 1:
                    showItem = context.getString(R.string.UNIT_DBUV);
                    break;
                case 2:
                    showItem = context.getString(R.string.UNIT_DBV);
                    break;
                case 3:
                    showItem = context.getString(R.string.UNIT_WATT);
                    break;
                case 4:
                    showItem = context.getString(R.string.UNIT_MILLI_WATT);
                    break;
                case 5:
                    showItem = context.getString(R.string.UNIT_MICRO_WATT);
                    break;
                case 6:
                    showItem = context.getString(R.string.UNIT_PICO_WATT);
                    break;
                case 7:
                    showItem = context.getString(R.string.UNIT_VOLT);
                    break;
                case 8:
                    showItem = context.getString(R.string.UNIT_MILLI_VOLT);
                    break;
                case 9:
                    showItem = context.getString(R.string.UNIT_MICRO_VOLT);
                    break;
                case 10:
                    showItem = context.getString(R.string.UNIT_AMPERE);
                    break;
                case 11:
                    showItem = context.getString(R.string.UNIT_MILLI_AMPERE);
                    break;
                case 12:
                    showItem = context.getString(R.string.UNIT_MICRO_AMPERE);
                    break;
            }

        }
        // RBW positions 0 to 23 run four per decade from 10 Hz to 5 MHz. For example, position 9
        // gives the RBW_2000_HZ label.
        if (textDialog.equals(context.getString(R.string.RBW))) {

            switch (textList) {
                case 0:
                    showItem = context.getString(R.string.RBW_10_HZ);
                    break;
                case 1:
                    showItem = context.getString(R.string.RBW_20_HZ);
                    break;
                case 2:
                    showItem = context.getString(R.string.RBW_30_HZ);
                    break;
                case 3:
                    showItem = context.getString(R.string.RBW_50_HZ);
                    break;
                case 4:
                    showItem = context.getString(R.string.RBW_100_HZ);
                    break;

                case 5:
                    showItem = context.getString(R.string.RBW_200_HZ);
                    break;
                case 6:
                    showItem = context.getString(R.string.RBW_300_HZ);
                    break;
                case 7:
                    showItem = context.getString(R.string.RBW_500_HZ);
                    break;
                case 8:
                    showItem = context.getString(R.string.RBW_1000_HZ);
                    break;
                case 9:
                    showItem = context.getString(R.string.RBW_2000_HZ);
                    break;

                case 10:
                    showItem = context.getString(R.string.RBW_3000_HZ);
                    break;
                case 11:
                    showItem = context.getString(R.string.RBW_5000_HZ);
                    break;
                case 12:
                    showItem = context.getString(R.string.RBW_10000_HZ);
                    break;
                case 13:
                    showItem = context.getString(R.string.RBW_20000_HZ);
                    break;
                case 14:
                    showItem = context.getString(R.string.RBW_30000_HZ);
                    break;

                case 15:
                    showItem = context.getString(R.string.RBW_50000_HZ);
                    break;
                case 16:
                    showItem = context.getString(R.string.RBW_100000_HZ);
                    break;
                case 17:
                    showItem = context.getString(R.string.RBW_200000_HZ);
                    break;
                case 18:
                    showItem = context.getString(R.string.RBW_300000_HZ);
                    break;
                case 19:
                    showItem = context.getString(R.string.RBW_500000_HZ);
                    break;

                case 20:
                    showItem = context.getString(R.string.RBW_1000000_HZ);
                    break;
                case 21:
                    showItem = context.getString(R.string.RBW_2000000_HZ);
                    break;
                case 22:
                    showItem = context.getString(R.string.RBW_3000000_HZ);
                    break;
                case 23:
                    showItem = context.getString(R.string.RBW_5000000_HZ);
                    break;

            }

        }
        // VBW positions 0 to 27 run four per decade from 1 Hz to 5 MHz. Position 9 gives
        // VBW_200_HZ, one decade below RBW's position 9.
        if (textDialog.equals(context.getString(R.string.VBW))) {

            switch (textList) {
                case 0:
                    showItem = context.getString(R.string.VBW_1_HZ);
                    break;
                case 1:
                    showItem = context.getString(R.string.VBW_2_HZ);
                    break;
                case 2:
                    showItem = context.getString(R.string.VBW_3_HZ);
                    break;
                case 3:
                    showItem = context.getString(R.string.VBW_5_HZ);
                    break;
                case 4:
                    showItem = context.getString(R.string.VBW_10_HZ);
                    break;

                case 5:
                    showItem = context.getString(R.string.VBW_20_HZ);
                    break;
                case 6:
                    showItem = context.getString(R.string.VBW_30_HZ);
                    break;
                case 7:
                    showItem = context.getString(R.string.VBW_50_HZ);
                    break;
                case 8:
                    showItem = context.getString(R.string.VBW_100_HZ);
                    break;
                case 9:
                    showItem = context.getString(R.string.VBW_200_HZ);
                    break;

                case 10:
                    showItem = context.getString(R.string.VBW_300_HZ);
                    break;
                case 11:
                    showItem = context.getString(R.string.VBW_500_HZ);
                    break;
                case 12:
                    showItem = context.getString(R.string.VBW_1000_HZ);
                    break;
                case 13:
                    showItem = context.getString(R.string.VBW_2000_HZ);
                    break;
                case 14:
                    showItem = context.getString(R.string.VBW_3000_HZ);
                    break;

                case 15:
                    showItem = context.getString(R.string.VBW_5000_HZ);
                    break;
                case 16:
                    showItem = context.getString(R.string.VBW_10000_HZ);
                    break;
                case 17:
                    showItem = context.getString(R.string.VBW_20000_HZ);
                    break;
                case 18:
                    showItem = context.getString(R.string.VBW_30000_HZ);
                    break;
                case 19:
                    showItem = context.getString(R.string.VBW_50000_HZ);
                    break;

                case 20:
                    showItem = context.getString(R.string.VBW_100000_HZ);
                    break;
                case 21:
                    showItem = context.getString(R.string.VBW_200000_HZ);
                    break;
                case 22:
                    showItem = context.getString(R.string.VBW_300000_HZ);
                    break;
                case 23:
                    showItem = context.getString(R.string.VBW_500000_HZ);
                    break;
                case 24:
                    showItem = context.getString(R.string.VBW_1000000_HZ);
                    break;

                case 25:
                    showItem = context.getString(R.string.VBW_2000000_HZ);
                    break;
                case 26:
                    showItem = context.getString(R.string.VBW_3000000_HZ);
                    break;
                case 27:
                    showItem = context.getString(R.string.VBW_5000000_HZ);
                    break;
            }

        }


        // Frequency stepping shows not_available for 0 and manual for 1. Any other index shows a
        // Toast and sets showItem to null explicitly, so the result is null even if an earlier
        // block had set it.
        if (textDialog.equals(context.getString(R.string.title_frequency_stepping))) {

            if (textList == 0) {
                showItem = context.getString(R.string.not_available);
            } else if (textList == 1) {
                showItem = context.getString(R.string.manual);

            } else {
                Toast.makeText(context, context.getString(R.string.wrong_in_frequency_slipping), Toast.LENGTH_SHORT).show();
                showItem = null;
            }
        }

        // Span stepping 0 to 10 gives continuous, then 1 Hz up to 1 GHz in tenfold steps. The
        // default case shows a Toast but assigns nothing, so showItem keeps its earlier value,
        // which is null unless another block already matched.
        if (textDialog.equals(context.getString(R.string.title_span_stepping))) {

            switch (textList) {
                case 0:
                    showItem = context.getString(R.string.span_continuous);
                    break;
                case 1:
                    showItem = context.getString(R.string.one_hertz);
                    break;
                case 2:
                    showItem = context.getString(R.string.ten_hertz);
                    break;

                case 3:
                    showItem = context.getString(R.string.one_hundred_hertz);
                    break;
                case 4:
                    showItem = context.getString(R.string.one_kilo_hertz);
                    break;
                case 5:
                    showItem = context.getString(R.string.ten_kilo_hertz);
                    break;
                case 6:
                    showItem = context.getString(R.string.one_hundred_kilo_hertz);
                    break;
                case 7:
                    showItem = context.getString(R.string.one_mega_hertz);
                    break;

                case 8:
                    showItem = context.getString(R.string.ten_mega_hertz);
                    break;
                case 9:
                    showItem = context.getString(R.string.one_hundred_mega_hertz);
                    break;
                case 10:
                    showItem = context.getString(R.string.one_giga_hertz);
                    break;

                default:
                    Toast.makeText(context, context.getString(R.string.wrong_span_stepping), Toast.LENGTH_SHORT).show();
                    break;

            }
        }

        // Waterfall modes 0 to 2 are shown by enum text. Other indices leave null.
        if (textDialog.equals(context.getString(R.string.measure_water_fall))) {

            if (textList == 0) {

                showItem = WaterFallMode.Off.toString();
            } else if (textList == 1) {

                showItem = WaterFallMode.Single_Mode.toString();
            } else if (textList == 2) {

                showItem = WaterFallMode.Together.toString();
            }


        }
        // Display views 0 to 2 are shown by enum text, the same strings the two index methods
        // compare against.
        if (textDialog.equals(context.getString(R.string.display))) {

            if (textList == 0) {

                showItem = DisplayEnum.Spectrum.toString();
            } else if (textList == 1) {

                showItem = DisplayEnum.WaterFall.toString();
            } else if (textList == 2) {

                showItem = DisplayEnum.SPEC_WF.toString();
            }


        }
        // Null here means that no block both matched the title and had a case for the index.
        return showItem;

    }


    /**
     * 返回对话框列表中显示的文字
     */
    public static ArrayList<String> getEnumDialog(Context context, String textDialog) {
        // Each call makes a new list, and a title with no branch gets it back empty. Each branch
        // asks showEnumItem for indices in turn, so the label at list position i is the one whose
        // index returnShowIndex returns as i, except where a branch starts above 0 or skips an
        // entry.
        ArrayList<String> showItem = new ArrayList<>();
        if (textDialog.equals(context.getString(R.string.signal_id))) {

            // There is one entry per SignalId constant, for indices 0 to values().length - 1. An
            // index with no case in showEnumItem's switch would show BDS_B1I's text through the
            // default.
            for (int i = 0; i < SignalId.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.signal_id), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.carrier_noise_ratio_loss))) {

            // There is one entry per carrier-to-noise mode. Any index beyond showEnumItem's four
            // cases would display as OFF through its default.
            for (int i = 0; i < CarrierNoiseRatioLossMode.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.carrier_noise_ratio_loss), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.electric_power_left))) {

            // There is one entry per electric-power mode. An index with no case in showEnumItem
            // adds null, which ArrayList accepts.
            for (int i = 0; i < ElectricPowerMode.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.electric_power_left), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.CouplerMode))) {

            // The number of coupler entries comes from CouplerMode's size, but showEnumItem has
            // labels only for 0 to 4. Any further index adds null.
            for (int i = 0; i < CouplerMode.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.CouplerMode), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.sensitivity))) {

            // There is one sensitivity entry per Sensitivity constant, labelled low, medium and
            // high for 0 to 2.
            for (int i = 0; i < Sensitivity.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.sensitivity), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.DetectorMode))) {


            // The detector list takes indices 1 up to values().length - 3, leaving out index 0 and
            // the top two positions. Example: with eight constants, i runs from 1 to 5 and the
            // list holds five labels. List position p then holds index p + 1, while
            // returnShowIndex returns the index, not the list position.
            for (int i = 1; i < DetMode.values().length - 2; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.DetectorMode), i));
            }

        }

        if (textDialog.equals(context.getString(R.string.measure))) {

            // Measurements follow ordinal order, matching showEnumItem's values()[i] lookup.
            for (int i = 0; i < Measurement.values().length; i++) {
                // When POWER_TRIGGER is skipped, each measurement after it sits one list position
                // lower than its ordinal, so list position and ordinal differ from that point on.
                if (Measurement.values()[i] == Measurement.POWER_TRIGGER && DeviceConfig.deviceType != DeviceType.DEVICE_18G) {
                    continue; //仅18G支持触发测量
                }
                showItem.add(showEnumItem(context, context.getString(R.string.measure), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.electric_power))) {

            // There is one antenna entry per ElectricPower constant.
            for (int i = 0; i < ElectricPower.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.electric_power), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.TraceA))) {

            // There is one Trace A entry per TraceType constant. showEnumItem has labels only for
            // 0 to 5.
            for (int i = 0; i < TraceType.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.TraceA), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.TraceB))) {

            // The Trace B list is built the same way, so it is identical to Trace A's.
            for (int i = 0; i < TraceType.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.TraceB), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.TraceC))) {

            // The Trace C list is identical to the other two.
            for (int i = 0; i < TraceType.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.TraceC), i));
            }

        }

        if (textDialog.equals(context.getString(R.string.TrigMode))) {

            // The trigger list stops six short of values().length. Example: with eight constants,
            // the loop runs only for i = 0 and 1, giving the free and video labels.
            for (int i = 0; i < TrigMode.values().length - 6; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.TrigMode), i));
            }
        }
        if (textDialog.equals(context.getString(R.string.CalibrationData))) {

            // There is one calibration entry per CalibrationData constant, labelled OFF and ON for
            // 0 and 1.
            for (int i = 0; i < CalibrationData.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.CalibrationData), i));
            }


        }
        if (textDialog.equals(context.getString(R.string.DisplayMode))) {

            // Display-mode entries appear in order, log then linear.
            for (int i = 0; i < DisplayMode.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.DisplayMode), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.Units))) {

            // The number of unit entries follows UnitEnum's size. Labels exist for 0 to 12.
            for (int i = 0; i < UnitEnum.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.Units), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.RBW))) {

            // The number of RBW entries follows RBWEnum's size. Labels exist for 0 to 23, and a
            // longer enum would add nulls.
            for (int i = 0; i < RBWEnum.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.RBW), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.VBW))) {

            // The number of VBW entries follows VBWEnum's size. Labels exist for 0 to 27.
            for (int i = 0; i < VBWEnum.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.VBW), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.title_frequency_stepping))) {

            // The number of frequency-stepping entries follows FrequencySlipMode's size.
            // showEnumItem labels only 0 and 1; for any higher index it shows a Toast and adds
            // null.
            for (int i = 0; i < FrequencySlipMode.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.title_frequency_stepping), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.measure_water_fall))) {

            // There is one waterfall entry per WaterFallMode constant, shown by enum text.
            for (int i = 0; i < WaterFallMode.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.measure_water_fall), i));
            }

        }
        if (textDialog.equals(context.getString(R.string.display))) {

            // There is one display entry per DisplayEnum constant, shown by enum text.
            for (int i = 0; i < DisplayEnum.values().length; i++) {
                showItem.add(showEnumItem(context, context.getString(R.string.display), i));
            }

        }

        // Titles without a branch above return the list empty.
        return showItem;
    }



    /**
     * 返回刻度值在列表中的index，找不到时返回0
     */
    public static int returnDiv(String previousDiv) {

        // There are nineteen steps: 0.1 to 0.9 at indices 0 to 8, then 1 to 10 at indices 9 to 18.
        // Matching is on exact text, so "2" gives 10, but "2.0" or " 2" find nothing and give 0,
        // the same result as "0.1".
        String[] divs = new String[]{"0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.7", "0.8", "0.9", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        // The bound 19 equals the array's length, and the two must change together.
        for (int i = 0; i < 19; i++) {
            // A null previousDiv throws NullPointerException here. The ignore-case part of
            // equalsIgnoreCase only matters for letters, and none of the steps contain any.
            if (previousDiv.equalsIgnoreCase(divs[i])) {
                return i;
            }

        }
        // 0 is both the not-found result and the index of 0.1, so a miss selects the smallest
        // step.
        return 0;
    }

    /**
     * 根据RBW的index和频率单位，返回数字格式化的模式
     */
    public static String getRbwPrefixDots(Context cxt, int pos, String prefix) {

        // Positions come in six groups of four, one per decade of the RBW table (10 Hz, 100 Hz, 1
        // kHz, 10 kHz, 100 kHz, 1 MHz). Within a group, the pattern keeps digits down to one tenth
        // of the group's smallest bandwidth. The 10 to 50 Hz group resolves 1 Hz, so GHz gets 9
        // decimals, MHz 6 and kHz 3.
        switch (pos) {
            case 0:
            case 1:
            case 2:
            case 3:
                // prefix is compared with the FrequencySize resources, so it must be the localized
                // unit text of the same Context. A null prefix throws NullPointerException.
                if (prefix.equals(cxt.getString(R.string.FrequencySize_GHz))) {
                    return "#0.000000000";
                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_MHz))) {
                    return "#0.000000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_KHz))) {
                    return "#0.000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_Hz))) {
                    // Hz needs no decimals in any group. The pattern "#0" keeps at least one
                    // integer digit, so zero prints as 0 rather than an empty string.
                    return "#0";

                }
                // Unit text that matches none of the four resources falls back to six decimals.
                // The same fallback applies in every group.
                return "#0.000000";
            // The 100 to 500 Hz group resolves 10 Hz. Example: pos 5 with MHz gives "#0.00000",
            // and under DecimalFormat that prints 1.23456789 as 1.23457.
            case 4:
            case 5:
            case 6:
            case 7:
                if (prefix.equals(cxt.getString(R.string.FrequencySize_GHz))) {
                    return "#0.00000000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_MHz))) {
                    return "#0.00000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_KHz))) {
                    return "#0.00";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_Hz))) {
                    return "#0";

                }

                return "#0.000000";
            // The 1 to 5 kHz group resolves 100 Hz, so kHz keeps one decimal, MHz four and GHz
            // seven.
            case 8:
            case 9:
            case 10:
            case 11:
                if (prefix.equals(cxt.getString(R.string.FrequencySize_GHz))) {
                    return "#0.0000000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_MHz))) {
                    return "#0.0000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_KHz))) {
                    return "#0.0";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_Hz))) {
                    return "#0";

                }
                return "#0.000000";
            // The 10 to 50 kHz group resolves 1 kHz, so kHz drops to whole numbers, MHz keeps
            // three decimals and GHz six.
            case 12:
            case 13:
            case 14:
            case 15:
                if (prefix.equals(cxt.getString(R.string.FrequencySize_GHz))) {
                    return "#0.000000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_MHz))) {
                    return "#0.000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_KHz))) {
                    return "#0";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_Hz))) {
                    return "#0";

                }
                return "#0.000000";
            // The 100 to 500 kHz group resolves 10 kHz. MHz keeps two decimals, GHz five, and kHz
            // and Hz stay whole.
            case 16:
            case 17:
            case 18:
            case 19:
                if (prefix.equals(cxt.getString(R.string.FrequencySize_GHz))) {
                    return "#0.00000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_MHz))) {
                    return "#0.00";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_KHz))) {
                    return "#0";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_Hz))) {
                    return "#0";

                }
                return "#0.000000";
            // This is the 1 to 5 MHz group, the top four RBW positions. Below GHz and MHz, kHz and
            // Hz stay whole numbers.
            case 20:
            case 21:
            case 22:
            case 23:

                // GHz and MHz step 100 kHz, with 4 and 1 decimals.
                if (prefix.equals(cxt.getString(R.string.FrequencySize_GHz))) {
                    return "#0.0000";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_MHz))) {
                    return "#0.0";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_KHz))) {
                    return "#0";

                } else if (prefix.equals(cxt.getString(R.string.FrequencySize_Hz))) {
                    return "#0";

                }
                return "#0.000000";

        }
        // Positions outside 0 to 23, including negative ones, get six decimals whatever the unit.
        return "#0.000000";
    }

}
