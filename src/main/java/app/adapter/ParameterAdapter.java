/*
 * Supplies a fixed string array to a list view, one inflated parameter row per entry, and colors
 * each row's text. The static display mode picks the coloring: mode 0 makes every row white, while
 * any other mode makes rows gray except row 9, which stays white when the highlight index is 1.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

public class ParameterAdapter extends ArrayAdapter<String> {
    /**
     * Static, so a change affects every instance's next redraw, not just one list.
     */
    public  static int displayMode = 0;
    public int highlightIndex;
    public LayoutInflater inflater;
    public String[] values;

    public ParameterAdapter(final Context context, final int resource, final String[] values) {
        super(context, resource, values);
        this.values = values;
        this.inflater = LayoutInflater.from(context);
    }

    public ParameterAdapter(final Context context, final int resource, final String[] values, final int highlightIndex) {
        this(context, resource, values);
        this.highlightIndex = highlightIndex;
    }

    public String getItem(final int position) {
        return this.values[position];
    }

    public long getItemId(final int position) {
        return position;
    }

    public int getCount() {
        return this.values.length;
    }

    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        // The passed-in view is not reused, so each call builds a fresh row and sets its text and
        // color from scratch.
        final View row = this.inflater.inflate(R.layout.parameter_item_layout, (ViewGroup)null);
        final TextView textView = (TextView)row.findViewById(R.id.parameter);
        textView.setText((CharSequence)this.values[position]);
        if (ParameterAdapter.displayMode == 0) {
            textView.setTextColor(this.getContext().getResources().getColor(R.color.white));
        }
        else if (position == 9 && this.highlightIndex == 1) {
            textView.setTextColor(this.getContext().getResources().getColor(R.color.white));
        }
        else {
            textView.setTextColor(this.getContext().getResources().getColor(R.color.gray));
        }
        return row;
    }
}
