/*
 * Replays a recorded spectrum file on its own thread, reading one text line per sample. It skips
 * lines outside the start and end times and delivers each parsed line to a listener, spaced by the
 * gaps between timestamps. Other threads control it through the volatile paused and stopped flags.
 * The replayer starts paused, so run blocks at the first in-range line until setPaused(false)
 * notifies the lock. Listener callbacks run under a lock on the ReplayListener class, and stop
 * clears the listener so no callback follows it.
 */
package app.spectrum.replay;

import android.util.Log;

import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class SpectrumFileReplayer implements java.lang.Runnable {
    public java.lang.String filePath;
    public long startTime = -1;
    public long endTime = -1;

    public volatile boolean stopped;
    public volatile boolean paused = true;
    public final Object lock;
    /**
     * Set by the constructor and setStartTime and cleared when start() fires, so start() runs once
     * before the first line delivered after each new start time.
     */
    public boolean startPending;

    public SpectrumFileReplayer.ReplayListener listener;

    public interface ReplayListener {
        void start();

        void onReplayData(SpectrumDataModel data);

        void onReplayFinished();
    }

    public SpectrumFileReplayer(String filePath, SpectrumFileReplayer.ReplayListener listener) {
        this.filePath = filePath;
        this.listener = listener;

        lock = new Object();
        startPending = true;
    }

    public final void replay() {
        File file = new File(filePath);
        // A missing path or a directory ends the replay with no listener callback at all.
        if (!file.exists() || !file.isFile()) {
            return;
        }
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fileInputStream);
            BufferedReader  br = new BufferedReader(isr);

            long time = 0;
            String line = null;
            long startMillisTime = 0;
            while ((line = br.readLine()) != null) {
                if (stopped) {
                    break;
                }

                long currentTime = SpectrumDataModel.Companion.getTime(line);
                // Lines whose timestamp parses to zero or less are skipped without any delay.
                if (currentTime <= 0) {
                    continue;
                }

                // stop once past the end time, including its last 999 ms
                if (endTime > 0 && currentTime > endTime + 999)
                    break;

                // Lines before startTime are skipped without sleeping and without updating time,
                // so the first delivered line is timed against zero.
                if (currentTime >= startTime) {
                    if (paused) {
                        synchronized (lock) {
                            try {
                                // Rechecking paused inside the lock avoids waiting after
                                // setPaused(false) has already sent its notify.
                                if (paused) {
                                    lock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (stopped) {
                        break;
                    }

                    if (startPending && listener != null) {
                        synchronized (ReplayListener.class) {
                            ReplayListener current = listener;
                            if (current != null) {
                                startPending = false;
                                current.start();
                            }
                        }
                    }

                    // The wait is the timestamp gap minus the time spent since the previous
                    // delivery. For lines at 1000 and 1250 ms with 50 ms spent delivering, it
                    // sleeps 200 ms; a gap already used up gives no sleep.
                    long sleepTime = currentTime - time;
                    long elapsed = System.currentTimeMillis() - startMillisTime;
                    if (elapsed < sleepTime)
                        Thread.sleep(sleepTime - elapsed);

                    // Checked again after sleeping, so a pause during the sleep holds this line
                    // until resume, and a stop during the wait is seen before delivery.
                    if (paused) {
                        synchronized (lock) {
                            try {
                                if (paused) {
                                    lock.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (stopped) {
                        break;
                    }

                    startMillisTime = System.currentTimeMillis();

                    if (listener != null) {
                        synchronized (ReplayListener.class) {
                            if (listener != null) {
                                SpectrumDataModel model = SpectrumDataModel.Companion.toModel(line);
                                listener.onReplayData(model);
                            }
                        }
                    }

                    time = currentTime;
                }
            }
            br.close();
            isr.close();
            fileInputStream.close();

            // Reaching the end sets stopped. onReplayFinished runs only while a listener is still
            // set, so a replay ended by stop gets no finished callback.
            stopped = true;
            if (listener != null) {
                synchronized (ReplayListener.class) {
                    ReplayListener current = listener;
                    if (current != null) {
                        current.onReplayFinished();
                    }
                }
            }

            Log.d("xxxx", "线程退出");

        } catch (InterruptedException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setListener(SpectrumFileReplayer.ReplayListener listener) {
        this.listener = listener;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
        startPending = true;
    }

    /**
     * Clears the listener before setting the flag, and wakes a paused thread so it can see stopped
     * and exit. Passing false only clears the listener and unpauses.
     */
    public void stop(boolean stop) {
        this.listener = null;
        this.stopped = stop;

        if (paused) {
            setPaused(false);
        }
    }

    @Override
    public void run() {
        replay();
    }
}
