/*
 * Runs each order operation of OrderService on a new background thread and reports the result to
 * an ILoadDataUIRunnadle callback. Every method follows the same order. It calls onPreRun on the
 * caller's thread and starts a worker thread that calls one service method and keeps its result in
 * a field of the thread object. It then hands runInUI a Runnable that passes that field to
 * onPostRun. A null callback skips both hooks, but the service call still runs. Calls share no
 * state: each creates its own thread and result field.
 */
package com.dalribex.dddz.android.service.peresenter;

import com.dalribex.dddz.android.service.service.OrderService;
import com.dalribex.dddz.android.service.service.model.DataRes;
import com.dalribex.dddz.android.service.service.model.OrderedRes;
import com.dalribex.dddz.android.service.service.model.OrderingRes;
import com.dalribex.dddz.android.service.service.model.OrdersRes;
import com.dalribex.dddz.android.service.service.model.ReceiveRes;
import com.dalribex.dddz.android.service.service.model.RemindFlgRes;

/**
 * 订单Presenter
 */
public class OrderPresenter extends BasePresenter{

    /**
     * 获取提醒标志
     *
     * @param mLoadDataRunUI
     * @param action
     * @param token
     */
    public static void remindFlgPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String action, final String token) {
        // onPreRun runs synchronously before the thread is created and started, so for a given
        // call it has always returned before the matching onPostRun can be queued.
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        Thread thread = new Thread() {

            // Kept as a field of the thread object so the Runnable can read it after the try
            // block; it stays null if the service call throws.
            RemindFlgRes remindFlgRes = null;

            @Override
            public void run() {

                // 进行数据处理
                try {
                    // If this throws, the finally block still queues onPostRun with remindFlgRes
                    // null, and the exception then propagates out of run and ends only this worker
                    // thread.
                    remindFlgRes = OrderService.remindFlgSrivice(action, token);
                } finally {
                    // 在UI线程回调结果
                    runInUI(new Runnable() {
                        // The Runnable reads the field when it executes, which is after the try
                        // block has finished on the worker thread, so it sees either the assigned
                        // result or null.
                        public void run() {
                            if (mLoadDataRunUI != null) {
                                mLoadDataRunUI.onPostRun(remindFlgRes);
                            }
                        }
                    });
                }
            }

        };
        // Every call starts a fresh thread, so two quick calls run concurrently and their
        // onPostRun callbacks may arrive in either order.
        thread.start();
    }

    /**
     * 获取用户所有订单
     *
     * @param mLoadDataRunUI
     * @param token
     */
    public static void getOrdersPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token) {
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        Thread thread = new Thread() {

            // Same lifecycle as remindFlgRes: null unless getOrdersSrivice returns normally.
            OrdersRes ordersRes = null;

            @Override
            public void run() {

                // 进行数据处理
                try {
                    // The token is forwarded unchanged; nothing here checks it for null or empty,
                    // so that handling rests with OrderService.
                    ordersRes = OrderService.getOrdersSrivice(token);
                } finally {
                    // 在UI线程回调结果
                    runInUI(new Runnable() {
                        public void run() {
                            if (mLoadDataRunUI != null) {
                                // A failed fetch reaches the callback as null, so onPostRun
                                // implementations must handle a null argument as well as an
                                // OrdersRes.
                                mLoadDataRunUI.onPostRun(ordersRes);
                            }
                        }
                    });
                }
            }

        };
        thread.start();
    }

    /**
     * 获取可抢订单
     *
     * @param mLoadDataRunUI
     * @param token
     */
    public static void getOrderingPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token) {
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        Thread thread = new Thread() {

            // Stays null if getOrderingSrivice throws, and that null is what onPostRun receives.
            OrderingRes orderingRes = null;

            @Override
            public void run() {

                // 进行数据处理
                try {
                    orderingRes = OrderService.getOrderingSrivice(token);
                } finally {
                    // 在UI线程回调结果
                    runInUI(new Runnable() {
                        public void run() {
                            if (mLoadDataRunUI != null) {
                                // The callback gets the result typed only as whatever onPostRun
                                // declares, so the receiver must know this call yields an
                                // OrderingRes.
                                mLoadDataRunUI.onPostRun(orderingRes);
                            }
                        }
                    });
                }
            }

        };
        thread.start();
    }

    /**
     * 获取已被抢状态的订单
     *
     * @param mLoadDataRunUI
     * @param token
     */
    public static void getOrderedPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token) {
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        Thread thread = new Thread() {

            OrderedRes orderedRes = null;

            @Override
            public void run() {

                // 进行数据处理
                try {
                    // Like the other fetches, a thrown exception leaves orderedRes null, yet
                    // onPostRun is still delivered.
                    orderedRes = OrderService.getOrderedSrivice(token);
                } finally {
                    // 在UI线程回调结果
                    runInUI(new Runnable() {
                        public void run() {
                            if (mLoadDataRunUI != null) {
                                mLoadDataRunUI.onPostRun(orderedRes);
                            }
                        }
                    });
                }
            }

        };
        thread.start();
    }

    /**
     * 接单
     *
     * @param mLoadDataRunUI
     * @param token
     * @param orderId
     * @param quotedPrice
     */
    public static void receiveOrderPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String orderId, final String quotedPrice) {
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        Thread thread = new Thread() {

            ReceiveRes receiveRes = null;

            @Override
            public void run() {

                // 进行数据处理
                try {
                    // The three strings are forwarded in the order token, orderId, quotedPrice;
                    // quotedPrice is not parsed or range-checked here.
                    receiveRes = OrderService.receiveOrderedSrivice(token, orderId, quotedPrice);
                } finally {
                    // 在UI线程回调结果
                    runInUI(new Runnable() {
                        public void run() {
                            if (mLoadDataRunUI != null) {
                                // Delivered even when receiveOrderedSrivice failed, in which case
                                // receiveRes is null.
                                mLoadDataRunUI.onPostRun(receiveRes);
                            }
                        }
                    });
                }
            }

        };
        thread.start();
    }

    /**
     * 完成订单
     *
     * @param mLoadDataRunUI
     * @param token
     * @param orderId
     */
    public static void endOrderPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String orderId) {
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        Thread thread = new Thread() {

            // DataRes is also the result type of agreeRefundPresenter and refuseRefundPresenter,
            // so a shared callback cannot tell these operations apart by the result's type alone.
            DataRes dataRes = null;

            @Override
            public void run() {

                // 进行数据处理
                try {
                    // token and orderId are passed through as given; a throw here still leads to
                    // onPostRun with dataRes null.
                    dataRes = OrderService.endOrderSrivice(token, orderId);
                } finally {
                    // 在UI线程回调结果
                    runInUI(new Runnable() {
                        public void run() {
                            if (mLoadDataRunUI != null) {
                                mLoadDataRunUI.onPostRun(dataRes);
                            }
                        }
                    });
                }
            }

        };
        thread.start();
    }

    /**
     * 同意退款
     *
     * @param mLoadDataRunUI
     * @param token
     * @param orderId
     */
    public static void agreeRefundPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String orderId) {
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        Thread thread = new Thread() {

            // Stays null unless agreeRefundSrivice returns normally.
            DataRes dataRes = null;

            @Override
            public void run() {

                // 进行数据处理
                try {
                    // Same call shape as endOrderSrivice; only the service method differs.
                    dataRes = OrderService.agreeRefundSrivice(token, orderId);
                } finally {
                    // 在UI线程回调结果
                    runInUI(new Runnable() {
                        public void run() {
                            if (mLoadDataRunUI != null) {
                                mLoadDataRunUI.onPostRun(dataRes);
                            }
                        }
                    });
                }
            }

        };
        thread.start();
    }

    /**
     * 拒绝退款
     *
     * @param mLoadDataRunUI
     * @param token
     * @param orderId
     */
    public static void refuseRefundPresenter(final ILoadDataUIRunnadle mLoadDataRunUI, final String token, final String orderId) {
        if (mLoadDataRunUI != null) {
            mLoadDataRunUI.onPreRun();
        }
        Thread thread = new Thread() {

            DataRes dataRes = null;

            @Override
            public void run() {

                // 进行数据处理
                try {
                    // If refuseRefundSrivice throws, the finally block still reports null to the
                    // callback before the exception ends the thread.
                    dataRes = OrderService.refuseRefundSrivice(token, orderId);
                } finally {
                    // 在UI线程回调结果
                    runInUI(new Runnable() {
                        public void run() {
                            if (mLoadDataRunUI != null) {
                                // The null check is repeated here because the callback passed in
                                // may be null, in which case the result is dropped.
                                mLoadDataRunUI.onPostRun(dataRes);
                            }
                        }
                    });
                }
            }

        };
        thread.start();
    }
}
