/*
 * Drives the settings menu. getMenuItems builds ten localized labels, and a tap at an index is
 * handled by onMenuItemSelected, or for index 8 by showPasswordPrompt, which leads through dialogs
 * to calibration or remote control. All dialogs are built on the static SettingAdapter.context and
 * most actions call static SettingAdapter helpers, so that context must be set before any of these
 * methods runs. getDeviceModelName picks a model string from the global DeviceConfig.deviceType
 * together with supportsAoa.
 */
package app.instrument.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;

import app.adapter.SettingAdapter;
import app.db.CalibrationDataState;
import app.device.DeviceManager;
import app.device2.DeviceConfig;
import app.device2.DeviceType;
import app.frequency.ui.AboutDialog;
import app.license.ui.LicenseDialog;
import app.ui.bottom.BottomFragment;

import java.io.File;

public class MenuHelper {

    /**
     * Each known device type has its own pair of names, one with an AOA suffix. Any other type
     * falls back to the same pair as DEVICE_100M.
     */
    public static String getDeviceModelName(Context context) {
        if (DeviceConfig.deviceType == DeviceType.DEVICE_18G) {
            if (supportsAoa(context)) {
                return "SH-180S-AOA";
            } else {
                return "SH-180S";
            }
        } else if (DeviceConfig.deviceType == DeviceType.DEVICE_100M) {
            if (supportsAoa(context)) {
                return "SH-75S-AOA";
            } else {
                return "SH-75S";
            }
        } else if (DeviceConfig.deviceType == DeviceType.DEVICE_44G) {
            if (supportsAoa(context)) {
                return "SH-440S-AOA";
            } else {
                return "SH-440S";
            }
        } else {
            if (supportsAoa(context)) {
                return "SH-75S-AOA";
            } else {
                return "SH-75S";
            }
        }
    }

    public static String[] getMenuItems(MainActivity activity) {
        // These indices must match the switch in onMenuItemSelected and the index 8 check in
        // showPasswordPrompt. Inserting or reordering an entry shifts every action after it.
        String[] datas = new String[10];
        datas[0] = activity.getString(R.string.preset);
        datas[1] = activity.getString(R.string.save);
        datas[2] = activity.getString(R.string.recall);

        // The GPS label reflects the flag at the time the array is built, so an array built before
        // toggleGps shows the old state until it is rebuilt.
        if (SettingAdapter.gpsEnabled) {
            datas[3] = activity.getString(R.string.gps_on);
        } else {
            datas[3] = activity.getString(R.string.gps_off);
        }

        datas[4] = activity.getString(R.string.screen_copy);
        datas[5] = activity.getString(R.string.language);
        datas[6] = activity.getString(R.string.startup_state);
        datas[7] = activity.getString(R.string.licnese_menu);
        datas[8] = activity.getString(R.string.service);
        datas[9] = activity.getString(R.string.about);
        return datas;
    }

    public static boolean supportsAoa(Context context) {
        // Requires API level 26 or higher and a device that DeviceManager does not report as
        // rooted. A new DeviceManager is created on every call.
        return Build.VERSION.SDK_INT >= 26 && !new DeviceManager(context).isRooted();
    }

    public static void showPasswordPrompt(final int position, final MainActivity activity) {
        // Does nothing for any position but 8, the service entry that onMenuItemSelected has no
        // case for.
        if (position == 8) {
            final EditText editText = new EditText(SettingAdapter.context);
            editText.setFocusable(true);
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(SettingAdapter.context);
            normalDialog.setTitle(SettingAdapter.context.getString(R.string.need_the_password)).setView(editText).setNegativeButton(SettingAdapter.context.getString(R.string.cancel), null);
            normalDialog.setPositiveButton(SettingAdapter.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String password = editText.getText().toString();
                    // Only an exact match of the fixed string opens the service dialog. Any other
                    // input, including empty text, only shows a toast.
                    if (password.equals("123456")) {
                        AlertDialog.Builder serviceDialog = new AlertDialog.Builder(SettingAdapter.context);
                        serviceDialog.setTitle(R.string.next_operation).setPositiveButton(R.string.calibration, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String smg;
                                boolean res;
                                Context context = SettingAdapter.context;
                                // The calibration state is read when the calibration button is
                                // pressed. With data on, OK opens the calibration page; otherwise
                                // OK starts a new calibration through the controller.
                                if (MainActivity.getSettings().getCalibrationDataState().equals(CalibrationDataState.CALIBRATION_DATA_ON)) {
                                    smg = context.getString(R.string.cali_statue_on, context.getString(R.string.ON));
                                    res = true;
                                } else {
                                    smg = context.getString(R.string.cali_statue_off, context.getString(R.string.OFF));
                                    res = false;
                                }

                                AlertDialog.Builder calibrationDialog = new AlertDialog.Builder(SettingAdapter.context);
                                // Copied to a final local so the inner listener can read it.
                                final boolean calibrationOnFinal = res;
                                calibrationDialog.setTitle(R.string.calibration)
                                        .setMessage(smg)
                                        .setPositiveButton(R.string.Button_OK, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (calibrationOnFinal) {
                                                    activity.openPage("calibration", "");
                                                } else {
                                                    MainActivity.controller.startCalibration();
                                                }
                                            }
                                        });
                                calibrationDialog.setNegativeButton(R.string.Button_Cancel, null);
                                calibrationDialog.show();
                            }
                        });
                        // Sits beside calibration in the same dialog and goes straight to remote
                        // control.
                        serviceDialog.setNeutralButton(R.string.remote_control, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.showRemoteControl();
                            }
                        });
                        serviceDialog.setNegativeButton(R.string.Button_Cancel, null);
                        serviceDialog.show();
                    } else {
                        Toast.makeText(SettingAdapter.context, SettingAdapter.context.getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            normalDialog.show();
        }
    }

    public static void onMenuItemSelected(int position) {
        // Position 8 and any unknown position fall through with no action.
        switch (position) {
            case 0:
                SettingAdapter.showPresetDialog();
                break;
            case 1:
                SettingAdapter.createSaveDialog().show();
                break;
            case 2:
                // The path is external storage root, then CrashApplication.buildTag, then a
                // localized folder name, so it changes with the app language.
                SettingAdapter.openRecallFolder(BottomFragment.mainActivity, Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag + File.separator + SettingAdapter.context.getString(R.string.save_directory_name));
                break;
            case 3:
                SettingAdapter.toggleGps();
                break;
            case 4:
                SettingAdapter.showScreenCopyDialog(Environment.getExternalStorageDirectory() + File.separator + CrashApplication.buildTag + File.separator + SettingAdapter.context.getString(R.string.screen_shot));
                break;
            case 5:
                SettingAdapter.createLanguageDialog().show();
                break;
            case 6:
                SettingAdapter.createStartupDialog().show();
                break;
            case 7:
                // Uses the static BottomFragment.mainActivity, so that field must be set as well.
                new LicenseDialog(SettingAdapter.context, BottomFragment.mainActivity).show();
                break;
            case 9:
                new AboutDialog(SettingAdapter.context).show();
                break;
        }
    }
}
