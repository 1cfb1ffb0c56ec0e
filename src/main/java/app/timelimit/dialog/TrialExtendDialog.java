/*
 * Dialog that shows the current trial expiry and lets the user push it forward after confirming in
 * an alert. Confirmation runs TrialStore.writeExpiry on a new background thread, then hands the
 * result to a main-looper Handler. That handler updates the status text and, on success, closes
 * the dialog 1.5 seconds later and posts ExpiredEvent on the default EventBus. It uses the
 * TrialStore owned by the TimeLimitManager singleton.
 */
package app.timelimit.dialog;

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

import app.res.ColorIds;
import app.res.IconIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.StyleIds;
import app.res.WidgetIds;
import app.security.TimeFormatter;
import app.timelimit.TimeLimitManager;
import app.timelimit.event.ExpiredEvent;
import app.timelimit.storage.TrialStore;

import org.greenrobot.eventbus.EventBus;

public class TrialExtendDialog extends Dialog {
    /**
     * Set in onCreate from the singleton; the worker thread reads it when the extension is
     * confirmed.
     */
    public TrialStore storage;
    /**
     * Bound to the main looper so results from the worker thread reach views on the UI thread.
     */
    public Handler handler;
    public TextView textView;
    public Button button;

    public TrialExtendDialog(Context context) {
        super(context, StyleIds.dialogTheme);
    }

    /**
     * Same display rule as the code dialog: positive values are formatted in the active color,
     * zero or less shows the expired text.
     */
    public final void showRemaining(final long expiry) {
        if (expiry > 0) {
            String msg = TimeFormatter.format(expiry);
            textView.setText(getContext().getString(StringIds.remainingFormat, msg));
            textView.setTextColor(getContext().getResources().getColor(ColorIds.activeColor));
        } else {
            textView.setText(StringIds.expiredText);
            textView.setTextColor(getContext().getResources().getColor(ColorIds.expiredColor));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.expiredDialogLayout);

        setCanceledOnTouchOutside(false);

        handler = new Handler(Looper.getMainLooper());

        textView = findViewById(WidgetIds.remainingText);
        button = findViewById(WidgetIds.extendButton);
        storage = TimeLimitManager.getInstance().getStorage();
        long expiry = storage.readExpiry();
        showRemaining(expiry);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The alert asks for confirmation; its negative button has no listener, so it only
                // closes the alert and nothing is written.
                new AlertDialog.Builder(getContext()).setTitle(StringIds.extendTitle).setIcon(IconIds.dialogIcon).setPositiveButton(StringIds.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // File writing and encryption run off the main thread; the returned expiry
                        // is posted back to the handler rather than applied to views here.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                long expiry = storage.writeExpiry();

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRemaining(expiry);
                                        // writeExpiry returns the new expiry in milliseconds, or 0
                                        // if writing the file failed; only a positive value counts
                                        // as success.
                                        if (expiry > 0) {
                                            // The 1500 ms delay keeps the updated expiry visible
                                            // before the dialog closes and ExpiredEvent goes out.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dismiss();
                                                    EventBus.getDefault().post(new ExpiredEvent());
                                                }
                                            }, 1500L);
                                        } else {
                                            // On failure the dialog stays open, so the user can
                                            // confirm again.
                                            Toast.makeText(getContext(), "Sorry, exception", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }
                        }).start();

                    }
                }).setNegativeButton(StringIds.cancelText, null).show();

            }
        });

        Button cancelButton = findViewById(WidgetIds.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
