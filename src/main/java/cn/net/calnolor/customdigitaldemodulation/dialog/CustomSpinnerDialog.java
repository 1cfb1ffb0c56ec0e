/*
 * Numeric entry dialog built through a Builder. The Builder gathers the title, starting value,
 * unit labels, per-index min and max arrays, sign and integer flags and a confirm callback, then
 * create() calls the private constructor. onCreate sets the input type from the two flags, shows
 * or hides the unit, prints the allowed range for the selected index and wires the buttons. OK
 * silently ignores text that is empty, unparseable or out of range; otherwise it passes the raw
 * text and index to the listener and closes. show widens the window and raises the soft keyboard,
 * and dismiss hides it.
 */
package cn.net.calnolor.customdigitaldemodulation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.calnolor.customdigitaldemodulation.util.Utility;

import com.cysarex.edu.instrument.activity.R;

public class CustomSpinnerDialog extends Dialog {
    private TextView mRangText;
    private EditText mEditText;
    /**
     * Selects the entry of mMin, mMax and mUnit used for both the range label and the OK check. It
     * must be a valid index into each non-null array.
     */
    private int mIndex;
    private String mTitle;
    private String mOriginValue;
    /**
     * If null, the unit view is hidden. With exactly one entry, the unit view shows it. With more
     * entries the unit view is hidden, but the range label still appends mUnit[mIndex].
     */
    private String[] mUnit;
    private double[] mMin, mMax;
    private boolean mHasSigned;// 是否带符号
    private boolean mIsInteger;// 是否整数
    private OnPositiveClickListener mPositiveListener;
    private Context mContext;

    private CustomSpinnerDialog(Builder builder) {
        super(builder.context, R.style.DialogStyle);
        mTitle = builder.title;
        mPositiveListener = builder.positiveListener;
        mOriginValue = builder.value;
        mIndex = builder.selected;
        mUnit = builder.units;
        mContext = builder.context;
        mMin = builder.min;
        mMax = builder.max;
        mHasSigned = builder.hasSigned;
        mIsInteger = builder.isInteger;
    }

