/*
 * Derives a per-device tag by encrypting the Android ID through CryptoUtil and swapping '/' for
 * 'U'. It then checks two marker paths named after that tag: one is read with cat through a su
 * shell and the other is tested with File. The constructor sets CryptoUtil's shared key and IV, so
 * it must run before getEncodedId. Each path getter encrypts again, so hasRootMarkers computes the
 * tag twice.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class DeviceIdStore {
    public final Context context;

    public DeviceIdStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        CryptoUtil.setKey("AES_KEY_16_BYTES");
        CryptoUtil.setIv("AES_IV_16_BYTES_");
    }

    /**
     * 生成设备ID编码
     */
    public final String getEncodedId() {

        String id = CryptoUtil.encrypt(getAndroidId());
        Intrinsics.checkNotNullExpressionValue(id, "encrypt(id)");
        // Base64 output can contain '/', which would add a directory level to the marker paths;
        // replacing it keeps the tag a single file name.
        String ccID = StringsKt.replace(id, "/", "U", false);
        Log.e("xxx", "ccID: " + ccID);
        return ccID;
    }

    /**
     * sd卡标志目录
     */
    public final String getSdcardPath() {
        return "/sdcard/." + getEncodedId();
    }

    /**
     * root目录
     */
    public final String getDataPath() {
        return "/data/data/android/." + getEncodedId();
    }

    public final String getAndroidId() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        Intrinsics.checkNotNullExpressionValue(androidId, "getString(context.conten\u2026ttings.Secure.ANDROID_ID)");
        Log.e("xxx111", "androidId: " + androidId);
        // An empty Android ID falls back to a fixed literal, so every such device gets the same
        // tag.
        if (androidId.length() == 0) {
            return "EUR6P9TU";
        }
        return androidId;
    }

    /**
     * 检测root的文件标志
     */
    public final boolean hasRootMarkers() {
        // data目录
        String dataPath = getDataPath();
        CharSequence charSequence = RootFileReader.readFileAsRoot(dataPath);
        // Non-empty output from cat counts as a marker found under the data directory; null or
        // empty output moves on to the sdcard check.
        if (charSequence != null && charSequence.length() != 0) {
            return true;
        }
        // sdcard目录
        String sdcardPath = getSdcardPath();
        File file = new File(sdcardPath);
        // True when anything exists at the sdcard path, whether file or directory.
        if (file.exists() || file.isFile()) {
            return true;
        }
        return false;
    }
}
