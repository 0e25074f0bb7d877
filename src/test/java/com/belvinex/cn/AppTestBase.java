package com.belvinex.cn;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.datadb.DatabaseHelper;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.model.VersionModel;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.aigestudio.downloader.bizs.DLManager;
import cn.aigestudio.downloader.demo.DLServerManage;
import cn.aigestudio.downloader.demo.DLService;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs for the whole run and gets its seed data back
 * before each test; replies come on real threads, so tests wait for what they expect to see.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;

    /** App singletons that a device keeps for the life of the process; each test starts without them. */
    private static final Class<?>[] SINGLETONS = {DatabaseHelper.class, VideoRecordTableManager.class,
            VersionModel.class, DLManager.class, DLServerManage.class, EMClient.class};

    @Before
    public void startServer() throws Exception {
        for (Class<?> c : SINGLETONS) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        if (server == null) {
            server = StandInServer.start();
        } else {
            server.reset();
            // A test with shadows of its own runs in another sandbox, which starts another server
            // and points the settings at it; the okhttp requests read theirs each time, so point
            // it back here.
            System.setProperty("belvinex.okhttp.base", "http://127.0.0.1:" + server.port() + "/app/");
        }
        // As a device does for a service in the app's own process, binding DLService hands back
        // its binder (made after the reset above, so it sees this test's singletons).
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DLService.class),
                Robolectric.buildService(DLService.class).create().get().onBind(null));
    }

    /**
     * Closes the screens' windows, as a device does when they go. Threads of a test can outlive it
     * (an SMS code countdown ticks for a minute) and keep setting texts; with no window, those
     * lay nothing out while the next test sets up, before its application is there.
     */
    @After
    public void closeWindows() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            windows.removeView(windows.getRootView(name), true);
        }
    }

    /**
     * Runs the main looper, with its clock moving on, until check holds; fails after 15 s. The check
     * runs under the server's lock, which the server holds while it changes its data.
     */
    protected static void waitFor(String what, BooleanSupplier check) {
        long end = System.currentTimeMillis() + 15000;
        while (!holds(check)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean holds(BooleanSupplier check) {
        synchronized (server) {
            return check.getAsBoolean();
        }
    }

    /** The row at this position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user's scroll to the end of the list: it jumps to its last row, then a finger drags it up. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
    }

    /** A finger pull down from the top of the list. */
    protected static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** The device's connections, whose active network a test takes away and gives back. */
    protected static ConnectivityManager network() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** A finger drag from (x, y) up by dy, handed to the screen as the window hands touches that no view takes. */
    protected static void swipe(Activity a, float x, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            a.onTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 4, 0));
        }
        a.onTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    /**
     * Stores what a phone login stores for the seeded user with this id, and logs its chat account
     * in (see My_Login_F); returns that user's row on the server.
     */
    protected static JSONObject logIn(int uid) {
        JSONObject user = server.store.byId(server.store.users, uid);
        MyApplication.setUid("" + uid);
        SharePreferenceUtil.putString("User_user", user.optString("phone"));
        SharePreferenceUtil.putString("User_psw", user.optString("passwd"));
        SharePreferenceUtil.putString("User_nickname", user.optString("nickname"));
        SharePreferenceUtil.putString("User_pic", user.optString("pic"));
        SharePreferenceUtil.putString("User_phone", user.optString("phone"));
        SharePreferenceUtil.putBoolean("KEY_login", true);
        SharePreferenceUtil.putBoolean("KEY_login_hx", true);
        EMClient.getInstance().login("youkong_" + uid, "123456", new EMCallBack() {
            public void onSuccess() {}
            public void onError(int code, String message) {}
            public void onProgress(int progress, String status) {}
        });
        return user;
    }

    /** The next activity that the app started, checked to be of the given class. */
    protected static Intent nextStarted(Class<? extends Activity> cls) {
        return nextStarted(cls.getName());
    }

    protected static Intent nextStarted(String className) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(className, intent.getComponent().getClassName());
        return intent;
    }
}
