/*
 * Feeds a list of setting labels into a list widget, inflating the row layout only for new rows
 * and reusing recycled rows through a holder kept as the view tag. Each row's text view is tagged
 * with its current position. A tap reads that tag and opens a dialog chosen by position:
 * FrequencyDialog for 0 to 3, FrequencyLteDialog for 4 and 5, and an empty FrequencyUseDialog for
 * 6. The Handler given to the constructor is passed to every dialog.
 */
package com.cysarex.edu.instrument.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.dialog.FrequencyDialog;
import com.cysarex.edu.instrument.dialog.FrequencyLteDialog;
import com.cysarex.edu.instrument.dialog.FrequencyUseDialog;
import com.calnolor.spectrumer.RBWEnum;

import java.util.ArrayList;

public class SettingFrequencyAdapter extends BaseAdapter {

	MainActivity mainActivity = null;
	/**
	 * Static, so every instance shares it; the click listeners read this field when they run, so
	 * they see the context of the most recently constructed adapter.
	 */
	private static Context context;
	private LayoutInflater inflater;
	private ArrayList<String> settingItem;
	private int resource; // XML文件
	String shostr;
	Handler handler;

	public SettingFrequencyAdapter(Context context, int resource,
			ArrayList<String> settingMenu, MainActivity mainActivity,Handler handler) {
		this.context = context;
		this.settingItem = settingMenu;
		this.mainActivity = mainActivity;
		this.resource = resource;
		this.handler = handler;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return settingItem.size();
	}

	@Override
	public Object getItem(int position) {
		return settingItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		// A null convertView means no recycled row is available, so the row is built and its
		// listener attached here once; recycled rows keep the listener they were built with.
		if (convertView == null) {
			convertView = inflater.inflate(this.resource, null);
			holder = new ChildViewHolder();
			holder.settingItemTV = (TextView) convertView
					.findViewById(R.id.settingFrequencyItem);

			holder.settingItemTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is created once per row and cannot capture the bound position,
					// so it reads the tag that getView rewrites on every bind; a recycled row
					// therefore opens the dialog for the item it shows now.
					final int position = (Integer) v.getTag();

					// Only positions 0 to 6 have a case; any other position matches nothing and
					// the tap does nothing.
					switch (position) {
					case 0:
						FrequencyDialog gsmf = new FrequencyDialog(context,context.getString(R.string.frequency_gsm),context.getString(R.string.frequency_band_width200),handler,position);
						gsmf.show();
                        // Only the GSM entry also changes the shared current spectrum, setting RBW
                        // to RBW_2000_HZ and span to 220000 right after show() is called.
                        MainActivity.getCurrentSpectrum().setRbw(RBWEnum.RBW_2000_HZ);
                        MainActivity.getCurrentSpectrum().setSpan(220000);
						break;
					case 1:
						FrequencyDialog wcdmaf = new FrequencyDialog(context,
								context.getString(R.string.frequency_wcdma),
								context.getString(R.string.frequency_band_width1_25),handler,position);
						
						wcdmaf.show();
						break;
					case 2:
						FrequencyDialog cdmaf = new FrequencyDialog(context,
								context.getString(R.string.frequency_cdma),
								context.getString(R.string.frequency_band_width1_6),handler,position);
						cdmaf.show();
						break;
					case 3:
						FrequencyDialog td_cdmaf = new FrequencyDialog(
								context,
								context.getString(R.string.frequency_td_cdma),
								context.getString(R.string.frequency_band_width5),handler,position);
						td_cdmaf.show();
						break;
					case 4:
						FrequencyLteDialog td_lte = new FrequencyLteDialog(
								context,
								context.getString(R.string.frequency_td_lte),handler);
						td_lte.show();
						break;
					case 5:
						FrequencyLteDialog fdd_lte = new FrequencyLteDialog(
								context,
								context.getString(R.string.frequency_fdd_lte),handler);
						fdd_lte.show();
						break;
					case 6:
						FrequencyUseDialog user_define = new FrequencyUseDialog(
								context, context.getString(R.string.user_define_title),handler,null);
						user_define.show();
						break;

					}
				}
			});

			// Storing the holder as the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		holder.settingItemTV.setText(settingItem.get(position));
		// Re-tagging on each bind keeps the click listener in step with the position this row now
		// shows.
		holder.settingItemTV.setTag(position);
		return convertView;
	}

	private final class ChildViewHolder {

		TextView settingItemTV;
	}

}
