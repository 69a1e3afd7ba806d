/*
 * Gives AbsThreadPool the same settings as LoadNetThreadPool: four core and four maximum threads,
 * a two-second keep-alive and an unbounded LinkedBlockingQueue. getInstance keeps its own shared
 * object, separate from that class's.
 */
package com.dalribex.dddz.android.service.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class NormalThreadPool extends AbsThreadPool {

    public static NormalThreadPool instance;

    /**
     * Builds the object only when the field is still null, so every later call returns the first
     * one created.
     */
    public static NormalThreadPool getInstance() {
        if (instance == null)
            instance = new NormalThreadPool();

        return instance;
    }

    @Override
    protected int getCorePoolSize() {
        return 4;
    }

    @Override
    protected int getMaximumPoolSize() {
        return 4;
    }

    @Override
    protected long getKeepAliveTime() {
        return 2;
    }

    @Override
    protected TimeUnit getTimeUnit() {
        return TimeUnit.SECONDS;
    }

    @Override
    protected BlockingQueue<Runnable> newQueue() {
        return new LinkedBlockingQueue<Runnable>();
    }
}
