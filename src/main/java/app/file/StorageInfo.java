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
            // %.2f follows the default locale, so the decimal separator may be a comma.
            String format = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(n)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            return format;
        }

        /**
         * Each unit step divides by 1024. Example: 1536 gives "1.50 kB", 1023 gives "1023 B", and
         * 2^31 gives "2.00 GB". GB is the largest unit, and negative sizes print as raw bytes.
         */
        public final String formatSize(long n) {
            String str;
            double n1 = ((double) n) / 1024.0;
            if (n1 >= 1.0d) {
                double n2 = n1 / 1024.0d;
                if (n2 >= 1.0d) {
                    double n3 = n2 / 1024.0d;
                    if (n3 >= 1.0d) {
                        str = formatTwoDecimals(n3) + " GB";
                    } else {
                        str = formatTwoDecimals(n2) + " MB";
                    }
                } else {
                    str = formatTwoDecimals(n1) + " kB";
                }
            } else {
                str = n + " B";
            }
            return str;
        }
    }

    public final long getAvailableBytes() {
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs statFs = new StatFs(absolutePath);
        // Free blocks available to the app multiplied by block size, measured on external storage.
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
    }
}
