/*
 * Tests the main screen's "my" tab and the settings screen under Robolectric: profile fields,
 * daily sign-in, the menu's targets, guest behaviour, update checks and log-out. myTab builds
 * MainFragmentActivity, taps the tab and waits for the menu_5 fragment's view. It keeps the
 * controller in main so that a test can pause and resume the screen later. Started screens are
 * checked through nextStarted or through the application shadow's queue of started activities.
 * Update tests compare the dialog or toast with the version block of the store's site object.
 */
package com.belvinex.cn.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.cn.AppTestBase;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.login.LoginActivity;
import com.belvinex.cn.main.MainFragmentActivity;
import com.teldazo.main.Activity_Uploadimg;
import com.teldazo.main.Activity_user_info;
import com.teldazo.main.Activity_user_setting;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab of the main screen and the settings screen. */
public class MyTabTest extends AppTestBase {

    /**
     * Set by myTab and kept as a controller, so tests can call pause and resume to make the tab
     * refresh.
     */
    private ActivityController<MainFragmentActivity> main;

    /** The main screen on its "my" tab, as a tap on the tab shows it. */
    private View myTab() {
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        // The tab's fragment may be attached only after this click, so the wait needs both the
        // fragment tagged menu_5 and its view.
        main.get().findViewById(R.id.tab_3).performClick();
        waitFor("my tab", () -> main.get().getSupportFragmentManager().findFragmentByTag("menu_5") != null
                && main.get().getSupportFragmentManager().findFragmentByTag("menu_5").getView() != null);
        return main.get().getSupportFragmentManager().findFragmentByTag("menu_5").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInTabShowsServerProfileAndSignsInOnce() {
        // logIn returns the user's object from the store, so gold that the server awards shows up
        // in it.
        JSONObject user = logIn(1);
        View tab = myTab();
        // A gold label of 500 marks that the profile reply has arrived; nick and money are read
        // only after that.
        waitFor("profile", () -> text(tab, R.id.txt_yb).equals("500"));
        assertEquals("小明", text(tab, R.id.nick));
        assertEquals("1000.00", text(tab, R.id.txt_money));
        TextView sign = tab.findViewById(R.id.main_right);
        waitFor("sign label", () -> sign.getText().toString().equals("签到"));

        sign.performClick();
        waitFor("signed", () -> sign.getText().toString().equals("已签到"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("签到成功"));
        // The award is read from the store's sign task, so the expected gold is 500 plus that
        // task's awards value.
        assertEquals(500 + server.store.find(server.store.tasks, "kind", "sign").optInt("awards"), user.optInt("gold"));
        // Pausing and resuming makes the tab reload. Afterwards the button must be disabled and
        // still read as signed, so a second sign-in cannot start.
        main.pause().resume();
        waitFor("sign disabled", () -> !sign.isEnabled());
        assertEquals("已签到", sign.getText().toString());
    }

    @Test
    public void guestSeesGuestNameAndLoginOnlyRowsOpenLogin() {
        // No logIn call here: the tab shows the guest name, and its right button reads as
        // register.
        View tab = myTab();
        assertEquals("游客", text(tab, R.id.nick));
        assertEquals("注册", text(tab, R.id.main_right));
        ListView menu = tab.findViewById(R.id.menu3_list);
        // A null view is enough for performItemClick. Row 0 and the left button both need a login
        // and open LoginActivity, while the last row opens settings even for a guest.
        menu.performItemClick(null, 0, 0);
        nextStarted(LoginActivity.class);
        tab.findViewById(R.id.main_left).performClick();
        nextStarted(LoginActivity.class);
        menu.performItemClick(null, menu.getCount() - 1, 0);
        nextStarted(Activity_user_setting.class);
    }

    @Test
    public void menuRowsHeadAndEditIconOpenTheirScreens() {
        logIn(1);
        View tab = myTab();
        ListView menu = tab.findViewById(R.id.menu3_list);
        // One entry per menu row, in order. A null marks a row that starts no screen, and
        // getNextStartedActivity then returns null.
        String[] opens = {"Activity_user_info", "Activity_user_pswmodify", "Activity_user_attention",
                "Activity_user_collect", "Activity_chat", "Activity_share", null, "Activity_video_record",
                "Activity_user_download", null, "MainActionActivity", "Activity_list_order", "Activity_user_money",
                "Activity_list_collect", "Activity_manager_address", null, "Activity_user_idea", "Activity_user_setting"};
        // The lengths must match, so adding or removing a menu row fails here first.
        assertEquals(opens.length, menu.getCount());
        for (int i = 0; i < opens.length; i++) {
            menu.performItemClick(null, i, 0);
            Intent started = shadowOf(main.get().getApplication()).getNextStartedActivity();
            // The regex keeps the text after the last dot, so com.teldazo.main.Activity_chat
            // becomes Activity_chat.
            assertEquals(opens[i], started == null ? null : started.getComponent().getShortClassName()
                    .replaceFirst(".*\\.", ""));
        }
        tab.findViewById(R.id.my_head).performClick();
        nextStarted(Activity_Uploadimg.class);
        tab.findViewById(R.id.my_info_edit).performClick();
        nextStarted(Activity_user_info.class);
    }

    @Test
    public void checkForUpdateShowsTheServersNewVersion() {
        Activity_user_setting setting = Robolectric.buildActivity(Activity_user_setting.class).setup().get();
        setting.findViewById(R.id.my_setting_version).performClick();
        // The version dialog sits in the child manager of the settings screen's first fragment,
        // tagged VersionDialog.
        Fragment f = setting.getSupportFragmentManager().getFragments().get(0);
        waitFor("version dialog", () -> f.getChildFragmentManager().findFragmentByTag("VersionDialog") != null);
        View dialog = f.getChildFragmentManager().findFragmentByTag("VersionDialog").getView();
        assertEquals(server.store.site.optJSONObject("version").optString("description"), text(dialog, R.id.txt_info));
    }

    @Test
    public void updateReplyAfterTheSettingsStoppedShowsItsDialogOnReturn() {
        ActivityController<Activity_user_setting> setting = Robolectric.buildActivity(Activity_user_setting.class).setup();
        synchronized (server) { // the server answers once the screen has stopped
            setting.get().findViewById(R.id.my_setting_version).performClick();
            setting.pause().saveInstanceState(new Bundle()).stop();
        }
        // KEY_version_time is set once the reply has been handled while the screen is stopped.
        // Restarting and resuming must then bring up the dialog.
        waitFor("update checked", () -> SharePreferenceUtil.getLong("KEY_version_time", 0) > 0);
        setting.restart().resume();
        Fragment f = setting.get().getSupportFragmentManager().getFragments().get(0);
        waitFor("version dialog", () -> f.getChildFragmentManager().findFragmentByTag("VersionDialog") != null);
    }

    @Test
    public void checkForUpdateSaysLatestWhenServerIsNotNewer() throws Exception {
        // Setting the server's version to 1 makes it not newer, so only the latest-version toast
        // appears and no dialog is added.
        server.store.site.optJSONObject("version").put("version", 1);
        Activity_user_setting setting = Robolectric.buildActivity(Activity_user_setting.class).setup().get();
        setting.findViewById(R.id.my_setting_version).performClick();
        waitFor("toast", () -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        Fragment f = setting.getSupportFragmentManager().getFragments().get(0);
        assertNull(f.getChildFragmentManager().findFragmentByTag("VersionDialog"));
    }

    @Test
    public void logOutClearsTheLoginAndTheTabShowsTheGuest() {
        logIn(1);
        View tab = myTab();
        waitFor("profile", () -> text(tab, R.id.nick).equals("小明"));
        Activity_user_setting setting = Robolectric.buildActivity(Activity_user_setting.class).setup().get();
        // Quitting clears KEY_login and sets the uid to "0" without any wait, then opens login.
        setting.findViewById(R.id.quit).performClick();
        assertFalse(SharePreferenceUtil.getBoolean("KEY_login", true));
        assertEquals("0", MyApplication.getUid());
        nextStarted(LoginActivity.class);
        // The log-out toast shows only after the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("成功退出", ShadowToast.getTextOfLatestToast());
        // Log-out starts exactly one screen, so the queue is empty after the login screen.
        assertNull(shadowOf(setting.getApplication()).getNextStartedActivity());
        // The tab shows the guest name only after a resume.
        main.pause().resume();
        assertEquals("游客", text(tab, R.id.nick));
    }
}
