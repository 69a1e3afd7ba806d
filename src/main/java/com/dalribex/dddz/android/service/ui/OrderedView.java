/*
 * Shows completed orders in a ListView whose adapter wraps this panel's own list. onCreate
 * registers two receivers: one re-runs start() to reload, and the other patches a row's status
 * from broadcast extras. start() fetches through OrderPresenter with the stored token; in
 * onPostRun it replaces the list or handles the error, toggles the empty hint and calls sendPoint,
 * which broadcasts whether any row is unread. onDestroy unregisters what onCreate registered and
 * empties the list.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.OrderPresenter;
import com.dalribex.dddz.android.service.service.model.OrderedData;
import com.dalribex.dddz.android.service.service.model.OrderedRes;
import com.dalribex.dddz.android.service.ui.adapter.OrderedAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Panel listing finished orders, page 2 of MainRightView. start() loads them for the session token,
 * a pushed status updates one row, and the tab's red dot follows the rows' unread flags.
 */
public class OrderedView extends BasePanelView implements INetAsyncTask {

    /** 已完成的订单数据 */
    private ArrayList<OrderedData> list = new ArrayList<OrderedData>();
    /** 所在Activity */
    private BaseActivity mContext;
    /** 订单刷新广播 */
    private BroadcastReceiver mBroadcastReceiver;
    /** 订单状态广播 */
    private BroadcastReceiver mBroadcastReceiver_status;
    /** 订单ListView */
    private ListView ordersListView;
    /** 当前已完成页面 */
    public static boolean isOrdered = false;
    /** 提示 */
    private TextView empty_tv;
    /** 是否停止 */
    private boolean isStop;
    /** 适配器 */
    private OrderedAdapter orderedAdapter;

    /**
     * The adapter is bound to the list field once; later loads clear and refill that same list and
     * notify, and never swap it for a new one.
     */
    public OrderedView(BaseActivity context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_ordered, this, true);
        ordersListView = (ListView) this.findViewById(R.id.ordersList);
        empty_tv = (TextView) this.findViewById(R.id.empty_tv);
        empty_tv.setText(mContext.getString(R.string.view_main_right_ordered_empty_value));
        orderedAdapter = new OrderedAdapter(mContext, list);
        ordersListView.setAdapter(orderedAdapter);
    }

    @Override
    public void onCreate() {
        tryStartNetTack(this);
        MobclickAgent.onPageStart("OrderedView");
        // The null checks mean that a second onCreate without an onDestroy in between registers
        // nothing twice.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    start();
                }
            };
            // Every refresh broadcast re-runs start(), which does nothing unless page 2 is
            // selected.
            OrdersView.registerAppReceiver(mContext, mBroadcastReceiver, new IntentFilter("my_ordered_value"));
        }

        // 推送改变订单状态
        if (mBroadcastReceiver_status == null) {
            mBroadcastReceiver_status = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // A missing id matches no row, yet the adapter is still notified and the
                        // dot is sent again.
                        String orderId = bundle.getString("my_ordered_order_id_value");
                        // Only pushes send this broadcast, so the changed row is marked unread.
                        for (OrderedData data : list) {
                            // Every row with this id is updated, not just the first, because the
                            // loop has no break.
                            if (orderId != null && orderId.equals(data.orderId)) {
                                data.status = bundle.getString("my_ordered_order_status_value");
                                data.statusName = bundle.getString("my_ordered_order_status_name_value");
                                data.hasUnreadMsg = "1";
                            }
                        }
                        orderedAdapter.notifyDataSetChanged();
                        sendPoint();
                    }
                }
            };
            OrdersView.registerAppReceiver(mContext, mBroadcastReceiver_status, new IntentFilter("my_ordered_status_value"));
        }
    }

    /**
     * Nulling each receiver after unregistering lets a later onCreate register a fresh one and
     * keeps a second onDestroy from unregistering twice.
     */
    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mBroadcastReceiver_status != null) {
            mContext.unregisterReceiver(mBroadcastReceiver_status);
            mBroadcastReceiver_status = null;
        }
        MobclickAgent.onPageEnd("OrderedView");
        isOrdered = false;
        // Detaching the adapter before the list is cleared keeps the ListView from drawing rows of
        // a list that is being emptied.
        ordersListView.setAdapter(null);
        ordersListView.destroyDrawingCache();
        list.clear();
        System.gc();
        this.removeAllViews();
    }

    @Override
    public boolean isNeedReStart() {
        return false;
    }

    @Override
    public boolean isStop() {
        return !isStop;
    }

    @Override
    public void start() {
        // Runs only while this page (index 2) is selected, as OrdersView does for index 0.
        if (MainRightView.index_view == 2) {
            isOrdered = true;
            ordersListView.setVisibility(View.VISIBLE);
            empty_tv.setVisibility(View.GONE);
            String token = SessionManager.getInstance(mContext).loadToken();
            // With no token, no request is made; the empty hint appears only if no rows are held,
            // otherwise the old rows stay visible.
            if (!TextUtils.isEmpty(token)) {
                showLoadingView();
                OrderPresenter.getOrderedPresenter(new BasePresenter.ILoadDataUIRunnadle() {

                    @Override
                    public void onPostRun(Object... params) {
                        hideLoadAndRetryView();
                        // A failed request yields null, which is not an OrderedRes, so this
                        // returns with the loader hidden, the old rows kept and no red-dot update.
                        if (!(params[0] instanceof OrderedRes)) {
                            return;
                        }
                        OrderedRes res = (OrderedRes) params[0];
                        // On status 1 the rows are replaced in place: 3 rows held and 5 returned
                        // leave 5.
                        if (res.status == 1) {
                            list.clear();
                            list.addAll(res.datalist);
                            orderedAdapter.notifyDataSetChanged();
                        } else {
                            // errCode 2000 or 1000 wipes the stored token and opens LoginActivity;
                            // any other error only shows the server's message in a toast and keeps
                            // the old rows.
                            if (res.errCode == 2000 || res.errCode == 1000) {
                                SessionManager.getInstance(mContext).saveToken("");
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, res.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Reached after success and error alike, so an error on an empty list
                        // still shows the hint.
                        if (list.size() <= 0) {
                            ordersListView.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.VISIBLE);
                        }
                        // Sent after every parsed reply so the tab's dot matches the rows now
                        // held.
                        sendPoint();
                    }

                    @Override
                    public boolean onPreRun() {
                        return false;
                    }

                    // Does nothing; the failure case is handled by onPostRun's type check.
                    @Override
                    public void onFailUI(Object... params) {
                    }
                }, token);
            } else {
                if (list.size() <= 0) {
                    ordersListView.setVisibility(View.GONE);
                    empty_tv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 更新标签红点：有未读消息的订单时为"1"，否则为"0"
    private void sendPoint() {
        // Stops at the first unread row: with flags "0","1","0" the value becomes "1" after two
        // checks, and an empty list sends "0".
        String value = "0";
        for (OrderedData data : list) {
            if ("1".equals(data.hasUnreadMsg)) {
                value = "1";
                break;
            }
        }
        Intent intent = new Intent("my_right_ed_value");
        intent.putExtra("my_right_ed_id_value", value);
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
