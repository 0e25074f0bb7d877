/*
 * Collects the URL, the method, the headers, the parameters and the parser for one HTTP call, and
 * turns them into an OkHttp Request. The constructor fixes the headers, the cache directives and
 * the full URL. addParam fills params and the matching paramsIsUrl flag. getRequest then places
 * the parameters in the query through getRequestUrl and, except for GET, in a form body as well.
 * Call setRequestType and addParam before getRequest, because the URL and the body are built from
 * the state at that moment.
 */
package com.teldazo.net;

import android.text.TextUtils;

import com.belvinex.cn.app.BugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Request;

public class RequestParams {

    /**
     * Defaults to GET, so a caller that never calls setRequestType gets a GET request with every
     * non-null parameter in the query.
     */
    private EnumRequestType requestType = EnumRequestType.GET;
    private String requestUrl;
    public Map<String, Object> params;
    /**
     * Keyed by the parameter name plus "_1". addParam writes this map and params together, so
     * every params key has a flag for getRequestUrl to unbox for non-GET requests.
     */
    public Map<String, Boolean> paramsIsUrl;
    Headers.Builder mHeadersBuilder;
    CacheControl.Builder builder;
    CacheControl cache;
    /**
     * Read by DataFromServer and RequestCallable to parse a successful response body.
     */
    public BaseParser<?> baseParser;

    public RequestParams(String url) {
        // The directives set below are combined once into a CacheControl, which getRequest
        // attaches to the request for every method.
        builder = new CacheControl.Builder();
        builder.noCache();//不使用缓存，全部走网络
        builder.noStore();//不使用缓存，也不存储缓存

        builder.maxAge(10, TimeUnit.MILLISECONDS);
        builder.maxStale(10, TimeUnit.SECONDS);
        builder.minFresh(10, TimeUnit.SECONDS);
        cache = builder.build();
        mHeadersBuilder = new Headers.Builder();
        // set replaces any earlier value of the same header name, and getHeaders builds a fresh
        // Headers object from this builder on each call.
        mHeadersBuilder.set("Accept", "application/json; charset=utf-8");
        mHeadersBuilder.set("Content-Type", "application/x-www-form-urlencoded");
        mHeadersBuilder.set("x-requested-with", "XMLHttpRequest");

        // url is a path relative to the base, e.g. "video/list" becomes ".../app/video/list". The
        // setting belvinex.okhttp.base points the base at another server.
        requestUrl = System.getProperty("belvinex.okhttp.base", "https://api.video-service.example/app/") + url;
        params = new HashMap<String, Object>();
        paramsIsUrl = new HashMap<String, Boolean>();

    }

    /**
     * For GET every parameter goes into the query; for other methods only those added with isInUrl
     * true. Values are appended with toString and without URL-encoding, in HashMap order. Example:
     * a=1 and b=2 give "?b=2&a=1" or "?a=1&b=2". Null values are left out, as getRequest does.
     */
    public String getRequestUrl() {
        StringBuffer urlStr = new StringBuffer();
        Set<Map.Entry<String, Object>> entrySet = params.entrySet();// 所有参数
        if (requestType == EnumRequestType.GET) {
            // 如果是get请求,则添加所有参数
            for (Map.Entry<String, Object> item : entrySet) {
                if (item.getValue() != null) {
                    urlStr.append("&" + item.getKey() + "="
                            + item.getValue().toString());
                }
            }
        } else {
            // 其他类型请求(post,put,delete)则判断
            for (Map.Entry<String, Object> item : entrySet) {
                // 只拼接url中需要的参数
                if (paramsIsUrl.get(item.getKey() + "_1") && item.getValue() != null) {
                    urlStr.append("&" + item.getKey() + "="
                            + item.getValue().toString());
                }
            }
        }
        // Drops the leading "&" of the first pair and prefixes "?". With no pairs, requestUrl is
        // returned unchanged.
        String url = "";

        if (!TextUtils.isEmpty(urlStr)) {
            url = urlStr.toString().substring(1);
            url = "?" + url;
        }
        return requestUrl + url;
    }

    public Headers getHeaders() {
        return mHeadersBuilder.build();
    }

    public void setRequestType(EnumRequestType requestType) {
        this.requestType = requestType;
    }

    public void setBaseParser(BaseParser<?> parser) {
        this.baseParser = parser;
    }

    /**
     * add param
     *
     * @param key key
     * @param obj value
     */
    public void addParam(String key, Object obj) {
        addParam(key, obj, false);
    }

    /**
     * 添加参数
     *
     * @param key     key
     * @param obj     value
     * @param isInUrl 是否需要将该参数拼接到url中
     */
    public void addParam(String key, Object obj, boolean isInUrl) {
        // A repeated key overwrites both its value and its flag, so the last call wins.
        paramsIsUrl.put(key + "_1", isInUrl);
        params.put(key, obj);
    }

    public Request getRequest() {

        Headers headers = getHeaders();
        // Each non-null parameter is added to a form body, which FormBody URL-encodes; null values
        // are only logged. A GET builds this body too but never attaches it.
        FormBody.Builder formBody = new FormBody.Builder();
        Set<Map.Entry<String, Object>> entrys = params.entrySet();

        if (entrys != null) {
            for (Map.Entry<String, Object> entry : entrys) {
                Object valueV = entry.getValue();
                if (valueV == null) {
                    BugLog.MyLog("RequestParams", "参数null:：" + entry.getKey() + ":" + valueV);
                } else {
                    formBody.add(entry.getKey(), "" + valueV.toString());
                }
            }
        } else {
            BugLog.MyLog("RequestParams", "参数null:params.size()：" + params.size());
        }
        Request request;

        // POST, PUT and DELETE send the form body, and their URL carries only the isInUrl
        // parameters. GET sends no body, and its URL carries every non-null parameter. Example:
        // addParam("page", 2) on a POST puts page=2 in the body only, while on a GET it gives
        // "?page=2".
        switch (requestType) {
            case POST:
                request = new Request.Builder().url(getRequestUrl())
                        .headers(headers).post(formBody.build()).cacheControl(cache)
                        .build();
                break;
            case PUT:
                request = new Request.Builder().url(getRequestUrl())
                        .headers(headers).put(formBody.build()).cacheControl(cache)
                        .build();
                break;
            case DEL:
                request = new Request.Builder().url(getRequestUrl())
                        .headers(headers).delete(formBody.build()).cacheControl(cache)
                        .build();
                break;
            case GET:
            default:
                BugLog.MyLog("get:", getRequestUrl());
                request = new Request.Builder().url(getRequestUrl())
                        .headers(headers).cacheControl(cache).build();
                break;
        }

        return request;
    }
}
