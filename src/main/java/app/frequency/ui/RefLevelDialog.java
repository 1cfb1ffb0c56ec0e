/*
 * Lets the user pick a reference level from 321 steps: -140 dBm to 20 dBm in 0.5 dB increments.
 * init fills two parallel arrays: labels keeps each step in dBm, and values holds the same step in
 * the unit currently set in MainActivity's settings. REFView shows the values and reports
 * scrolling through a listener that updates the value text. OK returns the dBm label at REFView's
 * static currentIndex through DialogUtil with code 508, so the caller always receives dBm whatever
 * unit was shown.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;
import com.cysarex.edu.instrument.view.REFView;

import app.detection.PowerUnits;
import com.cysarex.edu.instrument.util.DialogUtil;
import app.instrument.util.UnitConverter;

public class RefLevelDialog extends Dialog {
    public Button cancelButton, okButton;
    public REFView refView;
    public double level;
    public TextView valueView;
    public Handler handler;
    /**
     * Static and rewritten on every init; index 0 holds "-140.0" and index 320 holds "20.0".
     */
    public static String[] labels = new String[321];
    public Context context = null;

    public RefLevelDialog(Context context, Handler handler, double level) {
        super(context);
        this.context = context;
        this.handler = handler;
        this.level = level;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ref_layout);
        init();
    }

    public final void init() {
        okButton = (Button) this.findViewById(R.id.ok);
        cancelButton = (Button) this.findViewById(R.id.cancel);
        refView = (REFView) this.findViewById(R.id.refview);

        // Display text in the chosen unit, kept index for index with labels.
        String[] values = new String[321];
        //計算轉換單位的值
        float dbmLevel = -140.0f;
        for (int i = 0; i < labels.length; i++) {
            labels[i] = dbmLevel + "";
            float result = 0f;
            //判斷當前顯示的單位
            switch (MainActivity.getSettings().getUnit()) {
                case UNIT_DBM:
                    result = dbmLevel;
                    break;
                case UNIT_DBV:
                    // dBV is the dBuV figure shifted down by 120.
                    result = (float) (PowerUnits.addLinearRatioToDbmOffset(dbmLevel, 50) - 120);
                    break;
                case UNIT_DBUV:
                    result = (float) PowerUnits.addLinearRatioToDbmOffset(dbmLevel, 50);
                    break;
                case UNIT_WATT:
                    result = (float) PowerUnits.dbmToWatts(dbmLevel);
                    break;
                case UNIT_MILLI_WATT:
                    // The milli, micro and pico variants scale the base unit by 1e3, 1e6 and 1e12.
                    result = (float) (PowerUnits.dbmToWatts(dbmLevel) * 1e3);
                    break;
                case UNIT_MICRO_WATT:
                    result = (float) (PowerUnits.dbmToWatts(dbmLevel) * 1e6);
                    break;
                case UNIT_PICO_WATT:
                    result = (float) (PowerUnits.dbmToWatts(dbmLevel) * 1e12);
                    break;
                case UNIT_VOLT:
                    result = (float) (PowerUnits.dbmToVoltage(dbmLevel, 50));
                    break;
                case UNIT_MILLI_VOLT:
                    result = (float) (PowerUnits.dbmToVoltage(dbmLevel, 50) * 1e3);
                    break;
                case UNIT_MICRO_VOLT:
                    result = (float) (PowerUnits.dbmToVoltage(dbmLevel, 50) * 1e6);
                    break;
                case UNIT_AMPERE:
                    result = (float) (PowerUnits.dbmToCurrent(dbmLevel, 50));
                    break;
                case UNIT_MILLI_AMPERE:
                    result = (float) (PowerUnits.dbmToCurrent(dbmLevel, 50) * 1e3);
                    break;
                case UNIT_MICRO_AMPERE:
                    result = (float) (PowerUnits.dbmToCurrent(dbmLevel, 50) * 1e6);
                    break;
                // An unlisted unit leaves result at 0, so its entry shows "0.0".
                default:
                    break;
            }
            // The step is added after the label is written, so index i holds -140 + 0.5·i, e.g.
            // index 40 is -120.0.
            dbmLevel = dbmLevel + 0.5f;
            values[i] = UnitConverter.formatDecimal(result, "0.0");
        }
        refView.setValues(values);
        // The starting level is passed as text, e.g. -20.0 becomes "-20.0".
        refView.setValue(level + "");
        Log.i("value", level + "");
        // The range 0 to 320 matches the array indices.
        refView.setRange(0, 320);
        valueView = (TextView) this.findViewById(R.id.value);

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns the dBm label, not the converted text shown to the user.
                DialogUtil.returnValue(labels[REFView.currentIndex], 508, handler);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        refView.setValueChangeListener(new REFView.ValueChangeListener() {

            @Override
            public void onValueChanged(String value) {
                valueView.setText(value);
            }
        });

    }

}
