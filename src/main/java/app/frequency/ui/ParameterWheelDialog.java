/*
 * Shows a list of string choices on a scrolling wheel and reports the confirmed choice to a
 * Handler. onCreate passes the title and list to FunctionParam.checkItem, then builds the wheel
 * over values through WheelAdapter. It picks the starting index from currentValue with a lookup
 * that depends on the title, and keeps parameterValueView in step with the wheel. Enter sends the
 * chosen string under the key "value" with a what code chosen by title, then closes the dialog;
 * Cancel only closes it. The same values list is read by the adapter, the change listener and the
 * button listener.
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

import java.util.ArrayList;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import com.cysarex.edu.instrument.util.EnumUtil;
import com.cysarex.edu.instrument.util.FunctionParam;

/**
 * @ClassName: ParameterWheelDialog
 * @Description: 上下滚轮选择框
 */
public class ParameterWheelDialog extends Dialog {
    /**
     * 上下文
     */
    public Context context;

    /**
     * 选择标题
     */
    public String title;

    /**
     * 列表值
     */
    public ArrayList<String> values;

    /**
     * 句柄
     */
    public Handler handler;

    /**
     * 滚轮控件
     */
    public WheelView wheel;

    /**
     * 参数值view
     */
    public TextView parameterValueView;

    /**
     * 默认值
     */
    public String currentValue;


