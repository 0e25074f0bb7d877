/*
 * Application subclass that, at process start, stores itself and its context in static fields,
 * then initialises the chat SDK helper and then the shared image loader. Other code reaches it
 * through getInstance and uses it to hold chat credentials, the user id kept in shared
 * preferences, a fragment manager, a placeholder image, and video categories read from the
 * database.
 */
package com.belvinex.cn.app;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.belvinex.cn.datadb.CategoryTableManager;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.belvinex.R;

import java.util.List;

public class DCApplication extends Application {
	private static String TAG = "DCApplication";
	public static Context applicationContext;

	private static DCApplication mApplication;
	public static String currentUserNick = "";
	private List<TypeModel> videoCategroys;
	protected EMEventListener eventListener = null;
	public static final boolean DEVELOPER_MODE = false;
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	protected ImageLoader imageLoader;
	private FragmentManager fm;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because initEase passes this instance to the SDK helper, and getInstance
		// returns it.
		mApplication = this;
		applicationContext = getApplicationContext();
		initEase();
		initImageLoader(applicationContext);
		// Taken after initImageLoader so the held singleton is already configured.
		imageLoader = ImageLoader.getInstance();
	}


   private void initEase(){
	   //环信初始化
	   boolean hx = hxSDKHelper.onInit(mApplication);
	   // The stored password is set only when the SDK helper reports a successful init.
	   if(hx){
		   setPassword("PASSWORD_PLACEHOLDER");
		   
	   }

	   
	   BugLog.MyLog(TAG, "环信初始化："+hx);
   }
	/**
	 * 图片加载工具
	 * 
	 * @param context
	 */
	public void initImageLoader(Context context) {
		// Runs loading threads below normal priority, keeps one cached size per image in memory
		// and names disk files by MD5; LIFO loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public boolean isPortrait() {
		int[] wh = StaticMethod.wmWidthHeight(getApplicationContext());
		// larger of the two screen dimensions
		int longSide = wh[0] > wh[1] ? wh[0] : wh[1];
		// True when the longer side is at most 1920: 1080x1920 gives 1920, so true; 1440x2560
		// gives 2560, so false.
		return longSide <= 1920;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public int getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(int placeholder) {
		this.placeholder = placeholder;
	}

	private int placeholder = R.drawable.img_logo;

	public static DCApplication getInstance() {
		return mApplication;
	}

	public FragmentManager getFm() {
		return fm;
	}

	public void setFm(FragmentManager fm) {
		this.fm = fm;
	}

	public String getUid() {
		// Returns "0" when no id has been stored.
		return SharePreferenceUtil.getString("User_Id", "0");
	}

	public void setUid(String uid) {
		SharePreferenceUtil.putString("User_Id", uid);
	}

	public List<TypeModel> getVideoCategroys(boolean isShow) {
		// Each call opens the category table, reads all rows matching isShow and closes it again,
		// replacing the held list.
		CategoryTableManager mag = CategoryTableManager.getInstance();
		mag.init(applicationContext);
		this.videoCategroys = mag.queryAll(isShow);
		mag.closeDB();
		return videoCategroys;
	}
	
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(boolean isGCM, final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM, emCallBack);
	}
}
