/*
 * Shows a wheel picker for one named parameter, opens it on the caller's current value, and on
 * confirm sends the chosen string to the caller's Handler. onCreate first passes title, items and
 * context to FunctionParam.checkItem, then builds the wheel over the items list, picks the start
 * row by a rule that depends on the title, and copies every wheel move into a value label. The OK
 * handler reads the wheel's current row from the same list, puts the text in a Bundle under
 * "value", and picks Message.what from the title. Cancel only dismisses.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.FunctionParam;

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ParameterWheelDialog extends Dialog {

    private TextView value;
    private String title;
    /**
     * Holds the caller's list by reference. The adapter, the change listener and the OK handler
     * all index into it, so its size must not change while the dialog is open.
     */
    private ArrayList<String> items;
    private WheelView parameter;
    private Context context;

    private Handler handler;

    /**
     * Used only in onCreate to choose the wheel's starting row.
     */
    private String currentValue;

    public ParameterWheelDialog(Context context, String title, ArrayList<String> items, Handler handler, String currentValue) {
        super(context);
        this.context = context;
        this.title = title;
        this.items = items;
        this.handler = handler;
        this.currentValue = currentValue;
    }


    /**
     * 返回当前值在循环数组中的下标
     */
    private int checkCurrentIndex(ArrayList<String> list, String currentValue) {
        // Returns the first index whose string equals currentValue, or 0 when nothing matches or
        // the list is empty. For example, ["A","B","B"] with "B" gives 1, and a null currentValue
        // gives 0.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(currentValue)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.parameter_wheel_dialog);
        this.setCanceledOnTouchOutside(false);
        // Runs before the wheel and adapter are set up, which read items from this point on.
        FunctionParam.checkItem(title, items, context);
        parameter = (WheelView) findViewById(R.id.parameterItem);
        parameter.setVisibleItems(5);
        parameter.setWheelBackground(R.drawable.wheel_bg_holo);
        parameter.setWheelForeground(R.drawable.wheel_val_holo);
        parameter.setShadowColor(Color.BLACK, 0x88000000, 0);
        parameter.setViewAdapter(new ParameterAdapter(getContext()));

        // The start row depends on the title. The division-scale title uses EnumUtil.returnDiv,
        // detector mode uses the enum index minus one, measure searches the list, and every other
        // title uses the enum index as returned. These checks ignore case, while the OK handler's
        // title checks do not.
        if (title.equalsIgnoreCase(this.getContext().getString(R.string.y_div_title))) {// Set the default value for the division scale
            parameter.setCurrentItem(EnumUtil.returnDiv(currentValue));
        } else if (title.equalsIgnoreCase(this.getContext().getString(R.string.DetectorMode))) {// Set the default value for the detector mode
            // Only this title shifts the result down by one, so a returned 3 selects wheel row 2.
            parameter.setCurrentItem(EnumUtil.returnEnumIndex(context, title, currentValue) - 1);
        } else if (title.equalsIgnoreCase(this.getContext().getString(R.string.measure))) {
            parameter.setCurrentItem(checkCurrentIndex(items, currentValue));
        } else {
            parameter.setCurrentItem(EnumUtil.returnEnumIndex(context, title, currentValue));
        }

        // Added only after the initial setCurrentItem, so a change notification from that call
        // cannot reach value while value is still unassigned.
        parameter.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                value.setText(items.get(newValue));
            }
        });
        TextView parameterName = (TextView) findViewById(R.id.parameterName);
        parameterName.setText(title);
        value = (TextView) findViewById(R.id.parameterValue);
        // Requires items to be non-empty, because the label is filled from the wheel's current
        // row.
        value.setText(items.get(parameter.getCurrentItem()));
        Button cancel = (Button) findViewById(R.id.buttonCancel);
        Button ok = (Button) findViewById(R.id.buttonEnter);
        cancel.setOnClickListener(listener);
        ok.setOnClickListener(listener);
    }

    /**
     * Shared by both buttons and dispatched on the clicked view's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonCancel:
                    dismiss();
                    break;
                case R.id.buttonEnter:
                    // Reads the wheel position at click time, not the label text.
                    String selectedItem = items.get(parameter.getCurrentItem());
                    Bundle bundle = new Bundle();
                    bundle.putString("value", selectedItem);
                    // The code is chosen by exact title match. A title matching none of the cases
                    // leaves what at 0, and the message is still sent. The display and water_fall
                    // titles both give 119, so a receiver can tell them apart only by the "value"
                    // string.
                    Message msg = new Message();
                    if (title.equals(context.getString(R.string.CouplerMode))) {
                        msg.what = 10;
                    } else if (title.equals(context.getString(R.string.sensitivity))) {
                        msg.what = 11;
                    } else if (title.equals(context.getString(R.string.DetectorMode))) {
                        msg.what = 12;
                    } else if (title.equals(context.getString(R.string.measure))) {
                        msg.what = 103;
                    } else if (title.equals(context.getString(R.string.TraceA))) {
                        msg.what = 14;
                    } else if (title.equals(context.getString(R.string.TraceB))) {
                        msg.what = 15;
                    } else if (title.equals(context.getString(R.string.TraceC))) {
                        msg.what = 16;
                    } else if (title.equals(context.getString(R.string.TrigMode))) {
                        msg.what = 17;
                    } else if (title.equals(context.getString(R.string.CalibrationData))) {
                        msg.what = 18;
                    } else if (title.equals(context.getString(R.string.Units))) {
                        msg.what = 20;
                    } else if (title.equals(context.getString(R.string.y_div_title))) {
                        msg.what = 3;
                    } else if (title.equals(context.getString(R.string.title_frequency_stepping))) {// 步进
                        msg.what = 25;
                    } else if (title.equals(context.getString(R.string.signal_id))) {// signal_id
                        msg.what = 1;
                    } else if (title.equals(context.getString(R.string.carrier_noise_ratio_loss))) {
                        msg.what = 110;

                    } else if (title.equals(context.getResources().getString(R.string.display))) {        //图形选择
                        msg.what = 119;
                    } else if (title.equals(context.getResources().getString(R.string.water_fall))) {
                        msg.what = 119;
                    }
                    msg.setData(bundle);
                    // Dismissed only after the message is queued. The Bundle travels with the
                    // Message, so the handler gets the selection after the dialog is gone.
                    handler.sendMessage(msg);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each row is inflated from parameter_wheel_item, and its text goes into parameterItemValue.
     * The row count and row text are read from the outer items list on every call.
     */
    private class ParameterAdapter extends AbstractWheelTextAdapter {

        protected ParameterAdapter(Context context) {
            super(context, R.layout.parameter_wheel_item);
            setItemTextResource(R.id.parameterItemValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index);
        }
    }

}
