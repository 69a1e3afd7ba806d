/*
 * Calls the order and refund endpoints. Every method follows one pattern: build name-value pairs,
 * post them through SOAP_UTIL, and parse the JSON reply into a result class with JsonUtil,
 * returning null when parsing throws. The order-list and order-action calls share one route and
 * pick the operation with a method query parameter in the URL. The refund calls go to a separate
 * /wallet route. The token always travels in the POST body.
 */
package com.dalribex.dddz.android.service.service;

import com.dalribex.dddz.android.service.service.model.DataRes;
import com.dalribex.dddz.android.service.service.model.OrderedRes;
import com.dalribex.dddz.android.service.service.model.OrderingRes;
import com.dalribex.dddz.android.service.service.model.OrdersRes;
import com.dalribex.dddz.android.service.service.model.ReceiveRes;
import com.dalribex.dddz.android.service.service.model.RemindFlgRes;
import com.dalribex.dddz.android.service.service.util.JsonUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OrderService extends BaseService {
    /**
     * 更换推送开关接口
     *
     * @param action
     * @param token
     * @return
     */
    public static RemindFlgRes remindFlgSrivice(String action, String token) {
        // Null is returned whenever JsonUtil throws, so callers must treat null as failure.
        RemindFlgRes remindFlgRes = null;
        // The action is forwarded as given; this method does not check its value.
        BasicNameValuePair actionName = new BasicNameValuePair("action", action);
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(actionName);
        params.add(tokenName);
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/remindFlg.do", params);
        try {
            remindFlgRes = JsonUtil.fromJson(strResulte, RemindFlgRes.class);
        } catch (Exception e) {
        }
        // Clearing the local list has no effect outside this call.
        params.clear();
        return remindFlgRes;
    }

    /**
     * 订单列表接口
     *
     * @param token
     * @return
     */
    public static OrdersRes getOrdersSrivice(String token) {
        OrdersRes ordersRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        // The query string selects the operation and the form body carries the token, so the same
        // route serves several methods.
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/order/attendantOrder.do?method=srhCanTakeOrder", params);
        try {
            ordersRes = JsonUtil.fromJson(strResulte, OrdersRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return ordersRes;
    }

    /**
     * 正在进行的订单列表接口
     *
     * @param token
     * @return
     */
    public static OrderingRes getOrderingSrivice(String token) {
        OrderingRes orderingRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        // Same route as getOrdersSrivice, with method=srhOngoingOrder; only the token is sent.
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/order/attendantOrder.do?method=srhOngoingOrder", params);
        try {
            orderingRes = JsonUtil.fromJson(strResulte, OrderingRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return orderingRes;
    }

    /**
     * 已完成的订单列表接口
     *
     * @param token
     * @return
     */
    public static OrderedRes getOrderedSrivice(String token) {
        OrderedRes orderedRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        // Same pattern with method=srhEndedOrder, and the reply is parsed into OrderedRes.
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/order/attendantOrder.do?method=srhEndedOrder", params);
        try {
            orderedRes = JsonUtil.fromJson(strResulte, OrderedRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return orderedRes;
    }

    /**
     * 接单接口
     *
     * @param token
     * @param orderId
     * @param price
     * @return
     */
    public static ReceiveRes receiveOrderedSrivice(String token, String orderId, String price) {
        ReceiveRes receiveRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        BasicNameValuePair orderIdName = new BasicNameValuePair("orderId", orderId);
        // The Java parameter price is sent under the form key quotedPrice, so the server reads the
        // key, not the parameter name.
        BasicNameValuePair priceName = new BasicNameValuePair("quotedPrice", price);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        params.add(orderIdName);
        params.add(priceName);
        // The method value is spelled recieveOrder and is sent literally; it must match the
        // server's route name character for character.
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/order/attendantOrder.do?method=recieveOrder", params);
        try {
            receiveRes = JsonUtil.fromJson(strResulte, ReceiveRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return receiveRes;
    }

    /**
     * 完成订单接口
     *
     * @param token
     * @param orderId
     * @return
     */
    public static DataRes endOrderSrivice(String token, String orderId) {
        // endOrderSrivice, agreeRefundSrivice and refuseRefundSrivice all send the token and
        // orderId and parse the reply into the same DataRes type.
        DataRes dataRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        BasicNameValuePair orderIdName = new BasicNameValuePair("orderId", orderId);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        params.add(orderIdName);
        // Uses method=endedOrder, and the reply is read only as a generic DataRes.
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/order/attendantOrder.do?method=endedOrder", params);
        try {
            dataRes = JsonUtil.fromJson(strResulte, DataRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return dataRes;
    }

    /**
     * 同意退款接口
     *
     * @param token
     * @param orderId
     * @return
     */
    public static DataRes agreeRefundSrivice(String token, String orderId) {
        DataRes dataRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        BasicNameValuePair orderIdName = new BasicNameValuePair("orderId", orderId);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        params.add(orderIdName);
        // The refund calls sit under /wallet instead of /api and use no method query parameter.
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/wallet/agreeRefund.do", params);
        try {
            dataRes = JsonUtil.fromJson(strResulte, DataRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return dataRes;
    }

    /**
     * 拒绝退款接口
     *
     * @param token
     * @param orderId
     * @return
     */
    public static DataRes refuseRefundSrivice(String token, String orderId) {
        // Mirrors agreeRefundSrivice except for the path.
        DataRes dataRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        BasicNameValuePair orderIdName = new BasicNameValuePair("orderId", orderId);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        params.add(orderIdName);
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/wallet/refuseRefund.do", params);
        try {
            dataRes = JsonUtil.fromJson(strResulte, DataRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return dataRes;
    }
}
