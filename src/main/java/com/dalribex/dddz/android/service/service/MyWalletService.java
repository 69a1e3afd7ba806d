/*
 * Calls the wallet endpoints of the server. Each static method wraps its arguments as form
 * name-value pairs and posts them with the shared SOAP_UTIL to a path under baseUrl. It then maps
 * the JSON reply onto its own result class with JsonUtil. Any exception thrown while mapping is
 * swallowed, so callers receive null and must check for it. No state is shared beyond the
 * inherited constants.
 */
package com.dalribex.dddz.android.service.service;

import com.dalribex.dddz.android.service.service.model.BindCardRes;
import com.dalribex.dddz.android.service.service.model.MyWalletRes;
import com.dalribex.dddz.android.service.service.model.SetPasswordRes;
import com.dalribex.dddz.android.service.service.model.WithdraRes;
import com.dalribex.dddz.android.service.service.util.JsonUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyWalletService extends BaseService {
    /**
     * 我的钱包接口
     *
     * @param token
     * @return
     */
    public static MyWalletRes myWalletSrivice(String token) {
        // Stays null unless JsonUtil returns an object without throwing.
        MyWalletRes myWalletRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        // The reply string goes to JsonUtil exactly as returned, with no check here.
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/srhMyWallet.do", params);
        try {
            myWalletRes = JsonUtil.fromJson(strResulte, MyWalletRes.class);
        } catch (Exception e) {
        }
        // The params list is local to each call, so clearing it affects no other request.
        params.clear();
        return myWalletRes;
    }

    /**
     * 绑定银行卡接口
     *
     * @param cardNum
     * @param bank
     * @param password
     * @param token
     * @return
     */
    public static BindCardRes bindCardSrivice(String cardNum, String bank, String password, String token) {
        // Four fields go in the request body, in this order: cardNum, bank, password and token.
        BindCardRes bindCardRes = null;
        BasicNameValuePair cardNumName = new BasicNameValuePair("cardNum", cardNum);
        BasicNameValuePair bankName = new BasicNameValuePair("bank", bank);
        BasicNameValuePair passwordName = new BasicNameValuePair("password", password);
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(cardNumName);
        params.add(bankName);
        params.add(passwordName);
        params.add(tokenName);
        // Each method posts to a fixed path, and that path string must match the server route
        // exactly.
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/addBankCard.do", params);
        try {
            bindCardRes = JsonUtil.fromJson(strResulte, BindCardRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return bindCardRes;
    }

    /**
     * 提现接口
     *
     * @param token
     * @param password
     * @return
     */
    public static WithdraRes withdraSrivice(String token, String password) {
        WithdraRes withdraRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        BasicNameValuePair passwordName = new BasicNameValuePair("password", password);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        params.add(passwordName);
        // The request carries only the token and the password; this method sends no amount.
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/cashWithdrawal.do", params);
        try {
            withdraRes = JsonUtil.fromJson(strResulte, WithdraRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return withdraRes;
    }

    /**
     * 设置银行卡密码或重置密码接口
     *
     * @param token
     * @param password
     * @param identifyCode
     * @return
     */
    public static SetPasswordRes setPasswordSrivice(String token, String password, String identifyCode) {
        // One endpoint serves both setting and resetting the card password; identifyCode is sent
        // together with the token and the password.
        SetPasswordRes setPasswordRes = null;
        BasicNameValuePair tokenName = new BasicNameValuePair("token", token);
        BasicNameValuePair passwordName = new BasicNameValuePair("password", password);
        BasicNameValuePair identifyCodeName = new BasicNameValuePair("identifyCode", identifyCode);
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(tokenName);
        params.add(passwordName);
        params.add(identifyCodeName);
        String strResulte = SOAP_UTIL.doPost(baseUrl + "/api/user/resetBankCardPass.do", params);
        try {
            setPasswordRes = JsonUtil.fromJson(strResulte, SetPasswordRes.class);
        } catch (Exception e) {
        }
        params.clear();
        return setPasswordRes;
    }
}
