/*
 * Builds the path of an Excel file for abnormal-frequency records as root /
 * "AbnormalFrequencyExcel" / the current date / the current date-time plus "." and excelType. Each
 * piece is computed lazily once and then cached. The abnormal folder is shared by the whole
 * process, while the date folder and file path are fixed per instance at their first use rather
 * than at construction. The initializer classes create the folders when they compute them.
 */
package d.h.a.a.i.peak.detect.save;

import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class AbnormalDataPath extends BaseDataPathModel {
    public final String excelType;
    public final Lazy dateDirLazy;
    public final Lazy dataPathLazy;
    /**
     * Shared by all instances, so the root folder is built and created at most once per process.
     */
    public static final Lazy<String> abnormalDirLazy = LazyKt.lazy(AbnormalDirInitializer.instance);

    public AbnormalDataPath(String excelType) {
        Intrinsics.checkNotNullParameter(excelType, "excelType");
        this.excelType = excelType;
        // The initializer object is shared, but each instance has its own lazy, so the date is
        // taken when that instance first asks for its folder.
        this.dateDirLazy = LazyKt.lazy(DateDirInitializer.instance);
        this.dataPathLazy = LazyKt.lazy(
                new kotlin.jvm.functions.Function0<String>() {
                    @Override
                    public final String invoke() {
                        // The name has one-second resolution, so two instances first resolved in
                        // the same second get the same path.
                        return getDateDir() + File.separator
                                + companion.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                                + '.' + excelType;
                    }
                }
        );
    }

    public final String getDateDir() {
        return (String) this.dateDirLazy.getValue();
    }

    public final String getDataPath() {
        return (String) this.dataPathLazy.getValue();
    }

    public static final class Companion {
        public final String getAbnormalDir() {
            return abnormalDirLazy.getValue();
        }

        public final String formatTime(long time, String patter) {
            Intrinsics.checkNotNullParameter(patter, "patter");
            // A new formatter on every call, using the default locale and time zone, so no
            // formatter is shared between threads.
            SimpleDateFormat sdf = new SimpleDateFormat(patter);
            String formatted = sdf.format(new Date(time));
            Intrinsics.checkNotNullExpressionValue(formatted, "sdf.format(Date(time))");
            return formatted;
        }

        public Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public AbnormalDataPath(String excelType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // When bit 0 of mask is set, excelType is ignored: mask 1 gives "xlsx" and mask 0 keeps
        // excelType.
        this((mask & 1) != 0 ? "xlsx" : excelType);
    }

    public AbnormalDataPath() {
        this("xlsx");
    }


    public static final Companion companion = new Companion(null);
}
