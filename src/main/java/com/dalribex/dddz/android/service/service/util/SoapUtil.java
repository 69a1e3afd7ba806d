/*
 * Sends form-encoded HTTP POST requests with Apache HttpClient and returns the response body as a
 * String without ever throwing: failures come back as marker strings. Every call builds a new
 * DefaultHttpClient and records it and its HttpPost in shared lists guarded by the instance lock,
 * so dissConnect on another thread can abort all in-flight requests and shut their clients down.
 * Each doPost removes its own entries in finally when it ends. The shorter overloads only supply
 * the 30-second default to the versions that take a timeout in milliseconds.
 */
package com.dalribex.dddz.android.service.service.util;

import com.dalribex.dddz.android.service.util.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * @描述 : Post请求
 */
public class SoapUtil
{

    private static final String TAG = SoapUtil.class.getSimpleName();

    private static SoapUtil instance = null;

    /**
     * Seconds; callers multiply by 1000 because getHttpClient expects milliseconds, giving 30000.
     */
    private final int _Default_Timeout = 30; // 默认超时时间30秒

    /**
     * Clients created by getHttpClient that their doPost has not yet released; read by
     * dissConnect.
     */
    private ArrayList<HttpClient> connectList = null;

    /**
     * Requests registered before execution so dissConnect can abort them mid-flight; every access
     * goes through this instance's lock.
     */
    private ArrayList<HttpPost> httpPostList = null;

    public static SoapUtil getInstance() {
        if (instance == null) {
            instance = new SoapUtil();
        }
        return instance;
    }

    public SoapUtil() {

        this.connectList = new ArrayList<>();
        this.httpPostList = new ArrayList<>();
    }

    public String doPost(String baseUrl, List<NameValuePair> params) {
        return doPost(baseUrl, params, _Default_Timeout * 1000);
    }

    public String doPost(String baseUrl, List<NameValuePair> params, int timeout) {
        LogUtils.i(TAG, "doPost() baseUrl:" + baseUrl);

        HttpClient httpClient = null;
        HttpPost httpRequest = new HttpPost(baseUrl);
        // Stays as this marker whenever an exception is thrown, since every catch only prints the
        // stack trace; a non-200 reply instead gives "Error Response: " plus the status line, e.g.
        // "Error Response: HTTP/1.1 404 Not Found".
        String strResult = "doPostError";
        HttpResponse httpResponse = null;
        // Added under the lock because dissConnect walks this list from another thread.
        synchronized (this) {
            httpPostList.add(httpRequest);
        }

        try {
            // 添加http头信息
            httpRequest.setHeader("Content-type", "application/x-www-form-urlencoded");
            if (params != null) {
                // The body is UTF-8 name=value pairs joined by &; with null params the request
                // goes out without a body.
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            }

            // getHttpClient also appends the new client to connectList, so it is visible to
            // dissConnect before execute starts.
            httpClient = getHttpClient(timeout);

            // 发出HTTP request
            httpResponse = httpClient.execute(httpRequest);

            // 取得HTTP response
            StatusLine sl = httpResponse.getStatusLine();

            // 若状态码为200 ok
            if (sl.getStatusCode() == HttpStatus.SC_OK) {
                // 取出回应字串
                strResult = EntityUtils.toString(httpResponse.getEntity());
            } else {
                strResult = "Error Response: " + sl.toString();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting the connection manager closes this call's connections; clients are never
            // reused, since each call builds its own.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            if (httpRequest != null) {
                httpRequest.abort();
            }
            // 请求已结束，不再留给dissConnect
            synchronized (this) {
                httpPostList.remove(httpRequest);
                connectList.remove(httpClient);
            }
        }

        // Logging runs after the connection is closed, so it records the final strResult,
        // including either marker string.
        LogUtils.d(TAG, "start------------------------------------------------------");
        LogUtils.d(TAG, "Url:" + baseUrl);
        if (params != null && params.size() > 0) {
            for (NameValuePair nvp : params) {
                LogUtils.d(TAG, "param:" + nvp.getName() + ", value:" + nvp.getValue());
            }
        }
        LogUtils.d(TAG, "Result:" + strResult);
        LogUtils.d(TAG, "end------------------------------------------------------");

        return strResult;
    }

