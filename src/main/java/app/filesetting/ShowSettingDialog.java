/*
 * Shows one file's setting lines in a dialog and lets the user rename that file. onCreate inflates
 * the layout, shows the name, wires the edit icon to the rename prompt and puts a
 * ShowSettingAdapter in a row-direction flexbox list. observeViewModel then creates a
 * ShowSettingViewModel, asks it to load settings for fileDir and fileName, and appends each list
 * its LiveData emits to the adapter. A confirmed rename goes through DataPathModel.renameFiles,
 * then updates both the label and fileName, which later prompts read.
 */
package app.filesetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel;
import com.cysarex.edu.instrument.datatemplate.selectfile.viewmodel.ShowSettingViewModel;

import app.filesetting.adapter.ShowSettingAdapter;

import java.util.List;
import java.util.Objects;

/**
 * Shows the setting lines of one file and lets the user rename it. The directory is fixed when
 * the dialog is built; the name follows each rename.
 */
public final class ShowSettingDialog extends Dialog {

    /**
     * Kept as given so observeViewModel can check for an AppCompatActivity and showRenameDialog
     * can read string resources.
     */
    public final Context activity;
    public final String fileDir;
    /**
     * Not final: replaced after each confirmed rename.
     */
    public String fileName;
    public ShowSettingViewModel viewModel;
    public TextView fileNameTV;
    public RecyclerView recyclerView;
    public ShowSettingAdapter adapter;
    public ImageView editIV;

    /**
     *
     * @param fileDir 当前查看文件名所在的目录地址
     * @param fileName 当前查看文件名
     */
    public ShowSettingDialog(Context activity, String fileDir, String fileName){
        // The dialog takes the Material Components dialog theme instead of the default dialog
        // theme.
        super(activity, R.style.Theme_MaterialComponents_Dialog);
        this.activity=activity;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_setting);
        fileNameTV = findViewById(R.id.tv_file_name);
        fileNameTV.setText(fileName);
        editIV = findViewById(R.id.btn_edit_file_name);
        editIV.setOnClickListener(v -> showRenameDialog());
        recyclerView = findViewById(R.id.recycler_view);

        // 0：横向排列
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext(), FlexDirection.ROW);
        // Items in each row are pushed to the row's ends with equal space between them, and
        // centred on the cross axis.
        layoutManager.setJustifyContent(JustifyContent.SPACE_BETWEEN);
        layoutManager.setAlignItems(AlignItems.CENTER);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShowSettingAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Must come after the adapter is set, because the observer writes into adapter's item
        // list.
        observeViewModel();
    }


    /**
     * 观察viewModel并更新UI
     **/
    public final void observeViewModel(){
        // Observing needs the host context to be a AppCompatActivity. Any other context returns early, so no
        // view model is made and the list stays empty.
        AppCompatActivity activity;
        if(this.activity instanceof AppCompatActivity){
            activity = (AppCompatActivity)this.activity;
        }else{
            activity = null;
        }
        if(activity==null){
            return;
        }
        Lifecycle lifecycle = activity.getLifecycle();
        viewModel = new ShowSettingViewModel();
        // The view model is registered on the activity's lifecycle, not the dialog's, so it
        // receives the activity's lifecycle events.
        lifecycle.addObserver(viewModel);

        viewModel.loadSettings(fileDir,fileName);
        // Raw LiveData: the observer below casts each value to List<String>. If this is null,
        // nothing is observed and the list stays empty.
        LiveData settingLines = viewModel.getSettingLines();
        if(null!=settingLines){
            // The activity is the lifecycle owner, so values arrive while the activity is at least
            // started, whether or not the dialog is showing.
            settingLines.observe(activity, (Observer<List<String>>) it->{
                // Lines are appended without clearing, so each emission adds to what is already
                // listed.
                adapter.getItems().addAll(it);
                 adapter.notifyDataSetChanged();
            });
        }
    }
    /**
     * 点击编辑图标时，弹出 AlertDialog
     **/
    public final void showRenameDialog() {


        // The field is prefilled with the current name, so confirming without editing leaves
        // newName equal to fileName.
        final EditText editText = new EditText(getContext());
        editText.setTextColor(Color.BLACK);
        editText.setText(fileName);
        String title = activity.getString(R.string.change_file_name);
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(getContext(),R.style.MyAlertStyle).setTitle(title)
                        .setView(editText)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.ok, (dialog,which)->{
                            String newName = editText.getText().toString();
                            // An unchanged name skips the rename. The label changes only after
                            // renameFiles returns. fileName is then updated, so later rename
                            // dialogs prefill and compare against the current name.
                            if(!Objects.equals(newName,fileName)){
                                // The model is built from the old directory and name. renameFiles
                                // then receives the same directory and the new name.
                                DataPathModel pathModel = new DataPathModel(fileDir, fileName);
                                pathModel.renameFiles(fileDir,newName);
                                fileNameTV.setText(newName);
                                fileName = newName;
                            }

                        });
        inputDialog.show();

        inputDialog.setOnCancelListener(dialog -> {

        });
    }
}
