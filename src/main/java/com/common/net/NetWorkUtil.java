/*
 * Reports connectivity by reading the active network from the system ConnectivityManager, which is
 * reached through the application singleton.
 */
package com.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvinex.cn.belvinex.MyApplication;

public class NetWorkUtil {


    /***
     * @return isNet
     */
    public static boolean netWorkConnection() {
        ConnectivityManager con = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = con.getActiveNetworkInfo();
        // Returns false when no network is active or when the active one is not available.
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @return isWifi
     */
    public static boolean isWifi() {
        ConnectivityManager con = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = con.getActiveNetworkInfo();
        // True only for an available active network whose type is Wi-Fi; mobile data or no network
        // gives false.
        if (networkinfo != null && networkinfo.isAvailable() && networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }
}
