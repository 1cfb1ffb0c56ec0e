/*
 * Static helpers behind the settings list of the main activity. initSettingItems builds the ten
 * item labels, and operat and longClick dispatch a click or a long click by the same position
 * index, so the array order and the switch cases must stay aligned. Most dialogs are built on the
 * static SettingAdapter.context and BottomFragment.main, which must be set before any of these
 * methods runs. A long click on position 8 opens a chain of nested dialogs: a password prompt,
 * then a choice of calibration or remote control, then a confirmation that either shows the
 * calibration dialog or switches calibration on. The remaining methods derive the product number
 * from ControlImp.isWrote().
 */
package com.cysarex.edu.instrument.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.adapter.SettingAdapter;
import com.cysarex.edu.instrument.bean.CalibrationData;
import com.cysarex.edu.instrument.control.ControlImp;
import com.cysarex.edu.instrument.dialog.AboutDialog;
import com.cysarex.edu.instrument.fragment.BottomFragment;
import com.cysarex.edu.instrument.licence_control.LicenceDialog;

import java.io.File;
import java.io.IOException;

public class OtherUtil {
    /**
     * 功能: 获取手册文件名
     */
    public static String getFileName() {
        // Lists the asset folder "manual6" and returns its first entry in the order
        // AssetManager.list gives, so the manual is expected at index 0.
        AssetManager am = BottomFragment.main.getAssets();
        String[] fileName = null;
        try {
            fileName = am.list("manual6");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileName[0];
    }

    /**
     * 功能：长按设置列表的具体实现方法
     */
    public static void longClick(int position, final MainActivity mainActivity){

        // 进入校准系统
        if (position == 8) {
            // Reached only for position 8, the service item, which has no case in operat; every
            // other position returns without doing anything.
            final EditText password = new EditText(SettingAdapter.context);
            password.setFocusable(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingAdapter.context);
            builder.setTitle(SettingAdapter.context.getString(R.string.need_the_password)).setView(password).setNegativeButton(SettingAdapter.context.getString(R.string.cancel), null);
            builder.setPositiveButton(SettingAdapter.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The typed text must match the fixed literal exactly. On a match, a second
                    // dialog offers calibration, remote control or cancel; otherwise a short toast
                    // reports the wrong password.
                    if (password.getText().toString().equals("123456")) {
                        AlertDialog.Builder build = new AlertDialog.Builder(SettingAdapter.context);
                        build.setTitle(R.string.next_operation).setPositiveButton(R.string.calibration, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String msg;
                                // isCali is final and captured here, so the confirm listener below
                                // acts on the calibration state at the moment this dialog was
                                // built, not when OK is pressed.
                                final boolean isCali = MainActivity.getCurrentSpectrum().getCalibrationData().equals(CalibrationData.CALIBRATION_DATA_ON);
                                if (isCali) {
                                    msg = SettingAdapter.context.getString(R.string.cali_statue_on, SettingAdapter.context.getString(R.string.ON));
                                } else {
                                    msg = SettingAdapter.context.getString(R.string.cali_statue_off, SettingAdapter.context.getString(R.string.OFF));
                                }
                                AlertDialog.Builder build = new AlertDialog.Builder(SettingAdapter.context);
                                build.setTitle(R.string.calibration).setMessage(msg).setPositiveButton(R.string.Button_OK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // When calibration data is already on, OK hands over to
                                        // MainActivity.showAlertDialog with the "calibration" key;
                                        // when it is off, OK switches it on through the bottom
                                        // fragment.
                                        if (isCali) {
                                            mainActivity.showAlertDialog("calibration", "");
                                        } else {
                                            MainActivity.bottomFragment.turnCalibrationOn();
                                        }
                                    }
                                });
                                build.setNegativeButton(R.string.Button_Cancel, null);
                                build.show();
                            }
                        });

                        build.setNeutralButton(R.string.remote_control, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Remote control skips the status dialog and goes straight to
                                // MainActivity.startCalibration.
                                mainActivity.startCalibration();
                            }
                        });
                        build.setNegativeButton(R.string.Button_Cancel, null);
                        build.show();
                    } else{
                        Toast.makeText(SettingAdapter.context, SettingAdapter.context.getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.show();
        }
    }

    // 初始化需要显示的条目
    public static String[] initSettingItems(MainActivity mainActivity){
        // The index order here defines the position numbers used by operat and longClick: 3 is
        // GPS, 8 is service and 9 is about.
        String[] getSetting = new String[10];
        getSetting[0] = mainActivity.getString(R.string.preset);
        getSetting[1] = mainActivity.getString(R.string.save);
        getSetting[2] = mainActivity.getString(R.string.recall);

        // The GPS label is read from the static flag once, here, so it only changes when this
        // method runs again after setGPS.
        if (SettingAdapter.isGPSOn) {
            getSetting[3] = mainActivity.getString(R.string.gps_on);
        } else {
            getSetting[3] = mainActivity.getString(R.string.gps_off);
        }

        getSetting[4] = mainActivity.getString(R.string.screen_copy);

        getSetting[5] = mainActivity.getString(R.string.language);
        getSetting[6] = mainActivity.getString(R.string.startup_state);
        getSetting[7] = mainActivity.getString(R.string.licnese_menu);
        getSetting[8] = mainActivity.getString(R.string.service);
        // The about label comes from the osmdroid library's string resources, not the app's own R.
        getSetting[9] = mainActivity.getString(org.osmdroid.library.R.string.about);

        return getSetting;
    }

    // 设置每个item项的单击事件
    public static void operat(int position){
        // Position 8 has no case and falls to default, so a plain click on the service item does
        // nothing; longClick handles it instead.
        switch (position) {
            case 0:
                // 出厂设置
                SettingAdapter.presetDialog();
                break;
            case 1:
                // 保存
                SettingAdapter.createSaveDialog().show();
                break;
            // Recall and screen copy build their folder as external storage root, then the app
            // directory name, then a subfolder name, with both names taken from string resources.
            case 2:
                // 读取
                SettingAdapter.openRecallDialog(BottomFragment.main,
                        Environment.getExternalStorageDirectory()+File.separator+
                                SettingAdapter.context.getString(R.string.spectrum_analyzer_directory_name)+File.separator+
                                SettingAdapter.context.getString(R.string.save_directory_name));
                break;
            case 3:
                // GPS
                SettingAdapter.setGPS();
                break;
            case 4:
                // 截屏功能
                SettingAdapter.popupFilenameDialog(Environment.getExternalStorageDirectory()+
                        File.separator+SettingAdapter.context.getString(R.string.spectrum_analyzer_directory_name)+
                        File.separator+SettingAdapter.context.getString(R.string.screen_shot));
                break;
            case 5:
                // 语言
                SettingAdapter.createLanguageDialog().show();
                break;
            case 6:
                // 开机状态
                SettingAdapter.createStartupStateDialog().show();
                break;
            case 7:
                // 许可证
                LicenceDialog dialog = new LicenceDialog(SettingAdapter.context, BottomFragment.main);
                dialog.show();
                break;
            case 9:
                // 关于
                new AboutDialog(SettingAdapter.context).show();
                break;
            default:
                break;
        }
    }

    public static String getProductNumber(Context context){
        // There are two fixed model strings; the "-AOA" suffix is added when isAOA reports true.
        String productNo = null;
        if (isAOA(context)){
            productNo = "SH-60S-AOA";
        } else {
            productNo = "SH-60S";
        }
        return productNo;
    }


    public static boolean isBird(){
        // Returns true on every call.
        boolean is = true;
        return is;
    }
    public static boolean isAOA(Context context){
        boolean is = false;
        // Below API 26 the result is false without consulting ControlImp; from API 26 on it is
        // true when ControlImp.isWrote() returns false.
        if (Build.VERSION.SDK_INT >= 26) {
            ControlImp controlImp = new ControlImp(context);
            is = !controlImp.isWrote();
        }
        return is;
    }
}
