/*
 * Shows two lists side by side: the given items on the left and the names of entries in
 * FilePath.dir on the right. Both adapters get the caller's handler for their events. A long press
 * on a right-hand row asks for confirmation, deletes that file and calls initDialog again, which
 * rebuilds both lists. A touch that no view handles closes the dialog.
 */
package com.cysarex.edu.instrument.dialog;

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

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.adapter.SettingFrequencyAdapter;
import com.cysarex.edu.instrument.adapter.SettingFrequencyAdapterRight;
import com.cysarex.edu.instrument.util.FilePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SystemSettingDialog2 extends Dialog {
    MainActivity mainActivity = null;
    /**
     * Reloaded on each initDialog run, so the position of a long press always indexes into the
     * list currently shown.
     */
    ArrayList<String> itemList_right = null;
    /**
     * Passed to both adapters; the dialog itself sends no messages.
     */
    Handler handler;

    private Context context;
    private String[] items;


    public SystemSettingDialog2(Context context, MainActivity mainActivity,
                                String[] items, Handler handler) {
        super(context, R.style.rightDialog);
        this.context = context;
        this.mainActivity = mainActivity;
        this.items = items;
        this.handler = handler;
        initDialog();
    }

    private void initDialog() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.setting_frequency_layout, null);
        // When initDialog runs again after a delete, this replaces the old content with new lists.
        super.setContentView(view);
        ArrayList list = new ArrayList();
        list.addAll(Arrays.asList(items));
        // 设置setting listView 的数据adapter
        ListView settingListView = (ListView) view
                .findViewById(R.id.settingFrequencyListView);
        settingListView.setAdapter(new SettingFrequencyAdapter(context,
                R.layout.setting_frequency_item, list, mainActivity, handler));

        // Read from the folder each time, so the right-hand list shows files added or removed
        // since the last build.
        itemList_right = FilePath.getFileDirectoryListName(FilePath.dir);
        ListView settingFrequencyListView_Right = (ListView) view
                .findViewById(R.id.settingFrequencyListView_Right);
        settingFrequencyListView_Right.setAdapter(new SettingFrequencyAdapterRight(
                context, R.layout.setting_frequency_item, itemList_right,
                mainActivity, handler));
        // 长按删除文件
        settingFrequencyListView_Right
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view,
                                                   final int position, long id) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                context);
                        builder.setMessage(context.getString(R.string.delete_xml_file));
                        builder.setPositiveButton(context.getString(R.string.Button_OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // FilePath.dir is joined directly to the item name, so it
                                        // has to end with a separator for the path to resolve.
                                        String filePath = FilePath.dir
                                                + itemList_right.get(position)
                                                .toString();
                                        File f = new File(filePath);
                                        // Only regular files are deleted; a folder entry is left
                                        // in place.
                                        if (f.isFile()) {
                                            FilePath.delete(f);
                                        }
                                        // Rebuilding reloads both lists, so the deleted file drops
                                        // off the right-hand list.
                                        initDialog();
                                    }
                                });
                        builder.setNegativeButton(context.getString(R.string.cancel),
                                null);
                        builder.show();

                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });

    }

    // 触摸事件时关闭Dialog
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same rule as the left-side dialog: any touch that reaches the dialog closes it.
        dismiss();
        return super.onTouchEvent(event);
    }
}
