/*
 * Holds the server base URL, built from the dddz.host system property, and the shared SoapUtil
 * instance the service classes post through.
 */
package com.dalribex.dddz.android.service.service;

import com.dalribex.dddz.android.service.service.model.ErrorRes;
import com.dalribex.dddz.android.service.service.util.SoapUtil;

public class BaseService {
    /** 服务器地址，可由系统属性 dddz.host 指定 */
    public static final String HOST = System.getProperty("dddz.host", "http://203.0.113.10:9110");
    public static final String baseUrl = HOST + "/yiyuanshuren";
    public static ErrorRes errorRes;
    public static final SoapUtil SOAP_UTIL = SoapUtil.getInstance();
}
