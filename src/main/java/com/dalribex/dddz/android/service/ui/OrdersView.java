/*
 * Shows the signed-in user's order list inside the main right panel, together with a status prompt
 * and an action button. start() fetches orders through OrderPresenter when a session token exists
 * and the panel index is 0, and fills the shared list that the adapter draws. A "my_orders_value"
 * broadcast repeats that fetch, and a "push_orders_value" broadcast puts a pushed order at the
 * top. changeStatus() sets the prompt text and the button's tag from the status held in DataUtil,
 * and the button's click reads that tag to choose the next screen. onCreate() registers both
 * receivers and onDestroy() unregisters them and empties the list.
 */
package com.dalribex.dddz.android.service.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.app.net.INetAsyncTask;
import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.OrderPresenter;
import com.dalribex.dddz.android.service.service.model.OrdersData;
import com.dalribex.dddz.android.service.service.model.OrdersRes;
import com.dalribex.dddz.android.service.ui.adapter.OrdersAdapter;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.PlayerControl;
import com.dalribex.dddz.android.service.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OrdersView extends BasePanelView implements INetAsyncTask {

    /** 查询成交订单数据 */
    private ArrayList<OrdersData> list = new ArrayList<OrdersData>();
    /** 右侧主视图 */
    private MainRightView mainRightView;
    /** 所在Activity */
    private BaseActivity mContext;
    /** 订单刷新广播 */
    private BroadcastReceiver mBroadcastReceiver;
    /** 推送消息广播 */
    private BroadcastReceiver mBroadcastReceiver_push;
    /** 订单ListView */
    private ListView ordersListView;
    /** 当前订单列表页面 */
    public static boolean isOrdersView = false;
    /** 提示 */
    private TextView empty_tv;
    /** 保存 */
    private Button save_btn;
    /** 是否停止 */
    private boolean isStop;
    /** 数据 */
    private ArrayList<OrdersData> tempList = new ArrayList<OrdersData>();
    /** 适配器 */
    private OrdersAdapter ordersAdapter;

    /**
     * Inflates the layout into this view and binds the adapter to list, so later changes to list
     * appear once notifyDataSetChanged() is called.
     */
    public OrdersView(BaseActivity context, MainRightView mainRightView) {
        super(context);
        mContext = context;
        this.mainRightView = mainRightView;
        LayoutInflater.from(context).inflate(R.layout.view_orders, this, true);
        ordersListView = (ListView) this.findViewById(R.id.ordersList);
        empty_tv = (TextView) this.findViewById(R.id.empty_tv);
        save_btn = (Button) this.findViewById(R.id.save_btn);
        ordersAdapter = new OrdersAdapter(mContext, list, mainRightView);
        ordersListView.setAdapter(ordersAdapter);
        ordersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // A tap on an order only acts when no session token is saved: it then opens the
                // login screen through the static BaseActivity.mActivity.
                String token = SessionManager.getInstance(BaseActivity.mActivity).loadToken();
                if (TextUtils.isEmpty(token)) {
                    Intent intent_login = new Intent(BaseActivity.mActivity, LoginActivity.class);
                    BaseActivity.mActivity.startActivity(intent_login);
                    return;
                }
            }
        });

        save_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String token = SessionManager.getInstance(mContext).loadToken();
                if (TextUtils.isEmpty(token)) {
                    Intent intent_login = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent_login);
                } else {
                    // The tag was set by changeStatus() to the current status: "1" or "3" leads to
                    // PersonFirstActivity, "2" leads to MyInfoActivity, and any other tag does
                    // nothing.
                    if (v.getTag().equals("1") || v.getTag().equals("3")) {
                        Intent intent_first = new Intent(mContext, PersonFirstActivity.class);
                        mContext.startActivity(intent_first);
                    } else if (v.getTag().equals("2")) {
                        Intent intent = new Intent(mContext, MyInfoActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        // A player that is playing or initialised is reset whenever this panel is built.
        if (PlayerControl.getInstance(mContext).isAlreadyPlaying() || PlayerControl.getInstance(mContext).isInit()) {
            PlayerControl.getInstance(mContext).reset();
        }
    }

    @Override
    public void onCreate() {
        // Starts the network task for this panel. Each receiver is registered only if it is not
        // already held, so repeated onCreate() calls before onDestroy() do not register it twice.
        tryStartNetTack(this);
        MobclickAgent.onPageStart("OrdersView");
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any "my_orders_value" broadcast reloads the list through start(), which
                    // applies its own checks on the panel index and the token.
                    start();
                }
            };
            registerAppReceiver(mContext, mBroadcastReceiver, new IntentFilter("my_orders_value"));
        }

        // 推送的新订单插入列表顶部
        if (mBroadcastReceiver_push == null) {
            mBroadcastReceiver_push = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // 解包
                        OrdersData data = (OrdersData) bundle.get("push_orders_data_value");
                        // Copies the current orders aside, then rebuilds list as the pushed order
                        // followed by them; for list [A, B] and pushed C the result is [C, A, B].
                        // tempList is cleared afterwards, so the next push starts from empty.
                        tempList.addAll(list);
                        list.clear();
                        list.add(data);
                        list.addAll(tempList);
                        tempList.clear();
                        ordersAdapter.notifyDataSetChanged();
                        changeStatus();
                    }

                }
            };
            registerAppReceiver(mContext, mBroadcastReceiver_push, new IntentFilter("push_orders_value"));
        }
    }

    /**
     * On API 33 and later the receiver is registered as not exported, so broadcasts from other
     * apps do not reach it; older versions use the two-argument call.
     */
    static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Each receiver is unregistered and nulled, so a later onCreate() registers a fresh one
        // and a second onDestroy() skips it.
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mBroadcastReceiver_push != null) {
            mContext.unregisterReceiver(mBroadcastReceiver_push);
            mBroadcastReceiver_push = null;
        }
        MobclickAgent.onPageEnd("OrdersView");
        isOrdersView = false;
        // The adapter is detached and list is cleared, so the orders are not kept once the panel
        // is destroyed.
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
        // Does nothing unless the main right view's index is 0. It first shows the list and hides
        // the empty text; these are swapped back below when no orders remain.
        if (MainRightView.index_view == 0) {
            isOrdersView = true;
            ordersListView.setVisibility(View.VISIBLE);
            empty_tv.setVisibility(View.GONE);
            // No request is made without the session token.
            String token = SessionManager.getInstance(mContext).loadToken();
            if (!TextUtils.isEmpty(token)) {
                showLoadingView();
                OrderPresenter.getOrdersPresenter(new BasePresenter.ILoadDataUIRunnadle() {

                    @Override
                    public void onPostRun(Object... params) {
                        hideLoadAndRetryView();
                        // A result that is not an OrdersRes ends here, after the loading view is
                        // hidden, and leaves the list and the status views as they were.
                        if (!(params[0] instanceof OrdersRes)) {
                            return;
                        }
                        OrdersRes res = (OrdersRes) params[0];
                        // Status 1 replaces the whole list with res.datalist. Error codes 2000 or
                        // 1000 clear the saved token and open login. Any other failure shows
                        // res.message and keeps the old list.
                        if (res.status == 1) {
                            list.clear();
                            list.addAll(res.datalist);
                            ordersAdapter.notifyDataSetChanged();
                        } else {
                            if (res.errCode == 2000 || res.errCode == 1000) {
                                SessionManager.getInstance(mContext).saveToken("");
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                Toast.makeText(mContext, res.message, Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Whatever the outcome, an empty list switches to the empty text, and
                        // changeStatus() may then overwrite that text and show the button.
                        if (list.size() <= 0) {
                            ordersListView.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.VISIBLE);
                        }
                        changeStatus();
                    }

                    @Override
                    public boolean onPreRun() {
                        return false;
                    }

                    @Override
                    public void onFailUI(Object... params) {
                    }
                }, SessionManager.getInstance(mContext).loadToken());
            } else {
                // Without a token no request is made; the old list stays visible if it has items,
                // otherwise the empty text is shown.
                if (list.size() <= 0) {
                    ordersListView.setVisibility(View.GONE);
                    empty_tv.setVisibility(View.VISIBLE);
                }
            }
            // 未登录提示
            if (Utils.isEmpty(SessionManager.getInstance(mContext).loadToken())) {
                empty_tv.setVisibility(View.VISIBLE);
                empty_tv.setText(mContext.getString(R.string.view_main_right_orders_empty_five_value));
            }
        }
    }

    // 更改按钮状态
    public void changeStatus() {
        // Status "1" or "3", and status "2", each show the prompt and the button with matching
        // texts and store the status as the button's tag; "0" or "4" hide both. An empty status or
        // any other value leaves them as they were.
        String status = DataUtil.getInstance().getStatus();
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("1") || status.equals("3")) {
                empty_tv.setVisibility(View.VISIBLE);
                save_btn.setVisibility(View.VISIBLE);
                empty_tv.setText(mContext.getString(R.string.view_main_orders_status_name_one_value));
                save_btn.setText(mContext.getString(R.string.view_main_orders_status_one_value));
                save_btn.setTag(status);
            } else if (status.equals("2")) {
                empty_tv.setVisibility(View.VISIBLE);
                save_btn.setVisibility(View.VISIBLE);
                empty_tv.setText(mContext.getString(R.string.view_main_orders_status_name_two_value));
                save_btn.setText(mContext.getString(R.string.view_main_orders_status_two_value));
                save_btn.setTag(status);
            } else if (status.equals("0") || status.equals("4")) {
                empty_tv.setVisibility(View.GONE);
                save_btn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the prompt and the button on each resume, so they follow the status held in
        // DataUtil at that moment.
        changeStatus();
    }
}