    /**
     * Receives the trimmed text exactly as typed, not the parsed number, together with the
     * selected index.
     */
    public interface OnPositiveClickListener {
        void onPositiveClick(String value, int index);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are found and wired first, and super.onCreate runs last in this method.
        setContentView(R.layout.dialog_custom_spinner);
        mEditText = findViewById(R.id.edittext);
        // Two flags give four input types. Signed allows a minus, and non-integer allows a decimal
        // point. For example, hasSigned true with isInteger false accepts "-1.5".
        if (mHasSigned) {
            if (mIsInteger) {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            } else {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        } else {
            if (mIsInteger) {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
        TextView cancelBtn = findViewById(R.id.cancel_btn);
        TextView okBtn = findViewById(R.id.ok_btn);
        TextView title = findViewById(R.id.title);
        mRangText = findViewById(R.id.range);

        TextView unitView = findViewById(R.id.unit_text);
        if (mUnit == null) {
            unitView.setVisibility(View.GONE);
        } else if (mUnit.length == 1) {
            unitView.setVisibility(View.VISIBLE);
            unitView.setText(mUnit[0]);
        } else {
            unitView.setVisibility(View.GONE);
        }
        // Runs after mRangText is assigned. refreshRange sets nothing while that field is null.
        refreshRange();
        // In integer mode mOriginValue must be a plain integer string such as "5". In decimal mode
        // it is reformatted through Double, so "5" appears as "5.0".
        if (mIsInteger) {
            mEditText.setText("" + Integer.parseInt(mOriginValue));
        } else {
            mEditText.setText("" + Double.parseDouble(mOriginValue));
        }
        // Selecting everything on focus lets the first keystroke replace the starting value.
        mEditText.setSelectAllOnFocus(true);//获取焦点全选
        title.setText(mTitle);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = mEditText.getText().toString().trim();
                if (value.isEmpty()) {
                    return;
                }
                // The parsed number is used only for the range check; the listener gets the text.
                double valueDouble;
                try {
                    if (mIsInteger) {
                        valueDouble = Integer.parseInt(value);
                    } else {
                        valueDouble = Double.parseDouble(value);
                    }
                } catch (Exception e) {
                    return;
                }
                // Bounds are inclusive and checked only when both arrays are set. For example,
                // with min {1}, max {10} and index 0, "10" is accepted and "10.5" is refused. In
                // integer mode "10.5" already fails parsing and returns.
                if (mMin != null && mMax != null) {
                    if (valueDouble < mMin[mIndex] || valueDouble > mMax[mIndex]) {
                        return;
                    }
                }
                if (mPositiveListener != null) {
                    mPositiveListener.onPositiveClick(value, mIndex);
                }
                dismiss();
            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * With bounds and units, the label gets a unit suffix; a first unit of "rad" instead shows a
     * fixed 0 to 2π label. With bounds but no units, only the numbers show. Without both bounds,
     * the layout's own text stays. Integer mode casts the bounds, so 2.9 displays as 2.
     */
    private void refreshRange() {
        if (mRangText != null && mMin != null && mMax != null && mUnit != null) {
            if ("rad".equals(mUnit[0])) {
                mRangText.setText("(0~2π rad)");
                return;
            }
            if (mIsInteger) {
                mRangText.setText("(" + (int) mMin[mIndex] + "~" + (int) mMax[mIndex] + " " + mUnit[mIndex] + ")");
            } else {
                mRangText.setText("(" + Utility.double2String(mMin[mIndex]) + "~" + Utility.double2String(mMax[mIndex]) + " " + mUnit[mIndex] + ")");
            }
        } else if (mRangText != null && mMin != null && mMax != null) {
            if (mIsInteger) {
                mRangText.setText("(" + (int) mMin[mIndex] + "~" + (int) mMax[mIndex] + ")");
            } else {
                mRangText.setText("(" + Utility.double2String(mMin[mIndex]) + "~" + Utility.double2String(mMax[mIndex]) + ")");
            }
        }
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The width is five sixths of the screen width in integer arithmetic, so a 1080-pixel
        // screen gives 900.
        params.width = Utility.getScreenWidth(mContext) * 5 / 6;
        getWindow().setAttributes(params);
        // The soft keyboard is requested 200 ms after showing, through a Handler bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.showSoftInput(mContext, mEditText);
            }
        }, 200);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden from the focused view before super.dismiss tears the window down.
        Utility.hideSoftInput(mContext, getCurrentFocus());
        super.dismiss();
    }

    /**
     * The defaults are index 0, unsigned, decimal, no units, no bounds and no listener. The value
     * has no default and must be set, because onCreate parses it.
     */
    public static class Builder {
        private String title;
        private String value;
        private int selected = 0;
        private String[] units;
        private double[] min;
        private double[] max;
        private boolean hasSigned = false;
        private boolean isInteger = false;
        private OnPositiveClickListener positiveListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The string resource is resolved immediately, using the Builder's context.
         */
        public Builder setTitle(int id) {
            this.title = context.getString(id);
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder setSelected(int index) {
            this.selected = index;
            return this;
        }

        /**
         * The varargs array is stored as passed. Its order must match the min and max arrays by
         * index.
         */
        public Builder setUnits(String... units) {
            this.units = units;
            return this;
        }

        public Builder setMin(double... min) {
            this.min = min;
            return this;
        }

        public Builder setMax(double... max) {
            this.max = max;
            return this;
        }

        public Builder setHasSigned(boolean hasSigned) {
            this.hasSigned = hasSigned;
            return this;
        }

        public Builder setIsInteger(boolean isInteger) {
            this.isInteger = isInteger;
            return this;
        }

        public Builder setOnPositiveClickListener(OnPositiveClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public CustomSpinnerDialog create() {
            CustomSpinnerDialog dialog = new CustomSpinnerDialog(this);
            return dialog;
        }
    }

}
