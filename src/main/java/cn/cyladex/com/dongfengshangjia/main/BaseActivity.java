package cn.cyladex.com.dongfengshangjia.main;

import android.content.Intent;

import cn.cyladex.com.dongfengshangjia.model.M_ServerHxUser;
import cn.cyladex.com.dongfengshangjia.parse.ParserHXserver;

import cn.cyladex.com.dongfengshangjia.parse.ParserJson;

import com.belvinex.cn.app.StaticMethod;
import com.common.myinterface.DataCallBack;
import com.common.net.RequestParams;
import com.common.net.URLRequest;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.teldazo.base.BaseAppCompatActivity;

import org.json.JSONObject;

/**
 * Base of the mall's screens: the app's bar, requests run off the main thread, and the chat with
 * customer service.
 */
public abstract class BaseActivity extends BaseAppCompatActivity {

    /**
     * Runs the request on a worker thread: onPre first, then on the main thread processData with
     * the parsed reply (null when the request failed) and onComplete.
     */
    public <T> void getDataFromServer(final RequestParams params, final DataCallBack<T> callBack) {
        callBack.onPre();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = URLRequest.requestByGet(params);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.processData((T) result);
                        callBack.onComplete();
                    }
                });
            }
        }).start();
    }

    /** A DataCallBack that only handles the reply. */
    public abstract static class OnReply implements DataCallBack<JSONObject> {
        @Override
        public void onPre() {
        }

        @Override
        public void onComplete() {
        }
    }

    /** Asks path with one parameter; the reply (null when the request failed) goes to onReply. */
    public void getDataFromServer(String path, String key, Object value, OnReply onReply) {
        RequestParams params = new RequestParams(path);
        params.addParam(key, value);
        params.setBaseParser(new ParserJson());
        getDataFromServer(params, onReply);
    }

    /**
     * Opens the chat with customer service of the given type (2: the stores' service), whose chat
     * account Public/hx_server gives.
     */
    public void toHxServer(int type) {
        RequestParams params = new RequestParams("Public/hx_server?");
        params.addParam("type", type);
        params.setBaseParser(new ParserHXserver());
        getDataFromServer(params, new DataCallBack<M_ServerHxUser>() {
            @Override
            public void onPre() {
            }

            @Override
            public void processData(M_ServerHxUser server) {
                if (server == null) {
                    StaticMethod.showInfo(BaseActivity.this, "客服暂不在线");
                } else {
                    Intent intent = new Intent(BaseActivity.this, ChatActivity.class);
                    intent.putExtra("userName", server.getUid());
                    intent.putExtra("userId", server.getUid());
                    startActivity(intent);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
