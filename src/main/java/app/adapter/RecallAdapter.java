/*
 * Lists names of saved parameter files and lets the user recall or delete each one after a
 * confirmation dialog. Both actions use the same directory, built from external storage, the build
 * tag and the save directory name. A recall loads the file into sweep settings, binds the hardware
 * interface singleton, applies display settings and posts message 100 carrying the settings and
 * file name. A delete removes the file and posts message 100 with a delete status. Either success
 * then calls onRecallFinished on MainActivity.current, while a failure only shows a toast.
 */
package app.adapter;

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

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;

import app.detection.SpecHardwareInterface;
import app.db.SweepSettings;
import app.instrument.util.XmlFileUtil;

import java.io.File;
import java.util.ArrayList;

public class RecallAdapter extends BaseAdapter {
    public Context context;
    /**
     * File names shown in the list; a row's position indexes straight into it, so count and items
     * follow its current size.
     */
    public ArrayList<String> names;
    public LayoutInflater inflater;
    public int layoutResId;
    public MainActivity mainActivity = null;
    /**
     * Receives code 100 for both recall and delete; the two differ in the value stored under the
     * bundle_status_recall key, and only a recall adds a FileName entry and the settings in obj.
     */
    public Handler handler = null;

    public RecallAdapter(Context context, int layoutResId, ArrayList<String> names, MainActivity mainActivity, Handler handler) {
        this.context = context;
        this.names = names;
        this.mainActivity = mainActivity;
        this.handler = handler;
        this.layoutResId = layoutResId;
        // Fetched once here and reused by every getView call.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return names.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The click listeners capture the final position, so they are attached both on a new row and
     * on a recycled one; a recycled row would otherwise still act on the position it showed
     * before.
     */
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New row: inflate the layout and store its text and delete button in a holder set as the
        // view tag, so recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            viewHolder = new ViewHolder();
            viewHolder.itemText = (TextView) convertView.findViewById(R.id.recallItem);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.recallDelButton);
            viewHolder.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.recall_parameters_confirm)).setNegativeButton(
                            context.getString(R.string.Button_Cancel), null);
                    builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The name is read when OK is pressed, not when the dialog opens, so
                            // it is whatever names holds at this position at that moment.
                            String fileName = names.get(position);
                            Log.i("position=", String.valueOf(position));
                            // Example: with build tag X and directory name Y this gives the
                            // external storage root followed by X and then Y, the same path the
                            // delete action builds.
                            String fileDirectory = Environment.getExternalStorageDirectory() + File.separator +
                                    CrashApplication.buildTag + File.separator + context.getString(R.string.save_directory_name);
                            SweepSettings parameters = XmlFileUtil.loadParameterBean(fileDirectory, fileName);
                            // A null result means the file could not be loaded; a toast names the
                            // file and nothing is sent to the handler or the activity.
                            if (null == parameters){
                                String text = context.getString(R.string.toast_load_parameter_failed, fileName);
                                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Both calls are made before the message is queued, so the handler
                            // receives settings that already have the analyzer set and display
                            // settings applied.
                            parameters.setAnalyzer(SpecHardwareInterface.getInstance());
                            parameters.applyDisplaySettings();
                            Message message = new Message();
                            Bundle recallBundle = new Bundle();
                            recallBundle.putString(context.getString(R.string.bundle_status_recall), context.getString(R.string.bundle_recall));
                            recallBundle.putString("FileName", fileName);
                            message.setData(recallBundle);
                            // Code 100 is shared with the delete result; the status value in the
                            // bundle tells a recall from a delete.
                            message.what = 100;
                            message.obj = parameters;
                            handler.sendMessage(message);
                            // Called straight after queuing the message, so it can run before the
                            // handler has processed it.
                            MainActivity.current.onRecallFinished();
                        }
                    });
                    builder.show();
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.delete_xml_file)).setNegativeButton(context.getString(R.string.Button_Cancel), null);
                    builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String fileDirectory = Environment.getExternalStorageDirectory() + File.separator +
                                    CrashApplication.buildTag + File.separator + context.getString(R.string.save_directory_name);
                            // Deletes the file named at this position; the returned boolean alone
                            // chooses between the success and failure paths.
                            boolean isSuccess = XmlFileUtil.deleteFile(fileDirectory, (String) getItem(position));
                            if (isSuccess) {
                                notifyDataSetChanged();
                                // The name is read again from the list to put it into the toast.
                                String text = context.getString(R.string.toast_delete_parameter_succeeded, getItem(position));
                                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                                Message message = new Message();
                                Bundle resultBundle = new Bundle();
                                // Unlike a recall, no settings object or file name is attached;
                                // only the delete status travels with code 100.
                                resultBundle.putString(context.getString(R.string.bundle_status_recall), context.getString(R.string.bundle_recall_delete));
                                message.setData(resultBundle);
                                message.what = 100;
                                handler.sendMessage(message);
                                MainActivity.current.onRecallFinished();
                            } else {
                                String text = context.getString(R.string.toast_delete_parameter_failed, getItem(position));
                                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.show();
                }
            });
            convertView.setTag(viewHolder);
        } else {
            // Recycled row: reuse the stored holder but replace both listeners so they capture the
            // new position.
            viewHolder = (ViewHolder) convertView.getTag();
            // From here the recall and delete handlers repeat those set on a new row, differing
            // only in the position they capture.
            viewHolder.itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.recall_parameters_confirm)).setNegativeButton(context.getString(R.string.Button_Cancel), null);
                    builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String fileName = names.get(position);
                            Log.i("position=", String.valueOf(position));
                            String fileDirectory = Environment.getExternalStorageDirectory() + File.separator +
                                    CrashApplication.buildTag + File.separator + context.getString(R.string.save_directory_name);
                            SweepSettings parameters = XmlFileUtil.loadParameterBean(fileDirectory, fileName);
                            if (null == parameters){
                                String text = context.getString(R.string.toast_load_parameter_failed, fileName);
                                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            parameters.setAnalyzer(SpecHardwareInterface.getInstance());
                            parameters.applyDisplaySettings();
                            Message message = new Message();
                            Bundle recallBundle = new Bundle();
                            recallBundle.putString(context.getString(R.string.bundle_status_recall), context.getString(R.string.bundle_recall));
                            recallBundle.putString("FileName", fileName);
                            message.setData(recallBundle);
                            message.what = 100;
                            message.obj = parameters;
                            handler.sendMessage(message);
                            MainActivity.current.onRecallFinished();
                        }
                    });
                    builder.show();
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.delete_xml_file)).setNegativeButton(context.getString(R.string.Button_Cancel), null);
                    builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String fileDirectory = Environment.getExternalStorageDirectory() + File.separator +
                                    CrashApplication.buildTag + File.separator + context.getString(R.string.save_directory_name);
                            boolean isSuccess = XmlFileUtil.deleteFile(fileDirectory, (String) getItem(position));
                            if (isSuccess) {
                                notifyDataSetChanged();
                                String text = context.getString(R.string.toast_delete_parameter_succeeded, getItem(position));
                                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                                Message message = new Message();
                                Bundle resultBundle = new Bundle();
                                resultBundle.putString(context.getString(R.string.bundle_status_recall), context.getString(R.string.bundle_recall_delete));
                                message.setData(resultBundle);
                                message.what = 100;
                                handler.sendMessage(message);
                                MainActivity.current.onRecallFinished();
                            } else {
                                String text = context.getString(R.string.toast_delete_parameter_failed, getItem(position));
                                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.show();
                }
            });
        }
        // Set on every call, new or recycled, because a recycled row still shows its previous
        // name.
        viewHolder.itemText.setText(names.get(position));
        return convertView;
    }

    /**
     * Holds one row's two child views so they are looked up only when the row is first inflated.
     */
    public final class ViewHolder {
        public TextView itemText;
        public Button deleteButton;

        public ViewHolder() {
        }
    }
}
