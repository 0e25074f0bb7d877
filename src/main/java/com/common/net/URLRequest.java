package com.common.net;

/**
 * Blocking GET of a RequestParams; call it off the main thread.
 */
public class URLRequest {

    /** The reply parsed by the request's parser, or null when the request failed. */
    public static Object requestByGet(RequestParams params) {
        String body = com.belvinex.cn.net.URLRequest.requestByGet(params.getUrl());
        return body == null ? null : params.baseParser.parserJson(body);
    }
}
