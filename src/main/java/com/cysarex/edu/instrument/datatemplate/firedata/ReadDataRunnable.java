/*
 * Replays a text file of timestamped lines on its own thread, handing each line to a listener with
 * the gaps between the lines' timestamps kept in wall-clock milliseconds.
 * SpectrumDataModel.Companion.getTime decides which lines count and where they fall against the
 * start and end bounds, and toModel turns each delivered line into a model. The reader starts
 * paused and blocks on lock until setPause(false) notifies it. setStop drops the listener and
 * unpauses so the thread can reach its exit checks. The listener gets start() before the first
 * delivered line, fireData() for each line, and end() when reading finishes or fails while a
 * listener is still set.
 */
package com.cysarex.edu.instrument.datatemplate.firedata;

import android.util.Log;

import com.cysarex.edu.instrument.datatemplate.savedata.model.SpectrumDataModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;

/**
 * 读取数据线程
 */
public class ReadDataRunnable implements Runnable {
    private String filePath;
    private FireDataListener dataListener;
    private static final int DATA_LENGTH = 1024;

    /**
     * True until start() has been sent; setStartPlayTime sets it again, so the next delivered line
     * triggers start() once more.
     */
    private boolean isSetOnce;

    //从什么时间开始播放 <0表示播第一段数据
    private long startPlayTime = -1;

    //从什么时间结束
    private long endPlayTime = -1;

    //是否暂停播放
    private boolean isPause = true;

    /**
     * Read by the loop condition and after each pause wait, so a stop takes effect at the next
     * line or right after waking.
     */
    private boolean isStop;

    /**
     * Monitor for the pause wait in fireData and the notify in setPause.
     */
    private final Object lock;

    public ReadDataRunnable(String filePath, FireDataListener dataListener) {
        super();

        this.filePath = filePath;
        this.dataListener = dataListener;
        lock = new Object();
        isSetOnce = true;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * Resuming wakes the reader blocked in lock.wait(); pausing only sets the flag, which the
     * reader sees at its next pause check.
     */
    public void setPause(boolean pause) {
        isPause = pause;
        if (!pause) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    public void removeDataListener() {
        this.dataListener = null;
    }

    /**
     * Clearing the listener first means no fireData or end() reaches it after a stop, and
     * unpausing lets a blocked reader wake, see isStop and break out.
     */
    public void setStop(boolean stop) {
        this.dataListener = null;
        isStop = stop;
        if (isPause) {
            setPause(false);
        }
    }

    public void setDataListener(FireDataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * The reader never rewinds, so a new start time only filters lines not yet read.
     */
    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
        isSetOnce = true;
    }

    public void setEndPlayTime(long endPlayTime) {
        this.endPlayTime = endPlayTime;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public long getEndPlayTime() {
        return endPlayTime;
    }

    @Override
    public void run() {
        fireData();
    }

    private void fireData() {
        // A missing path or a directory ends the thread at once, with no listener callback.
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return;
        }

        BufferedReader br = null;
        try {
            InputStream in = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(in);
            br = new BufferedReader(isr);

            String str;
            // Both markers start at zero, so the first delivered line sleeps only if its timestamp
            // is larger than the current System.currentTimeMillis value.
            long lastDataTime = 0;
            long lastSystemTime = 0;
            long dataTime = 0;

            while ((str = br.readLine()) != null && !isStop) {
                //判断str是否是时间戳开头
                dataTime = SpectrumDataModel.Companion.getTime(str);
                if (dataTime <= 0) {
                    continue;
                }
                // A positive endPlayTime allows lines up to 999 past it; with end 5000, a line at
                // 5999 is delivered and one at 6000 stops reading.
                if (this.endPlayTime > 0 && dataTime > this.endPlayTime + 999) {
                    break;
                }

                // With the default of -1, every line with a positive time passes this check.
                if (dataTime < startPlayTime) {
                    continue;
                }

                // A single wait with no loop, so after any wake-up the isStop check below decides
                // whether to go on.
                synchronized (lock) {
                    if (isPause) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isStop) {
                    break;
                }

                //如果是播放第一段
                if (isSetOnce && this.dataListener != null) {
                    synchronized (FireDataListener.class) {
                        FireDataListener listener = this.dataListener;
                        if (listener != null) {
                            isSetOnce = false;
                            listener.start();
                        }
                    }
                }

                // For example, with the previous line at 1000 and this one at 1250 the gap is 250;
                // if 40 ms passed since the last delivery, the thread sleeps 210 ms, and it skips
                // sleeping once the elapsed time reaches the gap.
                long loopWaitTime = dataTime - lastDataTime;

                long currentSystemTime = System.currentTimeMillis();
                long loopUseTime = currentSystemTime - lastSystemTime;
                if (loopUseTime < loopWaitTime) {
                    Thread.sleep(loopWaitTime - loopUseTime);
                }

                // Checked again after the sleep, so a pause made during the sleep holds this line
                // back until resumed.
                synchronized (lock) {
                    if (isPause) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isStop) {
                    break;
                }

                // Taken before the listener call, so time spent inside fireData counts against the
                // next line's gap.
                lastSystemTime = System.currentTimeMillis();
                if (this.dataListener != null) {
                    synchronized (FireDataListener.class) {
                        FireDataListener listener = this.dataListener;
                        if (listener != null) {
                            SpectrumDataModel data = SpectrumDataModel.Companion.toModel(str);
                            listener.fireData(data);
                        }
                    }
                }
                // Updated only for delivered lines, so skipped lines never shorten the next gap.
                lastDataTime = dataTime;
            }
            br.close();
            isr.close();
            in.close();
            // Normal end of file or a stop; after setStop the listener is already null, so end()
            // is not sent then.
            isStop = true;
            if (this.dataListener != null) {
                synchronized (FireDataListener.class) {
                    FireDataListener listener = this.dataListener;
                    if (listener != null) {
                        listener.end();
                    }
                }
            }
            Log.d("xxxx", "线程退出");
        } catch (InterruptedException e) {
            e.printStackTrace();
            notifyEnd();
        } catch (IOException e) {
            e.printStackTrace();
            notifyEnd();
        } finally {
            // On the normal path the reader was already closed above, and this closes it again.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the reader stopped and sends end() if a listener is still set; used by both failure
     * paths.
     */
    private void notifyEnd() {
        isStop = true;
        synchronized (FireDataListener.class) {
            FireDataListener listener = this.dataListener;
            if (listener != null) {
                listener.end();
            }
        }
    }

    /**
     * True when BigDecimal parses the whole string, so "12.5" and "1e3" give true and "abc" gives
     * false; a null string makes the constructor throw, which is caught and gives false.
     */
    public static boolean isNumeric(String str) {
        try {
            BigDecimal bigDecimal = new BigDecimal(str);
            String string = bigDecimal.toString();
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Callbacks run on the reader thread while it holds the FireDataListener class monitor.
     */
    public interface FireDataListener {
        void start();

        void fireData(SpectrumDataModel dataAry);

        void end();
    }
}
