/*
 * Shows a right-styled dialog with two lists. The left list is built from the caller's item
 * strings through FrequencyAdapter. The right list shows the file names found in the user settings
 * directory through UserItemAdapter. Both adapters receive the activity and the handler, so row
 * actions are handled there. Long-pressing a right-hand entry asks for confirmation, deletes that
 * file and rebuilds the whole content so the list matches the directory again.
 */
package app.frequency.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

import app.adapter.FrequencyAdapter;
import app.adapter.UserItemAdapter;
import app.instrument.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FrequencyListDialog extends Dialog {
    public Context context;
    public String[] items;
    public Handler handler;
    public MainActivity activity = null;
    public ArrayList<String> frequencyNames = null;

    public FrequencyListDialog(Context context, MainActivity activity, String[] items, Handler handler) {
        super(context,R.style.rightDialog);
        this.context = context;
        this.activity = activity;
        this.items = items;
        this.handler = handler;
        // setupLists runs inside the constructor, so items must be non-null when the dialog is
        // created, because Arrays.asList on a null array throws.
        setupLists();
    }

    public final void setupLists(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.setting_frequency_layout, null);
        // Each call inflates a fresh view and replaces the content, so calling it again after a
        // deletion discards both old lists and their adapters.
        super.setContentView(view);

        ArrayList<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(items));
        ListView settingFrequencyListView = (ListView) view.findViewById(R.id.settingFrequencyListView);
        FrequencyAdapter adapter = new FrequencyAdapter(context, R.layout.setting_frequency_item, list, activity,handler);
        settingFrequencyListView.setAdapter(adapter);


        // frequencyNames is reassigned on every rebuild, and the delete handler reads this field
        // when OK is pressed.
        frequencyNames = StorageUtils.listFileNames(StorageUtils.USER_SETTING_DIRECTORY);
        ListView settingFrequencyListView_Right = (ListView) view.findViewById(R.id.settingFrequencyListView_Right);
        UserItemAdapter adapter_Right = new UserItemAdapter(context, R.layout.setting_frequency_item, frequencyNames, activity,handler);
        settingFrequencyListView_Right.setAdapter(adapter_Right);
        settingFrequencyListView_Right.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getString(R.string.delete_xml_file));
                builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The name is appended directly to the directory string, so that constant
                        // must already end with a path separator for the path to point inside the
                        // directory.
                        String filePath = StorageUtils.USER_SETTING_DIRECTORY + frequencyNames.get(position).toString();
                        File file = new File(filePath);
                        // Only regular files are deleted; if the entry is a directory or no longer
                        // exists, nothing is removed, but the lists are still rebuilt.
                        if (file.isFile()) {
                            StorageUtils.deleteRecursively(file);
                        }

                        setupLists();
                    }
                }).setNegativeButton(context.getString(R.string.cancel), null);
                builder.show();
                return false;
            }
        });
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击Dialog以外的地方，便销毁Dialog
        this.dismiss();

        return super.onTouchEvent(event);
    }

}
