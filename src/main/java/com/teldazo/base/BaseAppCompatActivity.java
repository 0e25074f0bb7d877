/*
 * Base activity that subclasses extend: it builds a custom action bar from an overridable layout,
 * keeps foreground state in a shared static flag, routes notification and launcher intents to
 * screens, checks for app updates and tracks one progress dialog. The update check starts in
 * initDownService, which runs a URLRequest on a new thread whose reply reaches mHandler as code 1;
 * the handler fills the VersionModel singleton and may add a VersionDialog. onCreate must run
 * first because it sets fm and TAG, which the dialogs and the logging use. Hooks such as
 * setFragmentShow, showFragment and showVideoPlayer are empty here and only act through subclass
 * overrides.
 */
package com.teldazo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.df.DF_Sure;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.github.jdsjlzx.R;
import com.umeng.analytics.MobclickAgent;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.FileUtils;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.html.Activity_html;
import com.belvinex.cn.model.VersionModel;
import com.belvinex.cn.mydialog.VersionDialog;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public   abstract class BaseAppCompatActivity extends AppCompatActivity {

    /***广播使用***/
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    /**
     * Extra names read by MessageReceiver, also used as the labels in the text it logs.
     */
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Static, so one flag is shared by every instance of every subclass; it turns true in onResume
     * and false only in onStop, so between onPause and onStop it still reads true.
     */
    public static boolean isForeground = false;
    /**
     * Set in onCreate; the update dialog and showMsg both use it, so they need onCreate to have
     * run.
     */
    private FragmentManager fm;
    private MessageReceiver mMessageReceiver;
    /**
     * Records whether hideBar or showBar was called last; it is not read back from the action bar.
     */
    private boolean mBarVisible;
    public ImageButton imbBarBack;
    public TextView txtBarTitle, txtBarRight;
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * creates the activity, so replies posted from the request thread are handled there and may
     * add fragments.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {//网络请求返回值
                    // Only arg1 HTTP_OK is parsed. Any other value is dropped with no dialog or
                    // message.
                    if (msg.arg1 == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg
                                    .getData().getString("url_result"));
                            // A status other than 1 leaves VersionModel untouched and shows
                            // nothing.
                            if (jsonObject.getInt("status") == 1) {
                                jsonObject = jsonObject.getJSONObject("data");
                                int versor = jsonObject.getInt("version");
                                String apk_url = jsonObject.getString("url");
                                String info = jsonObject.getString("description");
                                VersionModel.getInstance().setNetDesc(info);
                                VersionModel.getInstance().setNetUrl(apk_url);
                                VersionModel.getInstance().setNetVersion(versor);
                                BugLog.MyLog("当前版本：", VersionModel.getInstance()
                                        .getCurrentVersion() + "");
                                BugLog.MyLog("版本：", jsonObject.toString() + "");
                                // The request time is stamped only after a reply with status 1 has
                                // been fully read.
                                VersionModel.getInstance().setRequestTime();
                                if (VersionModel.getInstance().isUpdateApk(
                                        VersionModel.getInstance().getNetVersion())) {
                                    // The dialog flag says whether a local APK already covers the
                                    // server version: for server version 12, a local APK with
                                    // versionCode 12 or 13 gives true, 11 gives false, and a
                                    // missing file or unreadable package info gives false.
                                    File apk = VersionModel.getInstance().getApkFile();
                                    VersionDialog versionDialog = new VersionDialog();
                                    PackageInfo packageInfo = FileUtils
                                            .getAPKinfo(apk);
                                    if (apk == null || packageInfo == null) {
                                        versionDialog.refreshDialog(VersionModel.getInstance(), false, null);
                                    } else {
                                        if (packageInfo.versionCode >= VersionModel.getInstance().getNetVersion()) {
                                            versionDialog.refreshDialog(VersionModel.getInstance(), true, null);
                                        } else {
                                            versionDialog.refreshDialog(VersionModel.getInstance(), false, null);
                                        }
                                    }
                                    // commitAllowingStateLoss lets the dialog be added even after
                                    // the activity has saved its state, at the cost that the
                                    // addition can be lost if the activity is restored.
                                    fm.beginTransaction().add(versionDialog, "VersionDialog").commitAllowingStateLoss();

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }
                break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The custom bar is built before the superclass onCreate; its layout comes from
        // setCustomBarLayout, which subclasses may override.
        setCustomBar();
        super.onCreate(savedInstanceState);
        fm = getSupportFragmentManager();
        // Set before the receiver is registered, so logs from clickNotify and the receiver carry
        // the concrete subclass name.
        TAG = this.getClass().getSimpleName();
        registerMessageReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so the getIntent call below sees the new extras rather than
        // the intent that first started the activity.
        this.setIntent(intent);
        super.onNewIntent(intent);
        String phone = SharePreferenceUtil.getString("User_phone", "");
        // An empty or absent stored phone means not logged in, and view 6 is requested;
        // clickNotify still runs afterwards either way.
        if (TextUtils.isEmpty(phone)) {
            // 未登录
            setFragmentShow(6);
        }
        clickNotify(getIntent(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push and analytics sessions are paired: resumed here and paused in onPause.
        JPushInterface.onResume(this);
        isForeground = true;
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mMessageReceiver stays null only if registerMessageReceiver was never run, and then
        // there is nothing to unregister.
        if (mMessageReceiver != null)
            unregisterReceiver(mMessageReceiver);
    }

    /**
     * ==============      通知的点击============
     **/
    public void clickNotify(Intent intent, boolean isdefault) {
        // Routes an intent by its intenttype extra; a null intent does nothing. For jpush, type 1
        // shows msg in a dialog titled with the app name, 2 opens the article page and 3 the
        // video; for launcher the codes differ, 1 being video and 2 article. Other type codes are
        // ignored, an absent or unknown intenttype shows view 0, and a missing id extra becomes 0.
        BugLog.MyLog(TAG, "main：消息id:" + ":isdefault：" + isdefault);
        if (intent != null) {
            String intenttype = intent.getStringExtra("intenttype");
            BugLog.MyLog("main：消息id", intenttype + ":isdefault");
            if (intenttype != null && intenttype.equals("jpush")) {  //  极光推送
                //消息类型：1-文本 2-article 3-视频
                //消息主体内容
                String msg = intent.getStringExtra("msg");
                // 文章或者视频的id；
                int id = intent.getIntExtra("id", 0);
                BugLog.MyLog("main：消息id", id + "");
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 1:  //文本
                    {
                        showMsg(getResources().getString(R.string.app_name), msg);
                    }
                    break;
                    case 2:  //article
                    {
                        showHtml(id);
                    }
                    break;
                    case 3: //video
                    {
                        showVideoPlayer(id);
                    }
                    break;
                }

            } else if (intenttype != null && intenttype.equals("launcher")) {
                int id = intent.getIntExtra("id", 0);
                BugLog.MyLog("main：消息id", id + "");
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 1: //video
                    {
                        showVideoPlayer(id);
                    }
                    break;
                    case 2:  //article
                    {
                        showHtml(id);
                    }
                    break;

                }

            } else {  //显示首页
                setFragmentShow(0);
            }
        }
    }

    /**
     * Empty here; fragment switching comes from subclass overrides.
     */
    public void showFragment(Fragment fragment) {
    }

    /**
     * Empty hook, called with 6 for a logged-out user and 0 for the home screen; only a subclass
     * override gives those codes meaning.
     */
    public void setFragmentShow(int nType) {
    }


    /**
     * Empty hook reached for video intents; a subclass override must open the player.
     */
    public void showVideoPlayer(int id) {
    }

    public void showMsg(String title, String msg) {
        // DF_Sure receives the title and message through this bundle; a notification without a msg
        // extra passes null here unchanged.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", msg);
        DF_Sure df_Sure = new DF_Sure(bundle);
        df_Sure.show(fm, "df_sure");
    }


    /**
     * 打开网页
     **/
    private void showHtml(int id) {
        // The article id travels to Activity_html as its id extra.
        Intent toHtml = new Intent(this, Activity_html.class);
        toHtml.putExtra("id", id);
        startActivity(toHtml);

    }

    /**
     * 启动版本更新服务
     **/
    public void initDownService() {

        // 进行更新检测
        if (NetWorkUtil.netWorkConnection(this)) {
            // A request is made only while connected and when VersionModel allows one; the
            // trailing 1 passed to URLRequest is the same code that mHandler parses.
            if (VersionModel.getInstance().isUpdateRequest()) {
                UrlModel urlModel = new UrlModel("Public/app_update?");
                // The request runs on its own thread, so this method returns at once and the
                // result arrives later through mHandler.
                new Thread(
                        new URLRequest(urlModel, 0, mHandler, 1)).start();
            }
        } else {
            // Offline, only a message is shown and no check is queued for later.
            StaticMethod.showInfo(this, getResources().getString(
                    com.belvinex.cn.belvinex.R.string.net_err1));
        }
    }

    /**
     * Assigned in onCreate, so it is null before then.
     */
    private String TAG;

    //for receive customer msg from jpush server
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects ordered broadcasts; the filter accepts just
        // MESSAGE_RECEIVED_ACTION.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with any other action are ignored.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                // For message hello and empty extras the text is "message : hello" plus a newline;
                // non-empty extras add a second "extras : ..." line.
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!TextUtils.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
                // The built text is only logged.
                setCostomMsg(showMsg.toString());
            }
        }
    }

    private void setCostomMsg(String msg) {
        BugLog.MyLog(TAG + "---极光：", msg);
    }


    public void hideBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mBarVisible = false;
    }

    /**
     * 自定义bar
     */

    private void setCustomBar() {

        ActionBar actionBar = getSupportActionBar();

        // Home and logo display are on, the up arrow is off, and custom view display is enabled so
        // the inflated layout fills the bar.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        // Inflated with no parent, so the size comes from the Toolbar.LayoutParams below: full
        // width, content height.
        View actionbarLayout = LayoutInflater.from(this).inflate(setCustomBarLayout(), null);
        actionBar.setCustomView(actionbarLayout, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));

        initBarView(actionbarLayout);
        // 设置toolbar 的左右内边距
        Toolbar parent = (Toolbar) actionbarLayout.getParent();
        int pad = getResources().getDimensionPixelOffset(com.belvinex.cn.belvinex.R.dimen.margin);
        parent.setContentInsetsAbsolute(pad, pad);
    }

    /**
     * Override to supply a different bar layout; it must still contain left_imbt, bar_title and
     * right_bt unless initBarView is also overridden, since the back button lookup feeds the click
     * listener below.
     */
    public int setCustomBarLayout() {
        return com.belvinex.cn.belvinex.R.layout.layout_bar;

    }

    public void initBarView(View actionbarLayout) {
        imbBarBack = findViewById(actionbarLayout, com.belvinex.cn.belvinex.R.id.left_imbt);
        txtBarTitle = findViewById(actionbarLayout, com.belvinex.cn.belvinex.R.id.bar_title);
        txtBarRight = findViewById(actionbarLayout, com.belvinex.cn.belvinex.R.id.right_bt);
        // The bar's back button goes through back(), the same path as the hardware back key, so
        // one override changes both.
        imbBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    // 按钮的ID进行查找
    public <T extends View> T findById(int layoutid) {
        // The unchecked cast means a wrong target type fails with a ClassCastException at the
        // caller's assignment, not here.
        return (T) findViewById(layoutid);
    }

    // toolBar的ID进行查找
    public <T extends View> T findViewById(View view, int id) {
        // Searches only inside the given view, such as the bar layout, not the whole activity
        // content.
        return (T) view.findViewById(id);
    }

    public void showBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        mBarVisible = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // back() runs, and the event still goes on to the superclass, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void back() {
        finish();
    }

    private ProgressDialog_F dDFprogress;

    /**
     * 显示进度对话框
     */
    public void startProgressDialog() {
        // Any dialog already shown is dismissed first, so at most one is tracked at a time.
        if (dDFprogress != null) {
            stopProgressDialog();
        }
        dDFprogress = new ProgressDialog_F();
        dDFprogress.show(getSupportFragmentManager(), "DF_progress");

    }

    /**
     * 取消进度对话框
     */
    public void stopProgressDialog() {
        if (dDFprogress != null) {
            dDFprogress.dismiss();
        }
        // Cleared even when nothing was shown, so repeated calls do nothing more.
        dDFprogress = null;
    }


}
