/*
 * Starts the app process: on create it force-stops two other packages through a shell call,
 * records itself in a static field, installs the crash handler, registers a callback that tracks
 * the resumed activity, initializes MMKV, applies the saved or system language to the app
 * resources, and finally converts data saved by older versions. buildTag is computed when the
 * class loads, so it is ready before onCreate.
 */
package com.cysarex.edu.instrument.activity;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cysarex.edu.instrument.control.ShellUtils;
import com.cysarex.edu.instrument.datatemplate.savedata.utils.TransDataToJsonForOlderUtil;
import com.cysarex.edu.instrument.datatemplate.utils.ActivityUtil;
import com.cysarex.edu.instrument.service.CrashHandler;
import com.tencent.mmkv.MMKV;

import app.device2.DeviceConfig;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * @ClassName CrashApplication
 * @Description 包含捕获异常和初始化数据库
 */
public class CrashApplication extends Application {

    /**
     * Set in onCreate and returned by getInstance; it stays null until onCreate has run.
     */
    public static CrashApplication instance;

    /**
     * Name of the app's folder on external storage, read once when the class loads, before onCreate
     * runs.
     */
    public static final String buildTag = DeviceConfig.INSTANCE.getConstantForDevice().getName();

    @Override
    public void onCreate() {
        super.onCreate();
        // Both stop commands run before any other setup step, and their results are not checked,
        // so a failed command does not stop startup.
        ShellUtils.execCommand("am force-stop cn.net.calnolor.indoords", true);
        ShellUtils.execCommand("am force-stop cn.net.calnolor.eagle", true);
        instance = this;
        Log.d("APP", "应用启动了 "+System.currentTimeMillis());
        // The crash handler gets the application context rather than this, and is set up before
        // lifecycle tracking, storage and language setup.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        initLifeCycle();
        MMKV.initialize(this);

        initializeLanguage();
        // 启动应用时转换旧版本保存的数据
        TransDataToJsonForOlderUtil transDataToJsonForOlderUtil = new TransDataToJsonForOlderUtil();
        transDataToJsonForOlderUtil.startTrans();
    }

    public static CrashApplication getInstance(){
        return instance;
    }

    public void initializeLanguage() {

        SharedPreferences settingwords = getSharedPreferences(getString(R.string.shared_preferences_language), MODE_PRIVATE);

        Resources resources = getResources(); //获取资源

        Configuration configuration = resources.getConfiguration(); //获取设置对象

        DisplayMetrics dm = resources.getDisplayMetrics(); //获取屏幕参数：分辨率

        // Picks the fallback language: a system locale equal to Locale.US or any Chinese-language
        // locale selects the matching string, and any other locale keeps the English default. For
        // example, a device set to zh_TW gives the Chinese string, while fr_FR gives the English
        // one.
        String langs = getString(R.string.us);    //默认英文
        if (configuration.locale == Locale.US) {  //系统语言为英文
            langs = getString(R.string.us);
        } else if (Locale.CHINESE.getLanguage().equals(configuration.locale.getLanguage())) { //系统语言为中文
            langs = getString(R.string.chinese);
        }
        // The value chosen above is only the fallback when the preference key is absent.
        final String locals = settingwords.getString(getString(R.string.locale), langs);

        // A stored value that matches neither string leaves the configuration's locale as it was.
        if (locals.equals(getString(R.string.chinese)))
            configuration.setLocale(Locale.CHINESE);
        else if (locals.equals(getString(R.string.us)))
            configuration.setLocale(Locale.US);

        // Pushes the changed locale into the application's Resources so that later getString calls
        // use it.
        resources.updateConfiguration(configuration, dm);

    }

    private void initLifeCycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume is tracked: the last resumed activity is kept behind a weak
                // reference, so holding it does not keep a destroyed activity alive.
                ActivityUtil.INSTANCE.setWeakCurrentActivity(new WeakReference<Activity>(activity));
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
