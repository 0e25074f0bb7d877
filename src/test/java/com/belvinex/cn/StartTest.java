/*
 * Checks the app's start paths against the server's data. These are the splash with its launch ad
 * and countdown, the first-start guide, the direct path once the guide flag is saved, a tap on the
 * ad, and an update reply that arrives while the main screen is stopped. Each test begins with
 * showSplash or builds the main screen directly, then follows the started intents with
 * nextStarted. Sizes and banner fields from the server's store are compared with what the app
 * shows or saves.
 */
package com.belvinex.cn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.datadb.CategoryTableManager;
import com.belvinex.cn.datadb.GameTableManager;
import com.belvinex.cn.login.LaunchActivity;
import com.belvinex.cn.login.SplashActivity;
import com.belvinex.cn.main.MainFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /** Starts the splash and waits for the server's launch ad with its countdown. */
    private SplashActivity showSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View timer = splash.findViewById(R.id.layout_timer);
        // The timer layout becomes visible once the ad has loaded, and the ad image must be
        // visible along with it.
        waitFor("launch ad", () -> timer.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.img_launch).getVisibility());
        return splash;
    }

    @Test
    public void firstStartShowsTheAdThenTheGuideThenTheTabs() {
        SplashActivity splash = showSplash();
        TextView countdown = splash.findViewById(R.id.txt_timer);
        // The countdown text is a number no greater than 5.
        assertTrue(Integer.parseInt(countdown.getText().toString()) <= 5);
        CategoryTableManager categories = CategoryTableManager.getInstance();
        categories.init(splash);
        // Categories are awaited until their count matches the server's, while games are compared
        // at once because their table is expected to be filled by this point.
        waitFor("categories synced", () -> categories.queryAll(false).size() == server.store.categories.size());
        GameTableManager games = GameTableManager.getInstance();
        games.init(splash);
        assertEquals(server.store.games.size(), games.queryAll().size());

        // Tapping the timer skips the rest of the countdown.
        splash.findViewById(R.id.layout_timer).performClick();
        waitFor("splash left", splash::isFinishing);
        LaunchActivity guide = Robolectric.buildActivity(LaunchActivity.class, nextStarted(LaunchActivity.class))
                .setup().get();
        guide.findViewById(R.id.btn_enter).performClick();
        // Entering from the guide stores launch_first as true; the next test sets it first so the
        // guide is skipped.
        assertTrue(SharePreferenceUtil.getBoolean("launch_first", false));
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class,
                nextStarted(MainFragmentActivity.class)).setup().get();
        assertEquals("首页", ((TextView) main.findViewById(R.id.tab_0)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.tab_3)).getText().toString());
        assertTrue(main.findViewById(R.id.tab_0).isSelected());
    }

    @Test
    public void secondStartGoesStraightToTheMainScreen() {
        SharePreferenceUtil.putBoolean("launch_first", true);
        SplashActivity splash = showSplash();
        splash.findViewById(R.id.layout_timer).performClick();
        waitFor("splash left", splash::isFinishing);
        nextStarted(MainFragmentActivity.class);
    }

    @Test
    public void tappingTheLaunchAdOpensItsTargetAndNothingElse() {
        SplashActivity splash = showSplash();
        splash.findViewById(R.id.img_launch).performClick();
        Intent ad = nextStarted(MainFragmentActivity.class);
        assertEquals("launcher", ad.getStringExtra("intenttype"));
        // Once the looper is idle, any pending countdown callback has run, so the check below
        // shows that no second screen was started on top of the ad's target.
        waitFor("stopped timer", () -> shadowOf(splash.getMainLooper()).isIdle());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Robolectric.buildActivity(MainFragmentActivity.class, ad).setup();
        Intent player = nextStarted("com.teldazo.main.Activity_VideoPlayer");
        // The ad is the first banner of type 4, and its href is the video id that the player must
        // receive as KEY_id.
        int target = server.store.where(server.store.banners, "type", 4).get(0).optInt("href");
        assertEquals(target, player.getIntExtra("KEY_id", 0));
    }

    @Test
    public void updateReplyAfterTheMainScreenStoppedShowsItsDialogOnReturn() {
        ActivityController<MainFragmentActivity> main;
        synchronized (server) { // the server answers once the screen has stopped
            main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
            main.pause().saveInstanceState(new Bundle()).stop();
        }
        // A saved version-check time shows that the reply was handled while the screen was
        // stopped.
        waitFor("update checked", () -> SharePreferenceUtil.getLong("KEY_version_time", 0) > 0);
        // The dialog can only be found after restart and resume, so its appearing shows that the
        // reply was kept for the return.
        main.restart().resume();
        MainFragmentActivity shown = main.get();
        waitFor("version dialog", () -> shown.getSupportFragmentManager().findFragmentByTag("VersionDialog") != null);
    }
}
