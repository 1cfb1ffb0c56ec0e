/*
 * Translates between the settings an instrument screen offers and the positions those settings
 * take in its choice lists, keyed by the localized item name the caller passes. getOptionList
 * builds the whole label list for one item by asking getOptionLabel for each position.
 * getOptionLabel turns a position into display text, getOptionIndex turns a stored enum value's
 * text back into a position, and getOptionIndexByLabel does the same for display text. Each table
 * addresses an item's options by position, so reordering an item's options means checking every
 * table that names that item. getFrequencyFormat picks a decimal pattern from a step-unit group
 * and a unit string, and getStepIndex finds a step value's place in a fixed list. Nothing is kept
 * between calls; each lookup re-reads string resources through the Context.
 */
package app.instrument.util;

import android.content.Context;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;

import app.db.CalibrationDataState;
import app.db.CouplerMode;
import app.db.DisplayMode;
import app.db.SweepMode;
import app.db.TraceType;
import app.detection.DetectionMode;
import app.detection.ResolutionBandwidth;
import app.detection.TriggerSource;
import app.detection.VideoBandwidth;
import app.radio.mode.PowerLevel;
import app.renvezo.strategy.AmplitudeUnit;
import d.h.a.a.l.AntennaType;
import d.h.a.a.l.BandSelectMode;
import app.measure.DisplayType;
import d.h.a.a.l.MarkerMode;
import d.h.a.a.l.MeasureItem;
import d.h.a.a.l.SatelliteSignal;
import d.h.a.a.l.ScanMode;

import java.util.ArrayList;

/**
 * 各种选择框的选项下标,换位置时此处需要修改
 */
public class ChoiceIndexUtil {

