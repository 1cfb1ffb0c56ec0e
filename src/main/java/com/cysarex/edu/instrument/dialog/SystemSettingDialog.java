/*
 * Shows the given items in a list styled with rightDialog, with rows drawn by SettingAdapter, and
 * closes on any touch that reaches the dialog. The constructor builds the whole content, so the
 * dialog is complete as soon as it exists.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.adapter.SettingAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class SystemSettingDialog extends Dialog {
    MainActivity mainActivity=null;

    private Context context;
    private String[] items;
    public SystemSettingDialog(Context context, MainActivity mainActivity, String[] items) {
        super(context, R.style.rightDialog);
        this.context = context;
        this.mainActivity=mainActivity;
        this.items=items;
        // 加载dialog自定义布局
        initDialog();
    }

    private void initDialog()  {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.setting_popwindow_layout, null);
        super.setContentView(view);
        // Copies the items into a new ArrayList because the adapter takes a list.
        ArrayList list=new ArrayList();
        list.addAll(Arrays.asList(items));
        // 设置setting listView 的数据adapter
        ListView settingListView = (ListView) view.findViewById(R.id.settingListView); //setting菜单
        settingListView.setAdapter(new SettingAdapter(context,
                R.layout.setting_popwindow_item, list,mainActivity));

    }

    // 触摸事件时关闭Dialog
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view handles reach this method; each one closes the dialog
        // before the default handling runs.
        dismiss();
        return super.onTouchEvent(event);
    }
}
