/*
 * Hands each written line to a dedicated thread that runs an Android Looper, and that thread's
 * Handler appends the line to filePath through StorageUtil.appendLine. The constructor starts the
 * thread at once. Until the Handler exists, write parks lines in queue, and the thread replays
 * them in order under the queue lock before it starts looping. ready shares that lock with the
 * queue. worker and the thread's looper are guarded by the writer's own monitor, which is how stop
 * and the thread's startup agree on whether to quit.
 */
package app.file;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

// Writes lines to a file on a background looper thread; lines written before the thread is ready are queued.
public final class AsyncLogWriter {
    /**
     * Passed unchanged to every appendLine call; with append false each line reopens the file
     * truncated, so only the latest line remains.
     */
    public final String filePath;
    public boolean append;
    public final ArrayList<String> queue;
    /**
     * Assigned by the worker thread before it sets ready under the queue lock, so a caller that
     * sees ready true under that lock also sees this handler.
     */
    public Handler handler;
    /**
     * Cleared by stop; the thread compares it with itself to detect a stop that came before its
     * looper was published.
     */
    public WriterThread worker;
    public boolean ready;

    public static final class WriterThread extends Thread {
        public Looper looper;
        public final AsyncLogWriter writer;

        public final Looper getLooper() {
            return this.looper;
        }

        @Override
        public void run() {
            Looper.prepare();
            Looper looper = Looper.myLooper();
            if (looper == null) {
                return;
            }
            AsyncLogWriter asyncLogWriter = this.writer;
            Intrinsics.checkNotNull(looper);
            // The Handler is bound to this thread's looper, so the file writes run here, one
            // message at a time in send order.
            asyncLogWriter.handler = new Handler(looper) {
                @Override
                public void handleMessage(Message message) {
                    Intrinsics.checkNotNullParameter(message, "msg");
                    Object obj = message.obj;
                    String line = null;
                    if (obj instanceof String) {
                        line = (String) obj;
                    }
                    // Messages whose obj is not a String are ignored.
                    if (line == null) {
                        return;
                    }
                    StorageUtil.appendLine(line, writer.getFilePath(), writer.isAppend());
                }
            };
            // Setting ready and replaying the queue under one lock makes callers that arrive
            // during the replay wait, so their lines are sent after the queued ones.
            synchronized (this.writer.queue) {
                this.writer.ready = true;
                if (this.writer.queue.size() > 0) {
                    for (String line : this.writer.queue) {
                        Intrinsics.checkNotNullExpressionValue(line, "line");
                        // ready is already true and the lock is reentrant, so write sends straight
                        // to the handler rather than queueing again.
                        this.writer.write(line);
                    }
                    this.writer.queue.clear();
                }
            }
            synchronized (this.writer) {
                // If stop ran before the looper was set, the lines replayed above are still
                // written and the loop then ends.
                if (this.writer.worker != this) {
                    looper.quitSafely();
                }
                this.looper = looper;
            }
            Looper.loop();
        }

        public WriterThread(AsyncLogWriter writer) {
            Intrinsics.checkNotNullParameter(writer, "writer");
            this.writer = writer;
        }
    }

    /**
     * quitSafely finishes messages already due and drops later ones. If the looper isn't set yet,
     * only the worker reference is cleared, and the thread quits once the lines written so far are
     * written.
     */
    public final void stop() {
        synchronized (this) {
            WriterThread writerThread = this.worker;
            if (!(writerThread == null || writerThread.getLooper() == null)) {
                WriterThread worker = this.worker;
                Intrinsics.checkNotNull(worker);
                Looper looper = worker.getLooper();
                Intrinsics.checkNotNull(looper);
                looper.quitSafely();
            }
            this.worker = null;
        }
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final boolean isAppend() {
        return this.append;
    }

    public final void write(String line) {
        Message message;
        Intrinsics.checkNotNullParameter(line, "line");
        // Checking ready under the queue lock keeps a line from being queued after the thread has
        // already replayed and cleared the queue.
        synchronized (this.queue) {
            if (!this.ready) {
                this.queue.add(line);
                return;
            }
        }
        Handler handler = this.handler;
        if (handler != null && (message = handler.obtainMessage()) != null) {
            message.obj = line;
            Handler sender = this.handler;
            if (sender != null) {
                sender.sendMessage(message);
            }
        }
    }

    public AsyncLogWriter(String filePath, boolean append) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        this.filePath = filePath;
        this.append = append;
        this.queue = new ArrayList<>();
        this.worker = new WriterThread(this);
        WriterThread writerThread = this.worker;
        if (writerThread != null) {
            writerThread.start();
        }
    }

    public AsyncLogWriter(String filePath, boolean append, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of the mask selects the default append value of true.
        this(filePath, (mask & 2) != 0 ? true : append);
    }
}
