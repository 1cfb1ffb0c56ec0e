/*
 * Reports free external-storage space and formats byte counts for display. formatSize divides by
 * 1024 step by step, stops at the first unit where the value is below 1024 or at GB, and prints it
 * with two decimals through formatTwoDecimals.
 */
package app.file;

import android.os.Environment;
import android.os.StatFs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

public final class StorageInfo {
    public static final SizeFormatter Companion = new SizeFormatter(null);

    public static final class SizeFormatter {
        public SizeFormatter(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public SizeFormatter() {
        }

        public final String formatTwoDecimals(double n) {
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            // Uses the default locale, so the decimal separator can be a comma.
            String format = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(n)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            return format;
        }

        public final String formatSize(long n) {
            String text;
            double kiloBytes = ((double) n) / 1024.0;
            // Example: 1536 gives 1.5 kB and prints "1.50 kB"; 500 stays below 1 kB and prints
            // "500 B" with no decimals, as do zero and negative counts.
            if (kiloBytes >= 1.0d) {
                double megaBytes = kiloBytes / 1024.0d;
                if (megaBytes >= 1.0d) {
                    double gigaBytes = megaBytes / 1024.0d;
                    // GB is the largest unit, so 2048 GB prints as "2048.00 GB".
                    if (gigaBytes >= 1.0d) {
                        text = formatTwoDecimals(gigaBytes) + " GB";
                    } else {
                        text = formatTwoDecimals(megaBytes) + " MB";
                    }
                } else {
                    text = formatTwoDecimals(kiloBytes) + " kB";
                }
            } else {
                text = n + " B";
            }
            return text;
        }
    }

    public final long getAvailableBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Free blocks available to the app times the block size, both as long.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}
