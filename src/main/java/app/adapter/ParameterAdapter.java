package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

/**
 * Shows a fixed String array. The same array backs getItem and getCount, so its length is the row
 * count and an out-of-range index throws.
 */
public class ParameterAdapter extends ArrayAdapter<String> {
    /**
     * Static, so one mode applies to every adapter instance at once. Mode 0 makes every row white.
     */
    public  static int displayMode = 0;
    public int highlightIndex;
    public LayoutInflater inflater;
    public String[] values;

    public ParameterAdapter(final Context context, final int n, final String[] values) {
        super(context, n, values);
        this.values = values;
        this.inflater = LayoutInflater.from(context);
    }

    public ParameterAdapter(final Context context, final int n, final String[] array, final int highlightIndex) {
        this(context, n, array);
        this.highlightIndex = highlightIndex;
    }

    public String getItem(final int n) {
        return this.values[n];
    }

    public long getItemId(final int n) {
        return n;
    }

    public int getCount() {
        return this.values.length;
    }

    /**
     * A fresh row is inflated on every call and convertView is not used.
     */
    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        final View inflate = this.inflater.inflate(R.layout.parameter_item_layout, (ViewGroup)null);
        final TextView textView = (TextView)inflate.findViewById(R.id.parameter);
        textView.setText((CharSequence)this.values[n]);
        if (ParameterAdapter.displayMode == 0) {
            textView.setTextColor(this.getContext().getResources().getColor(R.color.white));
        }
        else if (n == 9 && this.highlightIndex == 1) {
            textView.setTextColor(this.getContext().getResources().getColor(R.color.white));
        }
        else {
            textView.setTextColor(this.getContext().getResources().getColor(R.color.gray));
        }
        return inflate;
    }
}
