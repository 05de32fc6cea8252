// Stand-in for the host's thread pool: the work runs with the caller's request context, and the
// start can wait until every pool is idle.
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.context.RequestContext;

public class ThreadPool {

    static final AtomicInteger PENDING = new AtomicInteger();

    private final ExecutorService executor;

    ThreadPool(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable command, RequestContext ctx) {
        submit(() -> {
            command.run();
            return null;
        }, ctx);
    }

    public <T> Future<T> submit(Callable<T> task) {
        return submit(task, RequestContext.get());
    }

    public <T> Future<T> submit(Callable<T> task, RequestContext ctx) {
        PENDING.incrementAndGet();
        return executor.submit(() -> {
            RequestContext.set(ctx);
            try {
                return task.call();
            } finally {
                synchronized (PENDING) {
                    PENDING.decrementAndGet();
                    PENDING.notifyAll();
                }
            }
        });
    }
}
