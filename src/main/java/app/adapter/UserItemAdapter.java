/*
 * Shows saved user settings as a list of names and opens a setting dialog filled from the file
 * that a tapped row names. getView recycles rows through a ViewHolder and stores each row's
 * position as the TextView's tag. The click listener is added once per inflated view; it reads
 * that tag, looks up the name in items, loads the record from the user setting directory with
 * StorageUtils, and shows a FrequencySettingDialog with it.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

import app.db.MarkerRecord;
import app.frequency.ui.FrequencySettingDialog;
import app.instrument.util.StorageUtils;

import java.util.ArrayList;

public class UserItemAdapter extends BaseAdapter {
    /**
     * Static and overwritten by each constructor call; click handlers read it through getContext.
     */
    public static Context context;
    public ArrayList<String> items;
    public MainActivity activity = null;
    public LayoutInflater inflater;
    public int layoutId;
    public Handler handler;

    public UserItemAdapter(Context context, int layoutId, ArrayList<String> items, MainActivity activity, Handler handler) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.layoutId = layoutId;
        this.handler = handler;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change what getView
     * shows.
     */
    public static ArrayList getItems(UserItemAdapter adapter) {
        return adapter.items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.settingFrequencyItem);
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MarkerRecord record = StorageUtils.readLocationFile(
                            getContext(), StorageUtils.userSettingDirectory,
                            getItems(UserItemAdapter.this).get((Integer) v.getTag()).toString());
                    FrequencySettingDialog dialog = new FrequencySettingDialog(getContext(),
                            getContext().getString(R.string.user_define_title), handler, record);
                    dialog.show();
                }
            });
            viewHolder.textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    view.getTouchDelegate();

                    // Returning false reports the long press as not handled.
                    return false;
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String text = items.get(position);
        viewHolder.textView.setText(text);
        // Set on every bind, so the tag always matches the position that onClick reads for the row
        // now displayed.
        viewHolder.textView.setTag(position);

        return convertView;
    }

    public final class ViewHolder {
        public TextView textView;
    }
}
