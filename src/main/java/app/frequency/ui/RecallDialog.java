/*
 * Lists saved settings XML files in a dialog and applies the settings chosen from the list across
 * the app. populateList builds the folder path under external storage, lists its XML files and
 * gives them to a RecallAdapter together with this dialog's handler. The handler acts on message
 * code 100. It dismisses the dialog, and unless the status is missing or is the delete status, it
 * applies the SweepSettings carried in obj. It then refreshes MainActivity's static panels, shows
 * or hides the spectrum and waterfall views for the measurement type, and picks a split or full
 * layout. All of this shared state lives in static fields of MainActivity, AppPreferences and
 * WaterFallView.
 */
package app.frequency.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;
import com.cysarex.edu.instrument.view.WaterFallView;

import app.adapter.RecallAdapter;
import app.ui.bottom.AppPreferences;
import app.db.SweepSettings;
import d.h.a.a.l.BandSelectMode;
import d.h.a.a.l.DisplayMode;
import d.h.a.a.l.MeasureItem;
import d.h.a.a.l.SwitchState;
import app.instrument.util.XmlFileUtil;

import java.io.File;
import java.util.ArrayList;

public class RecallDialog extends Dialog {
    public Context context = null;

    public MainActivity mainActivity = null;
    /**
     * Made with the no-argument constructor, so it runs on the looper of the thread that creates
     * the dialog.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {

            switch (message.what) {
                case 100:
                    // Every code-100 message closes the dialog first, whatever its status.
                    RecallDialog.this.dismiss();
                    Bundle bundle = message.getData();
                    String recallStatus = bundle.getString(context.getString(R.string.bundle_status_recall));
                    if (recallStatus == null) {
                        Log.e("RecallDialog", "The recall status is null");
                    } else if (recallStatus.equals(context.getString(R.string.bundle_recall_delete))) {//Delete Recall XML
                    } else {
                        String xmlFileName = bundle.getString("FileName");
                        if (xmlFileName == null) {
                            Log.e("RecallDialog", "The xml file name is null");
                        } else {
                            // The cast expects the sender to put a SweepSettings in obj whenever a
                            // file name is present.
                            SweepSettings sweepSettings = (SweepSettings) message.obj;

                            // The settings are applied before the refresh calls below so those
                            // calls read the recalled values.
                            MainActivity.applyRecalledSettings(sweepSettings);

                            // The marker delta flag follows XmlFileUtil's state; a state that is
                            // neither ON nor OFF leaves the flag as it was.
                            if (XmlFileUtil.getMarkerDeltaState() == SwitchState.ON) {
                                AppPreferences.markerSettings.setDeltaEnabled(true);
                            } else if (XmlFileUtil.getMarkerDeltaState() == SwitchState.OFF) {
                                AppPreferences.markerSettings.setDeltaEnabled(false);
                            }

                            MainActivity.settingsPanel.refreshSettings();
                            MainActivity.controlPanel.refreshControls();
                            MainActivity.displayPanel.refreshDisplay();

                            mainActivity.refreshMeasurement();
                            mainActivity.refreshScreen();

                            // Waterfall-only mode hides the spectrum, frees the cached waterfall
                            // bitmap, clears queued data and marks the waterfall cleared.
                            if (MainActivity.getSettings().getMeasurementType() == DisplayMode.WaterFall) {

                                MainActivity.spectrumView.setVisibility(View.GONE);
                                MainActivity.waterfallView.setVisibility(View.VISIBLE);
                                WaterFallView.cachedBitmap.recycle();
                                MainActivity.waterfallEnabled = true;
                                if (WaterFallView.cachedBitmap.isRecycled()) {
                                    if (WaterFallView.dataQueue != null) {
                                        WaterFallView.dataQueue.clear();
                                    }
                                    MainActivity.waterfallCleared = true;
                                }
                            } else if (MainActivity.getSettings().getMeasurementType() == DisplayMode.SPEC_WF) {
                                MainActivity.spectrumView.setVisibility(View.VISIBLE);
                                MainActivity.waterfallView.setVisibility(View.VISIBLE);
                                WaterFallView.cachedBitmap.recycle();
                                MainActivity.waterfallEnabled = true;
                                if (WaterFallView.cachedBitmap.isRecycled()) {
                                    if (WaterFallView.dataQueue != null) {
                                        WaterFallView.dataQueue.clear();
                                    }
                                    MainActivity.waterfallCleared = true;
                                }
                            } else {
                                // Every other mode shows only the spectrum and turns the waterfall
                                // off.
                                MainActivity.spectrumView.setVisibility(View.VISIBLE);
                                MainActivity.waterfallView.setVisibility(View.GONE);
                                MainActivity.waterfallEnabled = false;
                            }

                            // In portrait, combined mode, spectrum mask measurement or single
                            // marker tracking uses the split layout; landscape always uses the
                            // full layout.
                            if (MainActivity.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                if (MainActivity.getSettings().getMeasurementType() == DisplayMode.SPEC_WF || AppPreferences.measureType == MeasureItem.SPECTRUM_MASK || AppPreferences.markerTrackMode == BandSelectMode.SINGLE) {
                                    MainActivity.applySplitLayout();
                                } else {
                                    MainActivity.applyFullLayout();
                                }
                            } else {
                                MainActivity.applyFullLayout();
                            }

                        }
                    }
                    break;
            }
            super.handleMessage(message);
        }
    };


    public RecallDialog(Context context, MainActivity mainActivity) {
        super(context);
        this.context = context;
        this.mainActivity = mainActivity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.recall_dialog);
        this.setCanceledOnTouchOutside(false);

        populateList();
    }

    public final void populateList() {
        ListView recallListView = (ListView) this.findViewById(R.id.recallListView);
        Button recallOK = (Button) this.findViewById(R.id.recallOK);
        // Resolves to external storage, then the build tag folder, then the save directory named
        // in resources.
        String path = Environment.getExternalStorageDirectory()
                + File.separator + CrashApplication.buildTag + File.separator
                + context.getString(R.string.save_directory_name);
        ArrayList<String> fileList = XmlFileUtil.listXmlFiles(path);
        // The adapter gets this dialog's handler, so choices made in the list come back to
        // handleMessage above.
        RecallAdapter recallAdapter = new RecallAdapter(context, R.layout.recall_listview_item, fileList, mainActivity, handler);
        recallListView.setAdapter(recallAdapter);

        recallOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // After closing, control returns to the main menu.
                MainActivity.controlPanel.showMainMenu();
            }
        });
    }
}
