/*
 * Lets the user pick a trigger power level on a ruler in the unit the current spectrum uses. The
 * starting level arrives in dBm, and setupViews converts it to the display unit and sets the
 * ruler's range and step. The ruler listener shows the reading; when scrolling ends, formatValue
 * converts the reading back to dBm, clamps it and keeps it as inputText. OK sends inputText to the
 * handler with code 325 and closes the dialog; cancel only closes it.
 */
package app.trigger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.view.RulerView;

import app.detection.PowerUnits;
import com.cysarex.edu.instrument.util.DialogUtil;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.calnolor.spectrumer.UnitEnum;

public class TriggerPowerDialog extends Dialog {
    public Context context;
    public Handler handler;
    /**
     * dBm text to send on OK. It stays null until the ruler reports an end result, so pressing OK
     * without moving the ruler sends nothing.
     */
    public String inputText;
    public TextView valueView;

    /**
     * Starting trigger level in dBm; the DBM case uses it as is, and every other unit converts
     * from it.
     */
    public double value = 0;
    /**
     * dBm bounds for both the dBm ruler and the clamp in formatValue.
     */
    public int maxValue = 20;
    public int minValue = -140;

    public TriggerPowerDialog(Context context, Handler handler, double value) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.value = value;
    }

    public RulerView rulerView;

    public Button okButton;
    public Button cancelButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trigger_power_layout);
        // setupViews must run before the listeners are attached, since it fills in rulerView and
        // the buttons.
        setupViews();
        rulerView.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {
            @Override
            public void onEndResult(String result) {
                if (result != null) {
                    // Stores the converted and clamped dBm text, not the raw ruler reading.
                    inputText = formatValue(result);
                }
            }

            @Override
            public void onScrollResult(String num) {
                // Refresh the label only on steps of 0.5
                if ((Float.valueOf(num) * 10) % 5 == 0) {
                    String amp = CommonUtil.dataFormat(Double.valueOf(num), "0.0");
                    valueView.setText(amp);
                    // Units other than picowatts keep the plain one-decimal label set above.
                    if (MainActivity.getCurrentSpectrum().getUnits().equals(UnitEnum.UNIT_PICO_WATT)) {
                        // Shown as "x 10^9" with a smaller, raised exponent
                        SpannableString string = new SpannableString("109");
                        // Indices 2 to 3 cover only the "9", so it is drawn half size and raised
                        // after "10".
                        string.setSpan(new RelativeSizeSpan(0.5f), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new SuperscriptSpan(), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableStringBuilder builder = new SpannableStringBuilder(amp + "  \u00D7");
                        builder.append(string);
                        valueView.setText(builder);
                    }
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputText != null) {
                    DialogUtil.returnValue(inputText, 325, handler);
                }
                // The dialog closes whether or not a value was sent.
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TriggerPowerDialog.this.dismiss();
            }
        });
    }


    /**
     * Sets the default ruler spacing and limits, then lets each unit override the limit, range and
     * count. A unit with no case leaves amp at 0. The ruler's first mark and the label both show
     * amp rounded to one decimal.
     */
    public final void setupViews() {
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);

        rulerView = (RulerView) findViewById(R.id.rulerview);
        valueView = (TextView) findViewById(R.id.value);

        rulerView.setScaleCount(10);
        rulerView.setScaleGap(18);
        // These defaults hold unless a case below overrides them; the three dB units and picowatts
        // keep the limit of 5.
        rulerView.setScaleLimit(5.0f);
        rulerView.setLargeScaleStroke(2);

        double amp = 0;
        switch (MainActivity.getCurrentSpectrum().getUnits()) {
            case UNIT_DBM:
                amp = value;
                rulerView.setScaleGap(18);
                rulerView.setMaxScale(maxValue);
                rulerView.setMinScale(minValue);
                break;
            case UNIT_DBUV:
                // The dBµV ruler runs from -35 to 130. dBV below reuses the same conversion
                // shifted down by 120, and its range moves likewise to -155 to 10.
                amp = PowerUnits.addLinearRatioToDbmOffset(value, 50.0);
                rulerView.setMaxScale(130);
                rulerView.setMinScale(-35);
                break;
            case UNIT_DBV:
                amp = PowerUnits.addLinearRatioToDbmOffset(value, 50.0) - 120;
                rulerView.setMaxScale(10f);
                rulerView.setMinScale(-155f);
                break;
            // Linear units start the ruler at 0, and each sets its own limit and maximum for its
            // magnitude.
            case UNIT_WATT:
                amp = PowerUnits.dbmToWatts(value);
                rulerView.setScaleLimit(1.0f);
                rulerView.setMaxScale(0.1f);
                rulerView.setMinScale(0.0f);
                rulerView.setScaleCount(10);
                break;
            case UNIT_MILLI_WATT:
                amp = PowerUnits.dbmToWatts(value) * 1E3;
                rulerView.setScaleLimit(10f);
                rulerView.setMaxScale(100f);
                rulerView.setMinScale(0.0f);
                break;
            case UNIT_MICRO_WATT:
                amp = PowerUnits.dbmToWatts(value) * 1E6;
                rulerView.setScaleLimit(10000.0f);
                rulerView.setMaxScale(100000.0f);
                rulerView.setMinScale(0.0f);
                break;
            case UNIT_PICO_WATT:
                // 1E12 / 10E8 is 1e3, so amp is watts times 1e3. The label's appended × 10^9 makes
                // the shown figure read as watts times 1e12, the picowatt value.
                amp = PowerUnits.dbmToWatts(value) * 1E12 / 10E8;
                rulerView.setMaxScale(100f);
                rulerView.setMinScale(0.0f);
                break;
            case UNIT_VOLT:
                amp = PowerUnits.dbmToVoltage(value, 50);
                rulerView.setScaleLimit(1.0f);
                rulerView.setMaxScale(2.2f);
                rulerView.setMinScale(0.0f);
                rulerView.setScaleCount(10);
                break;
            case UNIT_MILLI_VOLT:
                amp = PowerUnits.dbmToVoltage(value, 50) * 1E3;
                rulerView.setScaleLimit(200.0f);
                rulerView.setMaxScale(2200.0f);
                rulerView.setMinScale(0.0f);
                break;
            case UNIT_MICRO_VOLT:
                amp = PowerUnits.dbmToVoltage(value, 50) * 1E6;
                rulerView.setScaleLimit(200000.0f);
                rulerView.setMaxScale(2200000.0f);
                rulerView.setMinScale(0.0f);
                break;
            case UNIT_AMPERE:
                amp = PowerUnits.dbmToCurrent(value, 50);
                rulerView.setScaleLimit(1.0f);
                rulerView.setMaxScale(1.0f);
                rulerView.setMinScale(0.0f);
                break;
            case UNIT_MILLI_AMPERE:
                amp = PowerUnits.dbmToCurrent(value, 50) * 1E3;
                rulerView.setScaleLimit(5.0f);
                rulerView.setMaxScale(45.0f);
                rulerView.setMinScale(0.0f);
                break;
            case UNIT_MICRO_AMPERE:
                amp = PowerUnits.dbmToCurrent(value, 50) * 1E6;
                rulerView.setScaleLimit(500.0f);
                rulerView.setMaxScale(45000.0f);
                rulerView.setMinScale(0.0f);
                break;
        }
        rulerView.setFirstScale(Float.valueOf(CommonUtil.dataFormat(amp, "0.0")));
        valueView.setText(String.valueOf(CommonUtil.dataFormat(amp, "0.0")));
    }

    /**
     * Reverses the unit conversion done in setupViews; dBm readings pass through unchanged because
     * dBm has no case. For every unit, the result is then clamped to minValue..maxValue in dBm and
     * formatted with the pattern "0.0". For example, a reading of 25 dBm is replaced by the
     * maximum, 20.
     */
    public final String formatValue(String reading) {
        double value = 0;
        switch (MainActivity.getCurrentSpectrum().getUnits()) {
            case UNIT_DBUV:
                value = PowerUnits.subtractLinearRatioFromDbmOffset(Double.valueOf(reading), 50.0);
                reading = String.valueOf(value);
                break;
            case UNIT_DBV:
                value = PowerUnits.subtractLinearRatioFromDbmOffset(Double.valueOf(reading), 50.0) + 120;
                reading = String.valueOf(value);
                break;
            case UNIT_WATT:
                value = PowerUnits.wattsToDbm(Double.valueOf(reading));
                reading = String.valueOf(value);
                break;
            case UNIT_MILLI_WATT:
                value = PowerUnits.wattsToDbm(Double.valueOf(reading) / 1E3);
                reading = String.valueOf(value);
                break;
            case UNIT_MICRO_WATT:
                value = PowerUnits.wattsToDbm(Double.valueOf(reading) / 1E6);
                reading = String.valueOf(value);
                break;
            case UNIT_PICO_WATT:
                // Dividing by 1E12 and multiplying by 10E8 divides by 1e3, which undoes the factor
                // applied in setupViews.
                value = PowerUnits.wattsToDbm(Double.valueOf(reading) / 1E12 * 10E8);
                reading = String.valueOf(value);
                break;
            case UNIT_VOLT:
                value = PowerUnits.voltageToDbm(Double.valueOf(reading), 50);
                reading = String.valueOf(value);
                break;
            case UNIT_MILLI_VOLT:
                value = PowerUnits.voltageToDbm(Double.valueOf(reading) / 1E3, 50);
                reading = String.valueOf(value);
                break;
            case UNIT_MICRO_VOLT:
                value = PowerUnits.voltageToDbm(Double.valueOf(reading) / 1E6, 50);
                reading = String.valueOf(value);
                break;
            case UNIT_AMPERE:
                value = PowerUnits.currentToDbm(Double.valueOf(reading), 50);
                reading = String.valueOf(value);
                break;
            case UNIT_MILLI_AMPERE:
                value = PowerUnits.currentToDbm(Double.valueOf(reading) / 1E3, 50);
                reading = String.valueOf(value);
                break;
            case UNIT_MICRO_AMPERE:
                value = PowerUnits.currentToDbm(Double.valueOf(reading) / 1E6, 50);
                reading = String.valueOf(value);
                break;
        }

        if (Double.valueOf(reading) > maxValue) {
            reading = maxValue + "";
        } else if (Double.valueOf(reading) < minValue) {
            reading = minValue + "";
        }

        reading = CommonUtil.dataFormat(Double.valueOf(reading), "0.0");
        return reading;
    }
}
