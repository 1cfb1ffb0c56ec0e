/*
 * Status bar fragment that shows a clock with seconds and a battery gauge. Two java.util.Timer
 * threads fire every second. One posts message 1 to uiHandler, which formats the current date and
 * time. BatteryPollTask reads DetectionModule and posts message 2 with a Bundle holding "progress"
 * and "charge". Every view update runs inside uiHandler rather than on a timer thread, and
 * onDestroyView cancels both timers.
 */
package app.ui.bottom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.detection.DetectionModule;
import app.usb.UsbHost;

import com.cysarex.edu.instrument.activity.R;
import com.cysarex.edu.instrument.view.BatteryView;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class StatusBarFragment extends BaseFragment {
    public TextView timeText;
    public BatteryView batteryView;
    public TextView batteryPercentText;
    public ImageView chargingIcon;
    public Timer clockTimer;
    public Timer batteryTimer;
    public DetectionModule batteryStatus;

    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (timeText != null) {
                        Context context = getHostContext();
                        // Returns early once the fragment is detached, since both date and time
                        // formats need a Context.
                        if (context == null) {
                            return;
                        }

                        Calendar calendar = Calendar.getInstance();

                        Date date = calendar.getTime();
                        java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
                        String strDate = dateFormat.format(date);
                        java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
                        String strTime = timeFormat.format(date);
                        int second = calendar.get(Calendar.SECOND);
                        String showTime = "";
                        // The system time format carries no seconds, so they are spliced in. A
                        // 12-hour "3:07 PM" becomes "3:07:05 PM" by replacing the space, and a
                        // 24-hour "15:07" becomes "15:07:05" by appending. The date is then put in
                        // front with a space.
                        if (strTime.contains(" ")) {
                            String temp = (second < 10 ? "0" : "") + second;
                            temp = ":" + temp + " ";
                            showTime = strTime.replace(" ", temp);
                        } else {
                            String temp = (second < 10 ? "0" : "") + second;
                            temp = ":" + temp;
                            showTime = strTime + temp;
                        }
                        strTime = strDate + " " + showTime;
                        timeText.setText(strTime);
                    }
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    if (null != bundle) {
                        // The same progress value drives the gauge and the percentage text. Keys
                        // must match those written by BatteryPollTask.
                        int progress = bundle.getInt("progress");
                        boolean charge = bundle.getBoolean("charge");
                        if (null != batteryView) {
                            batteryView.setBatteryPowerPercentage(progress);
                        }
                        if (charge) {
                            chargingIcon.setVisibility(View.VISIBLE);
                        } else {
                            chargingIcon.setVisibility(View.GONE);
                        }
                        batteryPercentText.setText(progress + "%");
                    }
            }

        }
    };

    public final TimerTask clockTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the clock Timer thread, so it only posts message 1 and leaves formatting and
            // view access to uiHandler.
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(1);
            }
        }
    };

    @Override
    public void prepareData() {
        super.prepareData();
        batteryStatus = new DetectionModule(UsbHost.getInstance());
        // The timers start here, before initViews assigns the views, which is why case 1 checks
        // timeText for null. The direct message and the zero-delay schedules give a first update
        // at once, and both timers then repeat every 1000 ms.
        uiHandler.sendEmptyMessage(1);
        clockTimer = new Timer();
        clockTimer.schedule(clockTask, 0, 1000);
        batteryTimer = new Timer();
        batteryTimer.schedule(new BatteryPollTask(), 0, 1000);
    }

    @Override
    public void initViews() {
        super.initViews();
        timeText = findView(R.id.time_text);
        batteryView = findView(R.id.battery_view);
        chargingIcon = findView(R.id.charging_thunder);
        batteryPercentText = findView(R.id.battery_percentage);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_status_bar;
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops both timer threads from posting while the view is gone. It does not
        // remove messages already queued in uiHandler.
        if (null!=clockTimer){
            clockTimer.cancel();
        }
        if (null!=batteryTimer){
            batteryTimer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Runs on the battery Timer thread. It calls readSampleCount before reading getSampleCount and
     * isFlagSet, then sends them under "progress" and "charge", the keys case 2 reads.
     */
    public class BatteryPollTask extends TimerTask {
        public BatteryPollTask() {}

        @Override
        public void run() {
            // batteryStatus is assigned in prepareData before this task is scheduled, so the check
            // only skips a poll when the module is null.
            if (null == batteryStatus) {
                return;
            }
            batteryStatus.readSampleCount();
            int count = batteryStatus.getSampleCount();
            boolean charging = batteryStatus.isFlagSet();
            Bundle bundle = new Bundle();
            bundle.putInt("progress", count);
            bundle.putBoolean("charge", charging);
            Message message = new Message();
            message.what = 2;
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }
}
