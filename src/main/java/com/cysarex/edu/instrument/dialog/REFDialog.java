/*
 * Lets the user pick a reference level from 321 steps of 0.5 dBm, from -140 to 20 dBm, shown in
 * the current spectrum unit. init fills the static values_dbm with each step's dBm text and builds
 * a parallel array of unit-converted labels for REFView, then sets the view to the original value.
 * OK sends the dBm text at REFView.currentIndex with code 508. Value changes from the view are
 * echoed in the label.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.DialogUtil;
import com.cysarex.edu.instrument.view.REFView;
import com.calnolor.spectrumer.PowerConvertUtil;

public class REFDialog extends Dialog {
    private TextView txt_value;
    private Button ok, cancel;
    private REFView refview;
    Handler handler;
    Context context;
    private double orgRefValue;

    /**
     * Static, so it is shared by every instance and rewritten each time init runs.
     */
    public static String[] values_dbm = new String[321];

    public REFDialog(Context context, Handler handler, double refValue) {
        super(context);
        this.context = context;
        this.handler = handler;
        orgRefValue = refValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ref_layout);

        init();

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the dBm text at REFView.currentIndex with code 508, whatever the display unit.
                DialogUtil.returnValue(values_dbm[REFView.currentIndex], 508, handler);
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Registered after init, so refview and txt_value are already assigned when callbacks
        // arrive.
        refview.setValueChangeListener(new REFView.ValueChangeListener() {

            @Override
            public void onValueChanged(String value) {
                txt_value.setText(value);
            }
        });
    }

    private void init() {
        ok = (Button) findViewById(R.id.ok);
        cancel = (Button) findViewById(R.id.cancel);
        refview = (REFView) findViewById(R.id.refview);
        // Index-aligned with values_dbm: label i and dBm text i describe the same step.
        String[] originalValues = new String[321];
        double temp_d = 0;
        // Multiples of 0.5 are exact in float, so the texts carry no drift. Step 320 gives -140 +
        // 160 = 20, shown as "20.0".
        float temp_f = -140;
        // Only the dB cases set this to true, and it is not reset inside the loop. It selects the
        // label format below.
        boolean logUnit = false;
        for (int i = 0; i < values_dbm.length; i++) {
            values_dbm[i] = temp_f + "";
            // Conversions assume a 50-ohm load. dBV is derived as dBµV − 120, so -140 dBm in dBV
            // is the dBµV value minus 120.
            switch (MainActivity.getCurrentSpectrum().getUnits()) {
                case UNIT_DBM:
                    temp_d = temp_f;
                    logUnit = true;
                    break;
                case UNIT_DBUV:
                    temp_d = PowerConvertUtil.DbmToDbuv(temp_f, 50);
                    logUnit = true;
                    break;
                case UNIT_DBV:
                    temp_d = PowerConvertUtil.DbmToDbuv(temp_f, 50) - 120;
                    logUnit = true;
                    break;
                case UNIT_WATT:
                    temp_d = PowerConvertUtil.DbmToWatt(temp_f);
                    break;
                case UNIT_MILLI_WATT:
                    temp_d = PowerConvertUtil.DbmToWatt(temp_f) * 1000;
                    break;
                case UNIT_MICRO_WATT:
                    temp_d = PowerConvertUtil.DbmToWatt(temp_f) * 1000000;
                    break;
                case UNIT_PICO_WATT:
                    temp_d = PowerConvertUtil.DbmToWatt(temp_f) * 1000000000000.0;
                    break;
                case UNIT_VOLT:
                    temp_d = PowerConvertUtil.DbmToVrms(temp_f, 50);
                    break;
                case UNIT_MILLI_VOLT:
                    temp_d = PowerConvertUtil.DbmToVrms(temp_f, 50) * 1000;
                    break;
                case UNIT_MICRO_VOLT:
                    temp_d = PowerConvertUtil.DbmToVrms(temp_f, 50) * 1000000;
                    break;
                case UNIT_AMPERE:
                    temp_d = PowerConvertUtil.DbmToAmpere(temp_f, 50);
                    break;
                case UNIT_MILLI_AMPERE:
                    temp_d = PowerConvertUtil.DbmToAmpere(temp_f, 50) * 1000;
                    break;
                case UNIT_MICRO_AMPERE:
                    temp_d = PowerConvertUtil.DbmToAmpere(temp_f, 50) * 1000000;
                    break;
                // An unlisted unit gives 0 for every step, so each label is "0.000" from %.4g.
                default:
                    temp_d = 0;
                    break;
            }
            // Display text has one decimal place for dB units; linear units keep four significant digits.
            originalValues[i] = logUnit ? CommonUtil.dataFormat((float) temp_d, "0.0")
                    : String.format("%.4g", temp_d);
            temp_f += 0.5;
        }
        // Labels go to the view before setValue, which receives the original value as text, for
        // example -20.0 becomes "-20.0".
        refview.setValues(originalValues);
        refview.setValue(String.valueOf(orgRefValue));
        Log.i("value", String.valueOf(orgRefValue));
        // The range 0..320 matches the indices of both 321-entry arrays, so currentIndex can index
        // values_dbm on OK.
        refview.setRange(0, 320);
        txt_value = (TextView) findViewById(R.id.value);
    }
}
