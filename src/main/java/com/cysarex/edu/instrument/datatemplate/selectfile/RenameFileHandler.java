/*
 * Invoked by the adapter with a row position, it opens ShowSettingDialog for that row's file. Once
 * the dialog closes, it asks the view model to reload the list.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile;

import android.content.DialogInterface;

import app.filesetting.ShowSettingDialog;
import d.h.a.a.i.peak.model.FileModel;
import app.instrument.selectfile.FileSelectViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class RenameFileHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final List<FileModel> fileList;
    public final SelectFileActivity activity;
    public final String fileDir;
    /**
     * The name handed to loadFiles on reload. It is fixed at construction and is not the renamed
     * row's name.
     */
    public final String fileName;

    public RenameFileHandler(List<FileModel> list, SelectFileActivity activity, String fileDir, String fileName) {
        super(1);
        this.fileList = list;
        this.activity = activity;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    /**
     * Reloads however the dialog was closed, so the list is refreshed after a rename and after a
     * plain close alike.
     */
    public static final void onRenameDismiss(SelectFileActivity activity, String fileDir, String fileName, DialogInterface dialog) {
         FileSelectViewModel viewModel = SelectFileActivity.getViewModel(activity);
        if (viewModel != null) {
            viewModel.loadFiles(fileDir, fileName);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
    }

    public final void showRenameDialog(int position) {
        String name =  this.fileList.get(position).getName();
        SelectFileActivity activity =  this.activity;
        ShowSettingDialog dialog =
        new ShowSettingDialog(activity, fileDir, name);
        dialog.show();
        // Set after show; the listener is only called at dismissal, so it still takes effect. A
        // missing view model throws UninitializedPropertyAccessException there.
        dialog.setOnDismissListener(dialogInterface -> onRenameDismiss(activity, fileDir, fileName, dialogInterface));
    }

    @Override
    public Unit invoke(Integer position) {
        showRenameDialog(position.intValue());
        return Unit.INSTANCE;
    }
}
