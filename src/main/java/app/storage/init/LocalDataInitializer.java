/*
 * Copies the bundled "nrspeedlocaldata" asset folder into a directory under external storage,
 * using a version number kept in MMKV to decide between a full recopy and a per-file check.
 * runInBackground hands the work to TaskExecutor, whose task calls the static initialize, which
 * calls copyLocalData.
 */
package app.storage.init;

import android.content.Context;
import android.os.Environment;

import com.cysarex.edu.instrument.activity.CrashApplication;
import com.tencent.mmkv.MMKV;

import app.instrument.util.AssetCopier;
import app.audio.TaskExecutor;

import java.io.File;
import java.io.IOException;

public class LocalDataInitializer {
    public Context context;

    public LocalDataInitializer(Context context) {
        this.context = context;
    }

    public static void initialize(LocalDataInitializer localDataInitializer) {
        localDataInitializer.copyLocalData();
    }

    public final void copyLocalData() {
        String localDataPath = CrashApplication.buildTag + File.separator + "NRSpeedLocalData";
        String assetsName = "nrspeedlocaldata";
        int iUpdateCount = 4;
        // The stored version defaults to -1, so a first run, or any change to iUpdateCount, takes
        // the else branch and copies the whole folder.
        if (iUpdateCount == MMKV.defaultMMKV().getInt("LastModifiedKey", -1)) {

            try {
                String[] externalNames = context.getResources().getAssets().list("nrspeedlocaldata");
                String tmpPath = Environment.getExternalStorageDirectory() + File.separator + localDataPath;
                for (String fullFileName : externalNames) {
                    String tmpFilePath = tmpPath + File.separator + fullFileName;
                    File file = new File(tmpFilePath);
                    // One missing asset, or a directory in its place, triggers a single copy of
                    // the whole folder, and break stops the remaining checks.
                    if (!file.exists() || file.isDirectory()) {
                        AssetCopier.getInstance().copyAssetsAsync(assetsName, localDataPath);
                        break;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The version is written right after the copy call returns, so later runs with the
            // same iUpdateCount only do the per-file check.
            AssetCopier.getInstance().copyAssetsAsync(assetsName, localDataPath);
            MMKV.defaultMMKV().encode("LastModifiedKey", iUpdateCount);//记录本地数据版本
        }
    }

    public void runInBackground() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                initialize(LocalDataInitializer.this);
            }
        });
    }
}
