/*
 * Tests the main screen's flows: chat reached from the "my" tab, notification intents and the
 * update check on start. A notification is an intent with intenttype "jpush" whose type picks the
 * action: 1 shows a dialog with the message, 2 opens the html page and 3 the video player, each
 * with the pushed id. Dialogs and tab content are found by fragment tag through shown, which waits
 * because they appear only after looper work or a server reply. Screens opened by taps are built
 * from the intent that the tap started, taken with nextStarted.
 */
package com.belvinex.cn;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.html.Activity_html;
import com.belvinex.cn.login.LoginActivity;
import com.belvinex.cn.main.MainFragmentActivity;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.teldazo.main.Activity_VideoPlayer;
import com.teldazo.main.Activity_chat;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat from the "my" tab, notification routing and the update check as the main screen starts. */
public class ChatPushTest extends AppTestBase {

    /**
     * Used to build the push and chat intents and to read the expected strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static MainFragmentActivity main() {
        return Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    /**
     * tag is the fragment's tag, such as "menu_5" for the "my" tab or "df_sure" and
     * "VersionDialog" for dialogs.
     */
    private static View shown(MainFragmentActivity main, String tag) {
        waitFor(tag, () -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void afterAPhoneLoginTheMessagesRowListsTheConversation() {
        JSONObject user = server.store.byId(server.store.users, 1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user).findViewById(R.id.my_ui_edit_input)).setText(user.optString("phone"));
        ((EditText) login.findViewById(R.id.login_psw).findViewById(R.id.my_ui_edit_input)).setText(user.optString("passwd"));
        login.findViewById(R.id.login_login).performClick();
        // The login screen finishes only once the server accepted the login.
        waitFor("logged in", login::isFinishing);
        // Kept so the main screen is later built from the intent the login started.
        Intent toMain = nextStarted(MainFragmentActivity.class);

        // "youkong_" followed by a user id names that user's chat account, as in logIn, so this
        // chats with user 2.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("userId", "youkong_2")).setup().get();
        ((EditText) chat.findViewById(android.R.id.edit)).setText("在吗");
        chat.findViewById(android.R.id.button1).performClick();

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, toMain).setup().get();
        // tab_3 brings up the fragment tagged "menu_5", whose list item at position 4 opens the
        // messages screen.
        main.findViewById(R.id.tab_3).performClick();
        ((ListView) shown(main, "menu_5").findViewById(R.id.menu3_list)).performItemClick(null, 4, 0);
        Activity_chat messages = Robolectric.buildActivity(Activity_chat.class, nextStarted(Activity_chat.class))
                .setup().get();
        ListFragment list = (ListFragment) messages.getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, list.getListAdapter().getCount());
        // Each conversation is listed as the other account, a colon and its last message.
        assertEquals("youkong_2: 在吗", list.getListAdapter().getItem(0));
        list.getListView().performItemClick(null, 0, 0);
        // A tap on the conversation opens the chat with that account.
        assertEquals("youkong_2", nextStarted(ChatActivity.class).getStringExtra("userId"));
    }

    @Test
    public void pushOfEachTypeDoesWhatItSays() {
        Intent push = new Intent(app, MainFragmentActivity.class).putExtra("intenttype", "jpush")
                .putExtra("type", 1).putExtra("msg", "今晚八点开播");
        // A type 1 push shows a dialog titled with the app's name whose body is the pushed
        // message.
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class, push)
                .setup();
        View sure = shown(main.get(), "df_sure");
        assertEquals(app.getString(R.string.app_name), text(sure, R.id.txt_title));
        assertEquals("今晚八点开播", text(sure, R.id.txt_info));

        // The copied intent keeps intenttype and msg and only changes type and id; type 2 opens
        // the html page with that id.
        main.newIntent(new Intent(push).putExtra("type", 2).putExtra("id", 3));
        assertEquals(3, nextStarted(Activity_html.class).getIntExtra("id", 0));
        // Type 3 opens the player, with the id moved into KEY_id.
        main.newIntent(new Intent(push).putExtra("type", 3).putExtra("id", 2));
        assertEquals(2, nextStarted(Activity_VideoPlayer.class).getIntExtra("KEY_id", 0));
    }

    @Test
    public void aPushedMessageOutlivesTheMainScreensRecreation() throws Exception {
        // Version 1 is not newer than the app, so no update dialog competes with the message
        // dialog.
        server.store.site.optJSONObject("version").put("version", 1);
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(app, MainFragmentActivity.class).putExtra("intenttype", "jpush").putExtra("type", 1)
                        .putExtra("msg", "今晚八点开播")).setup();
        shown(main.get(), "df_sure");
        main.recreate(); // as after a rotation or a restore
        // The recreated screen must show the dialog again with the same message.
        assertEquals("今晚八点开播", text(shown(main.get(), "df_sure"), R.id.txt_info));
    }

    @Test
    public void startWithANewerServerVersionOffersTheUpdate() {
        // The seeded server version is newer, so the dialog appears without any setup.
        View dialog = shown(main(), "VersionDialog");
        JSONObject version = server.store.site.optJSONObject("version");
        assertEquals(version.optString("description"), text(dialog, R.id.txt_info));
        // The right button opens a browser intent whose data ends with the server's url.
        dialog.findViewById(R.id.txt_right).performClick();
        Intent browse = shadowOf(app).getNextStartedActivity();
        assertTrue(browse.getDataString().endsWith(version.optString("url")));
    }

    @Test
    public void noUpdateDialogWhenTheServerIsNotNewerAndAToastWhenOffline() throws Exception {
        server.store.site.optJSONObject("version").put("version", 1);
        MainFragmentActivity main = main();
        // KEY_version_time is written once the check is done; idle then runs any work it posted,
        // so a dialog that would show has shown before the null check.
        waitFor("update checked", () -> SharePreferenceUtil.getLong("KEY_version_time", 0) > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("VersionDialog"));

        // No active network makes the device offline, so a new main screen shows the network-error
        // toast instead of checking.
        shadowOf(network()).setActiveNetworkInfo(null);
        main();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.net_err1)));
    }
}
