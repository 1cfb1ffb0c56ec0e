/*
 * Stateless helpers for the soft keyboard, toasts, screen width, and numeric conversion and
 * formatting.
 */
package app.instrument.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.BigDecimal;

public class UiUtils {

    public static void showKeyboard(Context context, View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // The view is made focusable and given focus first, because showSoftInput acts on the
            // focused view.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }

    }

    public static void hideKeyboard(Context context, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public static double roundTo2Decimals(double value) {
        // new BigDecimal(double) keeps the exact binary value, so a decimal half rounds by what is
        // actually stored. For example, 2.675 is stored slightly below that value and gives 2.67,
        // not 2.68.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static double toHertz(String s, String unit) {
        double value = Double.valueOf(s);
        // Unit matching is case-sensitive, and any other unit, including "Hz", leaves the value
        // unchanged. Example: "1.5" with "MHz" gives 1500000.0. A non-numeric s throws
        // NumberFormatException.
        switch (unit) {
            case "MHz": {
                value *= (1000 * 1000);
                break;
            }
            case "GHz": {
                value *= (1000 * 1000 * 1000);
                break;
            }
            case "kHz": {
                value *= 1000;
                break;
            }
        }

        return value;
    }

    public static String formatPlain(double value) {
        // Double.toString gives the shortest decimal form, and toPlainString removes exponent
        // notation. For example, 1.0E7 becomes "10000000".
        BigDecimal bg = new BigDecimal(Double.toString(value));
        return bg.toPlainString();
    }

}
