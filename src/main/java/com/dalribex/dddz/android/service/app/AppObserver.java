/*
 * Keeps an insertion-ordered list of Observer objects. Registration checks contains first, so each
 * observer is held once; unregister removes by equals; release drops every reference at once.
 */
package com.dalribex.dddz.android.service.app;

import java.util.ArrayList;

/**
 * Registry of the screens and panels that observe the app state, in the manner of
 * IActivityAppObserver.
 */
public class AppObserver {
    /**
     * An ArrayList holds strong references, so a listed observer stays reachable until it is
     * unregistered or released.
     */
    private ArrayList<Observer> mObservers = new ArrayList<Observer>();

    /**
     * Duplicates are ignored.
     */
    public void registerObserver(Observer observer) {
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    /**
     * Removes the first equal entry, which is the only one since duplicates are refused; an
     * observer that was never registered is a no-op.
     */
    public void unregisterObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public void release() {
        mObservers.clear();
    }

    /**
     * Observer declares no callback, so there is no one to tell of the change: the login state is
     * read from SessionManager and DataUtil where it is needed.
     */
    public void dispatchLoginStateChange() {
    }
}
