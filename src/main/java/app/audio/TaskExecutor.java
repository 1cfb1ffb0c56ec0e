/*
 * Runs submitted Runnables on one shared thread pool sized from the CPU count. The static block
 * computes the pool sizes and creates the 128-slot queue and the thread-naming factory. Each
 * TaskExecutor constructor builds a new ThreadPoolExecutor into the static executor field, so
 * execute works only after an instance exists. getInstance creates that instance on its first
 * call.
 */
package app.audio;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public final static String tag = "i";

    /**
     * 获得CPU 内核线程数
     */
    public final static int cpuCount;

    public static TaskExecutor instance;

    public static final ThreadFactory threadFactory;

    public final static int corePoolSize;

    public final static int maxPoolSize;

    public final static BlockingQueue<Runnable> workQueue;

    public static ExecutorService executor;

    static {
        cpuCount = Runtime.getRuntime().availableProcessors();
        // For example, 4 CPUs give 5 core threads and a maximum of 9.
        corePoolSize = cpuCount + 1;
        maxPoolSize = cpuCount * 2 + 1;
        // ThreadPoolExecutor starts threads beyond the core count only when this queue is full.
        // With 4 CPUs, 5 tasks run, 128 wait, and 4 more threads take extra work, so the 138th
        // task held at once is rejected.
        workQueue = new ArrayBlockingQueue<>(128);
        threadFactory = new ThreadFactory() {
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // The counter lives in this single factory, so thread numbers keep rising across
                // every pool built with it.
                return new Thread(r, "MangoTask #" + threadNumber.getAndIncrement());
            }
        };
    }

    public static class RejectHandler implements RejectedExecutionHandler {

        public RejectHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // A rejected task is dropped after this log line, and the caller gets no exception.
            Log2.e(getTag(), "is over the max task...");
        }

    }

    public static String getTag() {
        return tag;
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    public final void initPool() {
        Log2.info(tag, "CpuCount: " + cpuCount);
        // Threads above the core count exit after being idle for 60 seconds. Calling the
        // constructor again replaces the static executor, and the old pool is not shut down here.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 60L, TimeUnit.SECONDS, workQueue, threadFactory, new RejectHandler()) {
            @Override
            public void execute(Runnable command) {
                super.execute(command);
                // Logs the pool state right after the task has been handed to the pool.
                Log2.debug(getTag(), "ActiveCount=" + getActiveCount() + " PoolSize=" + getPoolSize() + " Queue=" + getQueue().size());
            }
        };
    }

    public TaskExecutor() {
        initPool();
    }
}
