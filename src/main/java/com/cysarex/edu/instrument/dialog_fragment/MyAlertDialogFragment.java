/*
 * Builds an alert dialog from the arguments stored by newInstance: the title resource, the type
 * and the value. The type picks the message and the buttons. Each button calls back into the
 * hosting MainActivity, except in the low-power case, which only shows an OK button.
 */
package com.cysarex.edu.instrument.dialog_fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.cysarex.edu.instrument.activity.MainActivity;
import com.cysarex.edu.instrument.activity.R;

/**
 * The main screen's two-button confirmations (MainActivity.showAlertDialog). The type names the
 * question: "sensitivity" (the signal is above value dBm: confirming switches the sensitivity,
 * MainActivity.doPositiveClick(value)), "calibration" (confirming switches calibration data off,
 * MainActivity.doPositiveClick()), "lowPower" (the battery is nearly empty). Cancelling calls
 * MainActivity.doNegativeClick().
 */
public class MyAlertDialogFragment extends DialogFragment {

    /**
     * The values are kept in the arguments Bundle rather than in fields, so they survive when the
     * system recreates the fragment. value is only read for the sensitivity type.
     */
    public static MyAlertDialogFragment newInstance(int title, String type, String value) {
        MyAlertDialogFragment frag = new MyAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("type", type);
        args.putString("value", value);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments is set only when the fragment was made through newInstance.
        int title = getArguments().getInt("title");
        final String type = getArguments().getString("type");
        final String value = getArguments().getString("value");
        // The cast needs MainActivity as the host; any other activity throws ClassCastException.
        // It is captured once for both listeners.
        final MainActivity mainActivity = (MainActivity) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title);
        // A null or unknown type sets no message but still gets both buttons, and OK then calls
        // the no-argument doPositiveClick.
        if ("sensitivity".equals(type)) {
            builder.setMessage(getString(R.string.warning_message_sensitivity, value));
        } else if ("calibration".equals(type)) {
            // The calibration message is formatted with the OFF string as its argument.
            builder.setMessage(getString(R.string.cali_statue_off, getString(R.string.OFF)));
        } else if ("lowPower".equals(type)) {
            builder.setMessage(R.string.toast_warning_lower_power);
            // The early return skips the listeners below. OK only dismisses the dialog, and there
            // is no cancel button.
            return builder.setPositiveButton(R.string.ok, null).create();
        }
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The type is tested again because one listener serves sensitivity, calibration
                // and any unknown type.
                if ("sensitivity".equals(type)) {
                    mainActivity.doPositiveClick(value);
                } else {
                    mainActivity.doPositiveClick();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // This runs only on the cancel button. Dismissing the dialog with back or an
                // outside tap calls neither listener.
                mainActivity.doNegativeClick();
            }
        });
        return builder.create();
    }
}
