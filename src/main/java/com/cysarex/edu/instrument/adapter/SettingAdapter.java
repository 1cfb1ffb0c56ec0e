/*
 * Renders the settings menu list and holds the static dialog helpers that the menu actions open.
 * Each row shows one label, and a tap or long press passes the row position to OtherUtil. The
 * static helpers preset the instrument, save settings, sweep data or screenshots under folders on
 * external storage, open the recall and manual viewers, pick the language and startup state,
 * toggle GPS tagging, and log temperature and peak once a minute. They all read the static context
 * that the constructor sets, so an adapter must be built before any helper runs. They also share
 * the static timer and the isGPSOn flag with reset and the CSV writers.
 */
package com.cysarex.edu.instrument.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.bean.MarkerBean;
import com.cysarex.edu.instrument.bean.ParameterBean;
import app.audio.TaskExecutor;
import com.cysarex.edu.instrument.datatemplate.utils.ActivityUtil;
import com.cysarex.edu.instrument.dialog.RecallDialog;
import com.cysarex.edu.instrument.enum_type.DisplayEnum;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.others.Miscellaneous;
import com.cysarex.edu.instrument.util.CommonUtil;
import com.cysarex.edu.instrument.util.GPSUtil;
import com.cysarex.edu.instrument.util.OtherUtil;
import com.cysarex.edu.instrument.util.XmlFileUtil;
import com.cysarex.edu.instrument.view.WaterFallView;
import com.calnolor.measstatemachine.MeasStateMachine;
import com.calnolor.spectrumer.HardwareInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingAdapter extends BaseAdapter
{
    private static final String TAG = "SettingAdapter";
    /**
     * The order matters: createLanguageDialog preselects index 0 when BottomFragment.main reports
     * the Chinese language and index 1 otherwise, and it passes the tapped index straight to
     * setLanguage.
     */
    private static final String[] LANGUAGES = {"中文", "English"};
    /**
     * Built when the class loads, from MainActivity.getContext(), so that context must already
     * exist the first time this class is touched. Each label gets a tab-separated extension hint.
     * The array position is the index createSaveDialog hands to BottomFragment.main.setSave.
     * refreshSaveLanguage rewrites the entries in place after a language change.
     */
    private static String[] saveMode = {MainActivity.getContext().getString(R.string.save_setting)+"	(	.xml)", MainActivity.getContext().getString(R.string.save_data)+"	(	.txt)", MainActivity.getContext().getString(R.string.save_setting_data)+"	(	.xml)", MainActivity.getContext().getString(R.string.save_freq_data)+"	(	.csv)"};
    /**
     * Index 0 keeps the current state and index 1 resets. This matches the preselection and the
     * index that createStartupStateDialog passes to setStartupState. refreshLanguage rewrites both
     * entries in place.
     */
    private static String[] startupStates = {MainActivity.getContext().getString(R.string.Save_Current), MainActivity.getContext().getString(R.string.reset)};
    private static String[] gpslongitude = {MainActivity.getContext().getString(R.string.gps_longitude), MainActivity.getContext().getString(R.string.gps_latitude)};
    /**
     * One label per row; the row position is the only thing passed on to OtherUtil, so the list
     * order is what decides which action a row runs.
     */
    private ArrayList<String> settingItem;
    /**
     * Static yet assigned in the constructor, so the most recently built adapter decides the
     * context that every static helper uses. AlertDialog.Builder needs a themed window context,
     * and screenCopyAndPrint casts it to Activity, so it has to be an Activity.
     */
    public static Context context;


    /**
     * Layout id inflated for each row; it must contain a TextView with id settingItem, or getView
     * fails when it sets listeners on that TextView.
     */
    private int resource;
    /**
     * Kept only to forward to OtherUtil.longClick from the long-press listener.
     */
    MainActivity mainActivity = null;
    private LayoutInflater inflater;
    /**
     * Shared temperature-logging timer. saveTempAndPeakDataDialog replaces it when a new log
     * starts, and reset cancels it and sets it to null, which stops rows being appended.
     */
    public static Timer timer=null;
    /**
     * Result flag for the private saveCsv. That method clears it on entry and sets it only after a
     * complete write, and saveDataParameterDialog reads it straight after the call.
     */
    private static boolean csvSaved = false;
    /**
     * The parameter named context shadows the static field, so this.context here writes the static
     * field shared by all static helpers.
     */
    public SettingAdapter(Context context, int resource, ArrayList<String>settingItem, MainActivity mainAct)
    {
        this.context = context;
        this.settingItem = settingItem;
        this.mainActivity = mainAct;
        this.resource = resource;

        // Obtained once and reused for every row that has to be inflated.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return settingItem.size();
    }

    @Override
    public Object getItem(int position)
    {
        return settingItem.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its id, so ids are not stable if settingItem changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ChildViewHolder viewHolder = null;

        // View-holder recycling: a new row is inflated and its TextView cached in the tag; a
        // recycled row reuses the cached lookup.
        if (convertView == null) {
            viewHolder = new ChildViewHolder();
            convertView = inflater.inflate(resource, null);

            viewHolder.settingItemTV = (TextView) convertView.findViewById(R.id.settingItem);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Listeners are set again on every call because a recycled view may now stand for a
        // different position; each listener captures the final position argument.
        viewHolder.settingItemTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherUtil.operat(position);
            }
        });

        viewHolder.settingItemTV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                OtherUtil.longClick(position, mainActivity);
                // Returning false leaves the long press unconsumed, so on release the framework
                // may also deliver the ordinary click and run OtherUtil.operat as well.
                return false;
            }
        });

        viewHolder.settingItemTV.setText(settingItem.get(position));
        return convertView;
    }

    /**
     * Caches the row TextView so findViewById runs only when a row is first inflated.
     */
    private final class ChildViewHolder
    {
        TextView settingItemTV;
    }



    // Open .pdf file for viewing or printing.
    public static void openUserManual() {

        // Manual folder path: the external storage root, then the app folder and the manual folder
        // named by string resources, with a trailing separator so a file name can be appended
        // directly.
        String fileAddress = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.manual_directory_name) + File.separator;
        File fBaseDir = new File(fileAddress);

        // listFiles returns null when the folder is missing or not a directory. An empty folder
        // yields an empty array, so it passes this check and the intent is still sent for the name
        // from OtherUtil.getFileName.
        if (fBaseDir.listFiles() == null) {
            Toast.makeText(context, R.string.no_manual_file, Toast.LENGTH_LONG).show();
            return;
        }

        openUserManual(fileAddress + OtherUtil.getFileName());
    }

    /**
     * Any failure to start the viewer, for example when no installed app handles PDF, is caught
     * and shown as a toast rather than crashing.
     */
    private static void openUserManual(String filepath) {
        Intent pdfIntent = getWordFileIntent(filepath);
        try {
            context.startActivity(pdfIntent);
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.cannot_open_manual), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds an ACTION_VIEW intent with PDF type. FLAG_ACTIVITY_NEW_TASK lets startActivity
     * succeed even when the stored context is not an Activity.
     */
    private static Intent getWordFileIntent(String filepath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = getUri(intent, new File(filepath));
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }

    private static Uri getUri(Intent intent, File f) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", f);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(f);
        }
        return uri;
    }

    /**
     * Asks for confirmation, then on OK runs reset and refreshes the fragments, marker text,
     * canvas and overlays so the screen reflects the default parameters. Cancel does nothing.
     */
    public static void presetDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle(context.getString(R.string.preset)).setMessage(context.getString(R.string.preset_parameters)).setNegativeButton(context.getString(R.string.Button_Cancel), null);
        dialog.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 设置max hold 中的 layout不可见
                BottomFragment.main.setMaxHoldLayoutVisibility(false);
                MainActivity.topFragment.setData();
                // reset swaps in a fresh ParameterBean, so bottomFragment.setData and canvas
                // refresh after it draw from the defaults.
                reset();
                MainActivity.initTextViewVisibility();
                BottomFragment.main.showTagView();
                BottomFragment.main.removeAverageSweepCount();
                BottomFragment.main.removeReferenceLevelOffsetValue();
                MainActivity.setMarkerTextSizeNormal();
                MainActivity.canvasView.refresh();
                MainActivity.bottomFragment.setData();
                MainActivity.topFragment.dismissSystemSettingDialog();
                Toast.makeText(context, context.getString(R.string.preset_parameter_succeeded), Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * Returns the instrument to defaults. It first leaves FM recording, any waterfall display and
     * the spectrum mask view. It then stops the temperature logger, installs a newly initialised
     * ParameterBean, resets both fragment levels and clears GPS tagging.
     */
    public static void reset() {

            if (BottomFragment.measurement == Measurement.FM_RECORD) {
                MainActivity.FMRecordMode = false;
                MainActivity.FMRecordModeStateChanged = true;
                MainActivity.layoutRecording.setVisibility(View.INVISIBLE);
                MainActivity.layoutVolumePanel.setVisibility(View.INVISIBLE);
            }
            // Any display other than plain Spectrum is waterfall-based, so it clears queued
            // waterfall rows, hides the view, stops playback and switches the display back to
            // Spectrum.
            if (MainActivity.getCurrentSpectrum().getDisplay() != DisplayEnum.Spectrum) {
                MainActivity.clearCanvas = true;
                if (WaterFallView.dataQueue != null) {
                    WaterFallView.dataQueue.clear();
                }
                if (MainActivity.waterFallView.getVisibility() == View.VISIBLE) {
                    MainActivity.waterFallView.setVisibility(View.GONE);
                }
                MainActivity.isPlay = false;
                WaterFallView.autoTimeLength = true;
                MainActivity.getCurrentSpectrum().setDisplay(DisplayEnum.Spectrum);
            }
            if (BottomFragment.measurement == Measurement.SPECTRUM_MASK) {
                BottomFragment.main.removeMaskLayout();
            }

            // Cancelling and nulling the shared timer means no further rows are appended to the
            // temperature log after a preset.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            HardwareInterface hardwareInterface = HardwareInterface.getInstance();

            // The new bean is tied to the hardware singleton and fully initialised before being
            // made current, replacing all previous parameter values.
            ParameterBean parameterBean = new ParameterBean();
            parameterBean.setHardwareInterface(hardwareInterface);
            parameterBean.initAllParameter();
            MainActivity.setCurrentParameterBean(parameterBean);

            MainActivity.bottomFragment.reset();
            BottomFragment.main.reset();

            // Cleared directly, so later saves from saveData and saveCsv omit coordinates until
            // setGPS is used again.
            isGPSOn = false;
        }

        //弹出保存对话框
        public static void saveParameterDialog() {
            // Asks for a name and writes the current spectrum settings as XML into the save
            // folder, asking before overwriting an existing file.
            final EditText inputServer = new EditText(context); // 输入框
            inputServer.setFocusable(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(context.getString(R.string.save_setting)).setMessage(context.getString(R.string.toast_input_file_name)).setView(inputServer).setNegativeButton(context.getString(R.string.Button_Cancel), null);
            builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String sss = null;
                    sss = inputServer.getText().toString();
                    // The extension is added before filtering, so empty or all-illegal input
                    // collapses to exactly ".xml", which the check below rejects.
                    sss = sss.concat(".xml");
                    String inputString = sss;

                    //在源字符串中查找期望的正则表达式
                    Pattern pattern = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]"); // 这个很好用，针对文件名
                    // The character class matches whitespace, backslash, slash, colon, asterisk,
                    // question mark, double quote, angle brackets and pipe. For example, "my run?"
                    // becomes "my run?.xml" and then "myrun.xml".
                    Matcher matcher = pattern.matcher(inputString);

                    //去除所有空格、转义字符
                    final String newFileName = matcher.replaceAll("");
                    // Target folder: the external storage root, then the app folder and the save
                    // folder named by string resources.
                    final String pathName = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.save_directory_name);

                    // Only the extension survived filtering, so there is no usable name; the user
                    // is prompted again and nothing is written.
                    if (newFileName.equals(".xml")) {
                        Toast.makeText(context, context.getString(R.string.toast_input_file_name), Toast.LENGTH_SHORT).show();

                    } else {
                        // On a name clash a second dialog asks Yes/No; only Yes deletes the old
                        // file and then writes, so the writer starts from an absent file.
                        if (Miscellaneous.doesFileExist(context, pathName, newFileName)) {
                    new AlertDialog.Builder(context)
                            .setMessage(context.getString(R.string.toast_file_name_exist, newFileName))
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            File file = new File(pathName + File.separator + newFileName);
                            // The delete result is not checked; any failure surfaces through
                            // writeXmlFile returning false.
                            file.delete();
                            if (XmlFileUtil.writeXmlFile(pathName,newFileName, MainActivity.getCurrentSpectrum())) {
                                Toast.makeText(context, context.getString(R.string.toast_file_saved, newFileName)  + pathName, Toast.LENGTH_LONG).show();
                                MainActivity.topFragment.dismissSystemSettingDialog();
                            } else {
                                Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, newFileName), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton(R.string.no, null).show();

                        } else {
                            // No clash, so it writes straight away. On success the system settings
                            // dialog is closed; on failure it stays open after the toast.
                            if (XmlFileUtil.writeXmlFile(pathName,newFileName, MainActivity.getCurrentSpectrum())) {
                                Toast.makeText(context, context.getString(R.string.toast_file_saved, newFileName) + pathName, Toast.LENGTH_LONG).show();
                                MainActivity.topFragment.dismissSystemSettingDialog();
                            } else {
                                Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, newFileName), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
            builder.show();
        }

        public static void saveSettingDataDialog(){
        // Same flow as saveParameterDialog, but XmlFileUtil.writeXmlFiledata stores settings
        // together with data in the .xml file.
        final EditText inputServer1 = new EditText(context); // 输入框
        inputServer1.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(context.getString(R.string.save_setting_data)).setMessage(context.getString(R.string.toast_input_file_name)).setView(inputServer1).setNegativeButton(context.getString(R.string.Button_Cancel), null);
            builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String sss = null;
                sss = inputServer1.getText().toString();
                // As above, empty input reduces to ".xml" after filtering and is rejected.
                sss = sss.concat(".xml");
                String inputString = sss;

                //在源字符串中查找期望的正则表达式
                Pattern pattern = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]"); // 这个很好用，针对文件名
                Matcher matcher = pattern.matcher(inputString);

                //去除所有空格、转义字符
                final String newFileName = matcher.replaceAll("");
                final String pathName = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.save_directory_name);

                if (newFileName.equals(".xml")) {
                    Toast.makeText(context, context.getString(R.string.toast_input_file_name), Toast.LENGTH_SHORT).show();

                } else {
                    if (Miscellaneous.doesFileExist(context, pathName, newFileName)) {
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.toast_file_name_exist, newFileName))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        File file = new File(pathName + File.separator + newFileName);
                                        file.delete();
                                        // Runs only after the user confirms overwrite and the old
                                        // file has been deleted.
                                        if (XmlFileUtil.writeXmlFiledata(pathName,newFileName, MainActivity.getCurrentSpectrum())) {
                                            Toast.makeText(context, context.getString(R.string.toast_file_saved, newFileName)  + pathName, Toast.LENGTH_LONG).show();
                                            MainActivity.topFragment.dismissSystemSettingDialog();
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, newFileName), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton(R.string.no, null).show();

                    } else {
                        if (XmlFileUtil.writeXmlFiledata(pathName,newFileName, MainActivity.getCurrentSpectrum())) {
                            Toast.makeText(context, context.getString(R.string.toast_file_saved, newFileName) + pathName, Toast.LENGTH_LONG).show();
                            MainActivity.topFragment.dismissSystemSettingDialog();
                        } else {
                            Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, newFileName), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        builder.show();
    }



        public static void saveFreqDataDialog(){
        // Saves the sweep as CSV through SaveFreqManager. The file write runs on a TaskExecutor
        // worker so the UI thread is not blocked, and the result toast is posted back to the UI
        // thread.
        final EditText inputServer2 = new EditText(context); // 输入框
        inputServer2.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(context.getString(R.string.save_freq_data)).setMessage(context.getString(R.string.toast_input_file_name)).setView(inputServer2).setNegativeButton(context.getString(R.string.Button_Cancel), null);
            builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String sss = null;
                sss = inputServer2.getText().toString();
                // The ".csv" extension is added before filtering, so empty input is caught by the
                // ".csv" check below.
                sss = sss.concat(".csv");
                String inputString = sss;


                //在源字符串中查找期望的正则表达式
                Pattern pattern = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]"); // 这个很好用，针对文件名
                Matcher matcher = pattern.matcher(inputString);

                //去除所有空格、转义字符
                final String newFileName = matcher.replaceAll("");
                final String pathName = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.save_directory_name);

                if (newFileName.equals(".csv")) {
                    Toast.makeText(context, context.getString(R.string.toast_input_file_name), Toast.LENGTH_SHORT).show();

                } else {
                    if (Miscellaneous.doesFileExist(context, pathName, newFileName)) {
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.toast_file_name_exist, newFileName))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        File file = new File(pathName + File.separator + newFileName);
                                        file.delete();
                                        // The write happens off the UI thread.
                                        // MeasStateMachine.saveData is read when the task runs,
                                        // not when OK was tapped, so it holds whatever sweep is
                                        // current at that moment.
                                        TaskExecutor.getInstance().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The boolean is final so the inner UI runnable can
                                                // read it.
                                                final boolean success = SaveFreqManager.INSTANCE.saveCsv(MeasStateMachine.saveData, newFileName,MainActivity.getCurrentSpectrum());
                                                ((Activity) ActivityUtil.INSTANCE.getWeakCurrentActivity().get())
                                                        .runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Toasts and dialog dismissal must run on the UI
                                                                // thread, hence this runOnUiThread hop via the
                                                                // current activity from ActivityUtil.
                                                                if (success) {
                                                                    Toast.makeText(context, context.getString(R.string.toast_file_saved, newFileName) + pathName, Toast.LENGTH_LONG).show();
                                                                    MainActivity.topFragment.dismissSystemSettingDialog();
                                                                } else {
                                                                    Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, newFileName), Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                            }
                                        });
                                    }
                                }).setNegativeButton(R.string.no, null).show();

                    } else {
                        // No name clash: the same background write and UI-thread result report,
                        // without the overwrite prompt.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                final boolean success = SaveFreqManager.INSTANCE.saveCsv(MeasStateMachine.saveData, newFileName,MainActivity.getCurrentSpectrum());
                                ((Activity) ActivityUtil.INSTANCE.getWeakCurrentActivity().get())
                                        .runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (success) {
                                                    Toast.makeText(context, context.getString(R.string.toast_file_saved, newFileName) + pathName, Toast.LENGTH_LONG).show();
                                                    MainActivity.topFragment.dismissSystemSettingDialog();
                                                } else {
                                                    Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, newFileName), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        });

                    }
                }
            }
        });
        builder.show();
    }




    //弹出文件名输入对话框
        public static void popupFilenameDialog(final String pathName) {
        // Asks for a PNG name and captures the screen into the caller-supplied folder. The typed
        // text only gets ".png" appended, with none of the character filtering the save dialogs
        // apply.
        final EditText inputServer = new EditText(context); // 输入框
        inputServer.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(context.getString(R.string.toast_input_file_name)).setView(inputServer).setNegativeButton(context.getString(R.string.Button_Cancel), null);
        builder.setPositiveButton(context.getString(R.string.Button_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String sss = null;
                sss = inputServer.getText().toString();
                sss = sss.concat(".png");

                final String fileName = sss;

                // Empty input leaves exactly ".png", so nothing is captured.
                if (fileName.equals(".png")) {
                    Toast.makeText(context, context.getString(R.string.toast_input_file_name), Toast.LENGTH_SHORT).show();

                } else {
                    // A new name goes straight to capture; an existing one needs Yes, which
                    // deletes the file before capturing again.
                    if (!Miscellaneous.doesFileExist(context, pathName, fileName)) {
                        screenCopyAndPrint(pathName, fileName);
                    } else {
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.toast_file_name_exist, fileName))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        File file = new File(pathName + File.separator + fileName);
                                        file.delete();
                                        screenCopyAndPrint(pathName, fileName);
                                    }
                                }).setNegativeButton(R.string.no, null).show();
                    }
                }
            }
        });
        // The title can be set after the buttons because the builder only assembles the dialog on
        // show.
        builder.setTitle(context.getString(R.string.screen_copy));
        builder.show();
    }

    //弹出recall对话框
        public static void openRecallDialog(MainActivity mainActivity, String pathName) {
        // Recall opens only if external storage is ready and pathName is an existing directory
        // whose listing is non-null. An empty directory gives an empty array, so the dialog still
        // opens.
        if (!Miscellaneous.isExternalStorageReady()) {
            Toast.makeText(context, context.getString(R.string.external_storage_is_not_ready), Toast.LENGTH_SHORT).show();
        } else {
            File file = new File(pathName);
            if ((file.exists()) == true) {
                // pathName is only checked here; RecallDialog receives just the context and
                // activity.
                if (file.isDirectory() && (file.list() != null)) {
                    RecallDialog mRecallDialog = new RecallDialog(context, mainActivity);
                    mRecallDialog.show();
                } else {
                    Toast.makeText(context, context.getString(R.string.no_recall_file), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.no_recall_file), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Composites the waterfall bitmap onto a copy of the window screenshot at fixed pixel offsets
     * chosen by orientation and display mode. A null background gives null. Other display or
     * orientation combinations return the copy with no overlay.
     */
    private static Bitmap toConformBitmap(Bitmap background, Bitmap foreground) {
        if (null == background) {
            return null;
        }
        // A new ARGB_8888 bitmap is mutable, which Canvas requires; it also leaves the
        // drawing-cache bitmap untouched.
        Bitmap bitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(background, 0, 0, null);
        // Portrait offsets: SPEC_WF draws at (0, 552) and WaterFall at (0, 200). Landscape:
        // SPEC_WF at (597, 70) and WaterFall at (0, 70).
        if (context.getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT) {
            if(MainActivity.getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF)
                canvas.drawBitmap(foreground, 0, 552, null);
            else if(MainActivity.getCurrentSpectrum().getDisplay() == DisplayEnum.WaterFall)
                canvas.drawBitmap(foreground, 0, 200, null);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(MainActivity.getCurrentSpectrum().getDisplay() == DisplayEnum.SPEC_WF)
                canvas.drawBitmap(foreground, 597, 70, null);
            else if(MainActivity.getCurrentSpectrum().getDisplay() == DisplayEnum.WaterFall)
                canvas.drawBitmap(foreground, 0, 70, null);
        }

        canvas.save();
        canvas.restore();

        return bitmap;
    }

    /**
     * Captures the whole window through the decor view drawing cache and adds the waterfall when
     * it is shown. Then it writes a PNG, converting it to black and white for the print folder,
     * rescans the media store, and reports the result.
     */
    public static void screenCopyAndPrint(String pathName, String fileName) {
        View view = ((Activity) context).getWindow().getDecorView();
        // The cache must be enabled and built before getDrawingCache returns a bitmap of the
        // current window.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        // Only in waterfall-based displays is the waterfall bitmap drawn over the capture; plain
        // Spectrum keeps the raw screenshot.
        if (MainActivity.getCurrentSpectrum().getDisplay() != DisplayEnum.Spectrum) {
            bitmap = toConformBitmap(bitmap, MainActivity.waterFallView.getBitmap());
        }

        // The storage check comes after capture; if storage is not ready, only a toast is shown
        // and no file is written.
        if (!Miscellaneous.isExternalStorageReady()) {
            Toast.makeText(context, context.getString(R.string.external_storage_is_not_ready), Toast.LENGTH_SHORT).show();
        } else {
            try {
                //保存路径
                File file = new File(pathName + File.separator + fileName);
                // Missing folders are created. A failed mkdirs is only logged; the stream below
                // then throws and the catch reports failure.
                if (!(file.getParentFile().exists() && file.getParentFile().isDirectory())) {
                    if (file.getParentFile().mkdirs()) {
                        Log.i(SettingAdapter.TAG, "Making directories succeeded");
                    } else {
                        Log.i(SettingAdapter.TAG, "Making directories failed");
                    }
                }
                // Creation is only logged, because FileOutputStream creates or truncates the file
                // anyway.
                if (!(file.exists() && file.isFile())) {
                    if (file.createNewFile()) {
                        Log.i(SettingAdapter.TAG, "Creating file succeeded");
                    } else {
                        Log.i(SettingAdapter.TAG, "Creating file failed");
                    }
                }
                // Opened without append, so any leftover content is truncated.
                FileOutputStream fOut = new FileOutputStream(file);
                try {
                    //以下修改的是bitmap,不建议修改
                    if(pathName.contains(context.getString(R.string.print_directory_name)))
                        bitmap = Miscellaneous.convertToBlackWhite(bitmap);   //转化为黑白
                    // A pathName containing the print folder name turns the image black and white
                    // first. The quality value 100 is ignored for PNG, which is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

                    fOut.flush();
                } finally {
                    // The finally block closes the stream even when compress or flush throws; the
                    // exception still reaches the outer catch.
                    fOut.close();
                }

                // Scanning the file, its folder and the folder above makes the new image visible
                // to file browsers and gallery apps without a reboot.
                String[] paths = new String[]{file.getAbsolutePath(), file.getParentFile().getAbsolutePath(), file.getParentFile().getParentFile().getAbsolutePath()};
                MediaScannerConnection.scanFile(context, paths, null, null);  //每次保存图片后重新扫描  使得新建文件可以在文件浏览中可见
                Toast.makeText(context,context.getString(R.string.toast_file_saved, fileName)  + pathName, Toast.LENGTH_LONG).show();
                MainActivity.topFragment.dismissSystemSettingDialog();
                // The drawing cache is released on both the success and failure paths so the next
                // capture rebuilds it fresh.
                view.destroyDrawingCache();
            } catch (Exception e) {
                Log.e(TAG, "Saving screenshot failed", e);
                view.destroyDrawingCache();
                Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, fileName), Toast.LENGTH_SHORT).show();
            }
        }

    }

        //设置语言
        public static Dialog createLanguageDialog() {
        // Single-choice language picker preselected from the current language. A tap applies the
        // language at once, closes the settings dialog and dismisses itself.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        // 0 selects the first entry of LANGUAGES and 1 the second; d defaults to 0 and becomes 1
        // when the current language is not Chinese.
        int d = 0;
        if (!BottomFragment.main.isCNLanguage())
            d = 1;


        dialog.setTitle(R.string.language).setSingleChoiceItems(LANGUAGES, d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BottomFragment.main.setLanguage(which);
                        MainActivity.topFragment.dismissSystemSettingDialog();
                        dialog.dismiss();
                    }
        });
        return dialog.create();
    }

        //保存文件对话框
        public static Dialog createSaveDialog() {
        // Lists the save formats in saveMode order. A plain item list closes as soon as an item is
        // tapped, and the tapped index is handed to BottomFragment.main.setSave.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);

        dialog.setTitle(R.string.save).setItems(saveMode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BottomFragment.main.setSave(which);
                    }
        });
        return dialog.create();
    }

        // 开机默认状态
        public static Dialog createStartupStateDialog() {
        // Uses the AlertDialogCustom style and preselects 0 when the startup state is the last one
        // used, otherwise 1 for reset.
        AlertDialog.Builder dialog1 = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
        int d = 0;
        if (!BottomFragment.main.isStartupStateLast())
            d = 1;

        dialog1.setTitle(context.getString(R.string.startup_state)).setSingleChoiceItems(startupStates, d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            // The index matches startupStates order: 0 keeps the current state, 1
                            // resets.
                            BottomFragment.main.setStartupState(which);
                            MainActivity.topFragment.dismissSystemSettingDialog();
                        dialog.dismiss();
                    }
        });
        return dialog1.create();
    }

        /**
         * Shared GPS tagging flag. setGPS toggles it, reset clears it, and saveData and saveCsv
         * read it to decide whether to write coordinates.
         */
        public static boolean isGPSOn = false;

        /**
         * Toggles GPS tagging. Turning it on requires the system GPS to be enabled; otherwise it
         * offers the system settings and returns without changing anything, so the user must
         * toggle again after enabling GPS.
         */
        public static void setGPS() {
        if (!isGPSOn) {
            // 转到手机设置界面，用户设置GPS
            if(!GPSUtil.isGPSOpen(context)){
                // Not cancelable, so the user must pick Cancel or OK; OK opens the GPS settings
                // screen through GPSUtil.
                new AlertDialog.Builder(context)
                        .setTitle(R.string.tips_tittle)
                        .setCancelable(false)
                        .setMessage(R.string.gps_open)
                        .setNegativeButton(R.string.cancel,null)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GPSUtil.gotoSetGPS(context);
                            }
                        })
                        .create()
                        .show();
                // Returning here skips both the state push to the bottom fragment and the settings
                // dialog dismissal.
                return;
            }
            else {
                isGPSOn = true;
            }
        } else {
            isGPSOn = false;
        }
        // Runs for both the on and off transitions so the bottom fragment always shows the new
        // flag.
        MainActivity.bottomFragment.setGPSState(isGPSOn);
        MainActivity.topFragment.dismissSystemSettingDialog();
    }


        // 设置开机默认状态时字符串数组以随语言改变
        public static void refreshLanguage() {
        // The array is static and rewritten in place, so dialogs created after a language change
        // show the new labels.
        startupStates[0] = context.getString(R.string.Save_Current);
        startupStates[1] = context.getString(R.string.reset);
    }

        public static void refreshSaveLanguage() {
        // Same in-place refresh for the save menu, keeping the index order that setSave relies on.
        saveMode[0] = context.getString(R.string.save_setting) + "	(	.xml)";
        saveMode[1] = context.getString(R.string.save_data) + "	(	.txt)";
        saveMode[2] = context.getString(R.string.save_setting_data) + "	(	.xml)";
        saveMode[3] = context.getString(R.string.save_freq_data) + "	(	.csv)";
    }

    //温度信息存储
        public static void saveTempAndPeakDataDialog(){
        // Starts a temperature-and-peak CSV log. It creates the file with a header row, then a
        // timer appends one row a minute until reset or another log start cancels it. An existing
        // name is refused rather than overwritten.
        final EditText tv_temp_peak = new EditText(context);
        tv_temp_peak.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.save_temp_peak))
                .setMessage(context.getString(R.string.toast_input_file_name))
                .setView(tv_temp_peak)
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.Button_Cancel), null);
        builder.setPositiveButton(context.getString(R.string.Button_OK),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sss = null;
                // The input is trimmed but not filtered, so blank input becomes ".csv" and is
                // rejected, while inner spaces and other characters stay in the name.
                sss =tv_temp_peak.getText().toString().trim();
                sss = sss.concat(".csv");
                final String fileName = sss;
                if (fileName.equals(".csv")) {
                    Toast.makeText(context, context.getString(R.string.toast_input_file_name), Toast.LENGTH_SHORT).show();

                } else {
                    // Only a new name proceeds; the else branch just reports that the file exists,
                    // with no overwrite option.
                    if (!Miscellaneous.doesFileExist(context,Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.save_directory_name), fileName)) {
                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.save_directory_name), fileName);
                        // Checked after the File is built; an unmounted card shows a toast and the
                        // dialog's work ends here.
                        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                            Toast.makeText(MainActivity.getContext(), context.getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
                            return;
                        }



                        // Header labels for time, two temperatures and peak; each is followed by a
                        // comma, including the last, then CRLF.
                        String[] title = { context.getString(R.string.save_time), context.getString(R.string.save_temp), context.getString(R.string.save_temp1), context.getString(R.string.save_peak)};


                        try {
                            // Append mode, on a file that the check above found absent, so the
                            // header becomes the first line.
                            FileOutputStream fos1 = new FileOutputStream(file, true);

                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < title.length; i++) {
                                sb.append(title[i]);
                                sb.append(",");
                            }
                            sb.append("\r\n");

                            fos1.write(sb.toString().getBytes());

                            fos1.flush();
                            fos1.close();


                            // Any running logger is cancelled first so that only one timer writes
                            // at a time; the previous log file simply stops growing.
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                                timer = new Timer();
                            } else {
                                timer = new Timer();
                            }
                            // Runs on the Timer's own background thread: first row after 200 ms,
                            // then every 60000 ms. A 20-minute run therefore holds the header plus
                            // about 21 rows.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    long currentTime = System.currentTimeMillis();
                                    Date d = new Date(currentTime);
                                    Calendar cal = Calendar.getInstance();
                                    cal.setTime(d);
                                    // Only hours, minutes and seconds are recorded, so rows from
                                    // different days cannot be told apart by time alone.
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                    String time = sdf.format(cal.getTime());
                                    // The peak column is the canvas peak marker's ref value, and
                                    // the temperatures come from MainActivity's fields at the
                                    // moment the row is written.
                                    MarkerBean markerBean = MainActivity.canvasView.getPeakMarker();
                                    saveTempAndPeak(time, MainActivity.temp, MainActivity.temp1, markerBean.getRefValue(), fileName);
                                }
                            }, 200, 60000);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, fileName), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The success toast appends the folder path to the formatted saved-file
                        // message.
                        Toast.makeText(context, context.getString(R.string.toast_file_saved, fileName)  + Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.save_directory_name), Toast.LENGTH_LONG).show();
                        MainActivity.topFragment.dismissSystemSettingDialog();
                        return;
                    } else {
                        Toast.makeText(context, context.getString(R.string.toast_file_name_exist, fileName), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
        builder.create();
        builder.show();
    }

        public static void saveDataParameterDialog(){
        // Asks for a name and writes the current sweep as CSV through the private saveCsv,
        // synchronously on the UI thread, then reports through csvSaved.
        final EditText SaveData = new EditText(context); // 输入框
        SaveData.setFocusable(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(context.getString(R.string.save_data)).setMessage(context.getString(R.string.toast_input_file_name)).setView(SaveData).setNegativeButton(context.getString(R.string.Button_Cancel), null);
        builder.setPositiveButton(context.getString(R.string.Button_OK),  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String ss = null;
                ss = SaveData.getText().toString();
                // The extension is added before filtering, so empty input reduces to ".csv" and is
                // rejected below.
                ss = ss.concat(".csv");
                String inputString = ss;

                //在源字符串中查找期望的正则表达式
                Pattern pattern = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]"); // 这个很好用，针对文件名
                Matcher matcher = pattern.matcher(inputString);

                //去除所有空格、转义字符
                final String newFileName = matcher.replaceAll("");
                final String pathName = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.save_directory_name);

                if (newFileName.equals(".csv")) {
                    Toast.makeText(context, context.getString(R.string.toast_input_file_name), Toast.LENGTH_SHORT).show();

                } else {
                    if (Miscellaneous.doesFileExist(context, pathName, newFileName)) {
                        new AlertDialog.Builder(context)
                                .setMessage(context.getString(R.string.toast_file_name_exist, newFileName))
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        File file = new File(pathName + File.separator + newFileName);
                                        file.delete();
                                        // saveCsv leaves its outcome in csvSaved, so the flag must
                                        // be read right after this call.
                                        saveCsv(MeasStateMachine.saveData, newFileName);
                                        if (csvSaved) {
                                            Toast.makeText(context, context.getString(R.string.toast_file_saved, newFileName) + pathName, Toast.LENGTH_LONG).show();
                                            MainActivity.topFragment.dismissSystemSettingDialog();
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, newFileName), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton(R.string.no, null).show();

                    } else {
                        // No name clash: the file is written at once and csvSaved decides which
                        // toast to show.
                        saveCsv(MeasStateMachine.saveData, newFileName);
                        if (csvSaved) {
                            Toast.makeText(context, context.getString(R.string.toast_file_saved, newFileName) + pathName, Toast.LENGTH_LONG).show();
                            MainActivity.topFragment.dismissSystemSettingDialog();
                        } else {
                            Toast.makeText(context, context.getString(R.string.toast_save_parameter_failed, newFileName), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        builder.show();
    }

        /**
         * Appends one log row and closes the file each call, so rows already written remain if
         * logging stops. Temperatures are formatted with the "#0.0" pattern inside the temp and
         * temp1 string resources, and the peak is written as a plain double. An IOException only
         * prints a stack trace; the timer keeps firing.
         */
        private static void saveTempAndPeak(String time, double temp, double temp1, double peak, String fileName) {
        try {
            String filenameTxt = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.save_directory_name) + File.separator + fileName;
            File file = new File(filenameTxt);

            // Append mode keeps the header and earlier rows.
            FileOutputStream fos1 = new FileOutputStream(file, true);
            StringBuilder sb = new StringBuilder();
            sb.append(time);
            sb.append(",");
            sb.append(context.getString(R.string.temp, CommonUtil.dataFormat(temp, "#0.0")));
            sb.append(",");
            sb.append(context.getString(R.string.temp1, CommonUtil.dataFormat(temp1, "#0.0")));
            sb.append(",");
            sb.append(peak);
            sb.append("\r\n");
            fos1.write(sb.toString().getBytes());
            fos1.flush();
            fos1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

        /**
         * Appends one line of sweep values followed by a GpsData element. The values are taken
         * from MeasStateMachine.saveData, not from Peak; Peak only sets the count and receives the
         * formatted values, so saveData must be at least as long as Peak.
         */
        private static void saveData(double[] Peak, String fileName) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.spectrum_analyzer_directory_name) + File.separator + context.getString(R.string.save_directory_name), fileName);
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(MainActivity.getContext(), context.getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
            return;
        }
         try {
            FileOutputStream fos = new FileOutputStream(file, true);

            for (int i = 0; i < Peak.length; i++) {
                // Rounding through "#0.00" then parseDouble drops trailing zeros on output: -49.9
                // becomes "-49.90", then -49.9 again, then "-49.9", and -60 becomes "-60.0".
                Peak[i] = Double.parseDouble(CommonUtil.dataFormat(MeasStateMachine.saveData[i], "#0.00"));
                fos.write(String.valueOf(Peak[i]).getBytes());
                if (i < Peak.length - 1)
                    fos.write(",".getBytes());
            }
            // A comma follows the last value too, then CRLF, so for three values the line reads
            // "a,b,c," before the GpsData element.
            fos.write(",".getBytes());
            fos.write("\r\n".getBytes());
            fos.write("<GpsData>".getBytes());
            // Coordinates go inside the element only when tagging is on; otherwise an empty
            // GpsData element is still written.
            if(isGPSOn) {
                fos.write(String.valueOf(BottomFragment.main.gpsData.getLongitude()).getBytes());
                fos.write(",".getBytes());
                fos.write(String.valueOf(BottomFragment.main.gpsData.getLatitude()).getBytes());
            }
            fos.write("</GpsData>".getBytes());
            fos.flush();
            // sync forces the bytes to the storage device before closing, so the line survives an
            // abrupt power loss.
            fos.getFD().sync();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

        /**
         * Writes the sweep as CSV: an optional GpsData line, then a "Freq(Hz),Power(dBm)" header,
         * then one row per point. Frequencies are spaced linearly from the current start frequency
         * to the stop frequency, and the file sits in the literal SpecAn2 folder under external
         * storage.
         */
        private static void saveCsv(double[] Peak, String fileName) {
        // Cleared first so any early return or exception leaves the caller seeing failure.
        csvSaved = false;
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "SpecAn2" + File.separator + context.getString(R.string.save_directory_name), fileName);
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Toast.makeText(MainActivity.getContext(), context.getString(R.string.cannot_store), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // Append mode; callers delete an existing file first, so normally this starts a new
            // file.
            FileOutputStream fos = new FileOutputStream(file, true);
            StringBuilder sb = new StringBuilder();
            // With tagging on, the first line holds longitude and latitude separated by two spaces
            // inside a GpsData element.
            if(isGPSOn){
                sb.append("<GpsData>");
                sb.append(BottomFragment.main.gpsData.getLongitude());
                sb.append("  ");
                sb.append(BottomFragment.main.gpsData.getLatitude());
                sb.append("</GpsData>");
                sb.append("\n");
            }

            sb.append("Freq(Hz)");
            sb.append(",");
            sb.append("Power(dBm)");
            sb.append("\n");
            double StartFreq = MainActivity.getCurrentSpectrum().startFrequency;
            double StopFreq = MainActivity.getCurrentSpectrum().stopFrequency;
            MainActivity.getCurrentSpectrum().getCurrentOffsetFrequencyUnit();
            // The step divides the span by the number of gaps. Example: start 1e6, stop 2e6 and 5
            // points give 250000, so the rows read 1000000.0, 1250000.0 and so on up to 2000000.0.
            // With one point the divisor is 0; in double arithmetic this yields Infinity or NaN
            // instead of throwing.
            double compensationFreq = (StopFreq - StartFreq) / (Peak.length - 1);
            for (int i = 0; i < Peak.length; i++) {
                double saveFreq = StartFreq + compensationFreq * i;
                sb.append(saveFreq);
                sb.append(",");
                // Each power is rounded to two decimals with "#0.00" and written back into the
                // passed array, which is MeasStateMachine.saveData when the save dialog calls
                // this.
                Peak[i] = Double.parseDouble(CommonUtil.dataFormat(Peak[i], "#0.00"));
                sb.append(Peak[i]);
                sb.append("\n");
            }
            fos.write(sb.toString().getBytes());
            fos.flush();
            fos.getFD().sync();
            fos.close();
            // Set only after the write, sync and close all complete without an IOException.
            csvSaved = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    }
