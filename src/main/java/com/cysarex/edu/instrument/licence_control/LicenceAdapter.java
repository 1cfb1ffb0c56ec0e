/*
 * ListView adapter showing one row per licence id, with the id as text and a button captioned from
 * buttonText. Pressing the button opens a yes/no dialog. On yes, every record in list whose "id"
 * equals the row's id has its "isLogined" flag set to "0" or "1" and is written back through
 * LicenseFiles.updateLicenseFile. A message with what 0 is then sent to the handler. getView
 * indexes buttonText by listData position, so both lists must have the same length and order.
 */
package com.cysarex.edu.instrument.licence_control;

import app.license.ui.LicenseFiles;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LicenceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Row labels, one per licence id. Its size is the row count, and each entry is matched against
	 * the "id" value of the records in list.
	 */
	private ArrayList<String> listData;
	/**
	 * Captions in row order. A caption equal to R.string.logined makes the dialog remove the
	 * licence; any other caption makes it register.
	 */
	private ArrayList<String> buttonText;
	private int res;
	private Handler handler;
	private Context context;
	private MainActivity main;
	/**
	 * Licence records with "id", "version", "validity" and "isLogined" keys. The dialog changes
	 * these maps in place.
	 */
	private List<Map<String, String>> list;
	public LicenceAdapter(Context context, int res, ArrayList<String> listData,
			ArrayList<String> buttonText, Handler handler, MainActivity main,List<Map<String, String>> list) {

		this.context = context;
		this.res = res;
		this.listData = listData;
		this.buttonText = buttonText;
		this.handler = handler;
		this.main = main;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		// New row: inflate the layout and attach the button listener, which captures this call's
		// position.
		if (convertView == null) {
			convertView = inflater.inflate(res, null);
			holder = new ChildViewHolder();

			holder.recallName = (TextView) convertView
					.findViewById(R.id.recallItem_license);
			
			holder.delButton = (Button) convertView
					.findViewById(R.id.recallDelButton_license);
			holder.delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The yes handler checks the caption again when pressed: a registered row is
					// set to "0", and any other row to "1".
					AlertDialog builder = new AlertDialog.Builder(context)
							.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
								
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (buttonText.get(position).equals(context.getString(R.string.logined))) {
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).get("id").equals(listData
											.get(position))) {
										list.get(i).put("isLogined", "0");
										// Writes to id plus ".bin" the id, version, validity and
										// new flag joined by underscores, with
										// MainActivity.key.get(0). For id A, version 2 and
										// validity 30, a removal writes A_2_30_0 to A.bin.
										LicenseFiles.updateLicenseFile(
												list.get(i).get("id")+".bin",
														list.get(i).get("id")
														+ "_"
														+ list.get(i).get("version")
														+ "_"
														+ list.get(i).get("validity")
														+ "_"
														+ list.get(i).get("isLogined"), MainActivity.key.get(0));
									}
									
								}
								 // Sent once after the loop, whether or not any record matched.
								 Message msg= new Message();
								 msg.what = 0;
								 handler.sendMessage(msg);

								} else {
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).get("id").equals(listData
												.get(position))) {
											list.get(i).put("isLogined", "1");
											LicenseFiles.updateLicenseFile(
													list.get(i).get("id")+".bin",
													list.get(i).get("id")
															+ "_"
															+ list.get(i).get("version")
															+ "_"
															+ list.get(i).get("validity")
															+ "_"
															+ list.get(i).get("isLogined"), MainActivity.key.get(0));
										}
										
									}
								 Message msg= new Message();
								 msg.what = 0;
								 handler.sendMessage(msg);

								}
						}
					}).setNegativeButton(context.getString(R.string.no), null).create();
					// The title is the remove or register text, then the id, then the function
					// text, picked by the same caption test.
					if (buttonText.get(position).equals(context.getString(R.string.logined))) {
						builder.setTitle(context.getString(R.string.remove)
								+ listData.get(position)+context.getString(R.string.function));
					} else {
						builder.setTitle(context.getString(R.string.register)
								+ listData.get(position)+context.getString(R.string.function));
					}
					builder.show();
				}
			});

			convertView.setTag(holder);
		} else {
			// Recycled row: its earlier listener captured an older position, so a new one is
			// attached here. Without it, the dialog would act on the wrong licence.
			holder = (ChildViewHolder) convertView.getTag();
			holder.recallName = (TextView) convertView
					.findViewById(R.id.recallItem_license);
			holder.delButton = (Button) convertView
					.findViewById(R.id.recallDelButton_license);
			holder.recallName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!listData.get(position).equals("")) {
						
					}
				}
			});
			holder.delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog builder = new AlertDialog.Builder(context)
							.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
								
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (buttonText.get(position).equals(context.getString(R.string.logined))) {
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).get("id").equals(listData
											.get(position))) {
										list.get(i).put("isLogined", "0");
										LicenseFiles.updateLicenseFile(
												list.get(i).get("id")+".bin",
														list.get(i).get("id")
														+ "_"
														+ list.get(i).get("version")
														+ "_"
														+ list.get(i).get("validity")
														+ "_"
														+ list.get(i).get("isLogined"), MainActivity.key.get(0));
									}
									
								}
								  Message msg= new Message();
								 msg.what = 0;
								 handler.sendMessage(msg);

								} else {
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).get("id").equals(listData
												.get(position))) {
											list.get(i).put("isLogined", "1");
											LicenseFiles.updateLicenseFile(
													list.get(i).get("id")+".bin",
													list.get(i).get("id")
															+ "_"
															+ list.get(i).get("version")
															+ "_"
															+ list.get(i).get("validity")
															+ "_"
															+ list.get(i).get("isLogined"), MainActivity.key.get(0));
										}
										
									}

								   Message msg= new Message();
									 msg.what = 0;
									 handler.sendMessage(msg);

								}
						}
					}).setNegativeButton(context.getString(R.string.no), null).create();
					if (buttonText.get(position).equals(context.getString(R.string.logined))) {
						builder.setTitle(context.getString(R.string.remove)
								+ listData.get(position)+context.getString(R.string.function));
					} else {
						builder.setTitle(context.getString(R.string.register)
								+ listData.get(position)+context.getString(R.string.function));
					}
					builder.show();
				}
			});
		}

		// Text and caption are set on every call, for new and recycled rows alike.
		holder.recallName.setText(listData.get(position));
		holder.delButton.setText(buttonText.get(position));
		return convertView;
	}

	private final class ChildViewHolder {
		TextView recallName;
		Button delButton;
	}
	
	

}
