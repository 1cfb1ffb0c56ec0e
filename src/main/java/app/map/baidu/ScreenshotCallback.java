/*
 * Receives the map snapshot and freezes it on screen: the bitmap replaces the live map view, a
 * timestamp appears, and the decor view's drawing cache is enabled and built. Saving is left to
 * SaveScreenshotTask, posted 500 ms later. Without mounted external storage, only a toast is shown
 * and no view changes.
 */
package app.map.baidu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.cysarex.edu.instrument.activity.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenshotCallback implements BaiduMap.SnapshotReadyCallback {

    public final BaiduMapFragment fragment;
    public final String dir;
    public final String fileName;

    public ScreenshotCallback(BaiduMapFragment fragment, String dir, String fileName) {
        this.fragment = fragment;
        this.dir = dir;
        this.fileName = fileName;
    }
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        if (!fragment.isExternalStorageMounted()) {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.external_storage_is_not_ready), Toast.LENGTH_SHORT).show();
        } else {
            // The local time, from year down to seconds, is shown on the screen that gets saved.
            String currentDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            fragment.timeView.setText(currentDateTime);
            fragment.screenshotView.setImageBitmap(bitmap);
            fragment.timeView.setVisibility(View.VISIBLE);
            fragment.screenshotView.setVisibility(View.VISIBLE);
            fragment.mapView.setVisibility(View.GONE);
            // 开启ContentView 的缓存

            fragment.decorView.setDrawingCacheEnabled(true);
            fragment.decorView.buildDrawingCache(true);

            // 创建一个 Handler 实例，并通过 post(Runnable) 延时 500ms 保存截图
            Handler handler = new Handler();
            // The Handler uses the calling thread's looper, so the task runs there after 500 ms.
            handler.postDelayed(new SaveScreenshotTask(this, bitmap), 500);
        }
    }
}
