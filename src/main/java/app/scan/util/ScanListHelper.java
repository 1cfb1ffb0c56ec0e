/*
 * Builds and prunes the list of scan item names offered to the user. readScanFile loads the names
 * from the license file. When the title matches the measure screen, filterByMeasure removes
 * MeasureItem entries whose code DesUtils does not list, and exempts ten items when the device
 * supports AOA.
 */
package app.scan.util;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.activity.CrashApplication;
import com.cysarex.edu.instrument.main.MainActivity;

import app.instrument.util.MenuHelper;
import app.license.ui.DesUtils;
import app.license.ui.LicenseDialog;
import d.h.a.a.l.MeasureItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ScanListHelper {
    // 是否可用
    public static boolean enabled = true;

    public static ArrayList<String> loadScanItems() {
        return DesUtils.splitParts(MainActivity.getScanItemData());
    }

    /**
     * Null sets act as empty. An ignored item is always kept, and an item in validItems is removed
     * without further checks. Any other item is removed only when its code is non-empty and not
     * listed. Removal matches on the item's toString, and ArrayList.remove drops only the first
     * matching name.
     */
    public static void removeUnsupported(ArrayList<String> scanList, Set<MeasureItem> ignoredItems, Set<MeasureItem> validItems) {
        for (MeasureItem item : MeasureItem.values()) {
            if (ignoredItems != null && ignoredItems.contains(item)) {
                continue;
            }
            // 指定集合中的项直接移除；其余带代码且未列出的项移除
            if (validItems != null && validItems.contains(item)) {
                scanList.remove(item.toString());
                continue;
            }
            String code = item.getCode();
            if (!code.isEmpty() && !DesUtils.isListed(code)) {
                scanList.remove(item.toString());
            }
        }
    }

    /**
     * Returns null when loading throws, after printing the stack trace, so callers must handle a
     * null list.
     */
    public static ArrayList<String> readScanFile() {
        ArrayList<String> scanList = null;
        try {
            scanList = LicenseDialog.loadLicenses(MainActivity.licenseFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return scanList;
    }

    /**
     * Any other title leaves the list unchanged. Both branches pass null for validItems, so here
     * only the code check removes items.
     */
    public static void filterByMeasure(String title, ArrayList<String> scanList) {
        if (title.equals(CrashApplication.getInstance().getString(R.string.measure))) {
            if (MenuHelper.supportsAoa(CrashApplication.getInstance())) {
                Set<MeasureItem> specialItems = new HashSet<>(10);
                specialItems.add(MeasureItem.ELECTRIC);
                specialItems.add(MeasureItem.FM_RECORD);
                specialItems.add(MeasureItem.AOA_LOCATION);
                specialItems.add(MeasureItem.CNR_LOSS);
                specialItems.add(MeasureItem.SPECTRUM_MASK);
                specialItems.add(MeasureItem.Frequency_check);
                specialItems.add(MeasureItem.CDD);
                specialItems.add(MeasureItem.GATING);
                specialItems.add(MeasureItem.DATA_TEMPPLATE);
                specialItems.add(MeasureItem.PEAKHOLD_ZOOM);
                removeUnsupported(scanList, specialItems, null);
            }
            else {
                removeUnsupported(scanList, null, null);
            }
        }
    }
}
