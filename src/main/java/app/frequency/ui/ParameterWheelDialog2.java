/*
 * Shows a wheel picker for one named parameter and posts the chosen option string to a handler.
 * The constructor stores the option list, the handler and the current value. onCreate builds the
 * wheel over that list, turns the wheel to the current value and keeps a text view in step with
 * the highlighted item as the user scrolls. Enter reads the wheel position and sends the matching
 * string under a message code picked from the parameter name; Cancel only dismisses. The adapter
 * reads the same items list as the dialog, so wheel indices and list indices always line up.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

import app.instrument.util.SettingIndexResolver;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ParameterWheelDialog2 extends Dialog {
    public String parameterName;
    public TextView valueView;
    /**
     * Option strings on the wheel; a wheel index is used directly as an index into this list, both
     * by the adapter and when Enter reports the choice.
     */
    public ArrayList<String> items;
    public WheelView wheelView;
    public Handler handler;
    /**
     * Used only to choose the wheel's starting position in onCreate.
     */
    public String currentValue;
    public Context context = null;

    public ParameterWheelDialog2(Context context, String parameterName, ArrayList<String> items, Handler handler, String currentValue) {
        super(context);
        this.context = context;
        this.parameterName = parameterName;
        this.items = items;
        this.handler = handler;
        this.currentValue = currentValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.parameter_wheel_dialog);
        this.setCanceledOnTouchOutside(false);
        wheelView = (WheelView) this.findViewById(R.id.parameterItem);
        wheelView.setVisibleItems(5);
        wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
        wheelView.setWheelForeground(R.drawable.wheel_val_holo);
        wheelView.setShadowColor(0xFF000000, 0x88000000, 0);
        ParameterItemAdapter parameterItemAdapter = new ParameterItemAdapter(getContext());
        wheelView.setViewAdapter(parameterItemAdapter);
        // For the gate standard the start index is the value's own position in the list; every
        // other parameter gets its index from SettingIndexResolver, so that resolver's order has
        // to match the list passed in.
        if (context.getString(R.string.gate_standard).equals(parameterName)) {
            wheelView.setCurrentItem(items.indexOf(currentValue));
        } else {
            wheelView.setCurrentItem(SettingIndexResolver.getSettingIndex(context, parameterName, currentValue));
        }
        // The listener uses valueView, which is assigned further down; it is registered after
        // setCurrentItem, so the setCurrentItem call above does not fire it.
        wheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                valueView.setText((CharSequence) ParameterWheelDialog2.this.items.get(newValue));
            }
        });

        TextView parameterNameText = (TextView) this.findViewById(R.id.parameterName);
        parameterNameText.setText(parameterName);

        valueView = (TextView) this.findViewById(R.id.parameterValue);
        // Fills the value text for the starting item, because the change listener has not fired
        // yet.
        valueView.setText(items.get(wheelView.getCurrentItem()));

        Button buttonCancel = (Button) this.findViewById(R.id.buttonCancel);
        Button buttonEnter = (Button) this.findViewById(R.id.buttonEnter);
        buttonCancel.setOnClickListener(clickListener);
        buttonEnter.setOnClickListener(clickListener);

    }

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonCancel:
                    dismiss();
                    break;
                case R.id.buttonEnter:
                    // The reported value comes from the wheel position at the moment Enter is
                    // pressed, not from the text view.
                    String selectItem = items.get(wheelView.getCurrentItem());
                    Bundle bundle = new Bundle();
                    bundle.putString("value", selectItem);
                    Message message = handler.obtainMessage();
                    // Five localised names each map to their own code; a name matching none leaves
                    // what at the value obtainMessage gave it.
                    if (parameterName.equals(context.getString(R.string.cdd_format))) {
                        message.what = 96;
                    } else if (parameterName.equals(context.getString(R.string.sensitivity))) {
                        message.what = 97;
                    } else if (parameterName.equals(context.getString(R.string.gate_standard))) {
                        message.what = 98;
                    } else if (parameterName.equals(context.getString(R.string.lte_mode))) {
                        message.what = 99;
                    } else if (parameterName.equals(context.getString(R.string.nr_mode))) {
                        message.what = 100;
                    }
                    // The receiver reads the choice from the bundle key "value".
                    message.setData(bundle);
                    handler.sendMessage(message);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Draws wheel rows straight from the dialog's items list, so the count and texts always follow
     * that list.
     */
    public class ParameterItemAdapter extends AbstractWheelTextAdapter {

        public ParameterItemAdapter(Context context) {
            // Each row is inflated from parameter_wheel_item, and the item text goes into its
            // parameterItemValue view.
            super(context, R.layout.parameter_wheel_item);
            setItemTextResource(R.id.parameterItemValue);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public CharSequence getItemText(int index) {
            return items.get(index);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Defers to the base class unchanged.
            return super.getItem(index, cachedView, parent);
        }
    }
}
