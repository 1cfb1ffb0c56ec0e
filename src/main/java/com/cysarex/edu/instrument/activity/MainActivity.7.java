package com.cysarex.edu.instrument.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.cysarex.edu.instrument.R;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.ElectricPowerMode;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.fragment.TopFragment;
import com.cysarex.edu.instrument.others.CalibrationStatus;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.MarkerUtil;
import com.cysarex.edu.instrument.view.CanvasView;
import java.util.List;
import java.util.Map;

/**
 * Main activity. Draws the marker tag views and the delta marker views, and positions
 * their layouts for the current orientation.
 */
public class MainActivity extends FragmentActivity implements TopFragment.OnTopClickListener,
        BottomFragment.OnBottomClickListener,CanvasView.onMakerTouchListener {

    /**
     * Static, so it is shared by all instances. It must be set before either show method runs, as
     * it is passed to getRbwPrefixDots.
     */
    private static Context context;

    // Whether the spectrum is in zero span (time domain) display
    private static boolean isZeroSpan = false;

    /**
     * One view per marker ID 1 to 8, chosen by the number in the marker tag.
     */
    private static TextView textView_1, textView_2, textView_3, textView_4, textView_5,
            textView_6, textView_7, textView_8;
    // Text views that display the CN/Standard results of the markers
    private static TextView CN_Standard_1, CN_Standard_2, CN_Standard_3, CN_Standard_4, CN_Standard_5;

    private static TextView CN_Standard_6, CN_Standard_7, CN_Standard_8;

    private static TextView textView_phase_noise;

    // Last frequency handled for each of the 8 markers
    private static double[] lastFreq = {0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Must be assigned before showTagView. getGa is called on it in ELECTRIC mode without the
     * isAdded check used for the Standard results.
     */
    public static BottomFragment bottomFragment;

    // The current calibration status
    private CalibrationStatus calibrationStatus = CalibrationStatus.NO_CALIBRATING;

    // Down arrow button
    private static ImageButton down;

    /**
     * Stays null until assigned; it is read only in ELECTRIC measurement with a power mode other
     * than OFF.
     */
    private static ParameterBean currentParameterBean = null;

    public void showTagView() {

        // While calibrating nothing is redrawn or repositioned, including the default colours.
        if (calibrationStatus == CalibrationStatus.CALIBRATING) {
            return;
        }
        // Colours are reset first, so only markers that are still active end up red below.
        showDefaultColor();

        // With an empty list, only the colour reset and the CN panel position take effect.
        List<MarkerBean> markerBeanList = getCurrentSpectrum().getCurrentMarkerList();

        for (int i = 0; i < markerBeanList.size(); i++) {

            Map<String, String> formatMap;

            String tag = markerBeanList.get(i).getTag();
            // Get the index
            String index = tag.substring(tag.indexOf("_") + 1);
            // The ID is the text after the first underscore; for example the tag "M_3" gives 3. A
            // tag with no underscore is parsed whole. A non-numeric suffix throws
            // NumberFormatException.
            int markerID = Integer.parseInt(index);  // Get the index

            String result = "";

            double timeOrFreq;
            if (isZeroSpan) {
                timeOrFreq = markerBeanList.get(i).getMarkerTime();
            } else {
                timeOrFreq = markerBeanList.get(i).getFrequency();
            }

            String finalResult;       // Concatenated as: Mn + result + "," + finalResult

            // Set only in the frequency branch, from the frequency rounded to the displayed
            // precision rather than the raw value. In zero span it stays 0 for the calculation
            // below.
            double MHZ = 0;

            // 功率的数值
            double power = markerBeanList.get(i).getRefValue() + BottomFragment.referenceLevelOffsetValue;


            if (isZeroSpan) {

                // Process the ti and f in Mn
                formatMap = CommonUtil.checkTimeNumber("" + timeOrFreq, "s");
                String size_zero = formatMap.get("size");
                String value_zero = formatMap.get("value");
                // Time is shown to two decimals, e.g. 1.5 becomes 1.50, followed by the unit from
                // checkTimeNumber.
                result = CommonUtil.dataFormat(Double.parseDouble(value_zero), "#0.00") + size_zero;

            } else {
                // The RBW enum's ordinal selects the decimal format, so reordering its constants
                // changes the displayed precision.
                int RBWIndex = getCurrentSpectrum().getRbw().ordinal(); // Get the RBW
                String rbwSize = CommonUtil.getUnit(getApplicationContext(), timeOrFreq);   // Get the unit
                String markerResult = CommonUtil.matchFrequencyWithUnit(getApplicationContext(), timeOrFreq, rbwSize);
                // Get the RBW format
                String rbwFormat = EnumUtil.getRbwPrefixDots(context, RBWIndex, rbwSize);
                // Process the tn and f in the Mn

                result = CommonUtil.dataFormat(Double.parseDouble(markerResult), rbwFormat) + rbwSize;
                /* Convert the frequency value of Mn to Hz, which is used by the power
                modulation calculation below */
                MHZ = CommonUtil.MyFrequencyToHZ(
                        Double.parseDouble(CommonUtil.dataFormat(Double.parseDouble(markerResult), rbwFormat)), rbwSize);
            }

            // Get the marker point value, display mode and unit, and process them
            formatMap = Miscellaneous.getPowerValue(power, BottomFragment.displayMode,
                    getCurrentSpectrum().getUnits());
            // Process the power
            String powerValue = formatMap.get("value");  // Get the power value
            String powerUnit = formatMap.get("unit");    // Get the unit
            // powerValue must parse as a number; the unit is appended after rounding to two
            // decimals.
            String setValue = CommonUtil.dataFormat(Double.parseDouble(powerValue),
                    "0.00") + powerUnit;

            // Display "Mn" + result + "," + finalResult
            finalResult = setValue;

            // Default text, replaced only in ELECTRIC measurement with a power mode other than
            // OFF.
            String textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                    result, ",", finalResult);

            // If power modulation is used, the display format differs from spectrum/audio
            if (BottomFragment.measurement.toString().equals(Measurement.ELECTRIC.toString())) {

                // Select different display formats according to the power display mode
                if (BottomFragment.electricPowerMode.toString()
                        .equals(ElectricPowerMode.OFF.toString())) {
                    // OFF shows the same text as outside ELECTRIC measurement.
                    textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                            result, ",", finalResult);
                } else {
                    // Reached only in ELECTRIC measurement with a power mode other than OFF.
                    // currentParameterBean must be set by then, since both this log and the band
                    // level read from it.
                    Log.d("20170606", "" + currentParameterBean.getChannelPower());

                    // MHZ holds a value in Hz, so dividing by 1e6 gives MHz. For example
                    // 150,000,000 becomes 150, and BJ = 20·log10(150) ≈ 43.52.
                    double BJGA = MHZ / 1e6;    // Frequency value corresponding to this point
                    double BJ = 20 * Math.log10(BJGA);
                    // Calculate
                    double Point = BJ - bottomFragment.getGa(BJGA) - 29.8 + power + 107;
                    double aFlimitPoint = Math.pow(10, Point / 20);
                    // Band level uses the same terms as Point, but with the channel power of
                    // currentParameterBean in place of the marker power. It is computed in every
                    // mode other than OFF, even when only POINT is shown.
                    double aFlimitBand = BJ - bottomFragment.getGa(BJGA) - 29.8 + currentParameterBean.getChannelPower() + 107;
                    aFlimitBand = Math.pow(10, aFlimitBand / 20);

                    // Point
                    if (BottomFragment.electricPowerMode.toString()
                            .equals(ElectricPowerMode.POINT.toString())) {
                        // A getGa result of exactly 2000 is treated as out of range. The marker
                        // then keeps its ordinary text with the out_of_range string in front, and
                        // no linear value is shown.
                        if (bottomFragment.getGa(BJGA) == 2000) {
                            textView = getString(R.string.out_of_range) + ","
                                    + getString(R.string.tag_view, MarkerUtil.getTextTag(markerID), result, ",", finalResult);
                        } else {
                            textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                                    result, ",", "P:" + String.format("%.2f", CommonUtil.getAFbyUnit(aFlimitPoint))
                                            + CommonUtil.getAFUnit(aFlimitPoint));
                        }

                    } else if (BottomFragment.electricPowerMode.toString()
                            .equals(ElectricPowerMode.BAND.toString())) {

                        if (bottomFragment.getGa(BJGA) == 2000) {
                            textView = getString(R.string.out_of_range) + ","
                                    + getString(R.string.tag_view, MarkerUtil.getTextTag(markerID), result, ",", finalResult);
                        } else {
                            textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                                    result, ",", "B:" + String.format("%.2f", CommonUtil.getAFbyUnit(aFlimitBand))
                                            + CommonUtil.getAFUnit(aFlimitBand));
                        }

                    } else if (BottomFragment.electricPowerMode.toString()
                            .equals(ElectricPowerMode.POINTandBAND.toString())) {
                        // POINTandBAND shows the band value first, then the point value.
                        if (bottomFragment.getGa(BJGA) == 2000) {
                            textView = getString(R.string.out_of_range) + ","
                                    + getString(R.string.tag_view, MarkerUtil.getTextTag(markerID), result, ",", finalResult);
                        } else {
                            textView = getString(R.string.tag_view, MarkerUtil.getTextTag(markerID),
                                    result, ",", "B:" + String.format("%.2f", CommonUtil.getAFbyUnit(aFlimitBand))
                                            + CommonUtil.getAFUnit(aFlimitBand) + ","
                                            + "P:" + String.format("%.2f", CommonUtil.getAFbyUnit(aFlimitPoint))
                                            + CommonUtil.getAFUnit(aFlimitPoint));
                        }
                    }
                }
            }

            // Orientation 1 is portrait and 2 is landscape; any other value leaves the layout as
            // it was. Margins are in pixels. This runs for every marker but sets the same
            // parameters each time, so the result depends only on the current state.
            if (getResources().getConfiguration().orientation == 1) {//如果是竖屏
                RelativeLayout edt = (RelativeLayout) findViewById(R.id.marker_information);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 200, 5, 0);
                edt.setLayoutParams(params);
                edt.requestLayout();
            } else if (getResources().getConfiguration().orientation == 2) {//如果是横屏
                RelativeLayout edt = (RelativeLayout) findViewById(R.id.marker_information);
                // In landscape the panel is full width with top margin 80 for a Spectrum display
                // outside SPECTRUM_MASK. It is also full width when the down arrow is hidden and
                // the display is not SPEC_WF. Otherwise it wraps its content and moves 320 px
                // right.
                if (BottomFragment.measurement != Measurement.SPECTRUM_MASK && getCurrentSpectrum().getDisplay() == DisplayEnum.Spectrum) {
                    RelativeLayout.LayoutParams params
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 80, 5, 0);
                    edt.setLayoutParams(params);
                } else {
                    if (down.getVisibility() != View.VISIBLE && getCurrentSpectrum().getDisplay() != DisplayEnum.SPEC_WF) {
                        RelativeLayout.LayoutParams params
                                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 80, 5, 0);
                        edt.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params
                                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(320, 80, 0, 0);
                        edt.setLayoutParams(params);
                    }
                }

                edt.requestLayout();
            }

            // Only IDs 1 to 8 have a view, and any other ID updates no text. An active marker and
            // its CN_Standard view turn red; the others keep the colours showDefaultColor set.
            switch (markerID) {
                case 1:
                    textView_1.setVisibility(View.VISIBLE);
                    textView_1.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_1.setTextColor(Color.RED);
                        CN_Standard_1.setTextColor(Color.RED);
                    }
                    break;
                case 2:
                    textView_2.setVisibility(View.VISIBLE);
                    textView_2.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_2.setTextColor(Color.RED);
                        CN_Standard_2.setTextColor(Color.RED);
                    }
                    break;
                case 3:
                    textView_3.setVisibility(View.VISIBLE);
                    textView_3.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_3.setTextColor(Color.RED);
                        CN_Standard_3.setTextColor(Color.RED);
                    }
                    break;
                case 4:
                    textView_4.setVisibility(View.VISIBLE);
                    textView_4.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_4.setTextColor(Color.RED);
                        CN_Standard_4.setTextColor(Color.RED);
                    }
                    break;
                case 5:
                    textView_5.setVisibility(View.VISIBLE);
                    textView_5.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_5.setTextColor(Color.RED);
                        CN_Standard_5.setTextColor(Color.RED);
                    }
                    break;
                case 6:
                    textView_6.setVisibility(View.VISIBLE);
                    textView_6.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_6.setTextColor(Color.RED);
                        CN_Standard_6.setTextColor(Color.RED);
                    }
                    break;
                case 7:
                    textView_7.setVisibility(View.VISIBLE);
                    textView_7.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_7.setTextColor(Color.RED);
                        CN_Standard_7.setTextColor(Color.RED);
                    }

                    break;
                case 8:
                    textView_8.setVisibility(View.VISIBLE);
                    textView_8.setText(textView);
                    if (markerBeanList.get(i).isActive()) {
                        textView_8.setTextColor(Color.RED);
                        CN_Standard_8.setTextColor(Color.RED);
                    }
                    break;
            }

            if (bottomFragment.isAdded()) {
                if (BottomFragment.measurement.toString()
                        .equals(Measurement.STANDARD.toString())) {
                    // Standard results are recomputed only when this marker's frequency changed
                    // since the last call. Otherwise the cached BottomFragment.lastStandard entry
                    // is shown again. lastFreq starts at 0, so a marker first seen at 0 Hz takes
                    // the cached path.
                    if (lastFreq[i] != getCurrentSpectrum().getCurrentMarkerList().get(i).getFrequency()) {
                        bottomFragment.ShowCN_Standard(
                                Double.parseDouble(CommonUtil.changeFrequencyToMHZ(
                                        getCurrentSpectrum().getCurrentMarkerList().get(i)
                                                .getFrequency(), "Hz")), i);
                        // The cache is updated only after a recompute, so the next call with the
                        // same frequency reuses lastStandard.
                        lastFreq[i] = getCurrentSpectrum().getCurrentMarkerList().get(i).getFrequency();
                    } else {
                        showCarrier_Operator_CN_Standard(BottomFragment.lastStandard[i], i);
                    }
                }
            }

        }

        // Positioned after the loop, so this happens even when the marker list is empty.
        if (getResources().getConfiguration().orientation == 1) {//如果是竖屏
            RelativeLayout edt = (RelativeLayout) findViewById(R.id.Carrier_Operator_CN_Standard);
            RelativeLayout.LayoutParams params
                    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(50, 200, 0, 0);
            edt.setLayoutParams(params);
            edt.requestLayout();
        } else if (getResources().getConfiguration().orientation == 2) {//如果是横屏
            RelativeLayout edt = (RelativeLayout) findViewById(R.id.Carrier_Operator_CN_Standard);
            RelativeLayout.LayoutParams params
                    = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(500, 80, 0, 0);
            edt.setLayoutParams(params);
            edt.requestLayout();
        }

    }

    /**
     * This function displays the delta marker
     */
    public void showDeltaTextView() {



        // Unlike showTagView, this runs during calibration too. The reference marker from
        // getMRBean must be non-null whenever the list has entries, since every marker's time,
        // frequency and power delta are taken against it.
        showDefaultColor();

        List<MarkerBean> markerBeanList = getCurrentSpectrum().getCurrentMarkerList();

        MarkerBean MR_MarkerBean = MarkerUtil.getMRBean(markerBeanList);   // Get the MarkerBean of the MR marker

        // Visibility is decided before the loop, so the phase noise view follows the noise flag
        // even when there are no markers.
        if(BottomFragment.getIsMarkerNoiseOn()){
            textView_phase_noise.setVisibility(View.VISIBLE);}else {
            textView_phase_noise.setVisibility(View.GONE);
        }

        for (int i = 0; i < markerBeanList.size(); i++) {
            Map<String, String> formatMap;

            String tag = markerBeanList.get(i).getTag();
            // Get the index
            String index = tag.substring(tag.indexOf("_") + 1);
            int markerID = Integer.parseInt(index);  // Get the index
            // Raw reference value, without the reference level offset that showTagView adds.
            double power = markerBeanList.get(i).getRefValue();
            String result;
            double timeOrFreq;
            if (isZeroSpan) {
                timeOrFreq = markerBeanList.get(i).getMarkerTime();

                // Process the ti and f in Mn
                Map<String, String> formatMap_zero = CommonUtil.checkTimeNumber("" + timeOrFreq, "s");
                String size = formatMap_zero.get("size");
                String value = formatMap_zero.get("value");
                result = CommonUtil.dataFormat(Double.parseDouble(value), "#0.00") + size;
            } else {
                int RBWIndex = getCurrentSpectrum().getRbw().ordinal(); // Get the RBW
                timeOrFreq = markerBeanList.get(i).getFrequency();

                String rbwSize = CommonUtil.getUnit(getApplicationContext(), timeOrFreq);   // Get the unit
                String markerResult = CommonUtil.matchFrequencyWithUnit(getApplicationContext(), timeOrFreq, rbwSize);
                // Get the RBW format
                String rbwFormat = EnumUtil.getRbwPrefixDots(context, RBWIndex, rbwSize);
                // Process the tn and f in Mn
                result = CommonUtil.dataFormat(Double.parseDouble(markerResult), rbwFormat) + rbwSize;

            }

            // Process the power
            formatMap = Miscellaneous.getPowerValue(power, BottomFragment.displayMode,
                    getCurrentSpectrum().getUnits());
            String powerValue = formatMap.get("value");  // Get the power value
            String powerUnit = formatMap.get("unit");    // Get the unit
            String setValue = CommonUtil.dataFormat(Double.parseDouble(powerValue),
                    "0.00") + powerUnit;

            // Process frequency points
            String DeltaResult;    // Relative time or frequency
            String finalDelta;      // Relative power value
            if (isZeroSpan) {
                double relativeValue = CommonUtil.calculateValue(
                        MR_MarkerBean.getMarkerTime(), timeOrFreq);

                // Writes the delta back into the bean, so this display call also updates the
                // marker list.
                markerBeanList.get(i).setRelativeMarkerTime(relativeValue);

				/*Process dt in "Mx Δt xxxx, Δf xxxx"*/
                formatMap = CommonUtil.checkTimeNumber("" + relativeValue, "s");
                String unit = formatMap.get("size");
                String value = formatMap.get("value");
                DeltaResult = CommonUtil.dataFormat(Double.parseDouble(value),
                        "#0.00") + unit;

            } else {
                int RBWIndex = getCurrentSpectrum().getRbw().ordinal(); // Get the RBW
                double RelativeFreq = CommonUtil.calculateValue(MR_MarkerBean.getFrequency(), timeOrFreq);
                // Stored in the bean as with the time delta. The unit and format below are chosen
                // from the size of the delta, not from the absolute frequency.
                markerBeanList.get(i).setRelativeFrequency(RelativeFreq);
                String rbwSize = CommonUtil.getUnit(getApplicationContext(), RelativeFreq);
                // Get the RBW format
                String rbwFormat = EnumUtil.getRbwPrefixDots(context, RBWIndex, rbwSize);

                String relativeResult = CommonUtil.matchFrequencyWithUnit(getApplicationContext(),
                        RelativeFreq, rbwSize);
                DeltaResult = CommonUtil.dataFormat(Double.parseDouble(relativeResult), rbwFormat) + rbwSize;

            }


            if (getResources().getConfiguration().orientation == 1) {//如果是竖屏
                RelativeLayout edt = (RelativeLayout) findViewById(R.id.marker_information);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 200, 5, 0);
                edt.setLayoutParams(params);
                edt.requestLayout();
            } else if (getResources().getConfiguration().orientation == 2) {//如果是横屏
                RelativeLayout edt = (RelativeLayout) findViewById(R.id.marker_information);
                if (BottomFragment.measurement != Measurement.SPECTRUM_MASK && getCurrentSpectrum().getDisplay() == DisplayEnum.Spectrum) {
                    RelativeLayout.LayoutParams params
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 80, 5, 0);
                    edt.setLayoutParams(params);
                } else {
                    if (down.getVisibility() != View.VISIBLE && getCurrentSpectrum().getDisplay() != DisplayEnum.SPEC_WF) {
                        RelativeLayout.LayoutParams params
                                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 80, 5, 0);
                        edt.setLayoutParams(params);
                    } else {
                        RelativeLayout.LayoutParams params
                                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(320, 80, 0, 0);
                        edt.setLayoutParams(params);
                    }
                }

                edt.requestLayout();
            }

            // Power delta against the reference marker, kept to two decimals.
            double finalPowerDelta = CommonUtil.calculateValue(
                    MR_MarkerBean.getRefValue(), power);
            finalDelta = CommonUtil.dataFormat(finalPowerDelta, "#0.00");

            // Marker 1 shows its absolute position and power instead of a delta. When active, it
            // sets an empty phase noise value.
            switch (markerID) {
                case 1:
                    textView_1.setVisibility(View.VISIBLE);
                    String Mn;
                    Mn = getString(R.string.delta_text_view, result, ",", setValue);
                    textView_1.setText(Mn);
                    if (markerBeanList.get(i).isActive()) {
                        textView_1.setTextColor(Color.RED);
                        String Pn = "";

                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 2:
                    textView_2.setVisibility(View.VISIBLE);
                    textView_2.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_2.setTextColor(Color.RED);
                        // Subtracts 10·log10 of the RBW value from the marker power before taking
                        // the delta to the reference marker. An RBW value of 1000 lowers the power
                        // by 30 dB, so −60 becomes −90. Only an active marker writes the phase
                        // noise view, so if several are active the last one in the list wins.
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 3:
                    textView_3.setVisibility(View.VISIBLE);
                    textView_3.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_3.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 4:
                    textView_4.setVisibility(View.VISIBLE);
                    textView_4.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_4.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 5:
                    textView_5.setVisibility(View.VISIBLE);
                    textView_5.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_5.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 6:
                    textView_6.setVisibility(View.VISIBLE);
                    textView_6.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_6.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
                case 7:
                    textView_7.setVisibility(View.VISIBLE);
                    textView_7.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_7.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }

                    break;
                case 8:
                    textView_8.setVisibility(View.VISIBLE);
                    textView_8.setText(CommonUtil.showDeltaMarker(markerID, DeltaResult, finalDelta));
                    if (markerBeanList.get(i).isActive()) {
                        textView_8.setTextColor(Color.RED);
                        double powerDelta = CommonUtil.calculateValue(MR_MarkerBean.getRefValue(),
                                power - 10*Math.log10(getValue(getCurrentSpectrum().getRbw())));
                        String newFinalDelta = CommonUtil.dataFormat(powerDelta, "#0.00");    // Only two decimal places are retained after the decimal point
                        String Pn = newFinalDelta;
                        textView_phase_noise.setText(CommonUtil.showPhaseNoise(Pn));
                    }
                    break;
            }
        }

    }

}
