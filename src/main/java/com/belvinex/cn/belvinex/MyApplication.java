/*
 * Sets up process-wide services when the app starts and gives shared access to them. onCreate
 * stores the instance and base context in static fields, then starts push, runs initHx and
 * configures the image loader. initHx reads applicationContext, so it must come after that
 * assignment. The class also keeps a list of activities that exit finishes together, a settable
 * FragmentManager and placeholder drawable, the user id kept in shared preferences, and category
 * lists read from a local table.
 */
package com.belvinex.cn.belvinex;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import cn.jpush.android.api.JPushInterface;
import cn.cyladex.com.dongfengshangjia.model.M_ServerHxUser;

import com.common.app.DisplayOptions;
import com.easemob.redpacketsdk.RedPacket;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chatuidemo.DemoHelper;
import com.belvinex.cn.app.BugLog;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.datadb.CategoryTableManager;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.belvinex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static String TAG = "MyApplication";
	public static final boolean DEVELOPER_MODE = false;
	public static Context applicationContext;
	public static int placeholder = R.drawable.img_logo;
	/**
	 * Activities registered through addActvity. exit walks this list, so each one stays referenced
	 * here until removeActvity is called.
	 */
	private List<FragmentActivity> recordsFA = new ArrayList<>();// 记录添加的Activity
	public static String currentUserNick = "Android";
	public static M_ServerHxUser hxServer;
	public static M_ServerHxUser hxStoreServer;

	private static MyApplication mApplication;
	private FragmentManager fm;
	private List<TypeModel> videoCategroys;

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		// Assigned before initHx, which passes this static context to the chat helper and the red
		// packet SDK.
		applicationContext = getBaseContext();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(getApplicationContext());
		initHx();
		initImageLoader(getApplicationContext());
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Multidex is installed here, before onCreate, so classes in secondary dex files can load.
		MultiDex.install(this);
	}

	private void initHx() {
		EMOptions options = new EMOptions();
		options.allowChatroomOwnerLeave(false);
		DemoHelper.getInstance().init(applicationContext);

		//初始化红包sdk
		RedPacket.getInstance().initContext(applicationContext);
		//设置debug模式
		RedPacket.getInstance().setDebugMode(DEVELOPER_MODE);
	}

	public void initImageLoader(Context context)
	{
				// When no cache folder is returned, disk stays null and that null is what
				// discCache receives.
				File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
				UnlimitedDiskCache disk=null;
				if (cacheDir!=null){
					BugLog.MyLog("图片缓存：", ""+cacheDir.getAbsolutePath());
					disk=new UnlimitedDiskCache(cacheDir);
				}

		// Three download threads and a frequency-limited memory cache of 2 MB (2*1024*1024 =
		// 2,097,152 bytes). The disk cache is capped at 50 MB or 100 files. LIFO order serves the
		// most recently requested image first, and the downloader waits 5 seconds to connect and
		// 30 seconds to read.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority (3 ) //设置线程的优先级
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2*1024*1024))//限制内存使用
				.memoryCacheSize(2 * 1024*1024)//可以缓存的内存大小
				.discCacheSize(50 * 1024 * 1024)//硬盘缓存的最大字节数
				.discCacheFileNameGenerator(new Md5FileNameGenerator())//使用MD5生成缓存文件名
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100) //缓存的文件数量
				.discCache(disk)//自定义缓存路径
				.defaultDisplayImageOptions(DisplayOptions.createOption())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) //超时时间
				.writeDebugLogs()
				.build();//开始构建

		ImageLoader.getInstance().init(config);
	}



	/**
	 * Takes the larger of the two screen dimensions, so rotation does not change the answer:
	 * 1080x1920 gives 1920 and true, while 1440x2560 gives 2560 and false.
	 */
	public boolean isPortrait() {
		int[] wInt = StaticMethod.wmWidthHeight(getApplicationContext());
		int longSide = wInt[0] > wInt[1] ? wInt[0] : wInt[1];
		return longSide <= 1920;
	}

	public int getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(int placeholder) {
		MyApplication.placeholder = placeholder;
	}

	public static MyApplication getInstance() {
		return mApplication;
	}
	public FragmentManager getFm() {
		return fm;
	}

	public void setFm(FragmentManager fm) {
		this.fm = fm;
	}

	public static String getUid() {
		// Falls back to "0" when no user id has been stored.
		return SharePreferenceUtil.getString("User_Id", "0");
	}

	public static void setUid(String uid) {
		SharePreferenceUtil.putString("User_Id",uid);
	}

	/**
	 * Opens the category table, reads the categories for isShow and closes the table again on each
	 * call, keeping the last result in videoCategroys.
	 */
	public List<TypeModel> getVideoCategroys(boolean isShow) {
		CategoryTableManager tableManager = CategoryTableManager.getInstance();
		tableManager.init(applicationContext);
		videoCategroys = tableManager.queryAll(isShow);
		tableManager.closeDB();
		return videoCategroys;
	}

	/**
	 * 添加Activity
	 */
	public void addActvity(FragmentActivity activity) {
		recordsFA.add(activity);
	}

	public void removeActvity(FragmentActivity activity) {
		recordsFA.remove(activity);
	}

	/**
	 * 退出应用
	 */
	public void exit() {
		for (FragmentActivity activity : recordsFA) {
			activity.finish();
		}
	}

}
