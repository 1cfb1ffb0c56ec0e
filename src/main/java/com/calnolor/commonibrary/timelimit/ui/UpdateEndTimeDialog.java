/*
 * Shows the stored expiry date and, after a confirming AlertDialog, extends it. The confirm
 * handler calls SecretFile.createOrUpdateTime on a new thread, then posts back to the main thread
 * through mainHandler to refresh the text. On success it waits 1.5 s, dismisses the dialog and
 * posts an ExpiredEvent on EventBus; on failure it shows a toast. The SecretFile comes from the
 * LimitDateManager singleton, so initAppKey must have run before this dialog is created.
 */
package com.calnolor.commonibrary.timelimit.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.commonibrary.R;
import com.calnolor.commonibrary.timelimit.LimitDateManager;
import com.calnolor.commonibrary.timelimit.comon.SecretFile;
import app.timelimit.event.ExpiredEvent;
import com.calnolor.commonibrary.utils.MyDateUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：输入密码后进入的，重设有效日期对话框
 */
public class UpdateEndTimeDialog extends Dialog {

    private TextView textView;
    private Handler mainHandler;
    private Button button;
    private SecretFile secretFile;

    public UpdateEndTimeDialog(Context context) {
        this(context, R.style.Theme_MaterialComponents_DayNight_Dialog_Bridge);
    }

    public UpdateEndTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_limit);
        setCanceledOnTouchOutside(false);

        // Bound to the main looper so the worker thread's result can be applied to views.
        mainHandler = new Handler(Looper.getMainLooper());

        textView = findViewById(R.id.tv_end_time);
        button = findViewById(R.id.btn_update_time);
        //设置内容
         secretFile = LimitDateManager.getInstance().getFileUtils();
        long validTime = secretFile.getValidTime();
        updateText(validTime);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.reset_time)
                        .setIcon(R.drawable.baseline_date_range_24)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //重设有效日期
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The file writes run off the main thread; validTime is
                                        // effectively final, so the posted Runnable can capture
                                        // it.
                                        long validTime = secretFile.createOrUpdateTime();
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateText(validTime);
                                                // 0 means the write failed; a positive value is the
                                                // new valid-until time in milliseconds, about 21
                                                // days ahead.
                                                if (validTime > 0) {

                                                    // The 1.5 s pause keeps the new date visible before
                                                    // the dialog closes, and ExpiredEvent is posted only
                                                    // after dismiss.
                                                    mainHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            //延迟1.5s后关闭
                                                            dismiss();
                                                            EventBus.getDefault().post(new ExpiredEvent());
                                                        }
                                                    }, 1500);

                                                } else {
                                                    Toast.makeText(getContext(), "Sorry, exception", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });

                                    }
                                }).start();


                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, null)
                        .show();
            }
        });
        //取消，关闭窗体
        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Positive times are formatted in dark text; 0 or below shows out_of_date in red.
     */
    private void updateText(long validTime) {
        if (validTime > 0) {
            String tips = MyDateUtil.getDateStr(validTime);
            textView.setText(getContext().getString(R.string.validity_date, tips));
            textView.setTextColor(getContext().getResources().getColor(R.color.light_black));
        } else {
            textView.setText(R.string.out_of_date);
            textView.setTextColor(getContext().getResources().getColor(R.color.battery_red));
        }
    }

}
