/*
 * Lists saved parameter file names, each row with a name view and a delete button. Tapping the
 * name asks for confirmation, reads the XML file of that name from the save folder on external
 * storage, applies it to the hardware and sends what 100 with the bean to handlerRecall.
 * Confirming delete removes the file and sends what 100 with a delete status. Both successful
 * paths then close the system settings dialog through the static MainActivity.topFragment, while
 * failures only show a toast.
 */
package com.cysarex.edu.instrument.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.util.XmlFileUtil;
import com.calnolor.spectrumer.HardwareInterface;

import java.io.File;
import java.util.ArrayList;

public class RecallAdapter extends BaseAdapter{

    MainActivity mainActivity = null;
    private LayoutInflater inflater;
    private ArrayList<String> recallNameList;
    private Context context;
    /**
     * Recall成功
     */
    Handler handlerRecall=null;

    /**
     * Layout inflated for each new row; it must contain recallItem and recallDelButton.
     */
    private int resource;

    /**
     * The list is kept by reference, so getCount and the row names follow any changes the caller
     * makes to it.
     */
    public RecallAdapter(Context context, int resource, ArrayList<String> recallNameList, MainActivity mainActivity
            , Handler handlerRecall) {

        this.context = context;
        this.recallNameList= recallNameList;
        this.mainActivity = mainActivity;
        this.handlerRecall = handlerRecall;
        this.resource = resource;
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return recallNameList.size();
    }

