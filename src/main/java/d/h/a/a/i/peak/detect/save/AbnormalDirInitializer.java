/*
 * Supplies the abnormal-record root by appending "AbnormalFrequencyExcel" to BaseDataPathModel's
 * root dir and calling createDir on it before returning the path; AbnormalDataPath's static lazy
 * calls invoke once.
 */
package d.h.a.a.i.peak.detect.save;

import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel;

import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class AbnormalDirInitializer extends Lambda<String> implements kotlin.jvm.functions.Function0<String> {
    public static final AbnormalDirInitializer instance = new AbnormalDirInitializer();

    @Override
    public final String invoke() {
        BaseDataPathModel.Companion companion = BaseDataPathModel.Companion;
        String root = companion.getRootDir() + File.separator + "AbnormalFrequencyExcel";
        companion.createDir(root);
        return root;
    }

    public AbnormalDirInitializer() {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
    }
}
