/*
 * Gives presenters one callback interface for a request's lifecycle and one static helper that
 * queues work on the main looper, where callbacks that touch views must run.
 */
package com.dalribex.dddz.android.service.peresenter;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the presenters: the callback they report through, and the hand-off of a result from the
 * worker thread to the main thread.
 */
public class BasePresenter {

    /**
     * onPreRun runs on the calling thread before the request starts. onPostRun runs on the main
     * thread with one argument, the parsed result, which is null when the request failed.
     */
    public interface ILoadDataUIRunnadle {
        boolean onPreRun();

        void onPostRun(Object... params);

        void onFailUI(Object... params);
    }

    /**
     * Posts the runnable to the main thread's queue, so it runs after the caller returns even when
     * called from the main thread.
     */
    public static void runInUI(Runnable runnable) {
        // Each call builds a Handler on the main Looper; posts from one thread run in the order
        // they were made.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
