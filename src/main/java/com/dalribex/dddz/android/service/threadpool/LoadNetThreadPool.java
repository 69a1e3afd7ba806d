/*
 * Supplies the settings AbsThreadPool asks for through its overridden getters: four core and four
 * maximum threads, a two-second keep-alive and a new LinkedBlockingQueue with no capacity
 * argument. getInstance hands out one shared object.
 */
package com.dalribex.dddz.android.service.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LoadNetThreadPool extends AbsThreadPool {

    public static LoadNetThreadPool instance;

    /**
     * Creates the object on the first call and returns that same object afterwards; the public
     * field can also be read or replaced directly.
     */
    public static LoadNetThreadPool getInstance() {
        if (instance == null)
            instance = new LoadNetThreadPool();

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
