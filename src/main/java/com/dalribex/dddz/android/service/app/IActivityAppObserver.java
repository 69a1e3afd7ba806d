/*
 * Keeps an ordered list of activity observers and forwards activity events to them. Registering an
 * observer that is already present does nothing. Each dispatch walks a copy of the list, so
 * observers can register or unregister while they are being notified. A result goes to observers
 * in registration order until one reports it handled, while resume reaches every observer.
 */
package com.dalribex.dddz.android.service.app;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IActivityAppObserver {
    private ArrayList<IActivityObserver> mObservers = new ArrayList<IActivityObserver>();

    public void registerObserver(IActivityObserver observer) {
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    public void unregisterObserver(IActivityObserver observer) {
        if (mObservers.contains(observer))
            mObservers.remove(observer);
    }

    public void release() {
        mObservers.clear();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect later dispatches.
     */
    public List<IActivityObserver> getObservers() {
        return mObservers;
    }

    public boolean dispatchonActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isHandled = false;
        ArrayList<IActivityObserver> observerList = new ArrayList<IActivityObserver>(getObservers());
        Iterator<IActivityObserver> it = observerList.iterator();
        while (it.hasNext()) {
            IActivityObserver iActivityObserver = it.next();
            // Stops at the first observer that returns true. The method returns false when the
            // list is empty or when no observer handles the result.
            isHandled = iActivityObserver.onActivityResult_2(requestCode, resultCode, data);
            if (isHandled)
                break;
        }
        return isHandled;
    }
    public void dispatchonResume() {
        ArrayList<IActivityObserver> observerList = new ArrayList<IActivityObserver>(getObservers());
        Iterator<IActivityObserver> it = observerList.iterator();
        while (it.hasNext()) {
            IActivityObserver iActivityObserver = it.next();
            iActivityObserver.onResume();
        }
    }
}
