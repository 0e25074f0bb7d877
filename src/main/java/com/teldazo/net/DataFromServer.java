/*
 * Runs one asynchronous HTTP call described by a RequestParams and reports the outcome to a
 * DataCallBack. execute hands the built Request to OkHttpUtil.enqueue, and the OkHttp callback
 * turns a success, an HTTP error or an I/O failure into a Message for BaseHandler. BaseHandler
 * calls processData and then onComplete(true) for a success, and only onComplete(false) otherwise.
 * Handler() binds to the Looper of the thread that constructs this object, so it must be built on
 * a thread with a Looper; the callbacks run on that thread.
 */
package com.teldazo.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belvinex.cn.app.BugLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DataFromServer {

    Context mContext;
    RequestParams request;
    DataCallBack callBack;
    BaseHandler baseHandler = new BaseHandler();

    public DataFromServer(RequestParams params, DataCallBack callBack) {
        request = params;
        this.callBack = callBack;
    }

    public DataFromServer(Context mContext, RequestParams request,
                          DataCallBack callBack) {
        this(request, callBack);
        this.mContext = mContext;
    }

    public void execute() {
        OkHttpUtil.enqueue(request.getRequest(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An I/O failure has no status code, so arg1 stays 0 and the logged line reads
                // like "0:timeout".
                e.printStackTrace();
                Message msg = baseHandler.obtainMessage();
                msg.what = -1;
                msg.obj = e.getMessage();
                baseHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read before the status check so that an error body can be logged
                // too; a body can be read only once.
                String responseString = response.body().string();

                if (response.isSuccessful()) {
                    // The parser result is passed on as it is. A parser that returns null, as
                    // ParserJson does on bad JSON, still leads to processData(null) and then
                    // onComplete(true). baseParser must be set before a successful response
                    // arrives.
                    Object object = request.baseParser
                            .parserJson(responseString);
                    Message msg = baseHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = response.code();
                    msg.obj = object;
                    baseHandler.sendMessage(msg);
                } else {
                    Message msg = baseHandler.obtainMessage();
                    msg.what = -1;
                    msg.arg1 = response.code();
                    // Carries the HTTP reason and the body, e.g. a 404 logs "404:Not Found:"
                    // followed by the body text.
                    msg.obj = response.message() + ":" + responseString;
                    baseHandler.sendMessage(msg);
                }
            }
        });
    }

    public class BaseHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of 1 means success. A what of -1 covers both HTTP errors and I/O failures,
            // and only the log line tells them apart.
            if (msg.what == 1) {
                callBack.processData(msg.obj);
                callBack.onComplete(true);

            } else if (msg.what == -1) {
                if (msg.obj != null) {
                    BugLog.MyLog("", msg.arg1 + ":" + msg.obj.toString());
                }
                callBack.onComplete(false);
            }
        }
    }
}