    /**
     * Only stores the arguments; the values list is kept by reference and read again on each wheel
     * change and on Enter.
     */
    public ParameterWheelDialog(Context context, String title, ArrayList<String> values, Handler handler, String currentValue) {
        super(context);
        this.context = context;
        this.title = title;
        this.values = values;
        this.handler = handler;
        this.currentValue = currentValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android refuses window features once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.parameter_wheel_dialog);
        this.setCanceledOnTouchOutside(false);
        // checkItem runs before the adapter and the starting-index lookup read values.
        FunctionParam.checkItem(title, values, context);
        wheel = (WheelView) this.findViewById(R.id.parameterItem);
        // Five rows are visible at once; the shadow fades from opaque black to transparent.
        wheel.setVisibleItems(5);
        wheel.setWheelBackground(R.drawable.wheel_bg_holo);
        wheel.setWheelForeground(R.drawable.wheel_val_holo);
        wheel.setShadowColor(0xff000000, 0x88000000, 0);
        wheel.setViewAdapter(new WheelAdapter(getContext()));
        // The first three titles are compared ignoring case. DetectorMode subtracts one from
        // returnEnumIndex; measure, trigger mode, "Domain", "Edge" and filter type search the list
        // itself. Every other title uses returnEnumIndex unchanged.
        if (title.equalsIgnoreCase(getContext().getString(R.string.y_div_title))) {
            wheel.setCurrentItem(EnumUtil.returnDiv(currentValue));
        } else if (title.equalsIgnoreCase(getContext().getString(R.string.DetectorMode))) {
            wheel.setCurrentItem((EnumUtil.returnEnumIndex(context, title, currentValue) - 1));
        } else if (title.equalsIgnoreCase(getContext().getString(R.string.measure))) {
            wheel.setCurrentItem(indexOf(values, currentValue));
        } else if (title.equals(getContext().getString(R.string.param_trigger_mode)) ||
                title.equals("Domain") ||
                title.equals("Edge") ||
                title.equals(getContext().getString(R.string.filter_type))) {
            wheel.setCurrentItem(indexOf(values, currentValue));
        } else {
            wheel.setCurrentItem(EnumUtil.returnEnumIndex(context, title, currentValue));
        }
        // Copies the text at the wheel's new index into the value label. parameterValueView is
        // assigned below, before the user can turn the wheel.
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                parameterValueView.setText(values.get(newValue));
            }
        });
        TextView parameterView = (TextView) this.findViewById(R.id.parameterName);
        parameterView.setText(title);
        parameterValueView = (TextView) this.findViewById(R.id.parameterValue);
        // The starting index must be valid for values, or get throws before the dialog appears.
        parameterValueView.setText(values.get(wheel.getCurrentItem()));
        // 取消按钮
        Button buttonCancel = (Button) this.findViewById(R.id.buttonCancel);
        // 确定按钮
        Button buttonEnter = (Button) this.findViewById(R.id.buttonEnter);

        // Both buttons share one listener, which tells them apart by view id.
        buttonCancel.setOnClickListener(buttonListener);
        buttonEnter.setOnClickListener(buttonListener);
    }

    /**
     * Linear scan for the first equal entry. A missing entry, an empty list or a null currentValue
     * all return 0, so the wheel starts at the first item.
     */
    public final int indexOf(ArrayList<String> values, String currentValue) {
        int index = 0;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).equals(currentValue)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 滚轮项设置适配器
     */
    public class WheelAdapter extends AbstractWheelTextAdapter {
        /**
         * Each row is inflated from parameter_wheel_item, and the row text goes into its
         * parameterItemValue view.
         */
        public WheelAdapter(Context context) {
            super(context, R.layout.parameter_wheel_item);
            setItemTextResource(R.id.parameterItemValue);
        }

        /**
         * Only delegates to the base class; kept as an override point for row customization.
         */
        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);

        }

        /**
         * Count and text are read from values on every call, so they follow the current contents
         * of the list.
         */
        @Override
        public int getItemsCount() {
            return values.size();
        }

        @Override
        public CharSequence getItemText(int index) {
            return values.get(index);
        }
    }

    /**
     * Cancel closes the dialog; Enter sends the wheel's current item and then closes it.
     */
    public android.view.View.OnClickListener buttonListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonCancel:
                    ParameterWheelDialog.this.dismiss();
                    break;
                case R.id.buttonEnter:
                    // The sent value comes from the wheel position, not from the label text.
                    String value = values.get(wheel.getCurrentItem());
                    Bundle data = new Bundle();
                    data.putString("value", value);
                    // obtainMessage already targets this handler. A title that matches no branch
                    // below is still sent, with what left at 0.
                    Message message = handler.obtainMessage();
                    // Each title maps to a fixed what code. The display and water_fall titles
                    // share 119, and the "Domain" and "Edge" titles are compared as literal
                    // strings.
                    if (title.equals(context.getString(R.string.CouplerMode))) {// 耦合模式
                        message.what = 10;
                    } else if (title.equals(context.getString(R.string.sensitivity))) {// 灵敏度
                        message.what = 11;
                    } else if (title.equals(context.getString(R.string.DetectorMode))) {// 检波模式
                        message.what = 12;
                    } else if (title.equals(context.getString(R.string.measure))) {// 测量
                        message.what = 103;
                    } else if (title.equals(context.getString(R.string.TraceA))) {// 轨迹A
                        message.what = 14;
                    } else if (title.equals(context.getString(R.string.TraceB))) {// 轨迹B
                        message.what = 15;
                    } else if (title.equals(context.getString(R.string.TraceC))) {// 轨迹C
                        message.what = 16;
                    } else if (title.equals(context.getString(R.string.param_trigger_mode))) {// 触发模式
                        message.what = 17;
                    } else if (title.equals(context.getString(R.string.CalibrationData))) {// 校准数据
                        message.what = 18;
                    } else if (title.equals(context.getString(R.string.Units))) {// 单位
                        message.what = 20;
                    } else if (title.equals(context.getString(R.string.y_div_title))) {// y参考及网格间距
                        message.what = 3;
                    } else if (title.equals(context.getString(R.string.title_frequency_stepping))) {// 频率步进
                        message.what = 25;
                    } else if (title.equals(context.getString(R.string.signal_id))) {// 信号识别
                        message.what = 1;
                    } else if (title.equals(context.getString(R.string.carrier_noise_ratio_loss))) {// 噪声抑制
                        message.what = 110;
                    } else if (title.equals(context.getResources().getString(R.string.display))) {// 显示轨迹
                        message.what = 119;
                    } else if (title.equals(context.getResources().getString(R.string.water_fall))) {// 瀑布显示
                        message.what = 119;
                    } else if (title.equals("Domain")) {
                        message.what = 326;
                    } else if (title.equals("Edge")) {
                        message.what = 327;
                    } else if (title.equals(getContext().getString(R.string.filter_type))) {
                        message.what = 328;
                    }
                    // The message is sent before dismiss, so the handler receives the choice even
                    // though the dialog then closes.
                    message.setData(data);
                    handler.sendMessage(message);
                    ParameterWheelDialog.this.dismiss();
                default:
                    break;
            }
        }
    };
}
