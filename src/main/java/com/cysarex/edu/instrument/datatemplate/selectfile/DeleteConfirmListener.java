/*
 * Runs when the user confirms deleting a file row. It deletes the data set's files on disk through
 * DataPathModel, removes the row from the list it shares with the adapter, and updates the
 * adapter. If the deleted row was the selected one, the selection moves to the first row.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile;

import android.content.DialogInterface;

import app.filesetting.adapter.FileCellAdapter;
import d.h.a.a.i.peak.model.FileModel;

import com.cysarex.edu.instrument.datatemplate.savedata.model.DataPathModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final String fileDir;
    public final String fileName;
    public final List<FileModel> fileList;
    public final int position;
    public final SelectFileActivity activity;

    public DeleteConfirmListener(String fileDir, String fileName, List<FileModel> fileList, int position, SelectFileActivity activity) {
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.fileList = fileList;
        this.position = position;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        new DataPathModel(fileDir, fileName).deleteFiles();
        boolean isSelect = false;

        // Read before remove, because the removed model is no longer in the list afterwards.
        isSelect = fileList.get(position).isSelect();
        fileList.remove(position);

        FileCellAdapter adapter = SelectFileActivity.getAdapter(activity);
        if (adapter != null) {
            adapter.notifyItemRemoved(position);
            FileCellAdapter adapter2 = SelectFileActivity.getAdapter(activity);
            if (adapter2 != null) {
                // Refreshes the row that has shifted into the freed slot.
                adapter2.notifyItemChanged(position);
                // Keeps a row selected: if the deleted row was chosen and any rows remain, the
                // first row becomes selected. A null adapter at any step throws
                // UninitializedPropertyAccessException.
                if (isSelect && fileList.size() > 0) {
                    fileList.get(0).setSelect(true);
                    FileCellAdapter adapter3 = SelectFileActivity.getAdapter(activity);
                    if (adapter3 != null) {
                        adapter3.notifyItemChanged(0);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                } else {
                    return;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }
}
