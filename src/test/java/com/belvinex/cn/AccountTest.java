/*
 * Drives the login, register and password-reset screens through their views, then checks the
 * outcome both on screen (toasts, filled fields, finishing) and in the server's store and the
 * shared preferences. Every input is a row layout that wraps an EditText, so the helpers reach
 * that inner field before typing. Server replies come on other threads, so any check that follows
 * a request goes through waitFor, while checks of purely local validation assert at once. On the
 * register and reset screens askCode must run before submit, because the code to type is read from
 * the server's sms map once the server has recorded it.
 */
package com.belvinex.cn;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.login.LoginActivity;
import com.belvinex.cn.login.RegisterActivity;
import com.belvinex.cn.main.MainFragmentActivity;
import com.teldazo.main.Activity_find_psw;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Phone for new accounts; the tests expect it to register without the "taken" reply that a
     * seeded phone gets.
     */
    private static final String NEW_PHONE = "13912345678";

    /**
     * row is the id of an input row; the typed text lives in the EditText with id my_ui_edit_input
     * inside that row.
     */
    private static EditText field(Activity a, int row) {
        return (EditText) a.findViewById(row).findViewById(R.id.my_ui_edit_input);
    }

    private static void type(Activity a, int row, String text) {
        field(a, row).setText(text);
    }

    /**
     * Only the latest toast is compared, so a toast with the same text left over from an earlier
     * step satisfies the wait at once; ShadowToast.reset is needed where a text repeats.
     */
    private static void toastSays(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types the phone, taps the code button and returns the code that the server was sent. */
    private static String askCode(Activity a, String phone) {
        type(a, R.id.rgs_user, phone);
        View button = a.findViewById(R.id.rgs_auth).findViewById(R.id.my_ui_edit_authcode);
        button.performClick();
        // The server keeps one code per phone in sms, so a key for this phone proves the request
        // arrived.
        waitFor("code sent", () -> server.store.sms.containsKey(phone));
        // A disabled button means the app took the success path and started its countdown.
        waitFor("countdown", () -> !button.isEnabled());
        toastSays("验证码已发送");
        return server.store.sms.get(phone);
    }

    /** Fills the password, confirmation and code rows of the register or reset screen and submits. */
    private static void submit(Activity a, String psw, String confirm, String code) {
        type(a, R.id.rgs_psw, psw);
        type(a, R.id.rgs_ok_psw, confirm);
        type(a, R.id.rgs_auth, code);
        a.findViewById(R.id.rgs_register).performClick();
    }

    /** A tap on "已有账号，去登录" takes the user back to the login screen. */
    private static void tapToLogin(Activity reg) {
        // checkedPerformClick fails when the link is not shown or not enabled, unlike a plain
        // performClick; the screen finishing is how it goes back to login.
        shadowOf(reg.<View>findViewById(R.id.rgs_login)).checkedPerformClick();
        assertTrue(reg.isFinishing());
    }

    private static LoginActivity loginScreen() {
        // Each call builds a fresh screen with setup, so it reads the stored account anew.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void logInWith(LoginActivity login, String phone, String psw) {
        type(login, R.id.login_user, phone);
        type(login, R.id.login_psw, psw);
        login.findViewById(R.id.login_login).performClick();
    }

    /** Taps a link of the login screen and opens the screen that it started. */
    private static Activity fromLogin(int link, Class<? extends Activity> screen) {
        loginScreen().findViewById(link).performClick();
        // The screen is built from the intent the login screen started, so it gets whatever extras
        // that screen passed.
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }

    @Test
    public void newUserRegistersWithTheTextedCodeAndFindsTheLoginFilledIn() {
        Activity reg = fromLogin(R.id.main_right, RegisterActivity.class);
        String code = askCode(reg, NEW_PHONE);
        submit(reg, "secret1", "secret1", code);
        toastSays("注册成功");
        // The password is stored exactly as typed.
        JSONObject user = server.store.find(server.store.users, "phone", NEW_PHONE);
        assertEquals("secret1", user.optString("passwd"));
        tapToLogin(reg);

        LoginActivity login = loginScreen();
        assertEquals(NEW_PHONE, field(login, R.id.login_user).getText().toString());
        assertEquals("secret1", field(login, R.id.login_psw).getText().toString());
        // A transparent text colour would hide the filled password, so its alpha must be above
        // zero.
        assertTrue(Color.alpha(field(login, R.id.login_psw).getCurrentTextColor()) > 0);
    }

    @Test
    public void wrongCodeShortOrMismatchedPasswordSendNothing() {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = askCode(reg, NEW_PHONE);
        // Any code but the real one: if the real code is "10000", "10001" is typed, otherwise
        // "10000".
        submit(reg, "secret1", "secret1", code.equals("10000") ? "10001" : "10000");
        assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
        // The wrong-code branch clears the code row so the user types it again.
        assertEquals("", field(reg, R.id.rgs_auth).getText().toString());
        submit(reg, "abc", "abc", code);
        // Checked at once, as no request goes out; 3 is the length of the typed "abc".
        assertEquals(reg.getString(R.string.err_psw_length, 6, 3), ShadowToast.getTextOfLatestToast());
        submit(reg, "secret1", "secret2", code);
        assertEquals(reg.getString(R.string.err_psw_noequals), ShadowToast.getTextOfLatestToast());
        // Half a second of wall time lets a request sent by mistake reach the server, while
        // waitFor keeps the looper running, before the store is checked for the phone.
        long settled = System.currentTimeMillis() + 500;
        waitFor("no late reply", () -> System.currentTimeMillis() > settled);
        assertNull(server.store.find(server.store.users, "phone", NEW_PHONE));
    }

    @Test
    public void takenPhoneIsRefusedWithTheServersMessage() {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The seeded user 1 already owns this phone, so the server refuses it.
        String phone = server.store.byId(server.store.users, 1).optString("phone");
        submit(reg, "secret1", "secret1", askCode(reg, phone));
        toastSays("该手机号已注册");
        // A refused registration must leave no password stored.
        assertEquals("", SharePreferenceUtil.getString("User_psw", ""));
        tapToLogin(reg);
    }

    @Test
    public void phoneLoginStoresTheProfileAndOpensTheMainScreen() {
        JSONObject seeded = server.store.byId(server.store.users, 1);
        LoginActivity login = loginScreen();
        logInWith(login, seeded.optString("phone"), seeded.optString("passwd"));
        waitFor("logged in", () -> SharePreferenceUtil.getBoolean("KEY_login", false));
        // The uid is the seeded user's id as a string.
        assertEquals("1", MyApplication.getUid());
        assertEquals(seeded.optString("nickname"), SharePreferenceUtil.getString("User_nickname", ""));
        assertEquals(seeded.optString("phone"), SharePreferenceUtil.getString("User_phone", ""));
        // Only the end is compared, as the stored picture path may carry a prefix before the
        // server's value.
        assertTrue(SharePreferenceUtil.getString("User_pic", "").endsWith(seeded.optString("pic")));
        waitFor("main screen", login::isFinishing);
        // The login screen must have finished by opening the main screen.
        nextStarted(MainFragmentActivity.class);
    }

    @Test
    public void wrongPasswordOrEmptyFieldsKeepTheGuestOut() {
        LoginActivity login = loginScreen();
        // An empty phone is caught on the device, so the toast is there without waiting.
        logInWith(login, "", "123456");
        assertEquals(login.getString(R.string.err_user_no), ShadowToast.getTextOfLatestToast());
        logInWith(login, "13800138000", "");
        assertEquals(login.getString(R.string.err_psw_no), ShadowToast.getTextOfLatestToast());
        // A filled but wrong password needs the server's reply, hence toastSays.
        logInWith(login, "13800138000", "wrong1");
        toastSays("密码错误");
        assertFalse(SharePreferenceUtil.getBoolean("KEY_login", false));
        // A refused login leaves the uid at "0" and the login flag unset.
        assertEquals("0", MyApplication.getUid());
    }

    @Test
    public void qqWechatAndWeiboEachLogInWithTheirOpenType() {
        int[] icons = {R.id.login_qq, R.id.login_wx, R.id.login_wb};
        for (int i = 0; i < icons.length; i++) {
            // Clearing the flag each pass makes the wait below see this pass's login rather than
            // the previous one.
            SharePreferenceUtil.putBoolean("KEY_login", false);
            LoginActivity login = loginScreen();
            login.findViewById(icons[i]).performClick();
            waitFor("third-party login", () -> SharePreferenceUtil.getBoolean("KEY_login", false));
            // The icons' order maps to open_type 1, 2 and 3, so the icon at index i must create or
            // find a user with open_type i + 1.
            JSONObject user = server.store.find(server.store.users, "open_type", i + 1);
            assertNotNull(user);
            assertEquals(user.optString("open_id"), SharePreferenceUtil.getString("User_open_id", ""));
            assertEquals("" + user.optInt("id"), MyApplication.getUid());
            waitFor("main screen", login::isFinishing);
            nextStarted(MainFragmentActivity.class);
        }
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        String phone = server.store.byId(server.store.users, 1).optString("phone");
        Activity reset = fromLogin(R.id.login_find_psw, Activity_find_psw.class);
        submit(reset, "newpass", "newpass", askCode(reset, phone));
        toastSays("密码重置成功");

        LoginActivity login = loginScreen();
        // After the reset the login screen comes up filled with the new password.
        assertEquals("newpass", field(login, R.id.login_psw).getText().toString());
        // The seeded password "123456" must now be refused.
        logInWith(login, phone, "123456");
        toastSays("密码错误");
        logInWith(login, phone, "newpass");
        waitFor("logged in", () -> SharePreferenceUtil.getBoolean("KEY_login", false));
    }

    @Test
    public void passwordsWithQueryCharactersReachTheServerWhole() {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The characters &, =, #, % and + would split or change a query string if sent unescaped;
        // the store must hold the password exactly as typed.
        submit(reg, "a&b=c#1", "a&b=c#1", askCode(reg, NEW_PHONE));
        toastSays("注册成功");
        JSONObject user = server.store.find(server.store.users, "phone", NEW_PHONE);
        assertEquals("a&b=c#1", user.optString("passwd"));

        Activity reset = Robolectric.buildActivity(Activity_find_psw.class).setup().get();
        submit(reset, "50%+x&y", "50%+x&y", askCode(reset, NEW_PHONE));
        toastSays("密码重置成功");
        // user is the row object read before the reset, so this passes only if the server changes
        // that row in place.
        assertEquals("50%+x&y", user.optString("passwd"));
    }

    @Test
    public void serverErrorOnRegisterOrResetShowsTheNetworkError() {
        Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Both codes are asked for before the failure is set up, so the code requests themselves
        // still succeed.
        String regCode = askCode(reg, NEW_PHONE);
        Activity reset = Robolectric.buildActivity(Activity_find_psw.class).setup().get();
        String resetCode = askCode(reset, server.store.byId(server.store.users, 1).optString("phone"));
        server.store.users.add(null); // from here every account look-up on the server fails
        submit(reg, "secret1", "secret1", regCode);
        toastSays(reg.getString(R.string.net_err1));
        // Both failures show the same text, so without clearing, the second wait would pass on the
        // first toast.
        ShadowToast.reset();
        submit(reset, "newpass", "newpass", resetCode);
        toastSays(reset.getString(R.string.net_err1));
        // After the failure the submit button is enabled again so the user can retry.
        assertTrue(reset.findViewById(R.id.rgs_register).isEnabled());
        assertEquals("", SharePreferenceUtil.getString("User_psw", ""));
    }
}
