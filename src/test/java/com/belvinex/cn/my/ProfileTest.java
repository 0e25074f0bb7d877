/*
 * Exercises the screens that the "my" tab opens: profile info, phone and e-mail binding, password
 * change, avatar upload and feedback. After each submit it checks the user's object in the server
 * store or the shared preferences. The helpers open a screen with setup, type into the inputs of
 * the custom row widgets and submit through the bar button txtBarRight. Outcomes that need the
 * server are awaited with waitFor. Refusals asserted right after submit, such as a wrong SMS code
 * or a wrong old password, are decided without a reply.
 */
package com.belvinex.cn.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belvinex.cn.AppTestBase;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.login.LoginActivity;
import com.teldazo.main.Activity_Uploadimg;
import com.teldazo.main.Activity_bind_email;
import com.teldazo.main.Activity_phone_bind;
import com.teldazo.main.Activity_user_idea;
import com.teldazo.main.Activity_user_info;
import com.teldazo.main.Activity_user_pswmodify;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the "my" tab opens: profile, phone, e-mail, password, avatar and feedback. */
public class ProfileTest extends AppTestBase {

    private static <T extends AppCompatActivity> T open(Class<T> cls) {
        // setup runs create through resume, so the views and any first requests exist on return.
        return Robolectric.buildActivity(cls).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the input of a My_Ui_Edit or My_Ui_TagEdit row. */
    private static void type(Activity a, int row, String s) {
        // The row's My_Ui_Edit input is tried first, and the My_Ui_TagEdit input is used when it
        // is absent.
        View r = a.findViewById(row);
        EditText e = r.findViewById(R.id.my_ui_edit_input);
        ((EditText) (e != null ? e : r.findViewById(R.id.myui_tagedit_input))).setText(s);
    }

    /**
     * Each form here submits through the right button of the base activity's bar; the cast fails
     * for any screen not derived from BaseAppCompatActivity.
     */
    private static void submit(AppCompatActivity a) {
        ((com.teldazo.base.BaseAppCompatActivity) a).txtBarRight.performClick();
    }

    private static void waitToast(String text) {
        // Only the latest toast counts, so a matching toast followed by another one does not end
        // the wait.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editedNicknameSexAndBirthdayAreStoredOnTheServer() {
        JSONObject user = logIn(1);
        Activity_user_info info = open(Activity_user_info.class);
        // The phone appearing in the user label marks that the profile reply has arrived.
        waitFor("profile", () -> text(info, R.id.myui_tagedit_user).equals("13800138000"));
        assertEquals("广东省深圳市南山区", ((EditText) info.findViewById(R.id.my_info_area).findViewById(R.id.myui_tagedit_input))
                .getText().toString());
        type(info, R.id.my_info_nick, "新昵称");
        info.findViewById(R.id.myui_tagedit_sex).performClick();
        // The sex choice opens a popup window. Its woman option is clicked, and the server stores
        // that as sex 2.
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtSex_woman).performClick();
        info.findViewById(R.id.myui_tagedit_birth).performClick();
        // Idling lets the date picker fragment be added before it is looked up by its timePicker
        // tag.
        shadowOf(info.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("timePicker");
        ((DatePicker) picker.getView().findViewById(R.id.date_picker)).updateDate(1995, 4, 20);
        picker.getView().findViewById(R.id.date_picker_done).performClick();
        submit(info);
        waitFor("saved", () -> "1995-5-20".equals(user.optString("birth")));
        assertEquals("新昵称", user.optString("nickname"));
        assertEquals(2, user.optInt("sex"));

        // A second screen loads again from the server, which shows the values were saved and not
        // only displayed.
        Activity_user_info again = open(Activity_user_info.class);
        waitFor("reloaded", () -> text(again, R.id.myui_tagedit_birth).equals("1995-5-20"));
        assertEquals("女", text(again, R.id.myui_tagedit_sex));
    }

    @Test
    public void phoneIsBoundWithTheSmsCode() {
        // User 4 binds a new phone. Success stores the number both under User_phone in preferences
        // and on the server's user.
        JSONObject user = logIn(4);
        Activity_phone_bind bind = open(Activity_phone_bind.class);
        type(bind, R.id.rgs_user, "13700137000");
        EditText phone = bind.findViewById(R.id.rgs_user).findViewById(R.id.my_ui_edit_input);
        // The typed text must have non-zero alpha, or it would be invisible in the input.
        assertTrue("typed text shows", Color.alpha(phone.getCurrentTextColor()) > 0);
        // The code button asks for an SMS; the store's sms map then holds the code under that
        // phone.
        bind.findViewById(R.id.rgs_auth).findViewById(R.id.my_ui_edit_authcode).performClick();
        waitFor("code sent", () -> server.store.sms.containsKey("13700137000"));
        // The wrong code "1" is refused with a toast right after submit, before any bind request.
        type(bind, R.id.rgs_auth, "1");
        submit(bind);
        assertEquals("验证码不正确，请重新输入", ShadowToast.getTextOfLatestToast());

        type(bind, R.id.rgs_auth, server.store.sms.get("13700137000"));
        submit(bind);
        // The screen finishes when the bind succeeds.
        waitFor("bound", bind::isFinishing);
        assertEquals("13700137000", SharePreferenceUtil.getString("User_phone", ""));
        assertEquals("13700137000", user.optString("phone"));
    }

    @Test
    public void emailIsBoundOnTheServerAndLeavesThePhone() {
        JSONObject user = logIn(1);
        Activity_bind_email bind = open(Activity_bind_email.class);
        // The plus sign in the address must reach the server unchanged.
        type(bind, R.id.rgs_user, "ming+video@example.com");
        submit(bind);
        waitFor("bound", bind::isFinishing);
        assertEquals("ming+video@example.com", user.optString("email"));
        // Binding an e-mail leaves the phone saved in preferences as it was.
        assertEquals("13800138000", SharePreferenceUtil.getString("User_phone", ""));
    }

    @Test
    public void newPasswordWorksForLogin() {
        JSONObject user = logIn(1);
        Activity_user_pswmodify psw = open(Activity_user_pswmodify.class);
        type(psw, R.id.my_modify_oldpsw, "123456");
        // &, =, # and % have meanings in URL-encoded form bodies; the server must store the
        // password exactly as typed.
        type(psw, R.id.my_modify_newpsw, "a&b=c#1%");
        type(psw, R.id.my_modify_oknewpsw, "a&b=c#1%");
        submit(psw);
        waitFor("changed", () -> "a&b=c#1%".equals(user.optString("passwd")));

        // Clearing KEY_login lets the login screen be used; logging in with the new password sets
        // it again.
        SharePreferenceUtil.putBoolean("KEY_login", false);
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_user, "13800138000");
        type(login, R.id.login_psw, "a&b=c#1%");
        login.findViewById(R.id.login_login).performClick();
        waitFor("logged in", () -> SharePreferenceUtil.getBoolean("KEY_login", false));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        JSONObject user = logIn(1);
        Activity_user_pswmodify psw = open(Activity_user_pswmodify.class);
        // 654321 does not match the store's 123456, so the screen refuses with err_psw_no2 at once
        // and the server password is unchanged.
        type(psw, R.id.my_modify_oldpsw, "654321");
        type(psw, R.id.my_modify_newpsw, "abc12345");
        type(psw, R.id.my_modify_oknewpsw, "abc12345");
        submit(psw);
        assertEquals(psw.getString(R.string.err_psw_no2), ShadowToast.getTextOfLatestToast());
        assertEquals("123456", user.optString("passwd"));
    }

