/*
 * Activity callbacks that IActivityAppObserver forwards to each registered observer.
 */
package com.dalribex.dddz.android.service.app;

import android.content.Intent;

public interface IActivityObserver {
    void onResume();
    boolean onActivityResult_2(int requestCode, int resultCode, Intent data);
}
