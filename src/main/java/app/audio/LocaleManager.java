/*
 * Holds the app's chosen locale in a static field and saves it in the "language" preferences as
 * "Chinese" or "US". loadLocale reads the saved choice, falling back to a default derived from the
 * system locale, and applies it to the context's resources. setLocale records a new choice, saves
 * it, and applies it to both the application context and the given context. applyLocale pushes
 * whatever currentLocale currently holds into a context's configuration.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocaleManager {
    public static Locale currentLocale;

    public static void setLocale(Context context, Locale locale) {
        currentLocale = locale;

        // 保存用户选择的语言
        SharedPreferences prefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // These checks compare object identity, so only the Locale.CHINESE and Locale.US constants
        // are saved. Any other Locale object leaves the stored preference unchanged but is still
        // applied below.
        if (currentLocale == Locale.CHINESE) {
            editor.putString("locale", "Chinese");
        } else if (currentLocale == Locale.US) {
            editor.putString("locale", "US");
        }
        // commit writes synchronously, so the choice is on disk before the resources are updated.
        editor.commit();

        // Both contexts are updated so that resources read through either one use the new locale.
        applyLocale(context.getApplicationContext());
        applyLocale(context);
    }

    public static void loadLocale(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        //获取当前系统设置的语言
        Locale currentSystemLocale = configuration.locale;
        String defaultLang;
        // A system locale whose language is Chinese, such as zh_CN, counts as Chinese; any other
        // falls through to US.
        if (currentSystemLocale == Locale.US) {
            defaultLang = "US";
        } else if (Locale.CHINESE.getLanguage().equals(currentSystemLocale.getLanguage())) {
            defaultLang = "Chinese";
        } else {
            defaultLang = "US";  // 如果不是这两个语言之一，默认设置为美国语言
        }

        SharedPreferences prefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        // A saved choice overrides the system language. The default is used only when nothing has
        // been saved yet.
        String language = prefs.getString("locale", defaultLang);

        // setLocale stores only "Chinese" or "US", so one of these two branches sets
        // currentLocale.
        if ("Chinese".equals(language)) {
            currentLocale = Locale.CHINESE;
        } else if ("US".equals(language)) {
            currentLocale = Locale.US;
        }

        configuration.setLocale(currentLocale);
        resources.updateConfiguration(configuration, displayMetrics);
    }

    public static void applyLocale(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // Relies on currentLocale having been set earlier by loadLocale or setLocale.
        configuration.setLocale(currentLocale);
        resources.updateConfiguration(configuration, displayMetrics);
    }
}
