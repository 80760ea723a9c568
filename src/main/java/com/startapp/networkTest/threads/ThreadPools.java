package com.startapp.networkTest.threads;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background executor that the network test module's tasks share.
 */
public class ThreadPools {
    /**
     * Created eagerly when the class loads, so getInstance needs no lock.
     */
    private static final ThreadPools instance = new ThreadPools();
    /**
     * The cached pool starts threads on demand and reuses idle ones, so tasks never wait for a
     * free thread.
     */
    private final Executor executor = Executors.newCachedThreadPool();

    public static ThreadPools getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }
}
