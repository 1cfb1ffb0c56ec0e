/*
 * Runs when the delete prompt is confirmed. It removes the file from storage, drops the entry from
 * the shared list, and keeps one entry selected if the deleted one was selected.
 */
package app.ui.fileselect;

import android.content.DialogInterface;

import app.file.StorageUtil;
import app.files.model.FileModel;

import java.util.List;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final FileSelectDialog dialog;
    private final String fileName;
    private final List<FileModel> fileList;
    private final int position;

    public DeleteConfirmListener(FileSelectDialog dialog, String fileName, List<FileModel> fileList, int position) {
        this.dialog = dialog;
        this.fileName = fileName;
        this.fileList = fileList;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The path joins the dialog's SaveDataPath with the name captured when the prompt opened.
        String filePath = FileSelectDialog.getFilePathModel(dialog).joinPath(fileName);
        StorageUtil.deleteFile(filePath);
        // Read before removal, since the entry is gone afterwards.
        boolean selected =  fileList.get(position).isSelected();
        fileList.remove(position);
        FileSelectDialog.getAdapter(dialog).notifyItemRemoved(position);
        // Rebinds the entry that moved into the vacated slot.
        FileSelectDialog.getAdapter(dialog).notifyItemChanged(position);
        // Deleting a selected third entry of five moves the selection to the first entry; an
        // emptied list gets no selection.
        if (selected && fileList.size() > 0){
            fileList.get(0).setSelected(true);
            FileSelectDialog.getAdapter(dialog).notifyItemChanged(0);
        }
    }
}
