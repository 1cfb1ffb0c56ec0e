/*
 * Shows a checkable list of Reading objects, one row each, and reports which row positions the
 * user ticked. The adapter binds each row's labels and checkbox, and every check change updates
 * both the adapter's checkedStates and the dialog's selectedIndexes. checkedStates restores the
 * right checkbox state when a row view is reused. On OK, a non-empty selectedIndexes goes to the
 * OnConfirmListener before the dialog closes; an empty selection, or Cancel, only closes it.
 */
package app.map.baidu;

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
    public Context context;
    public List<Reading> items;
    public ListView listView;
    /**
     * Zero-based positions of the checked rows. The listener receives this same Set object, not a
     * copy.
     */
    public Set<Integer> selectedIndexes = new HashSet<Integer>();
    public OnConfirmListener listener;
    public Button okButton;
    public Button cancelButton;

    /**
     * items is read when onCreate builds the adapter, and its size then sets how many
     * checkedStates entries are prefilled.
     */
    public PresetDialog(Context context, List<Reading> items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preset_layout);
        setTitle(context.getString(R.string.reset1));
        okButton = findViewById(R.id.preset_ok);
        cancelButton = findViewById(R.id.preset_cancel);
        listView = findViewById(R.id.listview);

        PresetAdapter adapter = new PresetAdapter();
        listView.setAdapter(adapter);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing ticked, the listener is never called, so it cannot tell an empty
                // confirm apart from Cancel.
                if(selectedIndexes.size() == 0){
                    dismiss();
                    return;
                }
                if(listener != null) {
                    listener.onConfirm(selectedIndexes);
                }

                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface OnConfirmListener{
        void onConfirm(Set<Integer> selected);
    }


    /**
     * Binds items to rows and keeps each position's checked flag apart from the row views, which
     * the ListView reuses for other positions while scrolling.
     */
    public class PresetAdapter extends BaseAdapter {
        public final SparseBooleanArray checkedStates = new SparseBooleanArray();


        /**
         * Prefills false for every position, which matches what SparseBooleanArray.get returns for
         * a missing key.
         */
        public PresetAdapter() {
            for (int i = 0; i < items.size(); i++) {
                checkedStates.put(i, false);
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent){
            Reading item = (Reading) getItem(position);
            final ViewHolder rowHolder;
            // A new row is inflated only when there is no view to reuse; its child views are
            // looked up once and cached in the tag.
            if(view == null){
                view = LayoutInflater.from(context).inflate(R.layout.preset_item, parent, false);
                rowHolder = new ViewHolder();
                rowHolder.indexText = view.findViewById(R.id.preset_item_index);
                rowHolder.ampText = view.findViewById(R.id.preset_item_amp);
                rowHolder.angleText = view.findViewById(R.id.preset_item_angle);
                rowHolder.checkBox = view.findViewById(R.id.preset_item_checkbox);
                rowHolder.container = view.findViewById(R.id.container);


                view.setTag(rowHolder);
            }else{
                rowHolder = (ViewHolder) view.getTag();
            }
            // Labels are one-based, so position 0 shows as "#1".
            rowHolder.indexText.setText("#"+(position+1));
            // The amplitude line shows getMaxY rounded to a whole number, and the angle line shows
            // getMinY as stored. The text colour is taken directly from getType.
            rowHolder.ampText.setText(context.getString(R.string.amplitude)
                    + ": " + Math.round(item.getMaxY()) + context.getString(R.string.amplitudeSize_dBm));
            rowHolder.angleText.setText(context.getString(R.string.angle) + ": " + item.getMinY());
            rowHolder.indexText.setTextColor(item.getType());
            rowHolder.ampText.setTextColor(item.getType());
            rowHolder.angleText.setTextColor(item.getType());
            // Tapping anywhere in the row flips the checkbox, which in turn fires the
            // checked-change listener below.
            rowHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(rowHolder.checkBox.isChecked()){
                        rowHolder.checkBox.setChecked(false);
                    }else{
                        rowHolder.checkBox.setChecked(true);
                    }
                }
            });
            // The listener is replaced on every bind so it captures this row's current position.
            // It must be set before the setChecked call below. Otherwise that call would fire the
            // previous binding's listener and write this row's state under the old position.
            rowHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        selectedIndexes.add(position);
                        checkedStates.put(position, true);
                    }else{
                        if(selectedIndexes.contains(position)) {
                            selectedIndexes.remove(position);
                        }
                        checkedStates.put(position, false);
                    }
                }
            });
            // Restores the stored state. When this changes the checkbox, the new listener writes
            // the same value back.
            rowHolder.checkBox.setChecked(checkedStates.get(position));
            return view;
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated row.
         */
        public class ViewHolder {
            public TextView indexText,ampText,angleText;
            public CheckBox checkBox;

            public LinearLayout container;
        }
    }

}
