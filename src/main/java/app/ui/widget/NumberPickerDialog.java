/*
 * Shows a titled dialog with a wheel picker over an int array and hands the chosen element to a
 * listener on confirm. The picker itself works on indices 0 to length − 1, with the numbers as
 * display text. So the initial value is mapped to its index, and the confirmed index is mapped
 * back to its value before the dialog closes.
 */
package app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cysarex.edu.instrument.activity.R;

// 滚动选择器
public class NumberPickerDialog extends Dialog {
    public int[] values;
    public String title;
    public ValueListener listener;

    public interface ValueListener{
        void onValueSelected(int value);
    }

    /**
     * values should be non-empty, as the picker's maximum index is length − 1.
     */
    public NumberPickerDialog(@NonNull Context context, String title, int[] values, int value, ValueListener listener){
        // 直接引用了material的dialog样式
        super(context, R.style.Theme_MaterialComponents_Light_Dialog_Bridge);
        this.title=title;
        this.values=values;
        this.listener=listener;
        // Views are built here, so title and values must be assigned before this call.
        initViews(value);
    }

    // 选择器只显示字符，需要将数字转成字符串
    public final @NonNull String[] formatValues(@NonNull int[] values){
        @NonNull String[] valuesText = new String[values.length];
        for(int i=0;i<values.length;i++){
            valuesText[i]= String.valueOf(values[i]);
        }
        return valuesText;
    }

    public final void initViews(int value){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.number_picker_dialog);
        NumberPicker numberPicker = findViewById(R.id.numberPicker);
        Button confirmButton = findViewById(R.id.confirmButton);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);

        // 设置最大、最小值，也是选择器展示数组的索引
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(values.length-1);
        // 设置选择器文本
        numberPicker.setDisplayedValues(formatValues(values));
        // 滚动到底部后，不重新置顶继续滚动
        numberPicker.setWrapSelectorWheel(false);
        // 设置初始值
        for(int i=0;i<values.length;i++){
            // A repeated value ends on its last index; an absent one makes no setValue call.
            if(values[i]==value){
                numberPicker.setValue(i);
            }
        }

        confirmButton.setOnClickListener((View view)->onConfirm(numberPicker,view));
    }

    // 响应确认按钮
    private void onConfirm(NumberPicker numberPicker, View view) {
        // The listener, if set, receives the value before dismiss.
        int value=values[numberPicker.getValue()];
        if(listener!=null){
            listener.onValueSelected(value);
        }

        dismiss();
    }
}
