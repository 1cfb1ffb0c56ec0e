/*
 * Builds the on-disk paths for one saved data set, named by a directory and a file name under the
 * shared root from BaseDataPathModel.Companion.getRootDir(). Each path is computed lazily on first
 * access and then reused. Resolving a path also calls createDir on the folder it lives in, so
 * reading a getter can create folders. deleteFiles and renameFiles act on the data, setting, time,
 * curve-fit and max-with-some-time paths, while the signal-data and cache paths are only handed
 * out through their getters.
 */
package com.cysarex.edu.instrument.datatemplate.savedata.model;

import app.file.StorageUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class DataPathModel extends BaseDataPathModel {
    /**
     * Used by maxWithSomeTimePath as the subfolder name; the file inside it gets the
     * MaxWithSomeTime_ prefix.
     */
    public static final String File_MAX_WITH_SOME_TIME = "maxwithsometime";
    public static final String FILE_DATA_DIR = "SpectrumData";
    public static final String FILE_SETTING_DIR = "setting";
    public static final String FILE_TIME_DIR = "savetime";
    public static final String FILE_SIGNAL_DIR = "signaldata";
    public static final String File_FITTING_DIR = "fittercurve";
    /**
     * **** Only for cache ****
     */
    public static final String File_ONLY_FOR_CACHE = "cache";


    public static final Companion Companion = new Companion();

    /**
     * Folder under the root and the base name that every derived path is built from. Both are
     * fixed at construction, so a different name needs a new instance, as renameFiles does.
     */
    private final String fileDir;
    private final String fileName;

    /**
     * Kotlin lazy holders, one per path. LazyKt.lazy uses synchronized initialization, so each
     * builder runs once per instance even if several threads ask at the same time, and later calls
     * return the cached string.
     */
    private final Lazy<String> baseDataDir$delegate;
    private final Lazy<String> dataPath$delegate;
    private final Lazy<String> settingPath$delegate;
    private final Lazy<String> timePath$delegate;
    private final Lazy<String> signalDataPath$delegate;
    private final Lazy<String> maxWithSomeTimePath$delegate;
    private final Lazy<String> curveFitPath$delegate;
    private final Lazy<String> cachePath$delegate;

    public DataPathModel(String fileDir, String fileName) {
        Intrinsics.checkNotNullParameter(fileDir, "fileDir");
        Intrinsics.checkNotNullParameter(fileName, "fileName");

        this.fileDir = fileDir;
        this.fileName = fileName;

        // Root plus fileDir, created on first use. The other builders here start from this value,
        // so the base directory exists before any subfolder is made; with fileDir "Demo" this is
        // <root>/Demo.
        this.baseDataDir$delegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                String rootDir = BaseDataPathModel.Companion.getRootDir();
                String dir = rootDir + File.separator + getFileDir();
                BaseDataPathModel.Companion.createDir(dir);
                return dir;
            }
        });
        // The main data file sits directly in the base directory under the bare file name, with no
        // folder of its own.
        this.dataPath$delegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                return getBaseDataDir() + File.separator + getFileName();
            }
        });
        // Example for fileName "run1.txt": <root>/Demo/setting/Config_run1.txt. The setting folder
        // is created before the path is returned; the file itself is not.
        this.settingPath$delegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                String baseDir = getBaseDataDir();
                StringBuilder sb = new StringBuilder();
                sb.append(baseDir);
                sb.append(File.separator);
                sb.append(DataPathModel.FILE_SETTING_DIR);
                String dir = sb.toString();
                BaseDataPathModel.Companion.createDir(dir);
                return dir + File.separator + "Config_" + getFileName();
            }
        });
        this.timePath$delegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                String baseDir = getBaseDataDir();
                StringBuilder sb = new StringBuilder();
                sb.append(baseDir);
                sb.append(File.separator);
                sb.append(DataPathModel.FILE_TIME_DIR);
                String dir = sb.toString();
                BaseDataPathModel.Companion.createDir(dir);
                return dir + File.separator + "Time_" + getFileName();
            }
        });
        this.signalDataPath$delegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                String baseDir = getBaseDataDir();
                StringBuilder sb = new StringBuilder();
                sb.append(baseDir);
                sb.append(File.separator);
                sb.append(DataPathModel.FILE_SIGNAL_DIR);
                String dir = sb.toString();
                BaseDataPathModel.Companion.createDir(dir);
                return dir + File.separator + "SignalData_" + getFileName();
            }
        });
        this.maxWithSomeTimePath$delegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                String baseDir = getBaseDataDir();
                StringBuilder sb = new StringBuilder();
                sb.append(baseDir);
                sb.append(File.separator);
                sb.append(File_MAX_WITH_SOME_TIME);
                String dir = sb.toString();
                BaseDataPathModel.Companion.createDir(dir);
                return dir + File.separator + "MaxWithSomeTime_" + getFileName();
            }
        });
        this.curveFitPath$delegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                String baseDir = getBaseDataDir();
                StringBuilder sb = new StringBuilder();
                sb.append(baseDir);
                sb.append(File.separator);
                sb.append(File_FITTING_DIR);
                String dir = sb.toString();
                BaseDataPathModel.Companion.createDir(dir);
                return dir + File.separator + "CurveFit_" + getFileName();
            }
        });
        // Unlike the other subfolder paths, the cache file keeps the bare file name with no
        // prefix.
        this.cachePath$delegate = LazyKt.lazy(new Function0<String>() {
            @Override
            public final String invoke() {
                String baseDir = getBaseDataDir();
                StringBuilder sb = new StringBuilder();
                sb.append(baseDir);
                sb.append(File.separator);
                sb.append(File_ONLY_FOR_CACHE);
                String dir = sb.toString();
                BaseDataPathModel.Companion.createDir(dir);
                return dir + File.separator + getFileName();
            }
        });
    }

    /**
     * Resolving each getter here can create the subfolders even while their files are being
     * deleted, because the lazy builders call createDir. Signal-data and cache files are not
     * passed to StorageUtil.deleteFile.
     */
    public final void deleteFiles() {
        StorageUtil.deleteFile(getDataPath());
        StorageUtil.deleteFile(getSettingPath());
        StorageUtil.deleteFile(getTimePath());
        StorageUtil.deleteFile(getCurveFitPath());
        StorageUtil.deleteFile(getMaxWithSomeTimePath());
    }

    public final String getBaseDataDir() {
        return this.baseDataDir$delegate.getValue();
    }

    public final String getCachePath() {
        return this.cachePath$delegate.getValue();
    }

    public final String getCurveFitPath() {
        return this.curveFitPath$delegate.getValue();
    }

    public final String getDataPath() {
        return this.dataPath$delegate.getValue();
    }

    public final String getFileDir() {
        return this.fileDir;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getMaxWithSomeTimePath() {
        return this.maxWithSomeTimePath$delegate.getValue();
    }

    public final String getSettingPath() {
        return this.settingPath$delegate.getValue();
    }

    public final String getSignalDataPath() {
        return this.signalDataPath$delegate.getValue();
    }

    public final String getTimePath() {
        return this.timePath$delegate.getValue();
    }

    /**
     * Builds a second model for the new name, which creates its folders under the given fileDir.
     * For each of the five paths it then passes the new model's path first and this model's path
     * second to StorageUtil.renameFile. This instance keeps its old name afterwards, so callers
     * that need the new paths must build a fresh model.
     */
    public final void renameFiles(String fileDir, String newFileName) {
        Intrinsics.checkNotNullParameter(fileDir, "fileDir");
        Intrinsics.checkNotNullParameter(newFileName, "newFileName");
        DataPathModel dataPathModel = new DataPathModel(fileDir, newFileName);
        StorageUtil.renameFile(dataPathModel.getDataPath(), getDataPath());
        StorageUtil.renameFile(dataPathModel.getSettingPath(), getSettingPath());
        StorageUtil.renameFile(dataPathModel.getTimePath(), getTimePath());
        StorageUtil.renameFile(dataPathModel.getCurveFitPath(), getCurveFitPath());
        StorageUtil.renameFile(dataPathModel.getMaxWithSomeTimePath(), getMaxWithSomeTimePath());
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Uncached form of the base directory: it rebuilds root plus fileDir and calls createDir
         * on every call, with no instance needed.
         */
        public final String getBaseDataDir(String fileDir) {
            Intrinsics.checkNotNullParameter(fileDir, "fileDir");
            String rootDir = BaseDataPathModel.Companion.getRootDir();
            String dir = rootDir + File.separator + fileDir;
            BaseDataPathModel.Companion.createDir(dir);
            return dir;
        }

    }
}
