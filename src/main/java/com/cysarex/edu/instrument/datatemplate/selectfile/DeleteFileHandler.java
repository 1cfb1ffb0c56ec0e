/*
 * Invoked by the file list adapter with a row position, it asks the user to confirm deleting that
 * row's file. OK hands the work to DeleteConfirmListener, while the cancel button and a dialog
 * cancel only redraw that row.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.filesetting.adapter.FileCellAdapter;
import d.h.a.a.i.peak.model.FileModel;

import com.cysarex.edu.instrument.activity.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class DeleteFileHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final List<FileModel> fileList;
    public final SelectFileActivity activity;
    public final String fileDir;

    public DeleteFileHandler(List<FileModel> list, SelectFileActivity activity, String fileDir) {
        super(1);
        this.fileList = list;
        this.activity = activity;
        this.fileDir = fileDir;
    }

    /**
     * Redraws the row at position and leaves the list unchanged; throws
     * UninitializedPropertyAccessException if the activity has no adapter.
     */
    public static final void onDeleteCancel(SelectFileActivity activity, int position, DialogInterface dialog, int which) {

        FileCellAdapter adapter = SelectFileActivity.getAdapter(activity);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    public static final void onDeleteDismiss(SelectFileActivity activity, int position, DialogInterface dialog) {
        FileCellAdapter adapter = SelectFileActivity.getAdapter(activity);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    public final void showDeleteDialog(int position) {
        SelectFileActivity activity = this.activity;
        // The name and position are captured when the dialog opens, so both buttons act on that
        // index and name even if the list changes while the dialog is shown.
        String name = fileList.get(position).getName();
        AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, R.style.MyAlertStyle).setTitle(R.string.tips_tittle).setMessage(activity.getString(R.string.will_delete_file) + "：\n" + name).setNegativeButton(R.string.cancel,(dialog, which) -> onDeleteCancel(activity, position, dialog, which)).setPositiveButton(R.string.ok, new DeleteConfirmListener(fileDir, name, fileList, position, activity));

        // Covers closing by the back key or a touch outside the dialog, which the negative button
        // does not.
        builder.setOnCancelListener(dialog -> onDeleteDismiss(activity, position, dialog));

        builder.show();
    }

    @Override
    public Unit invoke(Integer position) {
        showDeleteDialog(position.intValue());
        return Unit.INSTANCE;
    }
}
