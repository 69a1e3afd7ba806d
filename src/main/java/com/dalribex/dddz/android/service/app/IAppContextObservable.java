/*
 * Declares how an IActivityObserver is added to or removed from an observable context.
 */
package com.dalribex.dddz.android.service.app;

public interface IAppContextObservable {

    public void registerContextObservable(IActivityObserver observer);

    public void unregisterContextObservable(IActivityObserver observer);
}
