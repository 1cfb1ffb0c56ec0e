/*
 * Keeps a status bar updated with the date, the time and the battery level and charging state. Two
 * timers fire every second from the start on their own threads. The time task only posts message
 * 1, and the battery task reads BatteryMonitor and posts message 2 with the percentage and charge
 * flag in a Bundle. mHandler applies both to the views, and onDestroyView cancels the timers.
 */
package cn.net.calnolor.customdigitaldemodulation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.view.BatteryView;
import com.calnolor.base.UsbHost;
import com.calnolor.spectrumer.hardware.BatteryMonitor;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class StatusFragment extends BaseFragment {

    private TextView mTime;
    private BatteryView mBatteryView;
    private ImageView mChargeImage;
    private TextView mBatteryText;
    private BatteryMonitor mBatteryMonitor;
    private Timer mTimeTimer;
    private Timer mBatteryTimer;


    @Override
    protected void initData() {
        super.initData();
        mBatteryMonitor = new BatteryMonitor(UsbHost.getInstance(getC()));
        // The message is queued rather than handled here, so when it runs on the same looper after
        // onCreateView returns, initView has already set mTime.
        mHandler.sendEmptyMessage(1);
        mTimeTimer = new Timer();
        // mTimeTask is one field instance, and a TimerTask can be scheduled only once, so this
        // must not run twice on the same fragment object. Timer tasks run on the timer's thread,
        // so they only post messages.
        mTimeTimer.schedule(mTimeTask, 0, 1000);
        mBatteryTimer = new Timer();
        // A fresh BatteryTask is created each time, unlike the shared mTimeTask.
        mBatteryTimer.schedule(new BatteryTask(), 0, 1000);
    }

    @Override
    protected void initView() {
        super.initView();
        mTime = (TextView) getView(R.id.time_text);
        mBatteryView = (BatteryView) getView(R.id.battery_view);
        mChargeImage = (ImageView) getView(R.id.charging_thunder);
        mBatteryText = (TextView) getView(R.id.battery_percentage);
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs the
     * fragment. Message 1 redraws the clock and message 2 updates the battery views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mTime != null) {
                        Calendar cal = Calendar.getInstance();
                        Date now = cal.getTime();
                        Context context = getC();
                        // The fragment may be detached between posting and handling, in which case
                        // getC returns null and the update is skipped.
                        if(context == null) {
                            return;
                        }
                        String date = DateFormat.getDateFormat(context).format(now);
                        String time = DateFormat.getTimeFormat(context).format(now);
                        int second = cal.get(Calendar.SECOND);
                        // Seconds are padded to two digits, so 7 gives 07.
                        String seconds = second >= 10 ? second + "" : "0" + second;
                        String timer = date + " ";
                        // For a locale time with spaces, such as 3:05 PM, every space becomes the
                        // seconds plus a space, giving 3:05:07 PM. Otherwise the seconds are
                        // appended, so 15:05 gives 15:05:07.
                        if (time.contains(" ")) {
                            timer += time.replace(" ", ":" + seconds + " ");
                        } else {
                            timer += time + ":" + seconds;
                        }
                        mTime.setText(timer);
                    }
                    break;
                case 2:
                    Bundle data = msg.getData();
                    if (data != null) {
                        // These keys must match the ones BatteryTask puts, because a missing key
                        // reads as 0 or false.
                        int batteryCapPercent = data.getInt("progress");
                        boolean isCharging = data.getBoolean("charge");
                        if (mBatteryView != null) {
                            mBatteryView.setBatteryPowerPercentage(batteryCapPercent);
                        }
                        if (isCharging) {
                            mChargeImage.setVisibility(View.VISIBLE);
                        } else {
                            mChargeImage.setVisibility(View.GONE);
                        }
                        mBatteryText.setText(batteryCapPercent + "%");
                    }
                    break;
            }
        }
    };

    private TimerTask mTimeTask = new TimerTask() {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1);
            }
        }
    };


    /**
     * 计算电池状态
     */
    private class BatteryTask extends TimerTask {
        @Override
        public void run() {
            if (mBatteryMonitor == null) {
                return;
            }
            mBatteryMonitor.updateBatteryInfo();
            int batteryCapPercent = mBatteryMonitor.getBatteryCapPercent();
            boolean charging = mBatteryMonitor.isCharging();
            Bundle bundle = new Bundle();
            bundle.putInt("progress", batteryCapPercent);
            bundle.putBoolean("charge", charging);
            Message message = new Message();
            // The what value 2 selects the battery branch of mHandler.
            message.what = 2;
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops future runs of both tasks, so no new messages are posted for the
        // destroyed view.
        if (mTimeTimer != null) {
            mTimeTimer.cancel();
        }
        if (mBatteryTimer != null) {
            mBatteryTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    protected int layoutId() {
        return R.layout.layout_status_bar;
    }
}
