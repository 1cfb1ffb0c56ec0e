/*
 * Lists the saved XML files found in a fixed folder on external storage and, when the list reports
 * a choice, loads the chosen parameters into the main screen. onCreate sets up the window and then
 * initView, which builds the folder path, reads the file names and gives the list adapter the
 * handlerRecall handler. The adapter sends message 100 to that handler. The handler closes the
 * dialog and, on a recall, installs the ParameterBean carried in the message. It then refreshes
 * both fragments and the canvas, chooses which of the spectrum and waterfall views to show, and
 * picks the marker text size. All of this works on static state held by MainActivity,
 * BottomFragment and WaterFallView.
 */
package com.cysarex.edu.instrument.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.adapter.RecallAdapter;
import com.cysarex.edu.instrument.bean.ParameterBean;
import com.cysarex.edu.instrument.enum_type.CarrierNoiseRatioLossMode;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.MarkerDeltaAction;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.util.XmlFileUtil;
import com.cysarex.edu.instrument.view.WaterFallView;

import java.io.File;
import java.util.ArrayList;

public class RecallDialog extends Dialog {
    private static final String TAG="RecallDialog";
    /**
     * Used to resolve string resources for the path and the bundle keys, and to build the list
     * adapter.
     */
    private Context context;
    /**
     * Passed to the adapter, and used after a recall for the one instance call, showTagView.
     */
    MainActivity mainActivity=null;