    @Test
    public void serverErrorOnPasswordChangeShowsTheNetworkError() {
        logIn(1);
        Activity_user_pswmodify psw = open(Activity_user_pswmodify.class);
        type(psw, R.id.my_modify_oldpsw, "123456");
        type(psw, R.id.my_modify_newpsw, "abc12345");
        type(psw, R.id.my_modify_oknewpsw, "abc12345");
        server.store.users.add(null); // from here every account look-up on the server fails
        submit(psw);
        waitToast(psw.getString(R.string.net_err1));
        // After the failed change, the locally kept password under User_psw is still the old one.
        assertEquals("123456", SharePreferenceUtil.getString("User_psw", ""));
    }

    @Test
    public void pickedAvatarIsUploadedAndServedAsThePic() throws Exception {
        // External storage is reported as mounted so that the upload screen can use a file for the
        // crop output.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject user = logIn(1);
        Activity_Uploadimg up = open(Activity_Uploadimg.class);
        ShadowActivity sa = shadowOf(up);
        up.findViewById(R.id.upload_picture).performClick();
        // The avatar flow takes two results. The pick returns a content Uri, which leads to a crop
        // request, and the crop then returns a bitmap under data.
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 250 by 250 ARGB bitmap in its data extra.
        Bitmap bitmap = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
        sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));

        up.findViewById(R.id.upload_upload).performClick();
        waitFor("uploaded", up::isFinishing);
        String pic = user.optString("pic");
        assertTrue(pic, pic.startsWith("upload/"));
        // The crop intent's output extra names the file that was written. Its bytes must equal the
        // upload stored under pic with the 7-character upload/ prefix cut off, so upload/a.jpg is
        // kept as a.jpg.
        java.io.File saved = new java.io.File(Uri.parse(crop.getParcelableExtra("output").toString()).getPath());
        assertArrayEquals(java.nio.file.Files.readAllBytes(saved.toPath()), server.store.uploads.get(pic.substring(7)));
    }

    @Test
    public void feedbackReachesTheServerAndItsReplyShows() {
        Activity_user_idea idea = open(Activity_user_idea.class);
        GridView grid = idea.findViewById(R.id.grid_idea);
        // Idling lays out the grid, so child 2 exists before it is clicked.
        shadowOf(idea.getMainLooper()).idle();
        // Choosing grid cell 2 picks the feedback title that the store later records as 播放卡顿.
        grid.getChildAt(2).findViewById(R.id.idea_item_img).performClick();
        ((EditText) idea.findViewById(R.id.idea_content)).setText("播放到一半 卡住了&闪退 #2 100%");
        ((EditText) idea.findViewById(R.id.idea_contact)).setText("qq=10001");
        idea.findViewById(R.id.idea_refer).performClick();
        waitToast("感谢您的反馈");
        // The last feedback entry is the one just sent; content and contact must keep their &, #
        // and %.
        JSONObject f = server.store.feedback.get(server.store.feedback.size() - 1);
        assertEquals("播放卡顿", f.optString("title"));
        assertEquals("播放到一半 卡住了&闪退 #2 100%", f.optString("content"));
        assertEquals("qq=10001", f.optString("contact"));
    }
}
