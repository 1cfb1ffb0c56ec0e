/*
 * Shows a dialog that lists LocationData entries with a checkbox on each row and reports which
 * positions the user ticked. The adapter records every tick twice: in its own SparseBooleanArray,
 * so recycled rows show the right state, and in the dialog's delIndexes set. Pressing confirm
 * passes that set to the listener registered through getDelIndex, if the set is non-empty and a
 * listener exists, and then dismisses. Cancel only dismisses. A listener registered after confirm
 * is pressed never sees the selection.
 */
package com.welmetix.interference.localization;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PresetDialog extends Dialog {


    /**
     * Receives zero-based positions in dataList. The dialog passes its own delIndexes field, not a
     * copy.
     */
    public interface OnDelIndexListener {
        void onDelIndex(Set<Integer> delIndexes);
    }

    private Context context;
    private Button comfirm;
    private Button cancel;
    private ListView listView;

    /**
     * Zero-based row positions currently ticked. Only the adapter's checkbox listener adds to or
     * removes from this set.
     */
    private Set<Integer> delIndexes = new HashSet<>();
    private OnDelIndexListener listener;

    private List<LocationData> dataList;

    /**
     * The list is kept by reference. The adapter reads its size when it is built and again on
     * every getCount call.
     */
    public PresetDialog(Context context, List<LocationData> dataList) {
        super(context);
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preset_layout);

        setTitle(context.getString(R.string.reset1));

        comfirm = findViewById(R.id.preset_ok);

        cancel = findViewById(R.id.preset_cancel);

        listView = findViewById(R.id.listview);

        // The adapter is built in onCreate, so its initial state covers the entries in dataList at
        // that moment.
        PresetAdapter adapter = new PresetAdapter();
        listView.setAdapter(adapter);

        comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With nothing ticked, the dialog closes without calling the listener.
                if (delIndexes.size() == 0) {
                    dismiss();
                    return;
                }
                if (listener != null) {
                    listener.onDelIndex(delIndexes);
                }
                dismiss();
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    /**
     * Despite the name, this registers the callback. A second call replaces the first listener.
     */
    public void getDelIndex(OnDelIndexListener listener) {
        this.listener = listener;
    }

    public class PresetAdapter extends BaseAdapter {

        /**
         * Checked state per position. It lets a recycled row view be reset to the state of the row
         * it now shows.
         */
        private final SparseBooleanArray array = new SparseBooleanArray();

        /**
         * Marks every position unchecked. SparseBooleanArray.get also returns false for keys it
         * doesn't have.
         */
        PresetAdapter() {
            for (int i = 0; i < dataList.size(); i++) {
                array.put(i, false);
            }
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LocationData data = (LocationData) getItem(position);
            ViewHolder viewHolder;
            // Row views are inflated once and then reused. The ViewHolder stored in the view's tag
            // saves repeating the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.preset_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.index = view.findViewById(R.id.preset_item_index);
                viewHolder.amp = view.findViewById(R.id.preset_item_amp);
                viewHolder.angle = view.findViewById(R.id.preset_item_angle);
                viewHolder.checkBox = view.findViewById(R.id.preset_item_checkbox);
                viewHolder.linearLayout = view.findViewById(com.calnolor.commonibrary.R.id.container);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Shows a 1-based number: position 0 is labelled "#1".
            viewHolder.index.setText("#" + (position + 1));
            // Math.round rounds the power to the nearest whole number, so -37.6 becomes -38. The
            // amplitudeSize_dBm string is then appended.
            viewHolder.amp.setText(context.getString(R.string.amplitude) + ": " + Math.round(data.getPower()) + context.getString(R.string.amplitudeSize_dBm));
            viewHolder.angle.setText(context.getString(R.string.angle) + ": " + data.getDirection());
            viewHolder.index.setTextColor(data.getColor());
            viewHolder.amp.setTextColor(data.getColor());
            viewHolder.angle.setTextColor(data.getColor());


            // A final copy is needed because the anonymous listener below captures it.
            final ViewHolder finalViewHolder = viewHolder;
            // Tapping anywhere on the row flips the checkbox. That fires the checked-change
            // listener, so a row tap and a box tap update the state the same way.
            viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalViewHolder.checkBox.isChecked()) {
                        finalViewHolder.checkBox.setChecked(false);
                    } else {
                        finalViewHolder.checkBox.setChecked(true);
                    }
                }
            });

            // This listener is attached before setChecked below. On a recycled view, restoring the
            // state therefore updates the current position. If the previous row's listener were
            // still attached, it would write into that row's position instead.
            viewHolder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        delIndexes.add(position);
                        array.put(position, true);
                    } else {
                        // position is boxed to Integer, so Set.remove(Object) removes the value
                        // rather than treating it as an index. Removing an absent value would just
                        // return false.
                        if (delIndexes.contains(position)) {
                            delIndexes.remove(position);
                        }
                        array.put(position, false);
                    }
                }
            });
            // Restores the stored state. This also re-runs the listener, which re-adds or
            // re-removes the same position, so the set stays unchanged.
            viewHolder.checkBox.setChecked(array.get(position));
            return view;
        }

        class ViewHolder {
            LinearLayout linearLayout;
            TextView index;
            TextView amp;
            TextView angle;
            CheckBox checkBox;
        }

    }
}
