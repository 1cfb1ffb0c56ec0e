/*
 * Copies a file or folder tree from the app's bundled assets to a path under external storage. The
 * copy can run on the calling thread, or on a new background thread that reports back on the main
 * thread. copyAssetsRecursive walks the asset tree and leaves its outcome in the shared copied
 * flag and errorMessage. copyAssetsAsync runs it, then posts message 1 on success or message 0
 * with the error text to the main-looper handler, which forwards the result to callback if one is
 * set. The single shared instance is built lazily from the application Context.
 */
package app.instrument.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cysarex.edu.instrument.activity.CrashApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 资源文件复制工具类，将 APK assets 目录中的文件和目录递归复制到外部存储。
 * <p>
 * 支持异步复制，通过回调接口通知调用方复制结果；
 * 采用单例模式，通过 {@code getInstance()} 获取实例。
 */
public class AssetCopier {

    public static AssetCopier instance = null;

    public Context context;
    public OnCopyListener callback;
    public String errorMessage;
    /**
     * Written by every recursive call; each parent folds its child's value into its own result,
     * and the background runner reads the final value.
     */
    public volatile boolean copied;
    /**
     * Bound to the main Looper, so the callback runs on the UI thread even though the copy runs on
     * another thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                if (msg.what == 1) {
                    callback.onSuccess();
                }
                if (msg.what == 0) {
                    callback.onFailure(msg.obj.toString());
                }
            }
        }
    };

    /**
     * 复制结果回调接口，支持异步回调复制成功或失败。
     */
    public interface OnCopyListener {
        /**
         * 资源复制成功回调。
         */
        void onSuccess();

        /**
         * 资源复制失败回调。
         *
         * @param message 错误信息描述
         */
        void onFailure(String message);
    }

    /**
     * 构造方法。
     *
     * @param context Android 上下文，用于读取 assets
     */
    public AssetCopier(Context context) {
        this.context = context;
    }

    /**
     * 获取 AssetCopier 的单例实例，内部使用 CrashApplication 的全局 Context。
     *
     * @return AssetCopier 单例实例
     */
    public static AssetCopier getInstance() {
        if (instance == null) {
            instance = new AssetCopier(CrashApplication.getInstance());
        }
        return instance;
    }

    /**
     * 同步递归复制 assets 目录下的文件及子目录到目标路径。
     * <p>
     * 若源为目录则递归复制其下所有内容，若源为文件则直接复制。
     *
     * @param context   Android 上下文
     * @param fileName  源 assets 目录或文件的相对路径
     * @param targetDir 目标存储路径（相对于外部存储根目录）
     */
    public final void copyAssetsRecursive(Context context, String fileName, String targetDir) {
        AssetManager mAssetManager;
        mAssetManager = context.getAssets(); //获得assets
        try {
            boolean allCopied = true;
            // AssetManager.list returns no entries for a plain file, so an empty array sends the
            // name down the file branch. A name that cannot be opened then throws, and the
            // exception is reported as a failure.
            String[] fileNames = mAssetManager.list(fileName);  //获取文件列表，判断是否目录
            if (fileNames.length <= 0) {    //不是目录（文件），直接复制
                File externalFileDir = new File(Environment.getExternalStorageDirectory(), targetDir); //获取目标文件
                InputStream inputStream = context.getAssets().open(fileName); //打开源文件
                OutputStream os = new FileOutputStream(externalFileDir);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, byteCount);
                }
                os.flush();
                inputStream.close();
                os.close();
            } else {//是目录，递归复制每一项
                // The target may be missing several parent folders, which is why mkdirs is used
                // rather than mkdir.
                File fileDir = new File(Environment.getExternalStorageDirectory(), targetDir);
                /// 判断目录是否存在
                if (!fileDir.exists()) {
                    fileDir.mkdirs(); //目录不存在则创建该目录
                }
                for (String file : fileNames) {//递归遍历文件夹
                    // An empty fileName lists the asset root; its children are then addressed by
                    // bare name, because a leading separator would not match an asset path.
                    if (!fileName.equals("")) {
                        copyAssetsRecursive(context, fileName + File.separator + file, targetDir + File.separator + file);
                    } else {
                        copyAssetsRecursive(context, file, targetDir + File.separator + file);
                    }
                    // Reads the flag the child call just set. One failing child, for example the
                    // second of three, leaves allCopied false for this folder and for every folder
                    // above it.
                    allCopied &= copied;
                }
            }

            // A file that copied fully, or a folder whose children all succeeded, sets copied to
            // true.
            copied = allCopied;
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
            copied = false;
        }
    }

    /**
     * 异步复制 assets 目录下的文件或目录到目标路径。
     * <p>
     * 在独立线程中执行复制操作，完成后通过 handler 发送回调消息。
     *
     * @param fileName  源 assets 目录或文件的相对路径
     * @param targetDir 目标存储路径（相对于外部存储根目录）
     * @return AssetCopier 实例
     */
    public AssetCopier copyAssetsAsync(final String fileName, final String targetDir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyAssetsRecursive(context, fileName, targetDir);
                if (copied) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    handler.obtainMessage(0, errorMessage).sendToTarget();
                }
            }

        }).start();

        // Returns at once, before the copy finishes, so the result arrives only through the
        // handler.
        return AssetCopier.this;
    }

}