    /**
     * Returns the display labels for every position of the item named selectItemStr, in position
     * order, for filling a choice list. Each branch compares the name with one string resource
     * and, on a match, loops over a position range and asks getOptionLabel for each label. The
     * branches are independent ifs, so every name comparison runs. Entry i of the list is label
     * position i, except in the detector branch, whose loop starts at 1.
     */
    public static ArrayList<String> getOptionList(Context context, String selectItemStr) {
        // Stays empty when selectItemStr matches no branch, for example the span-stepping title,
        // which has no branch here even though getOptionLabel has labels for it.
        ArrayList<String> optionStrList = new ArrayList<>();

        //选星目标频点
        if (selectItemStr.equals(context.getString(R.string.signal_id))) {
            // The loop count comes from SatelliteSignal's size, but the labels come from
            // getOptionLabel's switch, which names positions 0 to 7 and gives BDS_B1I's text for
            // any other index; with more than eight enum values the extra entries would repeat
            // that label.
            for (int i = 0; i < SatelliteSignal.values().length; i++) {
                // The name is re-read from resources instead of passing selectItemStr; both hold
                // the same text once the equals check above has succeeded.
                optionStrList.add(getOptionLabel(context, context.getString(R.string.signal_id), i));
            }
        }

        //载噪比损失
        if (selectItemStr.equals(context.getString(R.string.carrier_noise_ratio_loss))) {
            // Bounded by BandSelectMode's size; getOptionLabel covers 0 to 3 and maps any higher
            // index to OFF's text, so this list holds no null entries.
            for (int i = 0; i < BandSelectMode.values().length; i++) {
                optionStrList.add(getOptionLabel(context, context.getString(R.string.carrier_noise_ratio_loss), i));
            }
        }

        //峰值左移
        if (selectItemStr.equals(context.getString(R.string.electric_power_left))) {
            // getOptionLabel names positions 0 to 3 for this item; a higher index leaves its
            // switch through the default break and ends up as a null entry in this list.
            for (int i = 0; i < MarkerMode.values().length ; i++) {
                optionStrList.add(getOptionLabel(context, context.getString(R.string.electric_power_left), i));
            }
        }

        //耦合控制
        if (selectItemStr.equals(context.getString(R.string.CouplerMode))) {
            // Labels come from the *_for_show resources for positions 0 to 4, not from
            // CouplerMode's own text, so the list shows display strings while getOptionIndex for
            // this item expects the enum text.
            for (int i = 0; i < CouplerMode.values().length; i++) {
                optionStrList.add(getOptionLabel(context, context.getString(R.string.CouplerMode), i));
            }
        }

        //灵敏度
        if (selectItemStr.equals(context.getString(R.string.sensitivity))) {
            // Positions 0, 1 and 2 become the low, medium and high resource labels; the loop count
            // comes from PowerLevel's size.
            for (int i = 0; i < PowerLevel.values().length; i++) {
                optionStrList.add(getOptionLabel(context, context.getString(R.string.sensitivity), i));
            }
        }

        //检波方式
        if (selectItemStr.equals(context.getString(R.string.DetectorMode))) {
            // Starts at 1 and stops before values().length - 2, so an enum of n values lists label
            // positions 1 to n-3, and list entry k holds label position k+1; a caller turning a
            // list position into a label position must add 1. getOptionLabel has no case 0 for
            // this item, so starting at 0 would put null first.
            for (int i = 1; i < DetectionMode.values().length - 2; i++) {
                optionStrList.add(getOptionLabel(context, context.getString(R.string.DetectorMode), i));
            }
        }
        //测量项目
        if (selectItemStr.equals(context.getString(R.string.measure))) {
            // Measure positions are MeasureItem's declaration order, because getOptionLabel reads
            // MeasureItem.values()[i] for this item; each position in this loop has a label.
            for (int i = 0; i < MeasureItem.values().length; i++) {
                optionStrList.add(getOptionLabel(context, context.getString(R.string.measure), i));
            }
        }
        //电平天线
        if (selectItemStr.equals(context.getString(R.string.electric_power))) {
            // getOptionLabel maps 0 to 3 to the four antenna values and any other index to
            // ANTENNA1's text.
            for (int i = 0; i < AntennaType.values().length; i++) {
                optionStrList.add(getOptionLabel(context, context.getString(R.string.electric_power), i));
            }
        }
        //跟踪线A
        if (selectItemStr.equals(context.getString(R.string.TraceA))) {
            // The three trace items share one label switch in getOptionLabel covering positions 0
            // to 5; the three loops differ only in the name they pass.
            for (int i = 0 ; i < TraceType.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.TraceA),i));
            }
        }
        //跟踪线B
        if (selectItemStr.equals(context.getString(R.string.TraceB))) {
            // Same label range as trace A; a change to the shared trace label switch changes all
            // three lists.
            for (int i = 0 ; i < TraceType.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.TraceB),i));
            }
        }
        //跟踪线C
        if (selectItemStr.equals(context.getString(R.string.TraceC))) {
            // Same as the other two trace lists, bounded by TraceType's size.
            for (int i = 0 ; i < TraceType.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.TraceC),i));
            }
        }
        //触发源
        if (selectItemStr.equals(context.getString(R.string.TrigMode))) {
            // Stops six short of TriggerSource's size, so an enum of n values gives positions 0 to
            // n-7; the label switch has entries up to 7, so how many appear depends on the enum
            // size, not on that switch.
            for (int i = 0 ; i < TriggerSource.values().length-6 ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.TrigMode),i));
            }
        }
        //外围校准
        if (selectItemStr.equals(context.getString(R.string.CalibrationData))) {
            // Calibration labels are the OFF and ON resources at 0 and 1; the loop count comes
            // from CalibrationDataState.
            for (int i = 0 ; i < CalibrationDataState.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.CalibrationData),i));
            }
        }
        //显示线模式
        if (selectItemStr.equals(context.getString(R.string.DisplayMode))) {
            // Display mode labels are the LOG resource at 0 and the LINEAR resource at 1.
            for (int i = 0 ; i < DisplayMode.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.DisplayMode),i));
            }
        }   //幅度单位
        // Amplitude units map positions 0 to 12 to resource labels in the order dBm, dBuV, dBV,
        // watt, milliwatt, microwatt, picowatt, volt, millivolt, microvolt, ampere, milliampere,
        // microampere; getOptionIndex and getOptionIndexByLabel use the same order.
        if (selectItemStr.equals(context.getString(R.string.Units))) {
            for (int i = 0 ; i < AmplitudeUnit.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.Units),i));
            }
        }
        //分辨率带宽
        if (selectItemStr.equals(context.getString(R.string.RBW))) {
            // The RBW resource names follow a 1-2-3-5 step per decade from RBW_10_HZ at position 0
            // to RBW_5000000_HZ at 23; for example position 9 is RBW_2000_HZ.
            for (int i = 0 ; i < ResolutionBandwidth.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.RBW),i));
            }
        }
        //视频带宽
        if (selectItemStr.equals(context.getString(R.string.VBW))) {
            // VBW starts one decade lower, at VBW_1_HZ, giving positions 0 to 27, so the same
            // frequency name sits four positions later than in RBW: VBW_10_HZ is 4 while RBW_10_HZ
            // is 0.
            for (int i = 0 ; i < VideoBandwidth.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.VBW),i));
            }
        }
       //频率步进
        if (selectItemStr.equals(context.getString(R.string.title_frequency_stepping))) {
            // Only positions 0 and 1 have labels for this item; if SweepMode has more than two
            // values, each further position shows the error toast and adds null, because
            // getOptionLabel returns null at once for them.
            for (int i = 0 ; i < SweepMode.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.title_frequency_stepping),i));
            }
       }
        //瀑布模式
        if (selectItemStr.equals(context.getString(R.string.measure_water_fall))) {
            // Scan mode labels are the enum texts of Off, Single_Mode and Together at 0, 1 and 2;
            // a higher index adds null.
            for (int i = 0 ; i < ScanMode.values().length ; i++){
                optionStrList.add(getOptionLabel(context , context.getString(R.string.measure_water_fall),i));
            }
        }
        // 显示类型
        if (selectItemStr.equals(context.getString(R.string.display))) {
            // Display type labels are the Spectrum, WaterFall and SPEC_WF enum texts at 0 to 2.
            for (int i = 0; i < DisplayType.values().length; i++) {
                optionStrList.add(getOptionLabel(context, context.getString(R.string.display), i));
            }
        }
        // Never null: an unmatched name returns the empty list created above.
        return optionStrList;
    }

    /**
     * 频率比例的格式
     */
    public static String getFrequencyFormat(Context context, int stepUnit, String mStepUnitStr) {
        // Step units come in groups of four, and each group gets its own decimal counts. For GHz,
        // MHz and KHz these are 9/6/3 for 0-3, 8/5/2 for 4-7, 7/4/1 for 8-11, 6/3/0 for 12-15,
        // 5/2/0 for 16-19 and 4/1/0 for 20-23. Hz is always "#0". For example, step unit 9 with
        // the MHz text gives "#0.0000", four decimals.
        switch (stepUnit) {
            // Group 0 to 3: GHz with nine decimals, MHz with six and KHz with three all resolve 1
            // Hz, since 10^-9 GHz, 10^-6 MHz and 10^-3 kHz are each 1 Hz, so the shown precision
            // is the same whichever unit text is chosen.
            case 0:
            case 1:
            case 2:
            case 3:
                // mStepUnitStr is compared with localized resource text, so the caller must pass
                // exactly the resource string; any other text falls through to the fallback
                // pattern at the end of the group.
                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_GHz))) {
                    return "#0.000000000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_MHz))) {
                    return "#0.000000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_KHz))) {
                    return "#0.000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_Hz))) {
                    return "#0";
                }
                // Fallback for a unit text that matches none of the four resources. It has six
                // decimals in every group, so it equals the MHz pattern only in this first group.
                return "#0.000000";
            // Group 4 to 7 resolves 10 Hz: 10^-8 GHz, 10^-5 MHz and 10^-2 kHz are each 10 Hz.
            case 4:
            case 5:
            case 6:
            case 7:
                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_GHz))) {
                    return "#0.00000000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_MHz))) {
                    return "#0.00000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_KHz))) {
                    return "#0.00";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_Hz))) {
                    return "#0";
                }
                return "#0.000000";
            // Group 8 to 11 resolves 100 Hz: 10^-7 GHz, 10^-4 MHz and 10^-1 kHz are each 100 Hz.
            case 8:
            case 9:
            case 10:
            case 11:
                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_GHz))) {
                    return "#0.0000000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_MHz))) {
                    return "#0.0000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_KHz))) {
                    return "#0.0";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_Hz))) {
                    return "#0";
                }

                return "#0.000000";
            // Group 12 to 15 resolves 1 kHz: GHz with six decimals and MHz with three reach it,
            // and KHz drops to no decimals, the first group where KHz and Hz share a pattern.
            case 12:
            case 13:
            case 14:
            case 15:
                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_GHz))) {
                    return "#0.000000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_MHz))) {
                    return "#0.000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_KHz))) {
                    return "#0";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_Hz))) {
                    return "#0";
                }

                return "#0.000000";
            // Group 16 to 19 resolves 10 kHz for GHz and MHz, while KHz stays at "#0", which is 1
            // kHz and finer than the other two units here, since "#0" already has no decimals.
            case 16:
            case 17:
            case 18:
            case 19:
                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_GHz))) {
                    return "#0.00000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_MHz))) {
                    return "#0.00";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_KHz))) {
                    return "#0";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_Hz))) {
                    return "#0";
                }

                return "#0.000000";
            case 20:
            case 21:
            case 22:
            case 23:
                // GHz with four decimals and MHz with one decimal both resolve 100 kHz.
                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_GHz))) {
                    return "#0.0000";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_MHz))) {
                    return "#0.0";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_KHz))) {
                    return "#0";
                }

                if (mStepUnitStr.equals(context.getString(R.string.FrequencySize_Hz))) {
                    return "#0";
                }
                return "#0.000000";
        }
        // Reached only for a stepUnit outside 0 to 23, such as a negative value or 24, because
        // every path inside the switch returns; the result is the same six-decimal pattern as the
        // per-group fallback.
        return "#0.000000";
    }
    /**
     * 步进下标
     */
    public static int getStepIndex(String option){
        // Nineteen step values: 0.1 to 0.9 at positions 0 to 8, 1 to 9 at 9 to 17, and 10 at 18.
        // For example "2" gives 10 and "0.5" gives 4.
        String [] inArray = {"0.1","0.2","0.3","0.4","0.5","0.6","0.7","0.8","0.9","1","2",
                            "3","4","5","6","7","8","9","10"};
        // Matching is on exact text, so "1.0" or "02" match nothing even though they equal listed
        // values as numbers; equalsIgnoreCase makes no difference for these digit strings.
        for (int i = 0 ; i < inArray.length ; i++){
            if (option.equalsIgnoreCase(inArray[i]))
                return i;
        }
        // An unmatched option gives 0, the same as "0.1", so a miss and the first entry give the
        // same result. A null option throws NullPointerException at the equalsIgnoreCase call.
        return 0;
    }
    /**
     * @description 根据选项的值，返回选项的下标
     * @param selectStr 当前选择/查询的项目名
     * @param selectValue 当前选择/查询的具体参数值
     */
    public static int getOptionIndex(Context context, String selectStr, String selectValue) {
        // Returned at the end when no branch returns; item branches without their own fallback
        // drop through to it, so an unmatched value or an unknown item name gives 0.
        int index = 0;

        //Coupler Mode

        if (selectStr.equals(context.getString(R.string.CouplerMode))) {
            // This method matches selectValue against each enum value's toString() text, not
            // against display labels; coupler mode's display labels from getOptionLabel are
            // separate resources, so display text for it has to go through getOptionIndexByLabel.
            if (selectValue.equals(CouplerMode.COUPLER_MODE_ALL.toString())) {
                return 0;
            }

            if (selectValue.equals(CouplerMode.COUPLER_MODE_RBW.toString())) {
                return 1;
            }

            if (selectValue.equals(CouplerMode.COUPLER_MODE_VBW.toString())) {
                return 2;
            }

            if (selectValue.equals(CouplerMode.COUPLER_MODE_SWEEP_TIME.toString())) {
                return 3;
            }

            if (selectValue.equals(CouplerMode.COUPLER_MODE_ATT.toString())) {
                return 4;
            }
        }
        //curPeak
        if (selectStr.equals(context.getString(R.string.electric_power_left))) {
            // Marker mode labels from getOptionLabel are these same enum texts, so this method and
            // getOptionIndexByLabel accept the same strings for this item.
            if (selectValue.equals(MarkerMode.OFF.toString())) {
                return 0;
            }

            if (selectValue.equals(MarkerMode.POINT.toString())) {
                return 1;
            }

            if (selectValue.equals(MarkerMode.BAND.toString())) {
                return 2;
            }

            if (selectValue.equals(MarkerMode.POINTandBAND.toString())) {
                return 3;
            }
        }
        //频率步进
        if (selectStr.equals(context.getString(R.string.title_frequency_stepping))) {
            // Frequency stepping is the one item in this method that reports a miss: any text
            // other than the AUTO or MANUAL enum text shows a short error toast and returns -1.
            if (selectValue.equals(SweepMode.AUTO.toString())) {
                return 0;
            }

            if (selectValue.equals(SweepMode.MANUAL.toString())) {
                return 1;
            }

            // The toast text is the wrong_in_frequency_slipping resource, the same message
            // getOptionLabel and getOptionIndexByLabel show for a bad stepping value.
            Toast.makeText(context, context.getString(R.string.wrong_in_frequency_slipping), Toast
                    .LENGTH_SHORT).show();
            // Callers that use the result as a list position must check for -1 before indexing.
            return -1;
        }
        //灵敏度
        if (selectStr.equals(context.getString(R.string.sensitivity))) {
            // Sensitivity compares PowerLevel texts, whereas its display labels are the low,
            // medium and high resources; an unmatched value drops through to the final return of
            // 0.
            if (selectValue.equals(PowerLevel.LOW.toString())) {
                return 0;
            }

            if (selectValue.equals(PowerLevel.MEDIUM.toString())) {
                return 1;
            }

            if (selectValue.equals(PowerLevel.HIGH.toString())) {
                return 2;
            }

        }
        //测量项目
        if (selectStr.equals(context.getString(R.string.measure))) {
            // Measure items take their position from MeasureItem.values() order, which matches
            // getOptionLabel's values()[i] lookup; getOptionIndexByLabel gives each name a fixed
            // number instead, so a change to the enum order changes this result but not that one.
            for (int i = 0; i < MeasureItem.values().length; i++) {
                if (selectValue.equals(MeasureItem.values()[i].toString())) {
                    return i;
                }
            }
        }
        //载噪比损耗门限
        if (selectStr.equals(context.getString(R.string.carrier_noise_ratio_loss))) {
            // Carrier-noise loss maps OFF, SINGLE, MULTIPLE and GPS to 0 to 3, with its own return
            // 0 for any other text, so this branch never falls through to later items.
            if (selectValue.equals(BandSelectMode.OFF.toString())) {
                return 0 ;
            }
            if (selectValue.equals(BandSelectMode.SINGLE.toString())) {
                return 1 ;
            }
            if (selectValue.equals(BandSelectMode.MULTIPLE.toString())) {
                return 2 ;
            }
            if (selectValue.equals(BandSelectMode.GPS.toString())) {
                return 3 ;
            }
            return 0 ;
        }
        //选星频率
        if (selectStr.equals(context.getString(R.string.signal_id))) {
            // Five BDS signals take 0 to 4, then GPS L1, L2 and L5 take 5 to 7; any other text
            // returns 0, the BDS_B1I position, which is also getOptionLabel's default for this
            // item.
            if (selectValue.equals(SatelliteSignal.BDS_B1I.toString())) {
                return 0 ;
            }
            if (selectValue.equals(SatelliteSignal.BDS_B2A.toString())) {
                return 1 ;
            }
            if (selectValue.equals(SatelliteSignal.BDS_B2B.toString())) {
                return 2 ;
            }
            if (selectValue.equals(SatelliteSignal.BDS_B3I.toString())) {
                return 3 ;
            }
            if (selectValue.equals(SatelliteSignal.BDS_B3Q.toString())) {
                return 4 ;
            }
            if (selectValue.equals(SatelliteSignal.GPS_L1.toString())) {
                return 5 ;
            }
            if (selectValue.equals(SatelliteSignal.GPS_L2.toString())) {
                return 6 ;
            }
            if (selectValue.equals(SatelliteSignal.GPS_L5.toString())) {
                return 7 ;
            }
            return 0 ;
        }
        //电平天线
        if (selectStr.equals(context.getString(R.string.electric_power))) {
            // Antenna values 1 to 4 map to 0 to 3; unknown text returns 0, ANTENNA1's position,
            // which is also getOptionLabel's default label.
            if (selectValue.equals(AntennaType.ANTENNA1.toString())) {
                return 0 ;
            }
            if (selectValue.equals(AntennaType.ANTENNA2.toString())) {
                return 1 ;
            }
            if (selectValue.equals(AntennaType.ANTENNA3.toString())) {
                return 2 ;
            }
            if (selectValue.equals(AntennaType.ANTENNA4.toString())) {
                return 3 ;
            }
            return 0 ;
        }
        //检波方式
        if (selectStr.equals(context.getString(R.string.DetectorMode))) {
            // Detector values run 0 to 7 from NORMAL to RESERVE. These are label positions, not
            // entries of getOptionList's list for this item, which starts at label 1, so subtract
            // 1 to select the matching list entry.
            if (selectValue.equals(DetectionMode.DET_MODE_NORMAL.toString())) {
                return 0 ;
            }
            if (selectValue.equals(DetectionMode.DET_MODE_POSITIVE.toString())) {
                return 1 ;
            }
            if (selectValue.equals(DetectionMode.DET_MODE_NEGTIVE.toString())) {
                return 2 ;
            }
            if (selectValue.equals(DetectionMode.DET_MODE_SAMPLE.toString())) {
                return 3 ;
            }
            if (selectValue.equals(DetectionMode.DET_MODE_AVERAGE.toString())) {
                return 4 ;
            }
            if (selectValue.equals(DetectionMode.DET_MODE_RMS.toString())) {
                return 5 ;
            }
            if (selectValue.equals(DetectionMode.DET_MODE_FFT.toString())) {
                return 6 ;
            }
            if (selectValue.equals(DetectionMode.DET_MODE_RESERVE.toString())) {
                return 7 ;
            }
        }
        //跟踪线A
        if (selectStr.equals(context.getString(R.string.TraceA))) {
            // The three trace blocks map the six TraceType values to 0 to 5 in the same way, so a
            // change to one block has to be copied to the other two.
            if (selectValue.equals(TraceType.TRACE_TYPE_CLEAR_WRITE.toString())) {
                return 0 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_MAX_HOLD.toString())) {
                return 1 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_MIN_HOLD.toString())) {
                return 2 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_AVERAGE.toString())) {
                return 3 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_VIEW.toString())) {
                return 4 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_HIDE.toString())) {
                return 5 ;
            }
        }
        //跟踪线B
        if (selectStr.equals(context.getString(R.string.TraceB))) {
            if (selectValue.equals(TraceType.TRACE_TYPE_CLEAR_WRITE.toString())) {
                return 0 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_MAX_HOLD.toString())) {
                return 1 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_MIN_HOLD.toString())) {
                return 2 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_AVERAGE.toString())) {
                return 3 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_VIEW.toString())) {
                return 4 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_HIDE.toString())) {
                return 5 ;
            }
        }
        //跟踪线C
        if (selectStr.equals(context.getString(R.string.TraceC))) {
            if (selectValue.equals(TraceType.TRACE_TYPE_CLEAR_WRITE.toString())) {
                return 0 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_MAX_HOLD.toString())) {
                return 1 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_MIN_HOLD.toString())) {
                return 2 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_AVERAGE.toString())) {
                return 3 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_VIEW.toString())) {
                return 4 ;
            }
            if (selectValue.equals(TraceType.TRACE_TYPE_HIDE.toString())) {
                return 5 ;
            }
        }
        //触发源
        if (selectStr.equals(context.getString(R.string.TrigMode))) {
            // Each stored name maps to its place in the label table of getOptionLabel: free 0,
            // video 1, level 2, power 3, external 4, IF 5 (the first reserved entry), then the two
            // reserved names at 6 and 7.
            if (selectValue.equals(TriggerSource.TRIG_FREE.toString())) {
                return 0 ;
            }
            if (selectValue.equals(TriggerSource.TRIG_VIDEO.toString())) {
                return 1 ;
            }
            if (selectValue.equals(TriggerSource.TRIG_EXT.toString())) {
                return 4 ;
            }
            if (selectValue.equals(TriggerSource.TRIG_IF.toString())) {
                return 5 ;
            }
            if (selectValue.equals(TriggerSource.TRIG_LEVEL.toString())) {
                return 2 ;
            }
            if (selectValue.equals(TriggerSource.TRIG_POWER.toString())) {
                return 3 ;
            }
            if (selectValue.equals(TriggerSource.TRIG_RESERV2.toString())) {
                return 6 ;
            }
            if (selectValue.equals(TriggerSource.TRIG_RESERV3.toString())) {

                return 7 ;
            }
        }
        //外接校准
        if (selectStr.equals(context.getString(R.string.CalibrationData))) {
            // Calibration OFF and ON map to 0 and 1; any other text drops through to 0, the OFF
            // position.
            if (selectValue.equals(CalibrationDataState.CALIBRATION_DATA_OFF.toString())) {
                return 0 ;
            }
            if (selectValue.equals(CalibrationDataState.CALIBRATION_DATA_ON.toString())) {
                return 1 ;
            }
        }
        //显示线模式
        if (selectStr.equals(context.getString(R.string.DisplayMode))) {
            // LOG maps to 0 and LIN to 1; unmatched text drops through to 0.
            if (selectValue.equals(DisplayMode.DISPLAY_MODE_LOG.toString())) {
                return 0 ;
            }
            if (selectValue.equals(DisplayMode.DISPLAY_MODE_LIN.toString())) {
                return 1 ;
            }
        }
        //幅度单位
        if (selectStr.equals(context.getString(R.string.Units))) {
            // Thirteen units, 0 to 12, in the same order as the Units label switch, so
            // getOptionLabel applied to the result gives this unit's display text.
            if (selectValue.equals(AmplitudeUnit.UNIT_DBM.toString())) {
                return 0 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_DBUV.toString())) {
                return 1 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_DBV.toString())) {
                return 2 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_WATT.toString())) {
                return 3 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_MILLI_WATT.toString())) {
                return 4 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_MICRO_WATT.toString())) {
                return 5 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_PICO_WATT.toString())) {
                return 6 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_VOLT.toString())) {
                return 7 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_MILLI_VOLT.toString())) {
                return 8 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_MICRO_VOLT.toString())) {
                return 9 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_AMPERE.toString())) {
                return 10 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_MILLI_AMPERE.toString())) {
                return 11 ;
            }
            if (selectValue.equals(AmplitudeUnit.UNIT_MICRO_AMPERE.toString())) {
                return 12 ;
            }
        }
        //分辨率带宽
        if (selectStr.equals(context.getString(R.string.RBW))) {
            // RBW values map to 0 to 23 in ascending order of their names; for example RBW_1000_HZ
            // gives 8, and getOptionLabel with 8 for RBW returns the RBW_1000_HZ resource.
            if (selectValue.equals(ResolutionBandwidth.RBW_10_HZ.toString())) {
                return 0 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_20_HZ.toString())) {
                return 1 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_30_HZ.toString())) {
                return 2 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_50_HZ.toString())) {
                return 3 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_100_HZ.toString())) {
                return 4 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_200_HZ.toString())) {
                return 5 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_300_HZ.toString())) {
                return 6 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_500_HZ.toString())) {
                return 7 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_1000_HZ.toString())) {
                return 8 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_2000_HZ.toString())) {
                return 9 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_3000_HZ.toString())) {
                return 10 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_5000_HZ.toString())) {
                return 11 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_10000_HZ.toString())) {
                return 12 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_20000_HZ.toString())) {
                return 13 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_30000_HZ.toString())) {
                return 14 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_50000_HZ.toString())) {
                return 15 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_100000_HZ.toString())) {
                return 16 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_200000_HZ.toString())) {
                return 17 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_300000_HZ.toString())) {
                return 18 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_500000_HZ.toString())) {
                return 19 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_1000000_HZ.toString())) {
                return 20 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_2000000_HZ.toString())) {
                return 21 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_3000000_HZ.toString())) {
                return 22 ;
            }
            if (selectValue.equals(ResolutionBandwidth.RBW_5000000_HZ.toString())) {
                return 23 ;
            }
        }
        //视频带宽
        if (selectStr.equals(context.getString(R.string.VBW))) {
            // VBW values map to 0 to 27; the table starts at VBW_1_HZ, so VBW_1000_HZ is 12 here
            // while RBW_1000_HZ is 8.
            if (selectValue.equals(VideoBandwidth.VBW_1_HZ.toString())) {
                return 0 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_2_HZ.toString())) {
                return 1 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_3_HZ.toString())) {
                return 2 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_5_HZ.toString())) {
                return 3 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_10_HZ.toString())) {
                return 4 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_20_HZ.toString())) {
                return 5 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_30_HZ.toString())) {
                return 6 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_50_HZ.toString())) {
                return 7 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_100_HZ.toString())) {
                return 8 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_200_HZ.toString())) {
                return 9 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_300_HZ.toString())) {
                return 10 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_500_HZ.toString())) {
                return 11 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_1000_HZ.toString())) {
                return 12 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_2000_HZ.toString())) {
                return 13 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_3000_HZ.toString())) {
                return 14 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_5000_HZ.toString())) {
                return 15 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_10000_HZ.toString())) {
                return 16 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_20000_HZ.toString())) {
                return 17 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_30000_HZ.toString())) {
                return 18 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_50000_HZ.toString())) {
                return 19 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_100000_HZ.toString())) {
                return 20 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_200000_HZ.toString())) {
                return 21 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_300000_HZ.toString())) {
                return 22 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_500000_HZ.toString())) {
                return 23 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_1000000_HZ.toString())) {
                return 24 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_2000000_HZ.toString())) {
                return 25 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_3000000_HZ.toString())) {
                return 26 ;
            }
            if (selectValue.equals(VideoBandwidth.VBW_5000000_HZ.toString())) {
                return 27 ;
            }
        }
