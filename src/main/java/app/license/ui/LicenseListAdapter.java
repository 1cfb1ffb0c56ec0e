/*
 * Backs the license ListView with two parallel lists, ids and labels, where labels[i] is the
 * button text for ids[i]. A row's button asks for confirmation. On yes, it flips isLogined in the
 * matching maps of the shared licenses list and writes the record through
 * LicenseFiles.updateLicenseFile with key 0 of MainActivity.licenseKeys. It then sends message 0
 * to the handler, so LicenseDialog rebuilds the list with new labels.
 */
package app.license.ui;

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

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * listview控件的自定义适配器，用来实现点击按键的监听事件
 */
public class LicenseListAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public Context context;
	/**
	 * Must be as long as ids; getCount uses only ids, so a shorter labels list makes getView
	 * throw.
	 */
	public ArrayList<String> labels;
	public int layoutRes;
	public ArrayList<String> ids;
	public Handler handler;
	/**
	 * The same list object as LicenseDialog.licenseList, so changes made here are visible there
	 * and to later dialogs.
	 */
	public List<Map<String, String>> licenses;
	public MainActivity activity;

	/**
	 * 自定义适配器的构造函数，用于传入必要的参数，可根据实际需求修改。
	 * @param context	活动上下文
	 * @param resource	使用的布局文件
	 * @param idsList	取得的证书id列表
	 * @param labelsList	按钮的名字，根据证书取得的属性来确定
	 * @param handle	处理更新信息的handler
	 * @param activity	主程序的活动
	 * @param licenses	所有导入证书的属性
	 */
	public LicenseListAdapter(Context context, int resource,
			ArrayList<String> idsList, ArrayList<String> labelsList, Handler handle, MainActivity activity, List<Map<String, String>> licenses) {
		super();
		this.context = context;
		layoutRes = resource;
		ids = idsList;
		labels = labelsList;
		this.handler = handle;
		this.activity = activity;
		this.licenses = licenses;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ids.size();
	}

	@Override
	public Object getItem(int position) {
		return ids.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the item id, since ids are strings.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if(convertView==null){
			//根据自定义的Item布局加载布局
            convertView = inflater.inflate(layoutRes, null);
            holder = new ViewHolder();
            //分别取得标题和按钮实例
            holder.titleView = (TextView)convertView.findViewById(R.id.recallItem_license);
            holder.deleteButton = (Button)convertView.findViewById(R.id.recallDelButton_license);

			// This listener keeps the position from the moment of inflation. The recycled branch
			// below sets new listeners, so a reused view acts on the row it now shows.
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(context)
					.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The new state comes from the shown label, not from the map's
							// isLogined: a logined row is set to "0", any other row to "1".
							if(labels.get(position).equals(context.getString(R.string.logined))) {
								// 更新登陆状态
								for(int i = 0; i < licenses.size(); i++) {
									if(licenses.get(i).get("id").equals(ids.get(position))) {
										licenses.get(i).put("isLogined", "0");
										// The record name passed is the id plus ".bin", and the
										// content is id, version, validity and isLogined joined by
										// '_'. Every map with a matching id is updated and
										// written.
										LicenseFiles.updateLicenseFile(licenses.get(i).get("id") + ".bin", licenses.get(i).get("id") + "_" + licenses.get(i).get("version") + "_" + licenses.get(i).get("validity") + "_" + licenses.get(i).get("isLogined"), MainActivity.licenseKeys.get(0));
									}
								}

								// Message 0 makes LicenseDialog call populateList, which replaces
								// this adapter with one built from freshly read labels.
								Message message = new Message();
								message.what = 0;
								handler.sendMessage(message);
							}else {
								// 更新登陆状态
								for(int i = 0; i < licenses.size(); i++) {
									if(licenses.get(i).get("id").equals(ids.get(position))) {
										licenses.get(i).put("isLogined", "1");
										LicenseFiles.updateLicenseFile(licenses.get(i).get("id") + ".bin", licenses.get(i).get("id") + "_" + licenses.get(i).get("version") + "_" + licenses.get(i).get("validity") + "_" + licenses.get(i).get("isLogined"), MainActivity.licenseKeys.get(0));
									}
								}

								Message message = new Message();
								message.what = 0;
								handler.sendMessage(message);
							}

					}
					}).setNegativeButton(context.getString(R.string.no), null)
					.create();
					// The title reads remove or register, then the id, then the function string,
					// chosen by the same label test used on confirm.
					if(labels.get(position).equals(context.getString(R.string.logined))) {
						dialog.setTitle(context.getString(R.string.remove)+ids.get(position)+context.getString(R.string.function));
					} else {
						dialog.setTitle(context.getString(R.string.register)+ids.get(position)+context.getString(R.string.function));
					}
					dialog.show();
				}
			});
            convertView.setTag(holder);

        }else{
        	holder = (ViewHolder) convertView.getTag();
        	holder.titleView = (TextView)convertView.findViewById(R.id.recallItem_license);
        	holder.deleteButton = (Button)convertView.findViewById(R.id.recallDelButton_license);

        	holder.titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ids.get(position).equals("")) {
						return;
					}
				}
			});

        	// Same confirmation flow as in the first branch, bound again here so that it uses the
        	// current position.
        	holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dialog = new AlertDialog.Builder(context)
					.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(labels.get(position).equals(context.getString(R.string.logined))) {
								// 更新登陆状态
								for(int i = 0; i < licenses.size(); i++) {
									if(licenses.get(i).get("id").equals(ids.get(position))) {
										licenses.get(i).put("isLogined", "0");
										LicenseFiles.updateLicenseFile(licenses.get(i).get("id") + ".bin", licenses.get(i).get("id") + "_" + licenses.get(i).get("version") + "_" + licenses.get(i).get("validity") + "_" + licenses.get(i).get("isLogined"), MainActivity.licenseKeys.get(0));
									}
								}

								Message message = new Message();
								message.what = 0;
								handler.sendMessage(message);
							}else {
								// 更新登陆状态
								for(int i = 0; i < licenses.size(); i++) {
									if(licenses.get(i).get("id").equals(ids.get(position))) {
										licenses.get(i).put("isLogined", "1");
										LicenseFiles.updateLicenseFile(licenses.get(i).get("id") + ".bin", licenses.get(i).get("id") + "_" + licenses.get(i).get("version") + "_" + licenses.get(i).get("validity") + "_" + licenses.get(i).get("isLogined"), MainActivity.licenseKeys.get(0));
									}
								}

								Message message = new Message();
								message.what = 0;
								handler.sendMessage(message);
							}

					}
					}).setNegativeButton(context.getString(R.string.no), null)
					.create();
					if(labels.get(position).equals(context.getString(R.string.logined))) {
						dialog.setTitle(context.getString(R.string.remove)+ids.get(position)+context.getString(R.string.function));
					} else {
						dialog.setTitle(context.getString(R.string.register)+ids.get(position)+context.getString(R.string.function));
					}
					dialog.show();
				}
			});
        }

		// Text is set on every call, so new and recycled views both show the current row.
		holder.titleView.setText(ids.get(position));
		holder.deleteButton.setText(labels.get(position));

		return convertView;
	}

	public final class ViewHolder{
        public TextView titleView;
        public Button deleteButton;
    }
}
