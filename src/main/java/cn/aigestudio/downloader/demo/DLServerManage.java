/*
 * Keeps one binding to DLService and forwards download commands to it, buffering additions that
 * arrive before the binder is available. The constructor starts and binds the service. addTask
 * either calls the service directly or stores an ItemDownload in list. onServiceConnected later
 * replays that list in order and clears it. Pause, delete and continue have no buffer and do
 * nothing while dlService is null. The connection callbacks and the public methods share dlService
 * and list without synchronization.
 */
package cn.aigestudio.downloader.demo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sellatix.cn.interfaces.IDListener;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.download.DLinfo;

import java.util.ArrayList;
import java.util.List;

public class DLServerManage {

    /**
     * Set by the first getInstance call; the public constructor can still create further
     * instances, each with its own binding.
     */
    private static DLServerManage instance;
    Context mContext;
    Intent intentServer;
    ServiceConnection sc;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; every forwarding
     * method checks it first.
     */
    DLService dlService;
    /**
     * Tasks added while unbound, replayed and emptied once the service connects.
     */
    private List<ItemDownload> list;


    public DLServerManage(Context mContext) {
        this.mContext = mContext.getApplicationContext();
        this.list = new ArrayList<ItemDownload>();
        // Binding completes asynchronously, so dlService is still null when the constructor
        // returns and early addTask calls go to list.
        bindServer();
    }

    /**
     * Not synchronized, so it is meant for a single thread. Only the first caller's application
     * context is kept, so the binding outlives the caller; later contexts are ignored.
     */
    public static DLServerManage getInstance(Context mContext) {
        if (instance == null) {
            instance = new DLServerManage(mContext);
        }
        return instance;
    }


    private void bindServer() {
        sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds because DLService.onBind returns its DownloadBinder, which
                // exposes the service object directly.
                DLService.DownloadBinder binder = (DLService.DownloadBinder) service;
                dlService = binder.getServer();
                BugLog.MyLog("下载绑定：","dlService:"+dlService );
                // 服务绑定前加入的任务在此补交给服务
                for (int i = 0;i<list.size();i++){
                    dlService.addTask(list.get(i).id,list.get(i).url,list.get(i).idListener);
                }
                // Clearing after the replay keeps a later reconnection from submitting the same
                // tasks twice.
                list.clear();

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Tasks added after this point are queued again and only go out on the next
                // onServiceConnected.
                dlService = null;
            }
        };
        intentServer = new Intent(mContext, DLService.class);
        // Starting the service as well as binding it keeps it running under the usual Android
        // rules when the binding is released.
        mContext.startService(intentServer);

        mContext.bindService(intentServer, sc, Context.BIND_AUTO_CREATE);
    }

    public void addTask(int id, String url) {
        if (dlService != null) {
            dlService.addTask(id,url);
        }else {
            // The queued null listener is passed as is to the three-argument service call during
            // replay.
            list.add(new ItemDownload(id,url,null));
        }
    }

    public void addTask(int id, String url, IDListener idListener) {
        if (dlService != null) {
            dlService.addTask(id,url,idListener);
        }else {
            list.add(new ItemDownload(id,url,idListener));
        }
    }
    /**
     * Starts the download of info's url for its video, or pauses it when stop is set.
     */
    public void download(DLinfo info, boolean stop) {
        if (stop) {
            pauseTask(info.getVideoId(), info.getDownLoadUrl());
        } else {
            addTask(info.getVideoId(), info.getDownLoadUrl());
        }
    }

    /**
     * Calls made before binding are dropped, not queued.
     */
    public void pauseTask(int id, String url) {
        if (dlService != null) {
            dlService.pauseTask(id,url);
        }
    }

    public void deleteTask(int id, String url) {
        if (dlService != null) {
            dlService.deleteTask(id,url);
        }
    }
    public void continueTask(int id, String url) {
        if (dlService != null) {
            dlService.continueTask(id,url);
        }
    }

    private class ItemDownload {
        private int id;
        private String url;
        private IDListener idListener;

        public ItemDownload(int id,String url,IDListener idListener){
            this.id = id;
            this.url = url;
            this.idListener = idListener;
        }

    }



}
