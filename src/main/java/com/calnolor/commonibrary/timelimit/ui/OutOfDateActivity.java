/*
 * A screen that stays open until an ExpiredEvent arrives on the default EventBus. It subscribes
 * for its whole life, from onCreate to onDestroy. Its one button hands the activity itself to
 * LimitDateManager as the host of the password dialog.
 */
package com.calnolor.commonibrary.timelimit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.calnolor.commonibrary.R;
import com.calnolor.commonibrary.timelimit.LimitDateManager;

import app.timelimit.event.ExpiredEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 有效期已过的遮盖窗体：LimitDateManager 收到 OutOfDateEvent 时打开，
 * 按钮打开密码输入对话框；UpdateEndTimeDialog 重设有效日期后发出 ExpiredEvent，窗体关闭
 */
public class OutOfDateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_of_date);
        // EventBus keeps a reference to every registered subscriber, so this registration must be
        // matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);

        Button inputBtn = findViewById(R.id.btn_input_password);
        inputBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is passed as the context, so the dialog opens over this screen.
                LimitDateManager.getInstance().showPasswordInputDialog(OutOfDateActivity.this);
            }
        });
    }

    /**
     * 有效日期已重设，关闭窗体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDismiss(ExpiredEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, so finish is safe here wherever
        // the event was posted.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering to an activity that
        // is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
