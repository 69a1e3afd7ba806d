/*
 * A network task that can be started and reports whether it is stopped or needs restarting.
 */
package com.dalribex.dddz.android.service.app.net;

public interface INetAsyncTask {
    boolean isStop();
    boolean isNeedReStart();
    void start();
}
