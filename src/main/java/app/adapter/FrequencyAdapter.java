/*
 * Backs a list of frequency presets with one text row per string and turns a tap on a row into the
 * matching setup dialog. getView inflates or recycles a row, records the row's current position in
 * its ViewHolder and sets the text. The click listener is attached once per inflated view and
 * reads that stored position when tapped. Rows 0 to 3 open an AutoSweepHelper with a standard's
 * name and bandwidth string, rows 4 and 5 open a ChannelHelper, and row 6 opens an empty
 * FrequencySettingDialog; all of them receive the adapter's Handler.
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

import app.detection.ResolutionBandwidth;
import app.frequency.ui.AutoSweepHelper;
import app.frequency.ui.ChannelHelper;
import app.frequency.ui.FrequencySettingDialog;

import java.util.ArrayList;

public class FrequencyAdapter extends BaseAdapter {
    public  ArrayList<String> items;
    /**
     * Static, so it holds the Context of the most recently constructed adapter, and it is what
     * getContext hands to every click handler, including those of older adapters.
     */
    public static Context context;
    public MainActivity activity = null ;
    public LayoutInflater inflater;
    public int layoutId;
    public Handler handler;
    public FrequencyAdapter(Context context, int layoutId,
                            ArrayList<String> items, MainActivity activity, Handler handler) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.layoutId = layoutId;
        this.handler = handler;
        // Fetched once here and reused for every row that getView has to create.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public static Context getContext() {
        return context;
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
        // A null convertView means no row is available for recycling, so a new one is inflated and
        // its listener is wired once; otherwise the holder stored as the view's tag is reused.
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.settingFrequencyItem);
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position rather than the getView argument, because a
                    // recycled view keeps this listener while it shows a different row; the value
                    // is refreshed on every bind below.
                    final int position = viewHolder.position;
                    // Positions above 6 match no case, so tapping such a row does nothing.
                    switch (position){
                        case 0:{
                            AutoSweepHelper autoSweepHelper;
                            autoSweepHelper=new AutoSweepHelper(getContext(),getContext().getString(R.string.frequency_gsm),
                                    getContext().getString(R.string.frequency_band_width200),
                                    handler,
                                    position);
                            autoSweepHelper.show();
                            // Only case 0 also changes the instrument here, to RBW_2000_HZ and a
                            // span of 220E+3, that is 220000; cases 1 to 6 leave both settings as
                            // they are.
                            MainActivity.getInstrument().setResolutionBandwidth(ResolutionBandwidth.RBW_2000_HZ);
                            MainActivity.getInstrument().setSpan(220E+3);
                        }
                            break;
                        case 1:{
                            AutoSweepHelper autoSweepHelper;
                            autoSweepHelper=new AutoSweepHelper(getContext(),getContext().getString(R.string.frequency_wcdma),
                                    getContext().getString(R.string.frequency_band_width1_25),
                                    handler,
                                    position);
                            autoSweepHelper.show();
                        }
                            break;
                        case 2:{
                            AutoSweepHelper autoSweepHelper;
                            autoSweepHelper=new AutoSweepHelper(getContext(),getContext().getString(R.string.frequency_cdma),
                                    getContext().getString(R.string.frequency_band_width1_6),
                                    handler,
                                    position);
                            autoSweepHelper.show();
                        }break;
                        case 3:{
                            AutoSweepHelper autoSweepHelper;
                            autoSweepHelper=new AutoSweepHelper(getContext(),getContext().getString(R.string.frequency_td_cdma),
                                    getContext().getString(R.string.frequency_band_width5),
                                    handler,
                                    position);
                            autoSweepHelper.show();
                        }
                            break;
                        case 4:{
                            ChannelHelper channelHelper;
                            // Rows 4 and 5 use ChannelHelper, which takes neither a bandwidth
                            // string nor the position, unlike the sweep presets.
                            channelHelper=new ChannelHelper(getContext(),getContext().getString(R.string.frequency_td_lte),handler);
                            channelHelper.show();
                        }
                            break;
                        case 5:{
                            ChannelHelper channelHelper;
                            channelHelper=new ChannelHelper(getContext(),getContext().getString(R.string.frequency_fdd_lte),handler);
                            channelHelper.show();

                        }
                            break;
                        case 6:{
                            // The null last argument opens the dialog with no stored record,
                            // whereas UserItemAdapter passes one read from a file.
                            FrequencySettingDialog dialog = new FrequencySettingDialog(getContext(),
                                    getContext().getString(R.string.user_define_title), handler,null);
                            dialog.show();

                        }
                            break;
                    }
                }
            });
            // Storing the holder as the tag lets the else branch recover the TextView and position
            // without another findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Must run on every bind, whether the view is recycled or new, so the click listener sees
        // the row that is now on screen.
        viewHolder.position = position;
        String text = items.get(position);
        viewHolder.textView.setText(text);
        return convertView;
    }
    /**
     * Holds a row's TextView and the position it currently shows; it is a non-static inner class,
     * so each instance refers to its adapter.
     */
    public final class ViewHolder{
        public TextView textView;
        public int position;
    }
}
