package com.teldazo.net;

import android.content.Context;

/**
 * The network checks of com.belvinex.cn.net.NetWorkUtil (isWifi among them), under the name that
 * the teldazo screens call.
 */
public class NetWorkUtil extends com.belvinex.cn.net.NetWorkUtil {

    public static boolean isNetAvailable(Context context) {
        return netWorkConnection(context);
    }
}
