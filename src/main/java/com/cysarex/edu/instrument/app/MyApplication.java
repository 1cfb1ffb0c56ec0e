/*
 * Sets up process-wide services when the app process starts. onCreate first force-stops two other
 * packages through ShellExecutor, then publishes the singleton, registers activity callbacks, and
 * initialises Acquirer, MMKV, Log2, the saved locale and crash reporting in that order. The
 * registered callbacks apply the locale to each activity as it is created. They also hand each
 * resumed activity to ActivityTracker wrapped in a WeakReference.
 */
package com.cysarex.edu.instrument.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import app.instrument.util.ShellExecutor;
import app.device2.DeviceConfig;
import app.support.core.utils.Acquirer;
import app.audio.LocaleManager;
import app.audio.Log2;
import app.support.core.utils.lifecycle.ActivityTracker;

import java.lang.ref.WeakReference;

public class MyApplication extends Application {

    /**
     * Null until onCreate assigns it, so getInstance returns null during the two force-stop
     * commands that run before the assignment.
     */
    public static MyApplication instance;

    /**
     * Evaluated once, when the MyApplication class is first loaded, not per call.
     */
    public static final String buildTag = DeviceConfig.AppStorage.getBuildTag();

    public static MyApplication getInstance() {
        return instance;
    }

    public final void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            @SuppressLint("SourceLockedOrientationActivity")
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                // Runs for every activity created after registerLifecycleCallbacks, so activities
                // get the locale that loadLocale read during onCreate.
                LocaleManager.applyLocale(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only a weak reference is passed, so the tracker's copy does not by itself keep a
                // finished activity reachable.
                WeakReference<Activity> activityWeak = new WeakReference<>(activity);
                ActivityTracker.track(activityWeak);
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ShellExecutor.runCommand("am force-stop cn.net.calnolor.indoords", true);
        ShellExecutor.runCommand("am force-stop cn.net.calnolor.eagle", true);

        instance = this;

        // Acquirer is initialised only on API 27 and above; on older devices it stays
        // uninitialised.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            Acquirer.getInstance().init(this.getApplicationContext());
        }

        registerLifecycleCallbacks();

        MMKV.initialize(this);

        Log2.getInstance().init(this);

        // Activities are created only after Application.onCreate returns, so this load finishes
        // before the first applyLocale call.
        LocaleManager.loadLocale(this);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
