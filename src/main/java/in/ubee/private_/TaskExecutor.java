package in.ubee.private_;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's background thread pools: one runs tasks, the other the requests those tasks submit and
 * wait for, so a request never queues behind its waiting task. Idle threads end after a minute.
 */
public final class TaskExecutor {

    private static final int POOL_SIZE = 5;

    private static final ThreadPoolExecutor executor = createExecutor();
    private static final ThreadPoolExecutor requests = createExecutor();

    private TaskExecutor() {
    }

    private static ThreadPoolExecutor createExecutor() {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, "UbeeTask-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static <T> Future<T> submit(Callable<T> callable) {
        return requests.submit(callable);
    }

    /**
     * Drops the runnable if it is still waiting for a thread; a null or running one is left alone.
     */
    public static void cancel(Runnable runnable) {
        if (runnable != null) {
            executor.remove(runnable);
        }
    }
}
