/*
 * Shows the files of one directory in a list and returns the chosen file's name to the caller.
 * onCreate reads the name, title and fileDir extras, wires a RecyclerView to FileCellAdapter with
 * swipe actions, and asks FileSelectViewModel to load the files; the results arrive in
 * onDataLoaded. One ArrayList is shared by the adapter, the delete and rename handlers and the
 * click callbacks, so every change to the list is made in place on that object. The handlers reach
 * the adapter and view model through the static getters.
 */
package com.cysarex.edu.instrument.datatemplate.selectfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filesetting.adapter.FileCellAdapter;
import app.filesetting.adapter.SwipeActionCallback;
import d.h.a.a.i.peak.model.FileModel;
import app.instrument.selectfile.FileSelectViewModel;

import com.cysarex.edu.instrument.activity.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SelectFileActivity extends AppCompatActivity {
    /**
     * Set in onCreate; recyclerView, the buttons and the adapter stay null when fileDir is
     * missing.
     */
    public RecyclerView recyclerView;
    public Button cancelBtn;
    public Button playBtn;
    public FileCellAdapter adapter;
    public FileSelectViewModel viewModel;

    public static final FileCellAdapter getAdapter(SelectFileActivity selectFileActivity) {
        return selectFileActivity.adapter;
    }

    public static final FileSelectViewModel getViewModel(SelectFileActivity selectFileActivity) {
        return selectFileActivity.viewModel;
    }

    /**
     * Closes the screen without calling setResult.
     */
    public static final void onCancelClick(SelectFileActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Finds the first selected row, returns its name under the extra "name" with result code 10,
     * and finishes. With no row selected, the click does nothing.
     */
    public static final void onPlayClick(List<FileModel> data, SelectFileActivity activity, View view) {
        Intrinsics.checkNotNullParameter(data, "$dataList");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        for (FileModel fileModel : data) {
            if (fileModel.isSelect()) {
                Intent intent = new Intent();
                intent.putExtra("name", fileModel.getName());
                activity.setResult(10, intent);
                activity.finish();
                return;
            }
            continue;
        }
    }

    /**
     * Replaces the shared list's contents rather than the list itself, because the adapter and
     * handlers hold the same reference. After a full refresh it scrolls to the first selected row:
     * with the third row selected it scrolls to index 2, and with none selected it does not
     * scroll.
     */
    public static final void onDataLoaded(List<FileModel> data, SelectFileActivity activity, List<FileModel> list) {
        Intrinsics.checkNotNullParameter(data, "$dataList");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The size check only skips clearing a list that is already empty.
        if (data.size() > 0) {
            data.clear();
        }
        Intrinsics.checkNotNullExpressionValue(list, "it");
        data.addAll(list);
        FileCellAdapter fileCellAdapter = activity.adapter;
        if (fileCellAdapter != null) {
            fileCellAdapter.notifyDataSetChanged();
            int index = 0;
            for (FileModel fileModel : data) {
                int nextIndex = index + 1;
                if (fileModel.isSelect()) {
                    RecyclerView recyclerView = activity.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(index);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                        throw null;
                    }
                }
                index = nextIndex;
            }
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is a raw ArrayList of FileModel rows, declared final so the lambdas below can
        // capture it.
        final SelectFileActivity activity = this;
        setContentView(R.layout.activity_file_select);
        final List data = new ArrayList();
        // The view model is created before the fileDir check, so it exists even when setup stops
        // early.
        this.viewModel = new ViewModelProvider(activity).get(FileSelectViewModel.class);
        String name = getIntent().getStringExtra("name");
        String title = getIntent().getStringExtra("title");
        String fileDir = getIntent().getStringExtra("fileDir");
        // Without a directory the layout is shown, but no list, buttons or loading are set up.
        if(fileDir==null){
            return;
        }
        setTitle(title);
        View findViewById = findViewById(R.id.recyclerView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.recyclerView)");
        this.recyclerView = (RecyclerView) findViewById;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a line between stacked
        // rows; the default divider stays when the drawable cannot be found.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, 1);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.list_divider_line);
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView2.addItemDecoration(dividerItemDecoration);
        // Both handlers get the same list as the adapter, so the positions they receive index into
        // what the adapter shows. The rename handler also gets the original name, which it uses
        // for reloading.
        DeleteFileHandler deleteFileHandler = new DeleteFileHandler(data, activity, fileDir);
        RenameFileHandler renameFileHandler = new RenameFileHandler(data, activity, fileDir, name);
        this.adapter = new FileCellAdapter(activity, data, deleteFileHandler, renameFileHandler);
        RecyclerView recyclerView3 = this.recyclerView;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        FileCellAdapter fileCellAdapter = this.adapter;
        if (fileCellAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        recyclerView3.setAdapter(fileCellAdapter);
        FileCellAdapter fileCellAdapter2 = this.adapter;
        if (fileCellAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // The swipe callback is given 60dp converted to pixels for the current screen.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeActionCallback(fileCellAdapter2, dpToPx(activity, 60.0f)));
        RecyclerView recyclerView4 = this.recyclerView;
        if (recyclerView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        itemTouchHelper.attachToRecyclerView(recyclerView4);
        View findViewById2 = findViewById(R.id.btn_cancel);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.btn_cancel)");
        Button cancelButton = (Button) findViewById2;
        this.cancelBtn = cancelButton;
        if (cancelButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cancelBtn");
            throw null;
        } else {
            cancelButton.setOnClickListener(view -> onCancelClick(activity, view));
            View findViewById3 = findViewById(R.id.btn_play);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.btn_play)");
            Button playButton = (Button) findViewById3;
            this.playBtn = playButton;
            if (playButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playBtn");
                throw null;
            } else {
                playButton.setOnClickListener(view -> onPlayClick(data, activity, view));
                FileSelectViewModel fileSelectViewModel = this.viewModel;
                if (fileSelectViewModel != null) {
                    // The observer is registered before loadFiles is called. It is tied to this
                    // activity's lifecycle, so updates stop once the activity is destroyed.
                    fileSelectViewModel.getFileList().observe(activity, it -> onDataLoaded(data, activity, it));
                    FileSelectViewModel fileSelectViewModel2 = this.viewModel;
                    if (fileSelectViewModel2 != null) {
                        fileSelectViewModel2.loadFiles(fileDir, name);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
            }
        }
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is scaled by display density and truncated:
     * 60dp gives 120 px at density 2.0 and 90 px at density 1.5.
     */
    public final int dpToPx(Context context, float dp) {
        Intrinsics.checkNotNullParameter(context, "context");
        return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }
}
