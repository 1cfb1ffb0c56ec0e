/*
 * Supplies the per-day folder under the abnormal-record root, named by the current date as
 * yyyy-MM-dd, and creates it before returning its path.
 */
package d.h.a.a.i.peak.detect.save;

import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel;

import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class DateDirInitializer extends Lambda<String> implements kotlin.jvm.functions.Function0<String> {
    public static final DateDirInitializer instance = new DateDirInitializer();

    @Override
    public final String invoke() {
        AbnormalDataPath.Companion companion = AbnormalDataPath.companion;
        // Reading getAbnormalDir first builds and creates the parent folder on first use, before
        // createDir is called on the child.
        String root = companion.getAbnormalDir() + File.separator + companion.formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        BaseDataPathModel.Companion.createDir(root);
        return root;
    }

    public DateDirInitializer() {
        super(0);
    }
}
