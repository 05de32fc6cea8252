// Stand-in for the host's thread pool factory.
package kd.bos.threads;

import java.util.concurrent.Executors;

public class ThreadPools {

    public static ThreadPool newFixedThreadPool(String name, int size) {
        return new ThreadPool(Executors.newFixedThreadPool(size, r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        }));
    }

    /** waits until no pooled work is left, or the timeout passes */
    public static void awaitIdle(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (ThreadPool.PENDING) {
            while (ThreadPool.PENDING.get() > 0 && System.currentTimeMillis() < end) {
                ThreadPool.PENDING.wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
    }
}
