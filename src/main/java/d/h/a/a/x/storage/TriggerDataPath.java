/*
 * Gives each instance a CSV data path under a shared trigger directory, both computed lazily
 * through Kotlin Lazy values.
 */
package d.h.a.a.x.storage;

import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Builds paths for trigger-data storage. */
public final class TriggerDataPath extends BaseDataPathModel {
    public static final PathHelpers helpers = new PathHelpers(null);

    /**
     * Computed once per process on first access, which also creates the directory.
     */
    public static final Lazy<String> triggerDir = LazyKt.lazy(TriggerDirProvider.INSTANCE);

    /**
     * Per instance: the first getDataPath call fixes the timestamped name, and later calls on the
     * same instance return that path.
     */
    public final Lazy csvPath = LazyKt.lazy(CsvPathProvider.INSTANCE);

    public static final Lazy getTriggerDir() {
        return triggerDir;
    }

    public final String getDataPath() {
        return (String) csvPath.getValue();
    }

    public static final class PathHelpers {
        public PathHelpers() {
        }

        public final String formatTime(long timeMs, String pattern) {
            // A new SimpleDateFormat is built on each call, using the default locale and time
            // zone.
            return new SimpleDateFormat(pattern).format(new Date(timeMs));
        }

        public final String getTriggerDir() {
            return (String) TriggerDataPath.getTriggerDir().getValue();
        }

        public PathHelpers(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
