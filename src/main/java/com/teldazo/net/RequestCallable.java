/*
 * Performs one blocking HTTP call for use with an executor and returns its result as A. When built
 * from a RequestParams, call() executes the request through OkHttpUtil.execute. It parses the body
 * with the request's parser only on a success status, and returns null for any other status. When
 * built from a URL, it returns OkHttpUtil.getStringFromServer's result instead. In both cases the
 * result is cast without checking, so A must match what the parser or that method returns.
 */
package com.teldazo.net;

import java.util.concurrent.Callable;

import okhttp3.Response;

public class RequestCallable<A> implements Callable<A> {

    RequestParams requestParams;
    private String url;

    public RequestCallable(RequestParams params) {
        requestParams = params;

    }

    public RequestCallable(String url) {
        this.url = url;
    }

    @Override
    public A call() throws Exception {
        A a = null;
        if(requestParams!=null){
            Response response = OkHttpUtil.execute(requestParams.getRequest());
            if (response.isSuccessful()) {
                String s = response.body().string();
                a = (A) requestParams.baseParser.parserJson(s);
            }
        }else{
            if(url != null){
                a= (A) OkHttpUtil.getStringFromServer(url);
            }
        }

        return a;
    }
}
