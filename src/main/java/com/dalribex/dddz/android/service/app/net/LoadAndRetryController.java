/*
 * Tracks which load view is showing and calls the builder only when that state changes, so
 * repeated show or hide calls do nothing. A network task starts only when the active network
 * reports CONNECTED. When there is no connection, the builder is asked for the error view instead.
 * The latest non-null task passed in is remembered whatever the connection state.
 */
package com.dalribex.dddz.android.service.app.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class LoadAndRetryController implements ILoadAndRetryController{
    private INetViewBuilder mBuilder;
    private INetAsyncTask mLastTask;
    private Context mContext;
    /**
     * Starts as GONE, so a hide call made before anything is shown never reaches the builder.
     */
    private int mCurrentLoadViewType = LOAD_VIEW_TYPE_GONE;

    public LoadAndRetryController(Context context, INetViewBuilder builder){
        mBuilder = builder;
        mContext = context;
    }

    public static int mLastWisdomArrIndex = -1;

    @Override public void showLoadingView(){
        if(mCurrentLoadViewType != LOAD_VIEW_TYPE_LOADING){
            mCurrentLoadViewType = LOAD_VIEW_TYPE_LOADING;
            mBuilder.onShowLoadingView();
        }
    }
    @Override public void hideLoadAndRetryView(){
        if(mCurrentLoadViewType != LOAD_VIEW_TYPE_GONE){
            // The type being hidden, for example LOADING (0) or RETRY (1), is passed to the
            // builder after the state has been reset to GONE.
            int oldType = mCurrentLoadViewType;
            mCurrentLoadViewType = LOAD_VIEW_TYPE_GONE;
            mBuilder.onHideLoadAndRetryView(oldType);
        }
    }

    @Override
    public boolean tryStartNetTack(INetAsyncTask task){
        boolean isStartedNetTack = false;
        // Returns true only when the device is connected and the task reports itself stopped. A
        // task that is already running is not started again and gives false. A null task gives
        // false and changes nothing.
        if(task != null){
            mLastTask = task;
            if(isConnected(mContext)) {
                if (mLastTask.isStop()) {
                    mLastTask.start();
                    isStartedNetTack = true;
                }
            } else {
                mBuilder.onErrorNetWorkView();
            }
        }
        return isStartedNetTack;
    }
    @Override public void dispatchErrorNetWorkView(){
    }
    @Override public void dispatchNetworkChange(boolean isWIFI){
    }


    public static void gotoSettingActivity(Context context) {
        try {
            // Below Ice Cream Sandwich this opens the wireless settings screen, and on later
            // versions the main settings screen. A failure to start the activity is swallowed.
            String action = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? "android.settings.WIRELESS_SETTINGS" : "android.settings.SETTINGS";
            Intent intent=new Intent (action);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Counts as connected only when an active network exists and its state equals CONNECTED;
        // with no active network the result is false.
        return info != null && (info.getState().compareTo(NetworkInfo.State.CONNECTED) == 0);
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}
