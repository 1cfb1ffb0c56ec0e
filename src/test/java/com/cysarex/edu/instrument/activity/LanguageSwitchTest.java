/*
 * Checks the language choice through the settings menu. menuItem opens the menu from the top bar,
 * returns its labels and taps one row. choose picks an entry in the latest alert dialog.
 * assertShown walks the visible view tree with collect and matches text prefixes. The test
 * switches to Chinese and back to English, checking the bars, the menu labels and the
 * startup-state dialog each time. It then picks Chinese again, sets the shared Resources to
 * Locale.US and calls initializeLanguage before starting a new activity, which must come up in
 * Chinese.
 */
package com.cysarex.edu.instrument.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import start.Launch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Settings → Language: 中文 turns the top and bottom bars, the settings menu and a dialog opened
 * after it into Chinese, English turns them back, and the choice holds after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchTest {

    @Test
    public void languageFromTheSettingsMenu() throws Exception {
        MainActivity activity = Launch.start(MainActivity.class, null);
        // One second of sweeps and UI updates before the menu is used.
        Launch.run(1000);

        // Position 5 is the language row; its chooser lists Chinese at 0 and English at 1.
        menuItem(activity, 5);   // Language
        choose(0);               // 中文
        // Prefix matches, because readouts such as REF carry their value after the label.
        assertShown(activity, "REF(自动)", "测量", "峰值搜索", "起始");
        // The labels are read as the menu opens for position 6, so this checks the menu's own text
        // after the switch.
        assertEquals(List.of("出厂设置", "保存", "读取", "GPS关", "截屏", "语言", "开机状态", "许可证", "服务", "关于"),
                menuItem(activity, 6));   // Startup state
        assertStartupDialog("开机状态", "保存当前", "复位");

        menuItem(activity, 5);
        choose(1);               // English
        assertShown(activity, "REF(Auto)", "Measure", "Peak search", "Start");
        assertEquals("Preset", menuItem(activity, 6).get(0));
        assertStartupDialog("Startup state", "Save current", "Reset");

        menuItem(activity, 5);
        // Chinese is chosen last, so the restart must restore it against the US system locale set
        // below.
        choose(0);
        // A restart: a new process comes up in the system's language, then the program starts.
        Resources resources = activity.getApplication().getResources();
        Configuration system = resources.getConfiguration();
        system.setLocale(Locale.US);
        // Puts the shared Resources into US English, as a fresh process in an English system would
        // start.
        resources.updateConfiguration(system, resources.getDisplayMetrics());
        activity.finish();
        // Re-applies the stored choice to the application before the new activity starts.
        CrashApplication.getInstance().initializeLanguage();
        MainActivity again = Launch.start(MainActivity.class, null);
        Launch.run(1000);
        assertShown(again, "REF(自动)", "测量", "峰值搜索");
    }

    /** Opens the settings menu from the top bar, taps the item at the position, returns the items. */
    private static List<String> menuItem(MainActivity activity, int position) {
        activity.findViewById(R.id.systemSetting).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView list = menu.findViewById(R.id.settingListView);
        List<String> items = new ArrayList<>();
        // The labels are collected before the tap, so the returned list is the menu as it was
        // opened.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((String) list.getAdapter().getItem(i));
        }
        // The tap goes to a row view made fresh by the adapter, so the action must be wired up in
        // getView and not through the list's item click.
        list.getAdapter().getView(position, null, list).findViewById(R.id.settingItem).performClick();
        idle();
        return items;
    }

    private static void choose(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // No view is passed; the position and id are both the chosen index.
        dialog.getListView().performItemClick(null, which, which);
        idle();
    }

    private static void assertStartupDialog(String title, String... items) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], dialog.getListView().getAdapter().getItem(i).toString());
        }
        // Dismissed so the dialog does not stay open into the next step.
        dialog.dismiss();
    }

    private static void assertShown(MainActivity activity, String... texts) {
        // Runs pending main-loop work first, so text changes from the last tap are in the views.
        idle();
        List<String> shown = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), shown);
        for (String text : texts) {
            // On failure the message lists every collected text.
            assertTrue(text + " not in " + shown, shown.stream().anyMatch(s -> s.startsWith(text)));
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<String> texts) {
        // isShown also requires every ancestor to be visible, so text inside hidden panels is left
        // out.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first over every child, so nested bars and lists are searched too.
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