    /**
     * 在Header中添加参数的方法
     * @param baseUrl
     * @param headMap
     * @param params
     * @return
     */
    public String doPost(String baseUrl, Map<String, String> headMap, List<NameValuePair> params) {
        return doPost(baseUrl, headMap, params, _Default_Timeout * 1000);
    }

    /**
     * 在Header中添加参数的方法
     * @param baseUrl
     * @param headMap
     * @param params
     * @param timeout
     * @return
     */
    public String doPost(String baseUrl, Map<String, String> headMap, List<NameValuePair> params, int timeout) {
        // Same flow as the other timed doPost, with headMap entries copied onto the request before
        // the body is set.
        LogUtils.i(TAG, "doPost() headMap baseUrl:" + baseUrl);

        HttpClient httpClient = null;
        HttpPost httpRequest = new HttpPost(baseUrl);
        String strResult = "doPostError";
        HttpResponse httpResponse = null;
        synchronized (this) {
            httpPostList.add(httpRequest);
        }

        try {
            // 添加http头信息
            httpRequest.setHeader("Content-type", "application/x-www-form-urlencoded");

            if (headMap != null && headMap.size() > 0) {
                for (String key : headMap.keySet()) {
                    // setHeader replaces an earlier header of the same name, so a Content-type key
                    // in headMap overrides the form-encoded default set above.
                    httpRequest.setHeader(key, headMap.get(key));
                }
            }
            if (params != null) {
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            }

            httpClient = getHttpClient(timeout);

            // 发出HTTP request
            httpResponse = httpClient.execute(httpRequest);

            // 取得HTTP response
            StatusLine sl = httpResponse.getStatusLine();

            // 若状态码为200 ok
            if (sl.getStatusCode() == HttpStatus.SC_OK) {
                // 取出回应字串
                strResult = EntityUtils.toString(httpResponse.getEntity());
            } else {
                strResult = "Error Response: " + sl.toString();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
            if (httpRequest != null) {
                httpRequest.abort();
            }
            // 请求已结束，不再留给dissConnect
            synchronized (this) {
                httpPostList.remove(httpRequest);
                connectList.remove(httpClient);
            }
        }

        LogUtils.d(TAG, "start------------------------------------------------------");
        LogUtils.d(TAG, "Url:" + baseUrl);
        // for header

        if (headMap != null && headMap.size() > 0) {
            for (String key : headMap.keySet()) {
                LogUtils.d(TAG, "header:" + key + ", value:" + headMap.get(key));
            }
        }
        // for param

        if (params != null && params.size() > 0) {
            for (NameValuePair nvp : params) {
                LogUtils.d(TAG, "param:" + nvp.getName() + ", value:" + nvp.getValue());
            }
        }

        // for result
        LogUtils.d(TAG, "Result:" + strResult);
        LogUtils.d(TAG, "end------------------------------------------------------");

        return strResult;
    }

    /** 得到HttpClient协议对象 */

    private HttpClient getHttpClient() {
        return this.getHttpClient(_Default_Timeout * 1000);
    }

    /**
     * Synchronized because connectList is shared with dissConnect and the finally blocks; the
     * millisecond timeout applies both to connecting and to each socket read, and redirects are
     * followed.
     */
    private synchronized HttpClient getHttpClient(int timeout) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
        HttpClientParams.setRedirecting(httpParams, true);
        // Every request from this class sends this fixed desktop browser user agent.
        String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
        HttpProtocolParams.setUserAgent(httpParams, userAgent);
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParams);
        this.connectList.add(defaultHttpClient);
        return defaultHttpClient;
    }

    /**
     * Aborting a request that is inside execute makes that call throw, so its doPost returns
     * "doPostError"; its later removals in finally find nothing because both lists are cleared
     * here.
     */
    public synchronized void dissConnect() {
        int i;
        if (this.httpPostList != null) {
            for (i = 0; i < this.httpPostList.size(); ++i) {
                HttpPost httpPost = this.httpPostList.get(i);
                httpPost.abort();
            }

            this.httpPostList.clear();
        }

        if (this.connectList != null) {
            for (i = 0; i < this.connectList.size(); ++i) {
                HttpClient httpClient = this.connectList.get(i);
                httpClient.getConnectionManager().shutdown();
            }

            this.connectList.clear();
        }

    }
}
