/*
 * Shows a splash screen that waits 3 seconds, fetches a banner from the server, and displays it
 * with a 5-second skip countdown before moving on. The background thread in refreshUi posts what 2
 * to mHander, which shows the image and starts LauncherTimerThread. The timer posts what 3 each
 * second to update the digit, and what 1 when time runs out or it is interrupted. What 1 opens
 * MainFragmentActivity or LaunchActivity depending on the launch_first preference, while tapping
 * the banner opens the main screen with the banner's mode and id. Separately, onStart runs
 * initData, which syncs game and category data into the local table.
 */
package com.belvinex.cn.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.datadb.CategoryTableManager;
import com.belvinex.cn.main.MainFragmentActivity;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * This is the countdown length in milliseconds; refreshUi also waits sleepTime minus 2000,
     * that is 3000 ms, before it requests the banner.
     */
    private static final int sleepTime = 5000;
    private ImageView imgLaunch;
    private View viewTimer;
    private TextView txtTimer;
    private ParserJsonManager parserJsonManager;
    private CategoryTableManager categoryTableManager;
    /**
     * mode and id come from the first banner item. They are written on refreshUi's thread and read
     * by the banner click handler.
     */
    private int mode, id;
    private boolean isUpdateCategory, isUpdateGame;
    /**
     * Set when the sync task finishes, so a later onStart does not repeat the update requests.
     */
    private boolean isInitDone;
    /**
     * Time at which the banner appeared; LauncherTimerThread measures the remaining countdown from
     * it.
     */
    private long start;

    /**
     * Non-null while a countdown may still be running; both click handlers null it after
     * interrupting it.
     */
    private LauncherTimerThread timerThread;

    @SuppressLint("HandlerLeak")
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A tapped ad has already left the splash; its stopped timer must not leave again.
                    if (isFinishing()) {
                        break;
                    }
                    // A false launch_first, the default, sends the user to LaunchActivity instead
                    // of the main screen.
                    boolean isLaunch = SharePreferenceUtil.getBoolean("launch_first", false);
                    if (isLaunch) {
                        startActivity(new Intent(SplashActivity.this, MainFragmentActivity.class));
                    } else {
                        startActivity(new Intent(SplashActivity.this, LaunchActivity.class));
                    }
                    finish();
                    break;
                case 2:
                    viewTimer.setVisibility(View.VISIBLE);
                    // The digit, start time and timer all begin here, so the countdown never runs
                    // before the banner step.
                    txtTimer.setText("5");
                    imgLaunch.setVisibility(View.VISIBLE);
                    start = System.currentTimeMillis();
                    String url = "";
                    // A JSONException sends what 2 with no obj, and a failed status sends a null
                    // obj, so both cases fall through to the bundled pic image.
                    if (msg != null && msg.obj != null) {
                        url += msg.obj.toString();
                    }
                    if (TextUtils.isEmpty(url)) {
                        imgLaunch.setImageResource(R.mipmap.pic);
                    } else {
                        ImageLoader.getInstance().displayImage(url, imgLaunch);
                    }
                    toMain();
                    break;
                case 3:
                    // arg1 holds the whole seconds computed by LauncherTimerThread.
                    txtTimer.setText("" + msg.arg1);
                    break;
            }
        }
    };
    private static final int PERMISSION_SETTING_REQ_CODE = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        imgLaunch = (ImageView) findViewById(R.id.img_launch);
        imgLaunch.setVisibility(View.GONE);
        viewTimer = findViewById(R.id.layout_timer);
        txtTimer = (TextView) findViewById(R.id.txt_timer);
        viewTimer.setVisibility(View.GONE);
        refreshUi();
        viewTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Interrupting the timer makes its sleep throw, and the thread then posts what 1
                // itself, so navigation still happens once. With no timer it posts what 1
                // directly.
                if (timerThread != null) {
                    timerThread.interrupt();
                    timerThread = null;
                } else {
                    mHander.sendEmptyMessage(1);
                }
            }
        });
        imgLaunch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timerThread != null) {
                    timerThread.interrupt();
                    timerThread = null;
                }
                Intent i = new Intent(SplashActivity.this,
                        MainFragmentActivity.class);
                // The extras carry the banner's mode and id under the keys type and id.
                i.putExtra("intenttype", "launcher");
                i.putExtra("type", mode);
                i.putExtra("id", id);
                i.putExtra("msg", "");
                // CLEAR_TOP closes any activities above an existing main screen in its task
                // instead of stacking a second copy.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
        parserJsonManager = new ParserJsonManager(this);
        categoryTableManager = CategoryTableManager.getInstance();
        // The table is initialized here, before initData queries it in onStart.
        categoryTableManager.init(this);
        isInitDone = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(ContentValues.TAG, "onStart");
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ShareSDK is stopped together with this activity.
        ShareSDK.stopSDK(this);
    }

    private void refreshUi() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt is only logged, and the banner request goes ahead either way.
                    Thread.sleep(sleepTime - 2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                String launchUrl = new UrlModel("Public/banner?", "&type=4").getStringUrl();
                String launchResult = URLRequest.requestByGet(launchUrl);
                BugLog.MyLog("", "" + launchResult);
                if (launchResult != null && !launchResult.isEmpty()) {
                    try {
                        JSONObject jsonObject = new JSONObject(launchResult);
                        String urlPic = null;
                        // Only the first element of data is used. If the status is not 1 or the
                        // array is empty, urlPic stays null and the default image is shown.
                        if (jsonObject.getInt("status") == 1) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (data != null) {
                                JSONObject item = data.optJSONObject(0);
                                if (item != null) {
                                    urlPic = item.getString("pic");
                                    mode = item.getInt("mode");
                                    id = item.getInt("id");
                                }
                            }
                        }
                        Message msg = mHander.obtainMessage();
                        msg.what = 2;
                        msg.obj = urlPic;
                        mHander.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHander.sendEmptyMessage(2);
                    }
                } else {
                    Message msg = mHander.obtainMessage();
                    msg.what = 2;
                    msg.obj = "";
                    mHander.sendMessage(msg);
                }
            }
        }).start();
    }

    private void initData() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // A repeated onStart returns at once after the first run has finished.
                if (isInitDone) {
                    return true;
                }
                // The stored time is in milliseconds but is sent in seconds; on the first run the
                // default 0 becomes "0".
                String time = "" + SharePreferenceUtil.getLong("KEY_category_time", 0) / 1000;
                String updateUrl = new UrlModel("Public/update?", "&timestamp="+time).getStringUrl();
                String updateResult = URLRequest.requestByGet(updateUrl);
                if (!TextUtils.isEmpty(updateResult)) {
                    // The flags are reset on every run, so only this run's server reply decides
                    // which downloads happen.
                    isUpdateCategory = false;
                    isUpdateGame=false;
                    try {
                        JSONObject result = new JSONObject(updateResult);
                        if (result.getInt("status") != 1) {
                            return false;
                        }
                        result = result.getJSONObject("data");
                        if(result.getInt("game")==1){
                            isUpdateGame=true;
                        }
                        if(result.getInt("category") == 1){
                            isUpdateCategory = true;
                        }
                        // An empty local category table forces both downloads, whatever the server
                        // flags say.
                        if(categoryTableManager.queryAll(false).size()<1){
                            isUpdateGame=true;
                            isUpdateCategory=true;
                        }
                        if(isUpdateGame){
                            String gameUrl = new UrlModel("Game/index?").getStringUrl();
                            String gameResult = URLRequest.requestByGet(gameUrl);
                            if(!TextUtils.isEmpty(gameResult)){
                                JSONArray array = parserJsonManager.parserDataJSONArray(new JSONObject(gameResult));
                                boolean isHasGame = parserJsonManager.parserGame(array);
                                if(isHasGame){
                                    // The timestamp moves forward only when parsing reports that
                                    // data was found, so a failed download is requested again next
                                    // time.
                                    SharePreferenceUtil.putLong("KEY_category_time", System.currentTimeMillis());
                                }
                            }
                        }
                        if(isUpdateCategory){
                            String categoryUrl = new UrlModel("Video/category?").getStringUrl();
                            String categoryResult = URLRequest.requestByGet(categoryUrl);
                            if(!TextUtils.isEmpty(categoryResult)){
                                JSONArray array = parserJsonManager.parserDataJSONArray(new JSONObject(categoryResult));
                                boolean isHas = parserJsonManager.parserCategory(array);
                                if (isHas) {
                                    SharePreferenceUtil.putLong("KEY_category_time", System.currentTimeMillis());
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        return false;
                    }
                    // True means the update check was read and acted on; an empty reply, a non-1
                    // status or bad JSON gives false.
                    return true;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // The task is marked done whichever way it ended, so a failure is not retried
                // while this activity lives.
                isInitDone=true;
            }
        }.execute();
    }

    public void toMain() {
        timerThread = new LauncherTimerThread();
        timerThread.start();
    }

    /**
     * Counts down from start and posts the remaining whole seconds, then posts what 1 to leave the
     * splash.
     */
    private class LauncherTimerThread extends Thread {
        @Override
        public void run() {
            super.run();
            boolean isStop = false;
            while (!isStop) {
                long costTime = System.currentTimeMillis() - start;
                // The loop ticks while more than one second remains. The digit is computed before
                // the sleep, so with costTime 1000 it sleeps and then shows 4. Once 1000 ms or
                // less remain, it posts what 1 and stops.
                if (sleepTime - costTime > 1000) {
                    try {
                        Thread.sleep(1000);
                        Message msg = mHander.obtainMessage();
                        msg.what = 3;
                        msg.arg1 = (int) ((sleepTime - costTime) / 1000);
                        BugLog.MyLog("计时：", "" + msg.arg1);
                        mHander.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isStop = true;
                        mHander.sendEmptyMessage(1);
                    }
                } else {
                    isStop = true;
                    mHander.sendEmptyMessage(1);
                }
            }
        }
    }
}
