/*
 * Shows orders in progress in a ListView whose adapter wraps this panel's own list. onCreate
 * registers two receivers: one re-runs start() to reload, and the other patches a row's status
 * from broadcast extras, marking it unread unless the no-point extra is set. start() fetches
 * through OrderPresenter with the stored token; in onPostRun it replaces the list or handles the
 * error, toggles the empty hint and calls sendPoint, which broadcasts whether any row is unread.
 * onDestroy unregisters both receivers and empties the list.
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
import com.dalribex.dddz.android.service.service.model.OrderingData;
import com.dalribex.dddz.android.service.service.model.OrderingRes;
import com.dalribex.dddz.android.service.ui.adapter.OrderingAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Panel listing orders in progress, page 1 of MainRightView. start() loads them for the session
 * token, a status broadcast updates one row, and the tab's red dot follows the rows' unread flags.
 */
public class OrderingView extends BasePanelView implements INetAsyncTask {

    /** 正在进行的订单数据 */
    private ArrayList<OrderingData> list = new ArrayList<OrderingData>();
    /** 所在Activity */
    private BaseActivity mContext;
    /** 订单刷新广播 */
    private BroadcastReceiver mBroadcastReceiver;
    /** 订单状态广播 */
    private BroadcastReceiver mBroadcastReceiver_status;
    /** 订单ListView */
    private ListView ordersListView;
    /** 当前正在进行页面 */
    public static boolean isOrdering = false;
    /** 提示 */
    private TextView empty_tv;
    /** 是否停止 */
    private boolean isStop;
    /** 适配器 */
    private OrderingAdapter orderingAdapter;

    /**
     * Inflates view_ordering and binds the adapter to the list field once; every later load
     * mutates that same list and notifies the adapter.
     */
    public OrderingView(BaseActivity context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_ordering, this, true);
        ordersListView = (ListView) this.findViewById(R.id.ordersList);
        empty_tv = (TextView) this.findViewById(R.id.empty_tv);
        empty_tv.setText(mContext.getString(R.string.view_main_right_ordering_empty_value));
        orderingAdapter = new OrderingAdapter(mContext, list);
        ordersListView.setAdapter(orderingAdapter);
    }

    @Override
    public void onCreate() {
        tryStartNetTack(this);
        MobclickAgent.onPageStart("OrderingView");
        // Guarded by null so that a repeated onCreate without an onDestroy in between does not
        // register a receiver twice.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    start();
                }
            };
            // A refresh broadcast calls start(), which returns at once unless page 1 is selected.
            OrdersView.registerAppReceiver(mContext, mBroadcastReceiver, new IntentFilter("my_ordering_value"));
        }

        // 推送或订单详情改变订单状态
        if (mBroadcastReceiver_status == null) {
            mBroadcastReceiver_status = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // Read before the loop; a missing id updates no row but still triggers a
                        // notify and a dot broadcast.
                        String orderId = bundle.getString("my_ordering_order_id_value");
                        // The detail screen adds the "no point" extra for changes the user made
                        // there; only the others (pushes) mark the row unread.
                        boolean isPoint = TextUtils.isEmpty(bundle.getString("my_ordering_order_no_point_status_value"));
                        // Every matching row is updated, not only the first, because the loop
                        // never breaks.
                        for (OrderingData data : list) {
                            if (orderId != null && orderId.equals(data.orderId)) {
                                data.status = bundle.getString("my_ordering_order_status_value");
                                data.statusName = bundle.getString("my_ordering_order_status_name_value");
                                // A row already flagged "1" stays "1" either way, since this
                                // branch only sets the flag and never clears it.
                                if (isPoint) {
                                    data.hasUnreadMsg = "1";
                                }
                            }
                        }
                        orderingAdapter.notifyDataSetChanged();
                        sendPoint();
                    }
                }
            };
            OrdersView.registerAppReceiver(mContext, mBroadcastReceiver_status, new IntentFilter("my_ordering_status_value"));
        }
    }

    /**
     * Each receiver is unregistered and then nulled, so a later onCreate can register again and a
     * repeated onDestroy skips the unregister.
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
        MobclickAgent.onPageEnd("OrderingView");
        isOrdering = false;
        // The adapter is detached before the list is cleared, so the ListView never draws from a
        // list that is being emptied.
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
        // Runs only while this page (index 1) is selected, as OrdersView does for index 0.
        if (MainRightView.index_view == 1) {
            isOrdering = true;
            ordersListView.setVisibility(View.VISIBLE);
            empty_tv.setVisibility(View.GONE);
            String token = SessionManager.getInstance(mContext).loadToken();
            // Without a token nothing is requested; the empty hint shows only when no rows are
            // held, otherwise the previous rows remain.
            if (!TextUtils.isEmpty(token)) {
                showLoadingView();
                OrderPresenter.getOrderingPresenter(new BasePresenter.ILoadDataUIRunnadle() {

                    @Override
                    public void onPostRun(Object... params) {
                        hideLoadAndRetryView();
                        // A failed request gives null, which fails this check, so the old rows are
                        // kept and sendPoint is not called.
                        if (!(params[0] instanceof OrderingRes)) {
                            return;
                        }
                        OrderingRes res = (OrderingRes) params[0];
                        // Status 1 replaces the rows in place: 4 rows held and 2 returned leave 2.
                        if (res.status == 1) {
                            list.clear();
                            list.addAll(res.datalist);
                            orderingAdapter.notifyDataSetChanged();
                        } else {
                            // errCode 2000 or 1000 clears the saved token and starts
                            // LoginActivity; other errors only show the server's message in a
                            // toast, leaving the list unchanged.
                            if (res.errCode == 2000 || res.errCode == 1000) {
                                SessionManager.getInstance(mContext).saveToken("");
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, res.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Runs after both success and error, so an error with no rows held still
                        // shows the empty hint.
                        if (list.size() <= 0) {
                            ordersListView.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.VISIBLE);
                        }
                        // Sent after every parsed reply so the tab's dot reflects the rows now
                        // held.
                        sendPoint();
                    }

                    @Override
                    public boolean onPreRun() {
                        return false;
                    }

                    // Empty; failures are handled where onPostRun checks the result type.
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
        // Breaks at the first unread row: flags "0","0","1" give "1" after three checks, and no
        // rows give "0".
        String value = "0";
        for (OrderingData data : list) {
            if ("1".equals(data.hasUnreadMsg)) {
                value = "1";
                break;
            }
        }
        Intent intent = new Intent("my_right_ing_value");
        intent.putExtra("my_right_ing_id_value", value);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
}
