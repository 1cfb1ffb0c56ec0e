/*
 * Zero-argument Kotlin function that returns a CSV path inside the trigger directory, named by the
 * current local time as fourteen digits (yyyyMMddHHmmss), so two calls in the same second give the
 * same name.
 */
package d.h.a.a.x.storage;

import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class CsvPathProvider extends Lambda<String> implements kotlin.jvm.functions.Function0<String> {
    public static final CsvPathProvider INSTANCE = new CsvPathProvider();

    public CsvPathProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        final TriggerDataPath.PathHelpers helpers = TriggerDataPath.helpers;
        return helpers.getTriggerDir() + File.separator + helpers.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".csv";
    }
}
