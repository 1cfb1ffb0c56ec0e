/*
 * Writes a PNG of the window's cached drawing to dir/fileName and then restores the normal map
 * view. ScreenshotCallback posts this task with a delay, after it has swapped the live map for its
 * snapshot and built the decor view's drawing cache. run copies that cache and compresses it to
 * the file. In finally, it hides the snapshot and timestamp, shows the map again and releases the
 * cache. Errors are printed and also shown as a toast.
 */
package app.map.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cysarex.edu.instrument.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 延时保存截图的任务
 */
public class SaveScreenshotTask implements Runnable {

    public final ScreenshotCallback screenshotCallback;
    public final Bitmap bitmap;

    public SaveScreenshotTask(ScreenshotCallback callback, Bitmap bitmap) {
        this.screenshotCallback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        FileOutputStream fileOutputStream = null;
        try {
            screenshotCallback.fragment.screenshotView.setImageBitmap(bitmap);
            File file = new File(screenshotCallback.dir + File.separator + screenshotCallback.fileName);
            // A failure to create parent directories is only logged; opening the stream below then
            // throws into the catch.
            if (!file.getParentFile().exists() || !file.getParentFile().isDirectory()) {
                if (file.getParentFile().mkdirs()) {
                    Log.i("screen Copy", "Making directories succeeded");
                } else {
                    Log.i("screen Copy", "Making directories failed");
                }
            }
            if (!file.exists() || !file.isFile()) {
                if (file.createNewFile()) {
                    Log.i("screen Copy", "Creating file succeeded");
                } else {
                    Log.i("screen Copy", "Creating file failed");
                }
            }

            fileOutputStream = new FileOutputStream(file);

            // The cache is copied because destroyDrawingCache in finally releases the original
            // bitmap.
            Bitmap contentBitmap = Bitmap.createBitmap(screenshotCallback.fragment.decorView.getDrawingCache());

            if (contentBitmap != null) {
                // PNG is lossless, so the quality value 100 has no effect.
                contentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                Toast.makeText(screenshotCallback.fragment.getContext(), screenshotCallback.fragment.getString(R.string.toast_file_saved, screenshotCallback.fileName) + screenshotCallback.dir, Toast.LENGTH_SHORT).show();
                contentBitmap.recycle();
            }
        } catch (Exception e) {
            // Any failure, including a missing drawing cache, ends up here and is shown in a toast.
            e.printStackTrace();
            Context ctx = screenshotCallback.fragment.getContext();
            if (ctx != null) {
                Toast.makeText(ctx, e.toString(), Toast.LENGTH_SHORT).show();
            }
        } finally {
            // 当完成创建和写入，输出流关闭释放
            try {
                if (fileOutputStream != null) { // 防止出现异常导致该引用为空
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            //设置截取后的界面调回原来状态
            screenshotCallback.fragment.screenshotView.setVisibility(View.GONE);
            // These steps run whether or not the save worked, so the live map is never left hidden
            // behind the snapshot.
            screenshotCallback.fragment.mapView.setVisibility(View.VISIBLE);
            screenshotCallback.fragment.timeView.setVisibility(View.GONE);
            // 释放 ContentView 的缓存
            screenshotCallback.fragment.decorView.destroyDrawingCache();
        }
    }
}
