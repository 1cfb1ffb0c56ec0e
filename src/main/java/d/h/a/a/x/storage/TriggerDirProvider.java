/*
 * Zero-argument Kotlin function that builds the TriggerData path under BaseDataPathModel's root
 * directory and asks the companion to create that directory before returning the path.
 */
package d.h.a.a.x.storage;

import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel;

import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class TriggerDirProvider extends Lambda<String> implements kotlin.jvm.functions.Function0<String> {
    public static final TriggerDirProvider INSTANCE = new TriggerDirProvider();

    public TriggerDirProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        final BaseDataPathModel.Companion companion = BaseDataPathModel.Companion;
        final String path = companion.getRootDir() + File.separator + "TriggerData";
        companion.createDir(path);
        return path;
    }
}
