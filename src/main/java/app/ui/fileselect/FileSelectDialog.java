/*
 * Shows a file list for currentPath and the SaveDataPath directory, and returns the chosen file
 * through onFileSelected. One dataList instance is shared by the adapter, the delete prompt, the
 * play button and the LiveData observer, so the observer refills it in place. The view model comes
 * from the activity's ViewModelProvider and is observed with the activity as owner; onStart
 * attaches the observer and onStop removes it. Swipe deletion goes through
 * ShowDeleteDialogFunction and DeleteConfirmListener, which reach this dialog through the static
 * accessors.
 */
package app.ui.fileselect;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.cysarex.edu.instrument.activity.R;

import app.files.adapter.FileListAdapter;
import app.files.adapter.SwipeToRevealCallback;
import app.files.model.FileModel;
import app.files.model.SaveDataPath;
import selectfile.FileSelectViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择对话框。
 *
 * <p>功能：列出指定路径下的文件（通过 SaveDataPath），支持单选、格式化显示名称；
 * showDeleteButton 为 true 时支持滑动删除（使用 {@link SwipeToRevealCallback}）。
 *
 * <p>选中文件后，通过回调返回：onFileSelected.invoke(filePath, fileName)。
 */
public final class FileSelectDialog extends Dialog {

    /**
     * Owner for both the ViewModelProvider and the LiveData subscription, so the view model is
     * scoped to the activity rather than to this dialog.
     */
    private final androidx.fragment.app.FragmentActivity activity;
    private final String currentPath;
    private final SaveDataPath filePathModel;
    private final boolean showDeleteButton;
    private final Function2<String, String, Unit> onFileSelected;
    /**
     * Both are created in onCreate; onStart and onStop rely on Dialog running onCreate before
     * onStart.
     */
    private FileSelectViewModel viewModel;
    private Observer<List<FileModel>> filesObserver;

    private RecyclerView recyclerView;
    private FileListAdapter adapter;
    private Button cancelButton;
    private Button playButton;
    /** 可选的显示名称格式化器。 */
    private Function1<? super String, String> nameFormatter;
    /** 可选的索引回调。 */
    private Function1<? super Integer, Unit> onIndexSelected;


    public FileSelectDialog(androidx.fragment.app.FragmentActivity activity,
                            String currentPath,
                            SaveDataPath filePathModel,
                            boolean showDeleteButton,
                            Function2<? super String, ? super String, Unit> selectedFileCallback) {
        super(activity, R.style.ThemeOverlay_MaterialComponents_Dialog);
        this.activity = activity;
        this.currentPath = currentPath;
        this.filePathModel = filePathModel;
        this.showDeleteButton = showDeleteButton;
        // Unchecked cast from the wildcard type; invoke only ever receives Strings here.
        this.onFileSelected = (Function2<String, String, Unit>) selectedFileCallback;
    }

    /** 获取对话框的适配器。 */
    public static final FileListAdapter getAdapter(FileSelectDialog dialog) {
        return dialog.adapter;
    }

    /** 获取对话框的文件路径模型。 */
    public static final SaveDataPath getFilePathModel(FileSelectDialog dialog) {
        return dialog.filePathModel;
    }

    /**
     * 处理索引回调，转发到外部监听器。
     */
    private final class IndexCallback extends Lambda implements Function1 {
        /**
         * Arity 1 for the Kotlin Lambda base.
         */
        IndexCallback() {
            super(1);
        }

        /**
         * The callback is looked up at each call, so while onIndexSelected is null the index is
         * dropped.
         */
        public final void notifyIndex(int index) {
            Function1<Integer, Unit> cb = getIndexCallback();
            if (cb != null) {
                cb.invoke(index);
            }
        }

        @Override
        public Object invoke(Object index) {
            // The adapter passes a boxed number, which is unboxed before forwarding.
            notifyIndex(((Number) index).intValue());
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_select);

        // The single list instance that every collaborator reads or mutates.
        List<FileModel> dataList = new ArrayList<>();

        // 初始化 ViewModel
        viewModel = new ViewModelProvider(activity).get(FileSelectViewModel.class);

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        androidx.recyclerview.widget.DividerItemDecoration dividerItemDecoration =
                new androidx.recyclerview.widget.DividerItemDecoration(getContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.list_divider_line);
        // A missing drawable leaves the decoration's default divider in place.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(dividerItemDecoration);

        Context context = getContext();
        // Receives the same dataList, so the index it gets matches the row the adapter shows.
        ShowDeleteDialogFunction showDeleteDialogFunction = new ShowDeleteDialogFunction(dataList, this);

        // 构造适配器并注入删除/索引回调
        adapter = new FileListAdapter(context, dataList,
                showDeleteDialogFunction, new IndexCallback());
        recyclerView.setAdapter(adapter);

        // 将外部设置的名称格式化器注入适配器，影响显示名称
        adapter.setTextFormatter(nameFormatter);

        // 需要删除按钮时，支持滑动删除
        if (showDeleteButton){
            // Reveal width for the swipe; 60 dp becomes 120 px at a density of 2.0.
            final int dp = 60;
            int widthInPx = dp(activity, dp);
            SwipeToRevealCallback swipeToRevealCallback = new SwipeToRevealCallback(adapter, widthInPx);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToRevealCallback);
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }

        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(view -> {
            dismiss();
        });

        playButton = findViewById(R.id.btn_play);
        playButton.setOnClickListener(view -> {
            // Only the first selected entry is returned; with nothing selected the click does
            // nothing and the dialog stays open.
            for (FileModel data : dataList) {
                if (data.isSelected()) {
                    String filePath = filePathModel.joinPath(data.getName());
                    onFileSelected.invoke(filePath, data.getName());
                    dismiss();
                    break;
                }
            }
        });

        // Clears and refills instead of reassigning, so the shared reference held by the adapter
        // and the delete prompt stays valid.
        filesObserver = files -> {
            if (dataList.size() > 0) {
                dataList.clear();
            }
            dataList.addAll(files);
            // Rebinds every row, since any entry may have changed.
            adapter.notifyDataSetChanged();
            // 定位到首个选中项
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isSelected()) {
                    recyclerView.scrollToPosition(i);
                    break;
                }
            }
        };
        // Registered before loadFiles so the load result reaches the observer; the view model
        // takes both the path and the directory name.
        viewModel.getFiles().observe(activity, filesObserver);
        viewModel.loadFiles(currentPath, filePathModel.getDirName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // LiveData ignores re-adding the same observer with the same owner, so the first onStart
        // after onCreate does not register it twice.
        viewModel.getFiles().observe(activity, filesObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops list updates while the dialog is stopped, even if the activity is still active.
        viewModel.getFiles().removeObserver(filesObserver);
    }

    /** dp 转像素。 */
    public final int dp(Context context, float dp) {
        // The cast truncates toward zero, so 60 dp at density 1.5 gives 90.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, (float) (dp * 1.0),
                context.getResources().getDisplayMetrics());
    }

    /** 获取索引回调（可空）。 */
    public final Function1<Integer, Unit> getIndexCallback() {
        // Unchecked cast; returns null while onIndexSelected is null.
        return (Function1<Integer, Unit>) this.onIndexSelected;
    }

    /** 设置自定义显示名格式化器（可选）。 */
    public final void setNameFormatter(Function1<? super String, String> nameFormatter) {
        // Read only in onCreate, so it must be set before the dialog is first shown.
        this.nameFormatter = nameFormatter;
    }

}
