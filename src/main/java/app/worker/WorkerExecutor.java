/*
 * Builds a fixed-size pool of background threads for map work and keeps the map loop beside it.
 * The pool is made once in the constructor and exposed as a field together with that loop.
 */
package app.worker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pool of background threads for map work; mapLoop is the loop that tasks report back to.
 */
public class WorkerExecutor {
    public final ExecutorService executor;
    public final MapLoop mapLoop;

    public WorkerExecutor(int threads, MapLoop mapLoop) {
        this.mapLoop = mapLoop;
        final AtomicInteger count = new AtomicInteger();
        this.executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // The factory's shared counter numbers the threads map-worker-1, map-worker-2 and
                // so on. They are daemon threads, so they never keep the JVM from exiting, and
                // they run at the lowest priority.
                Thread t = new Thread(r, "map-worker-" + count.incrementAndGet());
                t.setDaemon(true);
                t.setPriority(Thread.MIN_PRIORITY);
                return t;
            }
        });
    }
}
