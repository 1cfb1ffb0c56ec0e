/*
 * Runs a process-wide expiry check. initAppKey stores the key and the application context, and
 * startChecking then starts a timer that repeatedly compares the clock with the last saved run
 * time and the stored valid-until time. Both times are read through a SecretFile that is built
 * lazily. When the clock has gone backwards, no run time could be read, or the valid time has
 * passed, the timer posts an OutOfDateEvent on EventBus. The singleton registers for that event in
 * its constructor and answers each one on the main thread by starting OutOfDateActivity, so
 * initAppKey must be called before getFileUtils or startChecking.
 */
package com.calnolor.commonibrary.timelimit;

import android.content.Context;
import android.content.Intent;

import com.calnolor.commonibrary.timelimit.comon.SecretFile;
import app.timelimit.event.OutOfDateEvent;
import com.calnolor.commonibrary.timelimit.ui.InputPasswordDialog;
import com.calnolor.commonibrary.timelimit.ui.OutOfDateActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：有效期检测管理
 */
public class LimitDateManager {

    private String appKey;
    private Context context;
    private boolean isRunUpdateTime;
    private SecretFile mFileUtils;

    /**
     * Registering here means the one instance receives every OutOfDateEvent for its whole
     * lifetime, including the ones its own timer posts.
     */
    private LimitDateManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * 单例模式
     *
     * @return LimitDateManager对象
     */
    public static LimitDateManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Holder idiom: the instance is built, and so registered with EventBus, the first time
     * getInstance loads this class.
     */
    private static class SingletonHolder {
        private static final LimitDateManager sInstance = new LimitDateManager();
    }

    /**
     * 初始化密钥
     *
     * @param key 密钥
     */
    public void initAppKey(Context context, String key) {
        this.appKey = key;
        // The application context lets receiveOutOfDate start an activity without holding on to
        // any caller's activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Built once, on the first call; if called before initAppKey it is built with a null context
     * and key, and that object is kept even if initAppKey runs later.
     */
    public SecretFile getFileUtils() {
        if (mFileUtils == null) {
            mFileUtils = new SecretFile(context, appKey);
        }
        return mFileUtils;
    }

    /**
     * 开始检查
     */
    public void startChecking() {
        if (context == null) {
            throw new RuntimeException("You should call the method `public void initAppKey(Context context, String key)` to complete init");
        }
        if (appKey == null || appKey.isEmpty()) {
            throw new RuntimeException("You should set appKey a value");
        }
        // The flag stops repeat calls from starting a second timer; it is never reset and the
        // Timer is never cancelled.
        if (!isRunUpdateTime) {
            isRunUpdateTime = true;
            final SecretFile fileUtils = getFileUtils();
            Timer t = new Timer();
            // First check after 5 s, then every 10 s, on the Timer's own thread; the subscriber's
            // MAIN mode moves handling of the posted event to the UI thread.
            t.schedule(new TimerTask() {
                public void run() {
                    //检测时间
                    //1、检测重启时间是过点
                    long rTime = System.currentTimeMillis();
                    long lRTime = fileUtils.getSaveRunTime();//上次运行的时间
                    // A saved time of 0 means reading, decrypting or parsing the run-time file
                    // failed, and a current time below the saved one means the clock was set back;
                    // both are treated as out of date without saving, e.g. saved 1,000,000 and now
                    // 990,000.
                    if (lRTime != 0 && rTime >= lRTime) {
                        //保存启动时间,10s检测一次
                        fileUtils.saveRuntime(rTime);
                        //2、检测有效时间是否已过
                        long validTime = fileUtils.getValidTime();
                        // getValidTime also returns 0 when the marker exists or the time file is
                        // missing, so those cases land here; writing the marker keeps every later
                        // check at 0 until createOrUpdateTime deletes it.
                        if (validTime < rTime) {
                            fileUtils.genInvalidFile();
                            EventBus.getDefault().post(new OutOfDateEvent());
                        }
                    } else {
                        EventBus.getDefault().post(new OutOfDateEvent());
                    }

                }
            }, 5000, 10000);
        }
    }

    /**
     * 显示密码输入对话框 Activity
     */
    public void showPasswordInputDialog(Context activityContext) {
        new InputPasswordDialog(activityContext).show();
    }

    /**
     * 接收检测时间到期，遮盖窗体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveOutOfDate(OutOfDateEvent event) {
        // Because the timer keeps firing, this runs once for each event, i.e. on every check that
        // finds the app out of date.
        Intent intent = new Intent(context, OutOfDateActivity.class);
        //从Application上下文启动需要新任务
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
