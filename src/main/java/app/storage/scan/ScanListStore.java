/*
 * Saves and loads lists of ScanFreqBean as JSON files in a storage subdirectory. saveList
 * serializes a list and writes it to a file named from the current time. loadList reads a named
 * file through FileUtil and hands each parsed list to a callback. Both paths share one Gson per
 * store, built lazily on first use.
 */
package app.storage.scan;

import com.google.gson.Gson;

import app.file.FileUtil;
import app.file.StorageUtil;
import app.scan.bean.ScanFreqBean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import java.io.File;
import java.util.List;

public final class ScanListStore {

    public final String directory;
    public final Lazy gson$delegate = LazyKt.lazy(GsonFactory.INSTANCE);

    /**
     * Static bridge that lets the local parser class reach this store's lazy Gson.
     */
    public static final Gson gsonOf(ScanListStore store) {
        return store.getGson();
    }

    public final Gson getGson() {
        return (Gson) this.gson$delegate.getValue();
    }

    public final void saveList(List<ScanFreqBean> dataList) {
        String content = getGson().toJson(dataList);
        // The file name comes only from the formatted time, so two saves that format to the same
        // text target the same path.
        String timeName = StorageUtil.formatTime(System.currentTimeMillis());
        String filePath = directory + File.separator + timeName;
        // The directory is created before writing, because it may not exist yet.
        new File(directory).mkdirs();
        FileUtil.instance.appendLine(content, filePath, false);
    }

    public final void loadList(final String fileName, final Function1<? super List<ScanFreqBean>, Unit> callback) {
        String filePath = directory + File.separator + fileName;
        // Parses each string read from the file into a bean list and hands it to the callback
        final class JsonLineParser extends Lambda<Boolean> implements Function1<String, Boolean> {
            @Override
            public Boolean invoke(String it) {
                // A ListTypeToken supplies the full generic type; a plain List.class would lose
                // the element type through erasure.
                List<ScanFreqBean> beans = gsonOf(ScanListStore.this).fromJson(it, new ListTypeToken().getType());
                callback.invoke(beans);
                return false;
            }

            JsonLineParser() {
                super(1);
            }
        }
        FileUtil.instance.readLines(filePath, new JsonLineParser());
    }

    public ScanListStore(String dir) {
        this.directory = StorageUtil.getSubDir(dir);
    }

    // Kotlin default-argument constructor: bit 0 of the mask means dir was left out
    public ScanListStore(String dir, int mask, DefaultConstructorMarker marker) {
        // E.g. mask 1 ignores dir and uses "ListScan", while mask 0 keeps the dir given.
        this((mask & 1) != 0 ? "ListScan" : dir);
    }
}
