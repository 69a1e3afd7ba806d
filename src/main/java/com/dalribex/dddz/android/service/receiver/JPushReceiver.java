/*
 * Handles JPush broadcasts. When a login token is stored, a new registration id is sent to the
 * server. A received notification is parsed and fanned out as app-local broadcasts. Tapping a
 * notification opens the login or main screen. onReceive dispatches on the intent action, and only
 * those three actions do any work. processCustomMessage maps the JSON extras onto OrdersData,
 * stores the push type in DataUtil, and sends one broadcast per screen whose static visibility
 * flag is set.
 */
package com.dalribex.dddz.android.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dalribex.dddz.android.service.cache.SessionManager;
import com.dalribex.dddz.android.service.peresenter.BasePresenter;
import com.dalribex.dddz.android.service.peresenter.UserPresenter;
import com.dalribex.dddz.android.service.service.model.OrdersData;
import com.dalribex.dddz.android.service.service.util.JsonUtil;
import com.dalribex.dddz.android.service.ui.BaseActivity;
import com.dalribex.dddz.android.service.ui.LoginActivity;
import com.dalribex.dddz.android.service.ui.MainActivity;
import com.dalribex.dddz.android.service.ui.MainRightView;
import com.dalribex.dddz.android.service.ui.OrderInfoActivity;
import com.dalribex.dddz.android.service.ui.OrderedView;
import com.dalribex.dddz.android.service.ui.OrderingView;
import com.dalribex.dddz.android.service.ui.OrdersView;
import com.dalribex.dddz.android.service.ui.SettingActivity;
import com.dalribex.dddz.android.service.util.DataUtil;
import com.dalribex.dddz.android.service.util.ExampleUtil;
import com.dalribex.dddz.android.service.util.Utils;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Used only inside the notification-opened branch, where it is always reassigned before use.
     */
    private Intent mIntent;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            // The id is posted to the server only when SessionManager holds a token, since the
            // request is sent together with that token; without one nothing is sent.
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            //更新用户的registration_id
            if (Utils.isEmpty(SessionManager.getInstance(context).loadToken())) {
            } else {
                // All callbacks are empty, so the success or failure of the update has no visible
                // effect in this receiver.
                UserPresenter.RegistrationIdPresenter(new BasePresenter.ILoadDataUIRunnadle() {
                            public boolean onPreRun() {
                                return false;
                            }

                            @Override
                            public void onPostRun(Object... obj) {
                            }

                            @Override
                            public void onFailUI(Object... obj) {
                            }
                        },
                        SessionManager.getInstance(context).loadToken(),
                        regId);
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

            // The notification payload is processed when it arrives, not when it is tapped; the
            // opened branch never reads the extras.
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

            JPushInterface.clearAllNotifications(context);//点击推送消息后清除所有消息
            // Without a stored token the tap leads to the login screen; otherwise it leads to the
            // main screen.
            if (TextUtils.isEmpty(SessionManager.getInstance(context).loadToken())) {
                mIntent = new Intent(context, LoginActivity.class);
            } else {
                mIntent = new Intent(context, MainActivity.class);
            }
            // NEW_TASK is required to start an activity from a receiver's non-activity context;
            // CLEAR_TOP finishes any activities above the target if it is already in the task.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(mIntent);
            // Runs after startActivity, so the target screen has already been requested when the
            // existing activities are cleared.
            if (BaseActivity.mActivity != null) {
                BaseActivity.mActivity.clearAllActivitys();
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
                .getAction())) {
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
                .getAction())) {
        } else {
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        // EXTRA_EXTRA holds the JSON extras attached to the notification; an empty value means
        // nothing is processed.
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!ExampleUtil.isEmpty(message)) {
            OrdersData pushMessageRes = JsonUtil.fromJson(message, OrdersData.class);
            // Pushes without a pushType are ignored entirely, so no DataUtil update and no
            // broadcast happens.
            if (!TextUtils.isEmpty(pushMessageRes.pushType)) {
                DataUtil.getInstance().setPushType(pushMessageRes.pushType);
                context.sendBroadcast(new Intent("my_left_point_id_value"));
                // Only for pushType "6" is the status also stored in DataUtil; other types leave
                // the stored status unchanged.
                if (pushMessageRes.pushType.equals("6")) {
                    DataUtil.getInstance().setStatus(pushMessageRes.status);
                }
                // Each block below is an independent if, not an else-if, so one push can reach
                // several screens; a block sends only while its screen's static flag is true.
                if (MainRightView.isMainRightView) {
                    Intent intent_status = new Intent("my_right_value");
                    intent_status.putExtra("my_right_id_value", pushMessageRes.pushType);
                    context.sendBroadcast(intent_status);
                }
                /**
                 * 订单
                 */
                if (OrdersView.isOrdersView && pushMessageRes.pushType.equals("4")) {
                    // Only the orders list gets the whole OrdersData object, and only for pushType
                    // "4"; putExtra with this object needs OrdersData to be Serializable or
                    // Parcelable.
                    Intent intent_status = new Intent("push_orders_value");
                    intent_status.putExtra("push_orders_data_value", pushMessageRes);
                    context.sendBroadcast(intent_status);
                }
                /**
                 * 正在进行
                 */
                if (OrderingView.isOrdering) {
                    // The in-progress, completed and detail screens each get orderId, status and
                    // statusName under their own extra keys, whatever the pushType.
                    Intent intent_status = new Intent("my_ordering_status_value");
                    intent_status.putExtra("my_ordering_order_id_value", pushMessageRes.orderId);
                    intent_status.putExtra("my_ordering_order_status_value", pushMessageRes.status);
                    intent_status.putExtra("my_ordering_order_status_name_value", pushMessageRes.statusName);
                    context.sendBroadcast(intent_status);
                }
                /**
                 * 已完成
                 */
                if (OrderedView.isOrdered) {
                    Intent intent_status = new Intent("my_ordered_status_value");
                    intent_status.putExtra("my_ordered_order_id_value", pushMessageRes.orderId);
                    intent_status.putExtra("my_ordered_order_status_value", pushMessageRes.status);
                    intent_status.putExtra("my_ordered_order_status_name_value", pushMessageRes.statusName);
                    context.sendBroadcast(intent_status);
                }
                /**
                 * 订单详情
                 */

                if (OrderInfoActivity.isOrderInfoActivity) {
                    Intent intent_status = new Intent("my_ordering_info_status_value");
                    intent_status.putExtra("my_ordering_info_order_id_value", pushMessageRes.orderId);
                    intent_status.putExtra("my_ordering_info_order_status_value", pushMessageRes.status);
                    intent_status.putExtra("my_ordering_info_order_status_name_value", pushMessageRes.statusName);
                    context.sendBroadcast(intent_status);
                }
                // The settings screen gets a bare action with no extras.
                if (SettingActivity.isSetting) {
                    context.sendBroadcast(new Intent(SettingActivity.PUSH_SETTING_MESSAGE));
                }
            }
        }
    }
}
