/*
 * Subclasses supply the core and maximum sizes, the keep-alive time and a queue; addTask builds a
 * ThreadPoolExecutor from them on demand and runs tasks on it. A static list shared by all
 * instances records each pool as it is constructed, and releaseAllPools walks that list under its
 * lock and shuts every pool down, after which the next task builds a new executor.
 */
package com.dalribex.dddz.android.service.threadpool;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A ThreadPoolExecutor built from the subclass's settings. Every pool is recorded so that
 * releaseAllPools can stop them all when the app exits.
 */
public abstract class AbsThreadPool {

    /**
     * Guarded by its own monitor in the constructor and in releaseAllPools; entries are added but
     * never removed.
     */
    private static final ArrayList<AbsThreadPool> sPools = new ArrayList<AbsThreadPool>();

    private ThreadPoolExecutor mExecutor;

    protected AbsThreadPool() {
        synchronized (sPools) {
            sPools.add(this);
        }
    }

    protected abstract int getCorePoolSize();

    protected abstract int getMaximumPoolSize();

    protected abstract long getKeepAliveTime();

    protected abstract TimeUnit getTimeUnit();

    protected abstract BlockingQueue<Runnable> newQueue();

    /**
     * The executor is built on the first task, and built again after a release, because the
     * subclasses keep their instance.
     */
    public synchronized void addTask(Runnable task) {
        // A null or shut-down executor is replaced, and newQueue is asked again on each rebuild,
        // so it should return a new queue every time.
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = new ThreadPoolExecutor(getCorePoolSize(), getMaximumPoolSize(),
                    getKeepAliveTime(), getTimeUnit(), newQueue());
        }
        mExecutor.execute(task);
    }

    private synchronized void release() {
        if (mExecutor != null) {
            // Nulling the field after shutdownNow makes the next addTask build afresh; both steps
            // hold the instance lock that addTask also takes.
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    /**
     * Drops the queued tasks of every pool and interrupts the running ones.
     */
    public static void releaseAllPools() {
        synchronized (sPools) {
            for (AbsThreadPool pool : sPools) {
                pool.release();
            }
        }
    }
}
