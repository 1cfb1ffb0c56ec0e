/*
 * Holds fixed feature flags and strips measurements from a caller-owned license list. getKey turns
 * the device serial number into a key list, getLicenseList passes MainActivity.key to
 * LicenceDialog.getDESlicence and returns null if that throws, and checkItem then removes, in
 * place, the entry for each checked Measurement whose license key StringUtils.isFunctionPatent
 * rejects. Which measurements checkItem checks depends on OtherUtil.isBird, the SDK level and
 * ControlImp.isWrote.
 */
package com.cysarex.edu.instrument.util;

import android.content.Context;
import android.os.Build;

import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.control.ControlImp;
import com.cysarex.edu.instrument.enum_type.Measurement;
import com.cysarex.edu.instrument.licence_control.LicenceDialog;
import com.cysarex.edu.instrument.licence_control.StringUtils;

import java.util.ArrayList;

/**
 * 功能授权信息
 */
public class FunctionParam {
    //版本标识
    /*1 为标准版 ；0为简约版*/
    public static final int standard = 0;
    /*1 为GPS 版 ；0为非GPS版 */
    public static final int gps = 1;
    /*瀑布图是否开放*/
    public static final int waterfall = 1;
    /*CW测试是否开放*/
    public static final int cnrloss = 0;
    /*频谱模板记录仪是否开放*/
    public static final int spectrum_mask = 0;
    /*地图是否开放*/
    public static final int map = 0;
    /*录音测量是否开放*/
    public static final int fm_record = 1;
    public static final int electric = 1;
    public static final int freq_check = 0;

    public static boolean isLicense = true;


    public static ArrayList<String> getKey() {

        String sn = MainActivity.getSerialNumber();
        ArrayList<String> key_list = StringUtils.getKeyList(sn);
        return key_list;
    }

    public static ArrayList<String> getLicenseList() {

        ArrayList<String> de_license = null;
        try {
            // Any exception is printed and swallowed, so the caller receives null and must check
            // before passing the list on.
            de_license = LicenceDialog.getDESlicence(MainActivity.key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return de_license;
    }

    public static void checkItem(String measure, ArrayList<String> licenseList,Context mContext) {
        // Does nothing unless measure equals the R.string.measure text, so other values leave
        // licenseList untouched.
        if (measure.equals(CrashApplication.getInstance().getString(R.string.measure))) {
            if (!OtherUtil.isBird()){
                openAllFunc(licenseList);
            }else {
                // Only on API 26 or later, and only while ControlImp.isWrote is false, is the
                // check narrowed to the eight measurements below; every other path checks all
                // measurements through openAllFunc.
                if (Build.VERSION.SDK_INT >= 26){
                    if (new ControlImp(mContext).isWrote()){
                        openAllFunc(licenseList);
                    }else {
                        boolean flag;
                        Measurement[] measurement = Measurement.values();
                        for (Measurement measurement1 : measurement) {
                            if (measurement1.equals(Measurement.STANDARD)||measurement1.equals(Measurement.CDD)
                                    ||measurement1.equals(Measurement.DATA_TEMPPLATE)||measurement1.equals(Measurement.GATING)
                                    ||measurement1.equals(Measurement.Frequency_check)||measurement1.equals(Measurement.POWER_TRIGGER)
                                    ||measurement1.equals(Measurement.CHANNEL_SCAN)||measurement1.equals(Measurement.LIST_SCAN)) {
                                String step = measurement1.getLicenseKey();
                                // getLicenseKey must not return null here; an empty key means no
                                // license check, so that entry stays.
                                if (!step.isEmpty()) {
                                    flag = StringUtils.isFunctionPatent(step);
                                    if (!flag) {
                                        // ArrayList.remove(Object) drops only the first matching
                                        // string, so a duplicate entry would survive.
                                        licenseList.remove(measurement1.toString());
                                    }
                                }
                            }
                        }
                    }
                }else {
                    openAllFunc(licenseList);
                }
            }
        }
    }



    /**
     * Checks every Measurement except those isAlwaysOpen accepts, removing each rejected one from
     * the list passed in.
     */
    private static void openAllFunc(ArrayList<String> licenseList) {
        Measurement[] measurement1 = Measurement.values();
        for (Measurement measurement : measurement1) {
            if (!isAlwaysOpen(measurement)) {
                String step = measurement.getLicenseKey();
                if (!step.isEmpty()) {
                    boolean flag = StringUtils.isFunctionPatent(step);
                    if (!flag) {
                        licenseList.remove(measurement.toString());
                    }
                }
            }
        }
    }

    /**
     * The switch has only a default branch, so this returns false for every measurement and none
     * are skipped.
     */
    private static boolean isAlwaysOpen(Measurement measurement) {
        boolean flag = false;
        switch (measurement) {
            default:
                break;
        }
        return flag;
    }
}
