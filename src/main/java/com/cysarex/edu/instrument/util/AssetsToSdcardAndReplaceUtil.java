package com.cysarex.edu.instrument.util;

import java.io.File;
import java.io.IOException;

import app.instrument.util.AssetCopier;

/**
 * Copies an assets folder to its folder on external storage, both named by an AssetsFilePathModel.
 */
public class AssetsToSdcardAndReplaceUtil {

    /**
     * Copies each entry of the assets folder whose copy is not on external storage yet; copies that
     * exist are kept as they are.
     */
    public static void copyIfNotExist(AssetsFilePathModel model) throws IOException {
        AssetCopier copier = AssetCopier.getInstance();
        String[] names = copier.context.getAssets().list(model.getAssetsDir());
        for (String name : names) {
            if (!new File(model.getSdcardPath(), name).exists()) {
                copier.copyAssetsRecursive(copier.context, model.getAssetsDir() + File.separator + name,
                        model.sdcardDir + File.separator + name);
            }
        }
    }

    /**
     * Copies the whole assets folder, replacing the copies on external storage.
     */
    public static void syncFiles(AssetsFilePathModel model) {
        AssetCopier copier = AssetCopier.getInstance();
        // Reading the path creates the target folder.
        model.getSdcardPath();
        copier.copyAssetsRecursive(copier.context, model.getAssetsDir(), model.sdcardDir);
    }
}
