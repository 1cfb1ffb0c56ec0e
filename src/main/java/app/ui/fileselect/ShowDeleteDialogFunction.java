/*
 * Delete callback for the adapter. Given a row index, it asks for confirmation naming that file
 * and hands deletion to DeleteConfirmListener on OK. On Cancel, or when the dialog is cancelled by
 * back press or an outside touch, it rebinds the row.
 */
package app.ui.fileselect;

import android.app.AlertDialog;

import com.cysarex.edu.instrument.activity.R;

import app.files.model.FileModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.List;

public final class ShowDeleteDialogFunction extends Lambda implements Function1 {
    private final FileSelectDialog dialog;
    private final List<FileModel> fileList;

    public ShowDeleteDialogFunction(List<FileModel> fileList, FileSelectDialog dialog) {
        // Arity 1 for the Kotlin Lambda base.
        super(1);
        this.fileList = fileList;
        this.dialog = dialog;
    }

    @Override
    public Object invoke(Object index) {
        // The adapter passes a boxed number, which is unboxed here.
        showDeleteDialog(((Number) index).intValue());
        return Unit.INSTANCE;
    }

    public final void showDeleteDialog(int index) {
        // The name and index are captured now, so the confirm handler relies on the list staying
        // unchanged until OK is pressed.
        String fileName = fileList.get(index).getName();
        new AlertDialog.Builder(dialog.getContext(), R.style.MyAlertStyle)
                .setTitle(R.string.tips_tittle)
                .setMessage(dialog.getContext().getString(R.string.will_delete_file) + "：\n" + fileName)
                .setNegativeButton(R.string.cancel, (negativeDialog, which) -> {
                    // Rebinds the row at the captured index so it is redrawn from its current
                    // data.
                    refreshItemOnNegative(index);
                })
                .setPositiveButton(R.string.ok, new DeleteConfirmListener(dialog, fileName, fileList, index))
                .setOnCancelListener(t -> refreshItemOnCancel(index))
                .show();
    }

    private void refreshItemOnNegative(int index){
        FileSelectDialog.getAdapter(dialog).notifyItemChanged(index);
    }

    /**
     * Same rebind for a cancel that does not come from a button.
     */
    private void refreshItemOnCancel(int index){
        FileSelectDialog.getAdapter(dialog).notifyItemChanged(index);
    }
}
