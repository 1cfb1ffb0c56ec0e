/*
 * Draws frames on a SurfaceView from a background thread, one frame per request. surfaceCreated
 * starts a DrawLoop thread, which sleeps on lock until drawContent is true and the view is
 * visible. It then clears the flag and calls drawFrame, which fills the canvas with black, lets
 * the subclass draw, and posts it. setDrawContent(true) wakes the loop through notifyAll, and
 * setVisibility requests a frame or cancels one. surfaceDestroyed interrupts the thread, which
 * ends the loop.
 */
package d.h.a.a.k.f;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cysarex.edu.instrument.activity.R;

/**
 * SurfaceView that redraws its content on a background thread whenever drawing is requested.
 */
public abstract class DrawingSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Pending request for one frame; it starts true so the first visible surface gets drawn, and
     * the loop clears it before each frame.
     */
    public boolean drawContent;
    /**
     * Monitor the draw thread waits on; it is notified only when a frame is requested.
     */
    public final Object lock;

    public final boolean isDrawContent() {
        return drawContent;
    }

    public final Object getLock() {
        return lock;
    }

    public final Thread getMThread() {
        return this.drawThread;
    }

    public final void setDrawContent(boolean drawContent) {
        this.drawContent = drawContent;
        // Only a request needs a wake-up. The loop re-checks the flag while holding the lock, so a
        // request set between its check and its wait still wakes it.
        if (drawContent) {
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }
    }

    public final void setMThread(Thread thread) {
        this.drawThread = thread;
    }

    public DrawingSurfaceView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        drawContent = true;
        this.lock = new Object();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Becoming visible posts a request to the UI thread; any other visibility drops a pending
        // request, and the loop keeps waiting because it also requires VISIBLE.
        if (visibility == View.VISIBLE) {
            this.post(
                    () -> {
                        DrawingSurfaceView.this.setDrawContent(true);
                    });
        } else {
            setDrawContent(false);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is started for each created surface, and drawThread keeps the latest one.
        setMThread(new Thread(new DrawLoop()));
        getMThread().start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The interrupt breaks the wait with InterruptedException; the loop restores the flag, and
        // its Thread.interrupted check then exits.
        getMThread().interrupt();
    }

    public final void drawFrame() {
        Canvas canvas = getHolder().lockCanvas();
        // lockCanvas gives null when the surface is not available, and the frame is skipped.
        if (canvas == null) {
            return;
        }
        // Each frame starts from a black fill, so nothing from the previous frame remains.
        canvas.drawColor(this.getContext().getResources().getColor(R.color.black));
        drawOnCanvas(canvas);
        getHolder().unlockCanvasAndPost(canvas);
    }

    /**
     * Subclasses draw here; it runs on the draw thread, not the UI thread.
     */
    public abstract void drawOnCanvas(Canvas canvas);

    public static final void drawOnThread(DrawingSurfaceView view) {
        view.drawFrame();
    }

    public Thread drawThread;

    /**
     * Sleeps on the lock until drawing is requested and the view is visible. It then draws one
     * frame, clearing the request before drawing, so each request gives at most one frame.
     */
    public final class DrawLoop implements Runnable {
        @Override
        public void run() {
            while (!Thread.interrupted()) {
                try {
                    // Wait until drawing is requested and the view is visible
                    while (!DrawingSurfaceView.this.isDrawContent() || DrawingSurfaceView.this.getVisibility() != View.VISIBLE) {
                        Object mLock = DrawingSurfaceView.this.getLock();
                        DrawingSurfaceView view = DrawingSurfaceView.this;

                        synchronized (mLock) {
                            // Checked again under the lock so a request set just before the wait
                            // is not missed.
                            if (!view.isDrawContent() || view.getVisibility() != View.VISIBLE) {
                                view.getLock().wait();
                            }
                        }
                    }

                    // The flag is cleared before drawing, so a request made during the draw sets
                    // it again and yields another frame.
                    DrawingSurfaceView.this.setDrawContent(false);
                    DrawingSurfaceView.drawOnThread(DrawingSurfaceView.this);
                } catch (InterruptedException e) {
                    // Restores the flag cleared by the exception, so the loop condition stops the
                    // thread.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    // Other failures are printed, and the loop goes back to waiting.
                    e.printStackTrace();
                }
            }
        }
    }
}
