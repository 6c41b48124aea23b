package com.beldano.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background threads: networkIO for blocking one-off work, and a scheduler with several
 * threads so periodic tasks (event report, roll message, download speed, online time) run side by
 * side. Tasks never run on the main thread; callers post back through MainLooper.
 */
public class AppExecutors {

    private static volatile AppExecutors instance;

    private final ExecutorService networkIO;
    private final ScheduledExecutorService scheduledExecutor;

    private AppExecutors() {
        networkIO = Executors.newCachedThreadPool(new NamedThreadFactory("aw-network-io-"));
        scheduledExecutor = Executors.newScheduledThreadPool(4, new NamedThreadFactory("aw-scheduled-"));
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }

    /**
     * Daemon threads, so pending background work does not keep the process alive.
     */
    private static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger(1);

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, prefix + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
