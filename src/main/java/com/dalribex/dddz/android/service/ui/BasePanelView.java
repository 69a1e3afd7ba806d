/*
 * A FrameLayout base for panels that runs onCreate and onDestroy around window attach and detach,
 * and keeps a full-size loading view as its top child. On attach it calls onCreate once, if the
 * panel is shown. It then registers with the nearest ancestor BasePanelView, or else with the
 * Context when that implements IAppContextObservable, and with its own AppObserver. On detach it
 * calls onDestroy, undoes those registrations, releases both observer holders and drops any
 * ORMLite helper it obtained. onResume and onActivityResult_2 are forwarded to whatever child
 * panels registered here. Loading and retry state is handed to a LoadAndRetryController whose
 * callbacks come back to overridable methods.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.anim.ViewAnimDecorator;
import com.dalribex.dddz.android.service.app.AppObserver;
import com.dalribex.dddz.android.service.app.IActivityAppObserver;
import com.dalribex.dddz.android.service.app.IActivityObserver;
import com.dalribex.dddz.android.service.app.IAppContextObservable;
import com.dalribex.dddz.android.service.app.IPnalView;
import com.dalribex.dddz.android.service.app.Observer;
import com.dalribex.dddz.android.service.app.net.ILoadAndRetryController;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.app.net.INetViewBuilder;
import com.dalribex.dddz.android.service.app.net.LoadAndRetryController;
import com.dalribex.dddz.android.service.db.DataHelper;

public abstract class BasePanelView extends FrameLayout implements Observer, IPnalView, ILoadAndRetryController, IActivityObserver, IAppContextObservable {
    /**
     * Guards registerObservable and unregisterObservable so each runs only once per registration
     * cycle.
     */
    private boolean isCallBackRegister = false;
    /**
     * Starts true, so setSoftDetached does nothing until the first attach.
     */
    private boolean isDetachedFromWindow = true;
    private boolean isSoftDetached = false;
    private LoadAndRetryController mLoadAndRetryController;
    private View loadingView;
    /**
     * True from dispatchCreate until dispatchDestroy, so onCreate runs at most once per attach and
     * onDestroy only after a create.
     */
    private boolean isPanelViewCreate;
    private AppObserver appObserver;
    private IActivityAppObserver iActivityappObserver;
    private ViewParent mParent = null;
    private DataHelper databaseHelper = null;

    public BasePanelView(Context context) {
        super(context);
        init();
    }

    public BasePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BasePanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public String base_msg_id;

    public void init() {
        // The loading view is added while the frame is empty, so the addView override leaves its
        // index alone and it becomes child 0. Every later append is placed in front of it.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.load_and_retry_lay, null);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The controller decides when to show or hide the overlay and when to report a network
        // error. It reaches this view only through these three callbacks, which subclasses can
        // override.
        mLoadAndRetryController = new LoadAndRetryController(getContext(), new INetViewBuilder() {
            @Override
            public void onShowLoadingView() {
                BasePanelView.this.onShowLoadingView();
            }

            @Override
            public void onHideLoadAndRetryView(int lastLoadViewType) {
                BasePanelView.this.onHideLoadAndRetryView(lastLoadViewType);
            }

            @Override
            public void onErrorNetWorkView() {
                BasePanelView.this.onDispatchErrorNetWorkView();
            }
        });
    }

    // Keeps the loading view on top: appended children go just below it.
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Example: with only the loading view present (count 1), an append (-1 or 1) becomes index
        // 0; with three children it becomes index 2. Explicit indices below the count pass through
        // unchanged.
        if (getChildCount() > 0) {
            if (index == -1 || index == getChildCount()) {
                index = getChildCount() - 1;
            }
        }
        super.addView(child, index, params);
    }

    /**
     * While attached, soft-detaching drops all registrations and the AppObserver, and un-detaching
     * registers again with a fresh one. While detached the call is ignored and the flag is not
     * stored.
     */
    public void setSoftDetached(boolean isSoftDetached) {
        if (this.isSoftDetached != isSoftDetached) {
            if (!isDetachedFromWindow) {
                if (isSoftDetached) {
                    unregisterObservable();
                    releaseAppObserver();
                } else {
                    registerObservable();
                }
                this.isSoftDetached = isSoftDetached;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Create runs before registration, so onCreate finishes before any forwarded activity
        // events reach this panel.
        tryAutoCreate();
        registerObservable();
        isDetachedFromWindow = false;
    }

    private void tryAutoCreate() {
        // isShown is false unless this view and every ancestor are visible and attached. A hidden
        // panel is not created here, but subclasses can call dispatchCreate later.
        if (!isPanelViewCreate && isShown()) {
            dispatchCreate();
        }
    }

    protected void dispatchCreate() {
        // The flag is set before onCreate, so even an onCreate that throws counts as created and
        // onDestroy still runs on detach.
        isPanelViewCreate = true;
        try {
            onCreate();
        } catch (Exception e) {
            // Exceptions from onCreate are only logged with a fixed message, without the exception
            // itself, and never reach the caller.
            Log.e("dispatchCreate", "dispatchCreate error");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        System.gc();
        tryAutoDestroy();
        unregisterObservable();
        releaseAppObserver();
        // Dropping this holder also drops any child panels that registered with this panel.
        releaseIActivityAppObserver();
        if (databaseHelper != null) {
            // Pairs with the single OpenHelperManager.getHelper call made in getHelper while the
            // helper was cached.
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
        isDetachedFromWindow = true;
    }

    private void tryAutoDestroy() {
        if (isPanelViewCreate) {
            dispatchDestroy();
        }
    }

    protected void dispatchDestroy() {
        try {
            onDestroy();
        } catch (Exception e) {
            Log.e("dispatchDestroy", "dispatchDestroy error");
        }
        // Cleared even when onDestroy throws, so the next attach can create again.
        isPanelViewCreate = false;
    }

    public boolean isPanelViewCreate() {
        return isPanelViewCreate;
    }

    /**
     * Walks up the ViewParent chain and returns the nearest ancestor that is a BasePanelView. It
     * returns null once the chain runs out.
     */
    private ViewParent findParent() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof BasePanelView) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private void registerObservable() {
        if (!isCallBackRegister) {
            mParent = findParent();
            if (mParent == null) {
                // With no panel ancestor and a Context that does not implement the interface, only
                // the registration with its own AppObserver below happens.
                if (getContext() instanceof IAppContextObservable)
                    ((IAppContextObservable) getContext()).registerContextObservable(this);
            } else
                ((IAppContextObservable) mParent).registerContextObservable(this);
            registerActivityObserver(this);
            isCallBackRegister = true;
        }
    }

    private void unregisterObservable() {
        if (isCallBackRegister) {
            mParent = findParent();
            if (mParent == null) {
                if (getContext() instanceof IAppContextObservable)
                    ((IAppContextObservable) getContext()).unregisterContextObservable(this);
            } else
                ((IAppContextObservable) mParent).unregisterContextObservable(this);
            unRegisterActivityObserver(this);
            isCallBackRegister = false;
        }
    }

    public void registerActivityObserver(Observer observer) {
        getAppObserver().registerObserver(observer);
    }

    public void unRegisterActivityObserver(Observer observer) {
        getAppObserver().unregisterObserver(observer);
    }

    @Override
    public void registerContextObservable(IActivityObserver iActivityObserver) {
        getIActivityAppObserver().registerObserver(iActivityObserver);
    }

    @Override
    public void unregisterContextObservable(IActivityObserver iActivityObserver) {
        getIActivityAppObserver().unregisterObserver(iActivityObserver);
    }

    /**
     * Created lazily, so after releaseAppObserver the next registration gets a new instance.
     */
    public AppObserver getAppObserver() {
        if (appObserver == null) {
            appObserver = new AppObserver();
        }
        return appObserver;
    }

    public void releaseAppObserver() {
        if (appObserver != null) {
            appObserver.release();
            appObserver = null;
        }
    }

    public IActivityAppObserver getIActivityAppObserver() {
        if (iActivityappObserver == null) {
            iActivityappObserver = new IActivityAppObserver();
        }
        return iActivityappObserver;
    }

    public void releaseIActivityAppObserver() {
        if (iActivityappObserver != null) {
            iActivityappObserver.release();
            iActivityappObserver = null;
        }
    }

    //-------------override-------------------
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Returns false when no child has registered yet, because the holder is only created on
        // the first registration.
        if (iActivityappObserver != null)
            return iActivityappObserver.dispatchonActivityResult(requestCode, resultCode, data);
        return false;
    }

    @Override
    public void onResume() {
        if (iActivityappObserver != null)
            iActivityappObserver.dispatchonResume();
    }

    //--------------load and retry-------------------------
    protected void onHideLoadAndRetryView(int lastLoadViewType) {
        ViewAnimDecorator.hideView(loadingView);
    }

    protected void onShowLoadingView() {
        ViewAnimDecorator.showView(loadingView, false);
    }

    @Override
    public boolean tryStartNetTack(INetAsyncTask lastTask) {
        return mLoadAndRetryController.tryStartNetTack(lastTask);
    }

    @Override
    public void dispatchNetworkChange(boolean isAvailable) {
        mLoadAndRetryController.dispatchNetworkChange(isAvailable);
    }

    @Override
    public void showLoadingView() {
        mLoadAndRetryController.showLoadingView();
    }

    @Override
    public void hideLoadAndRetryView() {
        mLoadAndRetryController.hideLoadAndRetryView();
    }

    /**
     * This indirection lets subclasses change the error display by overriding
     * dispatchErrorNetWorkView, which the controller callback reaches through here.
     */
    public void onDispatchErrorNetWorkView() {
        dispatchErrorNetWorkView();
    }

    @Override
    public void dispatchErrorNetWorkView() {
        Toast.makeText(getContext(), getContext().getResources().getString(R.string.conection_unavailable),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Cached after the first call, so the activity argument matters only then. The helper is
     * released on detach.
     */
    protected DataHelper getHelper(BaseActivity activity) {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(activity,
                    DataHelper.class);
        }
        return databaseHelper;
    }

}
