/*
 * Pairs an assets directory name with a folder under external storage whose full path is built
 * lazily. The first getSdcardPath call joins the storage root with sdcardDir, creates the folder
 * if it is missing, and caches the result. If mkdirs fails, an error is logged. Later calls return
 * the cached string without touching the file system.
 */
package com.cysarex.edu.instrument.util;

import android.os.Environment;
import android.util.Log;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class AssetsFilePathModel {

    public final String assetsDir;
    public final String sdcardDir;
    public final Lazy sdcardPath$delegate;

    private final class SdcardPathInitializer extends Lambda<String> implements Function0<String> {

        public final String invoke() {
            // sdcardDir is read through the static bridge and joined with a single separator, with
            // none added after it.
            String path = Environment.getExternalStorageDirectory().toString() + File.separator + ensureSdcardDir(AssetsFilePathModel.this);
            createDirectory(AssetsFilePathModel.this, path);
            return path;
        }

        public SdcardPathInitializer() {
            super(0);
        }
    }

    public static final void createDirectory(AssetsFilePathModel model, String path) {
        model.createDirectoryIfMissing(path);
    }

    /**
     * Plain accessor used by the initializer; it creates nothing.
     */
    public static final String ensureSdcardDir(AssetsFilePathModel model) {
        return model.sdcardDir;
    }

    public final void createDirectoryIfMissing(String path) {
        File dir = new File(path);
        // mkdirs runs only when nothing exists at the path, so an existing plain file there is
        // left alone and nothing is logged.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("AssetsFilePathModel", "创建文件夹失败了 " + path);
        }
    }

    public final String getAssetsDir() {
        return this.assetsDir;
    }

    public final String getSdcardPath() {
        return (String) this.sdcardPath$delegate.getValue();
    }

    public AssetsFilePathModel(String assetsDir, String sdcardDir) {
        this.assetsDir = assetsDir;
        this.sdcardDir = sdcardDir;
        this.sdcardPath$delegate = LazyKt.lazy(new SdcardPathInitializer());
    }
}
