package com.dalribex.dddz.android.service.service;

import com.dalribex.dddz.android.service.service.model.ErrorRes;
import com.dalribex.dddz.android.service.service.util.SoapUtil;

public class BaseService {
    public static final String baseUrl = "http://203.0.113.10:9110/yiyuanshuren";
    public static ErrorRes errorRes;
    public static final SoapUtil SOAP_UTIL = SoapUtil.getInstance();
}
