/*
 * Runs DLManager inside an Android Service and exposes that service to same-process clients
 * through DownloadBinder. onCreate fetches the DLManager before any binding, and each task method
 * passes its url to it. Each method skips a null or empty url; pause and delete go to DLManager by
 * url only, while add and continue also pass the id.
 */
package cn.aigestudio.downloader.demo;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import cn.aigestudio.downloader.bizs.DLManager;
import com.sellatix.cn.interfaces.IDListener;

import com.belvinex.cn.app.BugLog;

public class DLService extends Service {
    private DLManager dlManager;
    private String TAG = "DLService";

    @Override
    public void onCreate() {
        super.onCreate();
        BugLog.MyLog(TAG, "onCreate");
        // Obtained with the service as context so downloads are tied to the service instead of an
        // activity.
        dlManager = DLManager.getInstance(this);
    }





    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private DownloadBinder downloadBinder = new DownloadBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return downloadBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BugLog.MyLog(TAG, "onDestroy");
    }

    /**
     * A local binder returning the outer service, usable only by clients in the same process.
     */
    public class DownloadBinder extends Binder {
        public DLService getServer() {
            return DLService.this;
        }

    }


    public void addTask(int id,String url) {
        if (!TextUtils.isEmpty(url)) {
            dlManager.dlStart(id,url);
        }
    }

    public void addTask(int id,String url,IDListener idListener) {
        if (!TextUtils.isEmpty(url)) {
            // The trailing null fills the last dlStart parameter left unset by this call path.
            dlManager.dlStart(id,url,idListener,null);
        }
    }
    public void pauseTask(int id,String url) {
        if (!TextUtils.isEmpty(url)) {
            // Stopping is keyed by url, so any task sharing this url is affected regardless of id.
            dlManager.dlStop(url);
        }
    }
    public void deleteTask(int id,String url) {
        if (!TextUtils.isEmpty(url)) {
            dlManager.dlCancel(url);
        }
    }
    public void continueTask(int id,String url) {
        if (!TextUtils.isEmpty(url)) {
            // Resuming uses the same dlStart call as addTask without a listener.
            dlManager.dlStart(id,url);
        }
    }

}
