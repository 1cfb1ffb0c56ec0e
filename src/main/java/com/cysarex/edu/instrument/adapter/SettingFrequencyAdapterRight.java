/*
 * Lists the names of saved frequency entries, building and recycling rows the same way as
 * SettingFrequencyAdapter. A tap reads the tapped row's text, loads the Frequency stored under
 * that name through FilePath.readLocationFile in FilePath.dir, and passes it with the shared
 * Handler to a FrequencyUseDialog.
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
import com.cysarex.edu.instrument.bean.Frequency;
import com.cysarex.edu.instrument.dialog.FrequencyUseDialog;
import com.cysarex.edu.instrument.util.FilePath;

import java.util.ArrayList;

public class SettingFrequencyAdapterRight extends BaseAdapter {

	MainActivity mainActivity = null;
	private static Context context;
	private LayoutInflater inflater;
	private ArrayList<String> settingItem;
	private int resource; // XML文件
	String shostr;
	Handler handler;

	public SettingFrequencyAdapterRight(Context context, int resource,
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
		if (convertView == null) {
			convertView = inflater.inflate(this.resource, null);
			holder = new ChildViewHolder();
			holder.settingItemTV = (TextView) convertView
					.findViewById(R.id.settingFrequencyItem);

			// The listener is attached once per new row and works from the text the row shows at
			// tap time, so no position tag is needed for recycled rows.
			holder.settingItemTV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The visible label is the lookup key, so list entries must match the names
					// under which frequencies were saved.
					Frequency freq = FilePath.readLocationFile(context,
							FilePath.dir, ((TextView) v).getText().toString());
					FrequencyUseDialog fd = new FrequencyUseDialog(context,
							context.getString(R.string.user_define_title),handler,freq);
					
					fd.show();
				}
			});
			holder.settingItemTV
					.setOnLongClickListener(new View.OnLongClickListener() {

						// Returning false leaves the long press unconsumed, so it does not stop
						// the row's other touch handling.
						@Override
						public boolean onLongClick(View v) {

							v.getTouchDelegate();
							return false;
						}
					});

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Only the text is rebound, because the click handler depends on nothing else.
		holder.settingItemTV.setText(settingItem.get(position));
		return convertView;
	}

	private final class ChildViewHolder {

		TextView settingItemTV;
	}

}
