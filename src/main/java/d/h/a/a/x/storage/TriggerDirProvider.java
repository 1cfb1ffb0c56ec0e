package d.h.a.a.x.storage;

import com.cysarex.edu.instrument.datatemplate.savedata.model.BaseDataPathModel;

import i.x.c.i_2;

import java.io.File;

public final class TriggerDirProvider extends i_2<String> implements i.x.b.a<String> {
    public static final TriggerDirProvider INSTANCE = new TriggerDirProvider();

    public TriggerDirProvider() {
        super(0);
    }

    @Override
    public final String invoke() {
        final BaseDataPathModel.Companion companion = BaseDataPathModel.Companion;
        // Returns the root directory plus "TriggerData", creating the directory each time this
        // runs.
        final String path = companion.getRootDir() + File.separator + "TriggerData";
        companion.createDir(path);
        return path;
    }
}