    @Override
    public Object getItem(int position) {
        return recallNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The listeners capture the final position, so they are set again on every bind, recycled
     * views included; otherwise a reused row would act on the file of the position it first
     * showed.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        // A new row has its child views looked up and its listeners attached; a recycled row takes
        // its holder from the tag instead.
        if(convertView == null){
            convertView = inflater.inflate(resource, null);

            holder = new ChildViewHolder() ;
            holder.recallName =  (TextView)convertView.findViewById(R.id.recallItem);
            holder.delButton =  (Button)convertView.findViewById(R.id.recallDelButton);
            // Recall flow: show a confirmation dialog, then on OK read, apply and report the
            // chosen file.
            holder.recallName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The builder uses the adapter's context, so that context must be able to host
                    // a dialog, such as an activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    //设置AlertDialog的标题和要显示的内容
                    String mTitle = context.getString(R.string.recall_parameters_confirm);
                    builder.setTitle(mTitle)
                            .setNegativeButton(context.getString(R.string
                                    .Button_Cancel), null);
                    //设置AlertDialog的确定按钮以及处理事件
                    builder.setPositiveButton(context.getString(R.string
                            .Button_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The name is read when OK is pressed, from the list as it is at that
                            // moment.
                            String fileName = recallNameList.get(position);
                            Log.i("position=", String.valueOf(position));
                            // The folder is the external storage root, then
                            // spectrum_analyzer_directory_name, then save_directory_name; fileName
                            // is passed separately to readXmlFile. A null result counts as a
                            // failed load.
                            ParameterBean mParameterBean = XmlFileUtil.readXmlFile
                                    (Environment.getExternalStorageDirectory() + File.separator +
                                            context.getString(R.string.spectrum_analyzer_directory_name)
                                            + File.separator + context.getString(R.string.save_directory_name), fileName);

                            if (mParameterBean == null) {
                                Toast.makeText(context, context.getString(R.string.toast_load_parameter_failed, fileName), Toast.LENGTH_SHORT).show();
                            } else {
                                // The bean gets the hardware singleton before setAllParameter
                                // applies its values, and the handler only hears about the recall
                                // after this step.
                                mParameterBean.setHardwareInterface(HardwareInterface.getInstance());
                                mParameterBean.setAllParameter();

                                // The bundle carries the recall status and the file name, and obj
                                // carries the loaded bean, so the receiver can tell a recall from
                                // a delete and use the values.
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString(context.getString(R.string.bundle_status_recall), context.getString(R.string.bundle_recall));
                                bundle.putString("FileName",fileName);
                                message.setData(bundle);
                                message.what = 100;
                                message.obj = mParameterBean;
                                handlerRecall.sendMessage(message);
                                // Closes the settings dialog only after a successful load; on
                                // failure it stays open and the toast is shown.
                                MainActivity.topFragment.dismissSystemSettingDialog();
                            }
                        }
                    });
                    // Cancel has a null listener, so it only closes the dialog.
                    builder.show();

                }
            });
            // Delete flow: show a confirmation dialog, then on OK delete the file named by
            // getItem(position) from the same folder.
            holder.delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    //设置AlertDialog的标题和要显示的内容
                    String mTitle = context.getString(R.string.delete_xml_file);
                    builder.setTitle(mTitle).setNegativeButton(context.getString(R.string.Button_Cancel), null);
                    //设置AlertDialog的确定按钮以及处理事件
                    builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // A false result means the file was not deleted; the toasts for both
                            // outcomes format the name from getItem(position).
                            boolean result = XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                                    context.getString(R.string.spectrum_analyzer_directory_name)
                                    + File.separator + context.getString(R.string.save_directory_name), (String) getItem(position));
                            // On success the adapter is refreshed, a toast names the file, and a
                            // message without obj or FileName goes to the handler.
                            if (result) {
                                notifyDataSetChanged();
                                Toast.makeText(context, context.getString(R.string.toast_delete_parameter_succeeded, (String) getItem(position)), Toast.LENGTH_SHORT).show();

                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString(context.getString(R.string.bundle_status_recall), context.getString(R.string.bundle_recall_delete));
                                message.setData(bundle);
                                // Same what value as recall; the bundle value bundle_recall_delete
                                // marks this message as a delete.
                                message.what = 100;
                                handlerRecall.sendMessage(message);
                                MainActivity.topFragment.dismissSystemSettingDialog();

                            } else {
                                // On failure only a toast is shown: no message is sent and the
                                // dialog stays open.
                                Toast.makeText(context, context.getString(R.string.toast_delete_parameter_failed, (String) getItem(position)), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.show();
                }
            });

            // The holder is stored in the tag so a recycled view can skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag();
            // These listeners repeat the recall and delete steps set for a new view; they replace
            // the earlier ones so the captured position matches this bind.
            holder.recallName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    //设置AlertDialog的标题和要显示的内容
                    String mTitle = context.getString(R.string.recall_parameters_confirm);
                    builder.setTitle(mTitle)
                            .setNegativeButton(context.getString(R.string
                                    .Button_Cancel), null);
                    //设置AlertDialog的确定按钮以及处理事件
                    builder.setPositiveButton(context.getString(R.string
                            .Button_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String fileName = recallNameList.get(position);
                            Log.i("position=", String.valueOf(position));
                            ParameterBean mParameterBean = XmlFileUtil.readXmlFile
                                    (Environment.getExternalStorageDirectory() + File.separator +
                                            context.getString(R.string.spectrum_analyzer_directory_name)
                                            + File.separator + context.getString(R.string.save_directory_name), fileName);

                            if (mParameterBean == null) {
                                Toast.makeText(context, context.getString(R.string.toast_load_parameter_failed, fileName), Toast.LENGTH_SHORT).show();
                            } else {
                                mParameterBean.setHardwareInterface(HardwareInterface.getInstance());
                                mParameterBean.setAllParameter();

                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString(context.getString(R.string.bundle_status_recall), context.getString(R.string.bundle_recall));
                                bundle.putString("FileName",fileName);
                                message.setData(bundle);
                                message.what = 100;
                                message.obj = mParameterBean;
                                handlerRecall.sendMessage(message);
                                MainActivity.topFragment.dismissSystemSettingDialog();
                            }
                        }
                    });
                    builder.show();

                }
            });
            // Replaces the delete listener for the same reason: the file name comes from getItem
            // with this bind's position.
            holder.delButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    //设置AlertDialog的标题和要显示的内容
                    String mTitle = context.getString(R.string.delete_xml_file);
                    builder.setTitle(mTitle).setNegativeButton(context.getString(R.string.Button_Cancel), null);
                    //设置AlertDialog的确定按钮以及处理事件
                    builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            boolean result = XmlFileUtil.deleteXmlFile(Environment.getExternalStorageDirectory() + File.separator +
                                    context.getString(R.string.spectrum_analyzer_directory_name)
                                    + File.separator + context.getString(R.string.save_directory_name), (String) getItem(position));
                            if (result) {
                                notifyDataSetChanged();
                                Toast.makeText(context, context.getString(R.string.toast_delete_parameter_succeeded, (String) getItem(position)), Toast.LENGTH_SHORT).show();

                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putString(context.getString(R.string.bundle_status_recall), context.getString(R.string.bundle_recall_delete));
                                message.setData(bundle);
                                message.what = 100;
                                handlerRecall.sendMessage(message);
                                MainActivity.topFragment.dismissSystemSettingDialog();

                            } else {
                                Toast.makeText(context, context.getString(R.string.toast_delete_parameter_failed, (String) getItem(position)), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.show();
                }
            });
        }
        // The name is set in both branches, after the listeners, from the current list.
        holder.recallName.setText(recallNameList.get(position));

        return convertView;
    }

    /**
     * Holds the two child views of one row, looked up once when the row is inflated.
     */
    private final class ChildViewHolder{
        TextView recallName;
        Button delButton;
    }
}
