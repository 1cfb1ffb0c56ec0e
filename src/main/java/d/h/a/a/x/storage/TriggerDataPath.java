package d.h.a.a.x.storage;

import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel;

import i.e_2;
import i.f_2;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Builds paths for trigger-data storage. */
public final class TriggerDataPath extends BaseDataPathModel {
    public static final PathHelpers helpers = new PathHelpers(null);

    /**
     * TriggerDirProvider supplies the directory and creates it on disk.
     */
    public static final e_2<String> triggerDir = f_2.b(TriggerDirProvider.INSTANCE);

    /**
     * The value comes from CsvPathProvider and is named after the current time to the second.
     */
    public final e_2 csvPath = f_2.b(CsvPathProvider.INSTANCE);

    public static final e_2 getTriggerDir() {
        return triggerDir;
    }

    public final String getDataPath() {
        return (String) csvPath.getValue();
    }

    public static final class PathHelpers {
        public PathHelpers() {
        }

        public final String formatTime(long timeMs, String pattern) {
            // Uses the default locale and time zone.
            final String format = new SimpleDateFormat(pattern).format(new Date(timeMs));
            return format;
        }

        public final String getTriggerDir() {
            return (String) TriggerDataPath.getTriggerDir().getValue();
        }

        /**
         * The marker argument is ignored; this behaves like the no-argument constructor.
         */
        public PathHelpers(i.x.c.f_2 marker) {
            this();
        }
    }
}
