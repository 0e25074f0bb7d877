/*
 * Fires one URLRequest per entry of a task id to UrlModel map on a new thread pool, and each
 * request reports back through the shared Handler with its map key as Message.what. run() creates
 * the pool, submits every task and shuts the pool down, so each call uses a fresh pool.
 */
package com.belvinex.cn.net;

import android.os.Handler;

import com.belvinex.cn.app.BugLog;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyExecutor {
	private Handler mHandler;
	private Map<Integer, UrlModel> urlList;
	public MyExecutor(Handler mHandler,
			Map<Integer, UrlModel> urlList) {
		this.mHandler = mHandler;
		this.urlList = urlList;
	}

	private void run(ExecutorService threadPool) {
		for (Map.Entry<Integer, UrlModel> entry : urlList.entrySet()) {
			int taskID = entry.getKey();
			UrlModel urlModel = entry.getValue();
			// arg2 is 0 for every request sent from here.
			threadPool.execute(new URLRequest(urlModel, 0, mHandler,
					taskID));
			BugLog.MyLog("MyExecutor--->url:", taskID
					+ "---" + urlModel.getPath()
					+ urlModel.getUrl());
		}
		// shutdown lets the submitted requests finish but accepts no new ones; it returns without
		// waiting for them.
		threadPool.shutdown(); // 关闭线程池
	}

	/**
	 * A SynchronousQueue holds no tasks, so each submission that finds no idle thread starts a new
	 * one; three core threads stay alive, and extra threads end after 60 idle seconds.
	 */
	public static ExecutorService newCachedThreadPool() {
		return new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60L,
				TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}

	public void run() {
		ExecutorService cachedThreadPool = newCachedThreadPool();
		run(cachedThreadPool);
	}

}