    public RecallDialog(Context context, MainActivity mainActivity){
        super(context);
        this.context = context;
        this.mainActivity=mainActivity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before content is added, so this call must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recall_dialog);
        setCanceledOnTouchOutside(false); //点击窗口外部无法取消
        // Its findViewById lookups only work once the layout above has been set.
        initView();
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.recallListView);
        Button okBtn = (Button) findViewById(R.id.recallOK);
        // 获取SD卡上保存目录中的所有XML文件名
        String directory = Environment.getExternalStorageDirectory()
                + File.separator
                + context.getString(R.string.spectrum_analyzer_directory_name)
                + File.separator
                + context.getString(R.string.save_directory_name);
        // The adapter gets handlerRecall so that a click on a row comes back to this dialog as a
        // message.
        ArrayList<String> xmlFileList = XmlFileUtil.getXmlListName(directory);
        listView.setAdapter(new RecallAdapter(context,
                R.layout.recall_listview_item, xmlFileList,mainActivity,handlerRecall));

        // 设定按键的监听事件
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Also closes the settings dialog kept by topFragment, so OK dismisses both
                // dialogs.
                MainActivity.topFragment.dismissSystemSettingDialog();
            }
        });
    }

    // handler用来接收消息
	private Handler handlerRecall = new Handler()
	{
		// Only messages with what 100 are handled; any other message is ignored.
		@Override
		public void handleMessage(Message msg)
		{
			// Recall列表发来的消息
			if (msg.what == 100) {
                // The dialog closes before the status is read, so it closes even when the status
                // is null or marks a delete.
                dismiss();

				Bundle bundle = msg.getData();
				String status = bundle.getString(context.getString(R.string.bundle_status_recall));
				String fileName = "";
				// A missing status only logs an error and leaves the display unchanged.
				if (status == null) {
					Log.e(TAG, "The recall status is null");
				}

                // 如果点击了删除按钮 而非 执行Recall
				else if (status.equals(context.getString(R.string.bundle_recall_delete)))
                {
                    // A delete request returns at once and changes nothing on screen.
                    return ;
                }
                // 如果点击了执行Recall 现在读取XML文件
                else
                {

					// The file name is only checked for null; the parameters themselves come from
					// msg.obj.
					fileName = bundle.getString("FileName");
					if (fileName == null) {
						Log.e(TAG, "The xml file name is null");
					} else {
						// The sender must put a ParameterBean in msg.obj, or this cast throws.
						ParameterBean parameterBean = (ParameterBean) msg.obj;
                        // 处理MarkerDelta按键 (在setData()之前)
                        MainActivity.setCurrentParameterBean(parameterBean); // 先设定parameterBean
                        // The delta state is read from XmlFileUtil, not from the bean; a value
                        // other than ON or OFF leaves the marker delta as it was.
                        if (XmlFileUtil.getMarkerDeltaAction() == MarkerDeltaAction.ON) {
                            BottomFragment.main.makerDelta(true);
                        } else if (XmlFileUtil.getMarkerDeltaAction() == MarkerDeltaAction.OFF) {
                            BottomFragment.main.makerDelta(false);
                        }

						// 设置UI bottomFragment TopFragment CanvasView
						MainActivity.bottomFragment.setData();
						// Both fragments reload from the bean installed above, so that install has
						// to come before these calls.
						MainActivity.topFragment.setData();
						MainActivity.canvasView.refresh();
                        MainActivity.initTextViewVisibility();
						mainActivity.showTagView();

                        // 处理WaterFallView和CanvasView的切换
                        if (MainActivity.getCurrentSpectrum().getDisplay() == DisplayEnum.WaterFall) {
                            // WaterFall mode hides the spectrum container and shows only the
                            // waterfall.
                            MainActivity.canvasView_container.setVisibility(View.GONE);
                            MainActivity.waterFallView.setVisibility(View.VISIBLE);

                            // 回收bitmap
                            WaterFallView.cb.recycle();

                            // isPlay is true for both modes that show the waterfall and false for
                            // the rest.
                            MainActivity.isPlay = true;
                            // 判断bitmap是否被释放
                            if (WaterFallView.cb.isRecycled()) {
                                // 清空数据队列
                                if(WaterFallView.dataQueue!=null){
                                    WaterFallView.dataQueue.clear();
                                }
                                // clearCanvas is raised only after the bitmap is recycled and the
                                // data queue is emptied.
                                MainActivity.clearCanvas = true;
                            }
                        } else if (MainActivity.getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF) {
                            // SPEC_WF shows the spectrum and the waterfall together.
                            MainActivity.canvasView_container.setVisibility(View.VISIBLE);
                            MainActivity.waterFallView.setVisibility(View.VISIBLE);

                            // 回收waterFallView的bitmap
                            WaterFallView.cb.recycle();

                            MainActivity.isPlay = true;
                            // 判断bitmap是否被释放
                            if (WaterFallView.cb.isRecycled()) {
                                // 清空数据队列
                                if(WaterFallView.dataQueue!=null){
                                    WaterFallView.dataQueue.clear();
                                }
                                MainActivity.clearCanvas = true;
                            }
                        } else {
                            // Any other display mode shows only the spectrum and stops waterfall
                            // play.
                            MainActivity.canvasView_container.setVisibility(View.VISIBLE);
                            MainActivity.waterFallView.setVisibility(View.GONE);
                            MainActivity.isPlay = false;
                        }

                        // 如果不是竖屏，使用正常大小字体
                        Resources mResources = MainActivity.getContext().getResources();
                        // The orientation is read from the activity's resources, not from this
                        // dialog's context.
                        Configuration mConfiguration = mResources.getConfiguration();
                        int ori = mConfiguration.orientation;
                        if (ori != Configuration.ORIENTATION_PORTRAIT) {
                            MainActivity.setMarkerTextSizeNormal();
                        }
                        // 竖屏且为SPEC_WF、频谱模板或单载波噪比模式时，使用小字体
                        else if (MainActivity.getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF
                                || BottomFragment.measurement == Measurement.SPECTRUM_MASK
                                || BottomFragment.carrierNoiseRatioLossMode == CarrierNoiseRatioLossMode.SINGLE){
                            // The small size applies only in portrait. For example, portrait with
                            // SPEC_WF gives small text, and landscape with SPEC_WF gives normal
                            // text.
                            MainActivity.setMarkerTextSizeSmall();
                        }
                        // 除了上面情况，使用正常大小字体
                        else {
                            MainActivity.setMarkerTextSizeNormal();
                        }

                        // Reached only on a recall that succeeds; the null and delete paths skip
                        // it.
                        super.handleMessage(msg);
                    }
				}
				}
		}

	};

}