// 瀑布模式
        if (selectStr.equals(context.getString(R.string.measure_water_fall))) {
            // Scan mode maps Off, Single_Mode and Together to 0 to 2, with its own return 0 for
            // unmatched text.
            if (selectValue.equals(ScanMode.Off.toString())) {
                return 0;
            }

            if (selectValue.equals(ScanMode.Single_Mode.toString())) {
                return 1;
            }

            if (selectValue.equals(ScanMode.Together.toString())) {
                return 2;
            }
            return 0;
        }
// 显示类型
        if (selectStr.equals(context.getString(R.string.display))) {
            // Display type maps Spectrum to 0, WaterFall to 1 and SPEC_WF to 2; unmatched text
            // reaches the final return.
            if (selectValue.equals(DisplayType.Spectrum.toString())) {
                return 0;
            }

            if (selectValue.equals(DisplayType.WaterFall.toString())) {
                return 1;
            }

            if (selectValue.equals(DisplayType.SPEC_WF.toString())) {
                return 2;
            }
        }
        // 0 here means either the first option of a matched item or an item name no branch knows.
        return index;
    }

    /**
     * @description 根据选项的下标，返回选项的文字
     * @param selectStr 当前选择的项目名
     * @param mIntOption 当前选择的具体参数
     */
    public static String getOptionLabel(Context context, String selectStr, int mIntOption) {
        // Most branches store their label here and break, so control continues through the later
        // name checks to the single return at the end, giving null when no case matched. The
        // coupler mode, sensitivity, marker mode and measure branches return directly instead.
        String option = null;

        //Coupler Mode
        if (selectStr.equals(context.getString(R.string.CouplerMode))) {
            // Coupler positions 0 to 4 return the *_for_show display resources; another index
            // leaves the switch without a result, and the method goes on checking names and ends
            // with null.
            switch (mIntOption) {
                case 0:
                    return context.getString(R.string.all_for_show);

                case 1:
                    return context.getString(R.string.rbw_for_show);

                case 2:
                    return context.getString(R.string.vbw_for_show);

                case 3:
                    return context.getString(R.string.sweep_time_for_show);

                case 4:
                    return context.getString(R.string.att_for_show);
            }
        }

        //灵敏度
        if (selectStr.equals(context.getString(R.string.sensitivity))) {
            // Sensitivity labels are the low, medium and high resources; getOptionIndexByLabel
            // compares against the same three resources to get back 0 to 2.
            switch (mIntOption) {
                case 0:
                    return context.getString(R.string.low);

                case 1:
                    return context.getString(R.string.medium);

                case 2:
                    return context.getString(R.string.high);
            }
        }

        //curPeak
        if (selectStr.equals(context.getString(R.string.electric_power_left))) {
            // Returns enum text directly, so getOptionIndex and getOptionIndexByLabel both accept
            // what this returns for marker mode.
            switch (mIntOption) {
                case 0:
                    return MarkerMode.OFF.toString();

                case 1:
                    return MarkerMode.POINT.toString();

                case 2:
                    return MarkerMode.BAND.toString();

                case 3:
                    return MarkerMode.POINTandBAND.toString();
                // The default only leaves the switch; the method then returns null after the
                // remaining name checks.
                default:
                    break;
            }
        }

        //测量项目
        if (selectStr.equals(context.getString(R.string.measure))) {
            // Indexes MeasureItem.values() directly with no range check, so a negative position,
            // or one at or past the enum size, throws ArrayIndexOutOfBoundsException; no other
            // branch in this method throws for an unknown position.
            return MeasureItem.values()[mIntOption].toString();
        }
        //载噪比损耗门限
        if (selectStr.equals(context.getString(R.string.carrier_noise_ratio_loss))) {

            // Carrier-noise loss never yields null: positions 0 to 3 give OFF, SINGLE, MULTIPLE
            // and GPS, and any other position gives OFF's text.
            switch (mIntOption){
                case 0:
                    option = BandSelectMode.OFF.toString();
                    break;
                case 1:
                    option = BandSelectMode.SINGLE.toString();
                    break;
                case 2:
                    option = BandSelectMode.MULTIPLE.toString();
                    break;
                case 3:
                    option = BandSelectMode.GPS.toString();
                    break;
                default:
                    option = BandSelectMode.OFF.toString();
                    break;
            }
        }
        //选星频率
        if (selectStr.equals(context.getString(R.string.signal_id))) {
            // Any position outside 0 to 7 gives BDS_B1I's text, the same fallback getOptionIndex
            // uses for unknown signal text, so a bad position and position 0 give the same label.
            switch (mIntOption){
                case 0:option = SatelliteSignal.BDS_B1I.toString();
                    break;
                case 1:option = SatelliteSignal.BDS_B2A.toString();
                    break;
                case 2:option = SatelliteSignal.BDS_B2B.toString();
                    break;
                case 3:option = SatelliteSignal.BDS_B3I.toString();
                    break;
                case 4:option = SatelliteSignal.BDS_B3Q.toString();
                    break;
                case 5:option = SatelliteSignal.GPS_L1.toString();
                    break;
                case 6:option = SatelliteSignal.GPS_L2.toString();
                    break;
                case 7:option = SatelliteSignal.GPS_L5.toString();
                    break;
                default:option = SatelliteSignal.BDS_B1I.toString();
            }

        }
        //电平天线
        if (selectStr.equals(context.getString(R.string.electric_power))) {
            switch (mIntOption) {
                case 0:
                    option = AntennaType.ANTENNA1.toString();
                    break;
                case 1:
                    option = AntennaType.ANTENNA2.toString();
                    break;
                case 2:
                    option = AntennaType.ANTENNA3.toString();
                    break;
                case 3:
                    option = AntennaType.ANTENNA4.toString();
                    break;
                // Unknown positions give ANTENNA1's text; this default has no break, but it is the
                // last case, so nothing runs after it.
                default:
                    option = AntennaType.ANTENNA1.toString();
            }
        }
        //检波方式
        if (selectStr.equals(context.getString(R.string.DetectorMode))) {
            // There is no case 0, so position 0 yields null even though getOptionIndex and
            // getOptionIndexByLabel both produce 0 for the NORMAL detector; getOptionList starts
            // its loop at 1 for this item. The labels are DET_MODE_* resources, not enum text.
            switch (mIntOption) {
                case 1:
                    option = context.getString(R.string.DET_MODE_POSITIVE);
                    break;
                case 2:
                    option = context.getString(R.string.DET_MODE_NEGATIVE);
                    break;
                case 3:
                    option = context.getString(R.string.DET_MODE_SAMPLE);
                    break;
                case 4:
                    option = context.getString(R.string.DET_MODE_AVERAGE);
                    break;
                case 5:
                    option = context.getString(R.string.DET_MODE_RMS);
                    break;
                case 6:
                    option = context.getString(R.string.DET_MODE_FFT);
                    break;
                case 7:
                    option = context.getString(R.string.DET_MODE_RESERVE);
                    break;
            }
        }
        //跟踪线ABC
        if (selectStr.equals(context.getString(R.string.TraceA))||selectStr.equals(context.getString(R.string.TraceB))||selectStr.equals(context.getString(R.string.TraceC))) {
            // One switch serves traces A, B and C by comparing the name against all three
            // resources; positions 0 to 5 give the TRACE_TYPE_* labels.
            switch (mIntOption) {
                case 0:
                    option = context.getString(R.string.TRACE_TYPE_CLEAR_WRITE);
                    break;
                case 1:
                    option = context.getString(R.string.TRACE_TYPE_MAX_HOLD);
                    break;
                case 2:
                    option = context.getString(R.string.TRACE_TYPE_MIN_HOLD);
                    break;
                case 3:
                    option = context.getString(R.string.TRACE_TYPE_AVERAGE);
                    break;
                case 4:
                    option = context.getString(R.string.TRACE_TYPE_VIEW);
                    break;
                case 5:
                    option = context.getString(R.string.TRACE_TYPE_HIDE);
                    break;
            }
        }
        //触发源
        if (selectStr.equals(context.getString(R.string.TrigMode))) {
            // The label order here is free, video, level, power, external, then the three reserved
            // entries, and getOptionIndex and getOptionIndexByLabel use the same order, so a
            // reorder has to be checked in all three tables.
            switch (mIntOption) {
                case 0:
                    option = context.getString(R.string.TRIG_FREE);
                    break;
                case 1:
                    option = context.getString(R.string.TRIG_VIDEO);
                    break;
                case 2:
                    option = context.getString(R.string.TRIG_LEVEL);
                    break;
                case 3:
                    option = context.getString(R.string.TRIG_POWER);
                    break;
                case 4:
                    option = context.getString(R.string.TRIG_EXT);
                    break;
                case 5:
                    option = context.getString(R.string.TRIG_RESERVED1);
                    break;
                case 6:
                    option = context.getString(R.string.TRIG_RESERVED2);
                    break;
                case 7:
                    option = context.getString(R.string.TRIG_RESERVED3);
                    break;
            }
        }
        //外接校准
        if (selectStr.equals(context.getString(R.string.CalibrationData))) {
            // Calibration labels use the shared OFF and ON resources; getOptionIndexByLabel
            // compares against those same resources.
            switch (mIntOption) {
                case 0:
                    option = context.getString(R.string.OFF);
                    break;
                case 1:
                    option = context.getString(R.string.ON);
                    break;
            }
        }
        //显示线模式
        if (selectStr.equals(context.getString(R.string.DisplayMode))) {
            // The LOG and LINEAR resources sit at 0 and 1; turning one of these labels back into a
            // position goes through getOptionIndexByLabel, which compares the same resources,
            // while getOptionIndex compares enum text.
            switch (mIntOption) {
                case 0:
                    option = context.getString(R.string.DISPLAY_MODE_LOG);
                    break;
                case 1:
                    option = context.getString(R.string.DISPLAY_MODE_LINEAR);
                    break;
            }
        }
        //幅度单位
        if (selectStr.equals(context.getString(R.string.Units))) {
            // Position i gives the i-th unit resource from UNIT_DBM to UNIT_MICRO_AMPERE; an index
            // past 12 leaves option null.
            switch (mIntOption) {
                case 0:
                    option = context.getString(R.string.UNIT_DBM);
                    break;
                case 1:
                    option = context.getString(R.string.UNIT_DBUV);
                    break;
                case 2:
                    option = context.getString(R.string.UNIT_DBV);
                    break;
                case 3:
                    option = context.getString(R.string.UNIT_WATT);
                    break;
                case 4:
                    option = context.getString(R.string.UNIT_MILLI_WATT);
                    break;
                case 5:
                    option = context.getString(R.string.UNIT_MICRO_WATT);
                    break;
                case 6:
                    option = context.getString(R.string.UNIT_PICO_WATT);
                    break;
                case 7:
                    option = context.getString(R.string.UNIT_VOLT);
                    break;
                case 8:
                    option = context.getString(R.string.UNIT_MILLI_VOLT);
                    break;
                case 9:
                    option = context.getString(R.string.UNIT_MICRO_VOLT);
                    break;
                case 10:
                    option = context.getString(R.string.UNIT_AMPERE);
                    break;
                case 11:
                    option = context.getString(R.string.UNIT_MILLI_AMPERE);
                    break;
                case 12:
                    option = context.getString(R.string.UNIT_MICRO_AMPERE);
                    break;
            }
        }
        //分辨率带宽
        if (selectStr.equals(context.getString(R.string.RBW))) {
            // RBW_* resources cover positions 0 to 23; beyond that option stays null.
            switch (mIntOption) {
                case 0:
                    option = context.getString(R.string.RBW_10_HZ);
                    break;
                case 1:
                    option = context.getString(R.string.RBW_20_HZ);
                    break;
                case 2:
                    option = context.getString(R.string.RBW_30_HZ);
                    break;
                case 3:
                    option = context.getString(R.string.RBW_50_HZ);
                    break;
                case 4:
                    option = context.getString(R.string.RBW_100_HZ);
                    break;
                case 5:
                    option = context.getString(R.string.RBW_200_HZ);
                    break;
                case 6:
                    option = context.getString(R.string.RBW_300_HZ);
                    break;
                case 7:
                    option = context.getString(R.string.RBW_500_HZ);
                    break;
                case 8:
                    option = context.getString(R.string.RBW_1000_HZ);
                    break;
                case 9:
                    option = context.getString(R.string.RBW_2000_HZ);
                    break;
                case 10:
                    option = context.getString(R.string.RBW_3000_HZ);
                    break;
                case 11:
                    option = context.getString(R.string.RBW_5000_HZ);
                    break;
                case 12:
                    option = context.getString(R.string.RBW_10000_HZ);
                    break;
                case 13:
                    option = context.getString(R.string.RBW_20000_HZ);
                    break;
                case 14:
                    option = context.getString(R.string.RBW_30000_HZ);
                    break;
                case 15:
                    option = context.getString(R.string.RBW_50000_HZ);
                    break;
                case 16:
                    option = context.getString(R.string.RBW_100000_HZ);
                    break;
                case 17:
                    option = context.getString(R.string.RBW_200000_HZ);
                    break;
                case 18:
                    option = context.getString(R.string.RBW_300000_HZ);
                    break;
                case 19:
                    option = context.getString(R.string.RBW_500000_HZ);
                    break;
                case 20:
                    option = context.getString(R.string.RBW_1000000_HZ);
                    break;
                case 21:
                    option = context.getString(R.string.RBW_2000000_HZ);
                    break;
                case 22:
                    option = context.getString(R.string.RBW_3000000_HZ);
                    break;
                case 23:
                    option = context.getString(R.string.RBW_5000000_HZ);
                    break;
            }
        }

        //频率步进

        if (selectStr.equals(context.getString(R.string.title_frequency_stepping))) {
            // Frequency stepping labels are the not_available resource at 0 and the manual
            // resource at 1; these are resources, not the AUTO and MANUAL enum texts
            // getOptionIndex compares.
            switch (mIntOption) {
                case 0:
                    option = context.getString(R.string.not_available);
                    break;

                case 1:
                    option = context.getString(R.string.manual);
                    break;

                // Any other position shows the error toast and returns null at once, skipping the
                // later name checks.
                default:
                    Toast.makeText(context, context.getString(R.string.wrong_in_frequency_slipping),
                            Toast.LENGTH_SHORT).show();
                    return null;
            }
        }
        //频宽步进
        if (selectStr.equals(context.getString(R.string.title_span_stepping))) {
            // Span stepping has labels only here and in getOptionIndexByLabel; getOptionList has
            // no branch for it. Positions 0 to 10 run from span_continuous through one_hertz in
            // tenfold steps to one_giga_hertz.
            switch (mIntOption) {
                case 0:

                    option = context.getString(R.string.span_continuous);
                    break;

                case 1:

                    option = context.getString(R.string.one_hertz);
                    break;

                case 2:
                    option = context.getString(R.string.ten_hertz);
                    break;

                case 3:
                    option = context.getString(R.string.one_hundred_hertz);
                    break;

                case 4:
                    option = context.getString(R.string.one_kilo_hertz);
                    break;

                case 5:
                    option = context.getString(R.string.ten_kilo_hertz);
                    break;

                case 6:
                    option = context.getString(R.string.one_hundred_kilo_hertz);
                    break;

                case 7:
                    option = context.getString(R.string.one_mega_hertz);
                    break;

                case 8:
                    option = context.getString(R.string.ten_mega_hertz);
                    break;

                case 9:
                    option = context.getString(R.string.one_hundred_mega_hertz);
                    break;

                case 10:
                    option = context.getString(R.string.one_giga_hertz);
                    break;

                // An unknown position shows the wrong_span_stepping toast but, unlike frequency
                // stepping, only breaks, so the method continues and returns the still-null
                // option.
                default:
                    Toast.makeText(context, context.getString(R.string.wrong_span_stepping), Toast
                            .LENGTH_SHORT).show();
                    break;
            }
        }
        //视频带宽
        if (selectStr.equals(context.getString(R.string.VBW))) {
            // VBW_* resources cover positions 0 to 27; an index past 27 leaves option null.
            switch (mIntOption) {
                case 0:
                    option = context.getString(R.string.VBW_1_HZ);
                    break;

                case 1:
                    option = context.getString(R.string.VBW_2_HZ);
                    break;

                case 2:
                    option = context.getString(R.string.VBW_3_HZ);
                    break;

                case 3:
                    option = context.getString(R.string.VBW_5_HZ);
                    break;

                case 4:
                    option = context.getString(R.string.VBW_10_HZ);
                    break;

                case 5:
                    option = context.getString(R.string.VBW_20_HZ);
                    break;

                case 6:
                    option = context.getString(R.string.VBW_30_HZ);
                    break;

                case 7:
                    option = context.getString(R.string.VBW_50_HZ);
                    break;

                case 8:
                    option = context.getString(R.string.VBW_100_HZ);
                    break;

                case 9:
                    option = context.getString(R.string.VBW_200_HZ);
                    break;

                case 10:
                    option = context.getString(R.string.VBW_300_HZ);
                    break;

                case 11:
                    option = context.getString(R.string.VBW_500_HZ);
                    break;

                case 12:
                    option = context.getString(R.string.VBW_1000_HZ);
                    break;

                case 13:
                    option = context.getString(R.string.VBW_2000_HZ);
                    break;

                case 14:
                    option = context.getString(R.string.VBW_3000_HZ);
                    break;

                case 15:
                    option = context.getString(R.string.VBW_5000_HZ);
                    break;

                case 16:
                    option = context.getString(R.string.VBW_10000_HZ);
                    break;

                case 17:
                    option = context.getString(R.string.VBW_20000_HZ);
                    break;

                case 18:
                    option = context.getString(R.string.VBW_30000_HZ);
                    break;

                case 19:
                    option = context.getString(R.string.VBW_50000_HZ);
                    break;

                case 20:
                    option = context.getString(R.string.VBW_100000_HZ);
                    break;

                case 21:
                    option = context.getString(R.string.VBW_200000_HZ);
                    break;

                case 22:
                    option = context.getString(R.string.VBW_300000_HZ);
                    break;

                case 23:
                    option = context.getString(R.string.VBW_500000_HZ);
                    break;

                case 24:
                    option = context.getString(R.string.VBW_1000000_HZ);
                    break;

                case 25:
                    option = context.getString(R.string.VBW_2000000_HZ);
                    break;

                case 26:
                    option = context.getString(R.string.VBW_3000000_HZ);
                    break;

                case 27:
                    option = context.getString(R.string.VBW_5000000_HZ);
                    break;
            }
        }
        // 瀑布模式
        if (selectStr.equals(context.getString(R.string.measure_water_fall))) {
            // Enum texts Off, Single_Mode and Together; getOptionIndexByLabel compares against the
            // same texts.
            switch (mIntOption) {
                case 0:
                    option = ScanMode.Off.toString();
                    break;

                case 1:
                    option = ScanMode.Single_Mode.toString();
                    break;

                case 2:
                    option = ScanMode.Together.toString();
                    break;
            }
        }
        // 显示类型
        if (selectStr.equals(context.getString(R.string.display))) {
            // Spectrum, WaterFall and SPEC_WF enum texts at positions 0 to 2.
            switch (mIntOption) {
                case 0:
                    option = DisplayType.Spectrum.toString();
                    break;

                case 1:
                    option = DisplayType.WaterFall.toString();
                    break;

                case 2:
                    option = DisplayType.SPEC_WF.toString();
                    break;
            }
        }
        // null when the name matched nothing or the position had no case; getOptionList stores
        // such nulls as list entries.
        return option;
    }
    /**
     * @description 根据选项的文字内容，返回选项的下标
     * @param selectStr 当前选择的项目名
     * @param label 当前选择的具体参数
     */
    public static int getOptionIndexByLabel(Context context, String selectStr, String label) {
        // Default for an unknown item name, or for an unmatched label in branches without their
        // own fallback. This method reverses getOptionLabel, so each item's branch compares
        // against the texts getOptionLabel produces for that item.
        int index = 0 ;

        //Coupler Mode

        if (selectStr.equals(context.getString(R.string.CouplerMode))) {
            // Coupler mode uses an else-if chain, unlike the other blocks, which changes nothing
            // because each branch returns.
            if (label.equals(context.getString(R.string.all_for_show))) {
                return 0;
            }else if (label.equals(context.getString(R.string.rbw_for_show))) {
                return 1;
            }else if (label.equals(context.getString(R.string.vbw_for_show))) {
                return 2;
            }else if (label.equals(context.getString(R.string.sweep_time_for_show))) {
                return 3;
            }else if (label.equals(context.getString(R.string.att_for_show))) {
                return 4;
            }
        }
        //curPeak
        if (selectStr.equals(context.getString(R.string.electric_power_left))) {
            // Marker labels are enum texts, the same ones getOptionLabel returns for this item.
            if (label.equals(MarkerMode.OFF.toString())) {
                return 0;
            }

            if (label.equals(MarkerMode.POINT.toString())) {
                return 1;
            }

            if (label.equals(MarkerMode.BAND.toString())) {
                return 2;
            }

            if (label.equals(MarkerMode.POINTandBAND.toString())) {
                return 3;
            }
        }
        //频率步进
        if (selectStr.equals(context.getString(R.string.title_frequency_stepping))) {
            // Reverses the frequency stepping labels: not_available gives 0 and manual gives 1;
            // anything else shows the error toast and returns -1.
            if (label.equals(context.getString(R.string.not_available))) {
                return 0;
            }

            if (label.equals(context.getString(R.string.manual))) {
                return 1;
            }

            Toast.makeText(context, context.getString(R.string.wrong_in_frequency_slipping), Toast
                    .LENGTH_SHORT).show();
            // In this method -1 comes only from this item and from span stepping; callers must
            // check for it before using the result as a position.
            return -1;
        }
        //频宽步进
        if (selectStr.equals(context.getString(R.string.title_span_stepping))) {

            // Span stepping: continuous gives 0, and the tenfold step labels from one_hertz to
            // one_giga_hertz give 1 to 10, the same numbering getOptionLabel uses.
            if (label.equals(context.getString(R.string.span_continuous))) {
                return 0;
            }
            if (label.equals(context.getString(R.string.one_hertz))) {
                return 1;
            }
            if (label.equals(context.getString(R.string.ten_hertz))) {
                return 2;
            }
            if (label.equals(context.getString(R.string.one_hundred_hertz))) {
                return 3;
            }
            if (label.equals(context.getString(R.string.one_kilo_hertz))) {
                return 4;
            }
            if (label.equals(context.getString(R.string.ten_kilo_hertz))) {
                return 5;
            }
            if (label.equals(context.getString(R.string.one_hundred_kilo_hertz))) {
                return 6;
            }
            if (label.equals(context.getString(R.string.one_mega_hertz))) {
                return 7;
            }
            if (label.equals(context.getString(R.string.ten_mega_hertz))) {
                return 8;
            }
            if (label.equals(context.getString(R.string.one_hundred_mega_hertz))) {
                return 9;
            }
            if (label.equals(context.getString(R.string.one_giga_hertz))) {
                return 10;
            }
            // Unlike getOptionLabel, which carries on after this same toast, the reverse lookup
            // stops here with -1.
            Toast.makeText(context, context.getString(R.string.wrong_span_stepping), Toast
                    .LENGTH_SHORT).show();
            return -1;
        }
        //灵敏度
        if (selectStr.equals(context.getString(R.string.sensitivity))) {
            // Sensitivity compares the low, medium and high resources that getOptionLabel returns,
            // not the PowerLevel texts getOptionIndex uses.
            if (label.equals(context.getString(R.string.low))) {
                return 0;
            }

            if (label.equals(context.getString(R.string.medium))) {
                return 1;
            }

            if (label.equals(context.getString(R.string.high))) {
                return 2;
            }
        }
        //测量项目
        if (selectStr.equals(context.getString(R.string.measure))) {
            // Measure items get a fixed number per name instead of their values() position, which
            // getOptionIndex and getOptionLabel use: STANDARD gives 8, FM_RECORD 6, AOA_LOCATION
            // 7, Frequency_check 14, and CNR_LOSS to PEAKHOLD_ZOOM 9 to 11. Where a name's
            // values() position differs from its number here, the two index methods return
            // different positions for it.
            if (label.equals(MeasureItem.OFF.toString())) {
                return 0;
            }
            if (label.equals(MeasureItem.ACPR.toString())) {
                return 1;
            }
            if (label.equals(MeasureItem.CHANNEL_POWER.toString())) {
                return 2;
            }
            if (label.equals(MeasureItem.OBW.toString())) {
                return 3;
            }
            if (label.equals(MeasureItem.N_DB_DOWN.toString())) {
                return 4;
            }
            if (label.equals(MeasureItem.ELECTRIC.toString())) {
                return 5;
            }
            if (label.equals(MeasureItem.STANDARD.toString())) {
                return 8;
            }
            if (label.equals(MeasureItem.FM_RECORD.toString())) {
                return 6;
            }
            if (label.equals(MeasureItem.AOA_LOCATION.toString())) {
                return 7;
            }
            if (label.equals(MeasureItem.Frequency_check.toString())) {
                return 14;
            }
            if (label.equals(MeasureItem.CNR_LOSS.toString())) {
                return 9;
            }
            if (label.equals(MeasureItem.SPECTRUM_MASK.toString())) {
                return 10;
            }
            if (label.equals(MeasureItem.PEAKHOLD_ZOOM.toString())) {
                return 11;
            }
            // Any other measure label returns 0, the OFF number.
            return 0;
        }
        //载噪比损耗门限
        if (selectStr.equals(context.getString(R.string.carrier_noise_ratio_loss))) {
            // Same enum texts and numbers as getOptionIndex for this item, so stored values and
            // labels both resolve here.
            if (label.equals(BandSelectMode.OFF.toString())) {
                return 0 ;
            }
            if (label.equals(BandSelectMode.SINGLE.toString())) {
                return 1 ;
            }
            if (label.equals(BandSelectMode.MULTIPLE.toString())) {
                return 2 ;
            }
            if (label.equals(BandSelectMode.GPS.toString())) {
                return 3 ;
            }
            return 0 ;
        }
        //选星目标频点
        if (selectStr.equals(context.getString(R.string.signal_id))) {
            // Same eight signal texts and 0-to-7 numbering as getOptionIndex; unknown text gives
            // 0.
            if (label.equals(SatelliteSignal.BDS_B1I.toString())) {
                return 0 ;
            }
            if (label.equals(SatelliteSignal.BDS_B2A.toString())) {
                return 1 ;
            }
            if (label.equals(SatelliteSignal.BDS_B2B.toString())) {
                return 2 ;
            }
            if (label.equals(SatelliteSignal.BDS_B3I.toString())) {
                return 3 ;
            }
            if (label.equals(SatelliteSignal.BDS_B3Q.toString())) {
                return 4 ;
            }
            if (label.equals(SatelliteSignal.GPS_L1.toString())) {
                return 5 ;
            }
            if (label.equals(SatelliteSignal.GPS_L2.toString())) {
                return 6 ;
            }
            if (label.equals(SatelliteSignal.GPS_L5.toString())) {
                return 7 ;
            }
            return 0 ;
        }
        //电平天线
        if (selectStr.equals(context.getString(R.string.electric_power))) {
            // Antenna texts and numbers match getOptionIndex; unknown text gives 0.
            if (label.equals(AntennaType.ANTENNA1.toString())) {
                return 0 ;
            }
            if (label.equals(AntennaType.ANTENNA2.toString())) {
                return 1 ;
            }
            if (label.equals(AntennaType.ANTENNA3.toString())) {
                return 2 ;
            }
            if (label.equals(AntennaType.ANTENNA4.toString())) {
                return 3 ;
            }
            return 0 ;
        }
        //检波方式
        if (selectStr.equals(context.getString(R.string.DetectorMode))) {
            // Detector labels include NORMAL at 0, which getOptionLabel has no case for; the
            // others give 1 to 7, which are label positions rather than getOptionList entries.
            if (label.equals(context.getString(R.string.DET_MODE_NORMAL))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.DET_MODE_POSITIVE))) {
                return 1 ;
            }
            if (label.equals(context.getString(R.string.DET_MODE_NEGATIVE))) {
                return 2 ;
            }
            if (label.equals(context.getString(R.string.DET_MODE_SAMPLE))) {
                return 3 ;
            }
            if (label.equals(context.getString(R.string.DET_MODE_AVERAGE))) {
                return 4 ;
            }
            if (label.equals(context.getString(R.string.DET_MODE_RMS))) {
                return 5 ;
            }
            if (label.equals(context.getString(R.string.DET_MODE_FFT))) {
                return 6 ;
            }
            if (label.equals(context.getString(R.string.DET_MODE_RESERVE))) {
                return 7 ;
            }
        }
        //跟踪线A
        if (selectStr.equals(context.getString(R.string.TraceA))) {
            // Trace labels map to 0 to 5, repeated unchanged for traces B and C below.
            if (label.equals(context.getString(R.string.TRACE_TYPE_CLEAR_WRITE))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_MAX_HOLD))) {
                return 1 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_MIN_HOLD)))  {
                return 2 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_AVERAGE))) {
                return 3 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_VIEW))) {
                return 4 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_HIDE))) {
                return 5 ;
            }
        }
        //跟踪线B
        if (selectStr.equals(context.getString(R.string.TraceB))) {
            if (label.equals(context.getString(R.string.TRACE_TYPE_CLEAR_WRITE))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_MAX_HOLD))) {
                return 1 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_MIN_HOLD))) {
                return 2 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_AVERAGE))) {
                return 3 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_VIEW))) {
                return 4 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_HIDE))) {
                return 5 ;
            }
        }
        //跟踪线C
        if (selectStr.equals(context.getString(R.string.TraceC))) {
            if (label.equals(context.getString(R.string.TRACE_TYPE_CLEAR_WRITE))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_MAX_HOLD))) {
                return 1 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_MIN_HOLD))) {
                return 2 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_AVERAGE))) {
                return 3 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_VIEW))) {
                return 4 ;
            }
            if (label.equals(context.getString(R.string.TRACE_TYPE_HIDE))) {
                return 5 ;
            }
        }
        //触发源
        if (selectStr.equals(context.getString(R.string.TrigMode))) {
            // Trigger labels map back to 0 to 7; an unknown label drops through to the final 0,
            // the TRIG_FREE position.
            if (label.equals(context.getString(R.string.TRIG_FREE))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.TRIG_VIDEO))) {
                return 1 ;
            }
            if (label.equals(context.getString(R.string.TRIG_LEVEL))) {
                return 2 ;
            }
            if (label.equals(context.getString(R.string.TRIG_POWER))) {
                return 3 ;
            }
            if (label.equals(context.getString(R.string.TRIG_EXT))) {
                return 4 ;
            }
            if (label.equals(context.getString(R.string.TRIG_RESERVED1))) {
                return 5 ;
            }
            if (label.equals(context.getString(R.string.TRIG_RESERVED2))) {
                return 6 ;
            }
            if (label.equals(context.getString(R.string.TRIG_RESERVED3))) {
                return 7 ;
            }
        }
        //外接校准
        if (selectStr.equals(context.getString(R.string.CalibrationData))) {
            // OFF and ON resources give 0 and 1; anything else drops through to 0.
            if (label.equals(context.getString(R.string.OFF))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.ON))) {
                return 1 ;
            }
        }
        //显示线模式
        if (selectStr.equals(context.getString(R.string.DisplayMode))) {
            // LOG and LINEAR resources give 0 and 1; anything else drops through to 0.
            if (label.equals(context.getString(R.string.DISPLAY_MODE_LOG))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.DISPLAY_MODE_LINEAR))) {
                return 1 ;
            }
        }
        //幅度单位
        if (selectStr.equals(context.getString(R.string.Units))) {
            // Unit labels map to 0 to 12 in the order getOptionLabel uses; for example the
            // UNIT_VOLT label gives 7.
            if (label.equals(context.getString(R.string.UNIT_DBM))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.UNIT_DBUV))) {
                return 1 ;
            }
            if (label.equals(context.getString(R.string.UNIT_DBV))) {
                return 2 ;
            }
            if (label.equals(context.getString(R.string.UNIT_WATT))) {
                return 3 ;
            }
            if (label.equals(context.getString(R.string.UNIT_MILLI_WATT))) {
                return 4 ;
            }
            if (label.equals(context.getString(R.string.UNIT_MICRO_WATT))) {
                return 5 ;
            }
            if (label.equals(context.getString(R.string.UNIT_PICO_WATT))) {
                return 6 ;
            }
            if (label.equals(context.getString(R.string.UNIT_VOLT))) {
                return 7 ;
            }
            if (label.equals(context.getString(R.string.UNIT_MILLI_VOLT))) {
                return 8 ;
            }
            if (label.equals(context.getString(R.string.UNIT_MICRO_VOLT))) {
                return 9 ;
            }
            if (label.equals(context.getString(R.string.UNIT_AMPERE))) {
                return 10 ;
            }
            if (label.equals(context.getString(R.string.UNIT_MILLI_AMPERE))) {
                return 11 ;
            }
            if (label.equals(context.getString(R.string.UNIT_MICRO_AMPERE))) {
                return 12 ;
            }
        }
        //分辨率带宽
        if (selectStr.equals(context.getString(R.string.RBW))) {
            // RBW labels map to 0 to 23; for example the RBW_100000_HZ label gives 16.
            if (label.equals(context.getString(R.string.RBW_10_HZ))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.RBW_20_HZ))) {
                return 1 ;
            }
            if (label.equals(context.getString(R.string.RBW_30_HZ))) {
                return 2 ;
            }
            if (label.equals(context.getString(R.string.RBW_50_HZ))) {
                return 3 ;
            }
            if (label.equals(context.getString(R.string.RBW_100_HZ))) {
                return 4 ;
            }
            if (label.equals(context.getString(R.string.RBW_200_HZ))) {
                return 5 ;
            }
            if (label.equals(context.getString(R.string.RBW_300_HZ))) {
                return 6 ;
            }
            if (label.equals(context.getString(R.string.RBW_500_HZ))) {
                return 7 ;
            }
            if (label.equals(context.getString(R.string.RBW_1000_HZ))) {
                return 8 ;
            }
            if (label.equals(context.getString(R.string.RBW_2000_HZ))) {
                return 9 ;
            }
            if (label.equals(context.getString(R.string.RBW_3000_HZ))) {
                return 10 ;
            }
            if (label.equals(context.getString(R.string.RBW_5000_HZ))) {
                return 11 ;
            }
            if (label.equals(context.getString(R.string.RBW_10000_HZ))) {
                return 12 ;
            }
            if (label.equals(context.getString(R.string.RBW_20000_HZ))) {
                return 13 ;
            }
            if (label.equals(context.getString(R.string.RBW_30000_HZ))) {
                return 14 ;
            }
            if (label.equals(context.getString(R.string.RBW_50000_HZ))) {
                return 15 ;
            }
            if (label.equals(context.getString(R.string.RBW_100000_HZ))) {
                return 16 ;
            }
            if (label.equals(context.getString(R.string.RBW_200000_HZ))) {
                return 17 ;
            }
            if (label.equals(context.getString(R.string.RBW_300000_HZ))) {
                return 18 ;
            }
            if (label.equals(context.getString(R.string.RBW_500000_HZ))) {
                return 19 ;
            }
            if (label.equals(context.getString(R.string.RBW_1000000_HZ))) {
                return 20 ;
            }
            if (label.equals(context.getString(R.string.RBW_2000000_HZ))) {
                return 21 ;
            }
            if (label.equals(context.getString(R.string.RBW_3000000_HZ))) {
                return 22 ;
            }
            if (label.equals(context.getString(R.string.RBW_5000000_HZ))) {
                return 23 ;
            }
        }
        //视频带宽
        if (selectStr.equals(context.getString(R.string.VBW))) {
            // VBW labels map to 0 to 27; the VBW_100000_HZ label gives 20, four above the RBW
            // number for the same frequency name.
            if (label.equals(context.getString(R.string.VBW_1_HZ))) {
                return 0 ;
            }
            if (label.equals(context.getString(R.string.VBW_2_HZ))) {
                return 1 ;
            }
            if (label.equals(context.getString(R.string.VBW_3_HZ))) {
                return 2 ;
            }
            if (label.equals(context.getString(R.string.VBW_5_HZ))) {
                return 3 ;
            }
            if (label.equals(context.getString(R.string.VBW_10_HZ))) {
                return 4 ;
            }
            if (label.equals(context.getString(R.string.VBW_20_HZ))) {
                return 5 ;
            }
            if (label.equals(context.getString(R.string.VBW_30_HZ))) {
                return 6 ;
            }
            if (label.equals(context.getString(R.string.VBW_50_HZ))) {
                return 7 ;
            }
            if (label.equals(context.getString(R.string.VBW_100_HZ))) {
                return 8 ;
            }
            if (label.equals(context.getString(R.string.VBW_200_HZ))) {
                return 9 ;
            }
            if (label.equals(context.getString(R.string.VBW_300_HZ))) {
                return 10 ;
            }
            if (label.equals(context.getString(R.string.VBW_500_HZ))) {
                return 11 ;
            }
            if (label.equals(context.getString(R.string.VBW_1000_HZ))) {
                return 12 ;
            }
            if (label.equals(context.getString(R.string.VBW_2000_HZ))) {
                return 13 ;
            }
            if (label.equals(context.getString(R.string.VBW_3000_HZ))) {
                return 14 ;
            }
            if (label.equals(context.getString(R.string.VBW_5000_HZ))) {
                return 15 ;
            }
            if (label.equals(context.getString(R.string.VBW_10000_HZ))) {
                return 16 ;
            }
            if (label.equals(context.getString(R.string.VBW_20000_HZ))) {
                return 17 ;
            }
            if (label.equals(context.getString(R.string.VBW_30000_HZ))) {
                return 18 ;
            }
            if (label.equals(context.getString(R.string.VBW_50000_HZ))) {
                return 19 ;
            }
            if (label.equals(context.getString(R.string.VBW_100000_HZ))) {
                return 20 ;
            }
            if (label.equals(context.getString(R.string.VBW_200000_HZ))) {
                return 21 ;
            }
            if (label.equals(context.getString(R.string.VBW_300000_HZ))) {
                return 22 ;
            }
            if (label.equals(context.getString(R.string.VBW_500000_HZ))) {
                return 23 ;
            }
            if (label.equals(context.getString(R.string.VBW_1000000_HZ))) {
                return 24 ;
            }
            if (label.equals(context.getString(R.string.VBW_2000000_HZ))) {
                return 25 ;
            }
            if (label.equals(context.getString(R.string.VBW_3000000_HZ))) {
                return 26 ;
            }
            if (label.equals(context.getString(R.string.VBW_5000000_HZ))) {
                return 27 ;
            }
        }
        // 瀑布模式
        if (selectStr.equals(context.getString(R.string.measure_water_fall))) {
            // Scan mode texts give 0 to 2; there is no local return 0 as in getOptionIndex, but
            // the final return also gives 0.
            if (label.equals(ScanMode.Off.toString())) {
                return 0;
            }

            if (label.equals(ScanMode.Single_Mode.toString())) {
                return 1;
            }

            if (label.equals(ScanMode.Together.toString())) {
                return 2;
            }
        }
        // 显示类型
        if (selectStr.equals(context.getString(R.string.display))) {
            // Display type texts give 0 to 2; anything else reaches the final return.
            if (label.equals(DisplayType.Spectrum.toString())) {
                return 0;
            }

            if (label.equals(DisplayType.WaterFall.toString())) {
                return 1;
            }

            if (label.equals(DisplayType.SPEC_WF.toString())) {
                return 2;
            }
        }
        // 0 for an unknown item or an unmatched label, the same value a first-option match
        // returns.
        return index ;
    }
}
