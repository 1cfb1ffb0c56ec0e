/*
 * Shows a right-styled dialog holding one list built from the given strings, with SettingAdapter
 * rendering each row and receiving the activity for row actions; any touch left unconsumed
 * dismisses the dialog.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.main.MainActivity;

import app.adapter.SettingAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingPopupDialog extends Dialog {
    public Context context;
    public String[] items;
    public MainActivity activity = null;

    public SettingPopupDialog(Context context, MainActivity activity, String[] items) {
        super(context,R.style.rightDialog);
        this.context = context;
        this.activity = activity;
        this.items = items;
        // The content is built in the constructor, so items must be non-null when the dialog is
        // created.
        setupList();
    }

    public final void setupList(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.setting_popwindow_layout, null);
        super.setContentView(view);

        ArrayList<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(items));
        ListView settingListView = (ListView) view.findViewById(R.id.settingListView);
        SettingAdapter adapter = new SettingAdapter(context, R.layout.setting_popwindow_item, list,activity);
        settingListView.setAdapter(adapter);
    }


    /**
     * Dialog only gets this call for touches that no child view handled, so touches handled by the
     * content do not reach it; the event is still passed to the base class afterwards.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击Dialog以外的地方，便销毁Dialog
        this.dismiss();

        return super.onTouchEvent(event);
    }

}
