/*
 * Robolectric tests for the video player: its details, which stream it plays, the saved position,
 * related videos, favourite, follow, share, download, the comment popup, volume swipes, the
 * watch-time bonus, the guest flows and the network prompts. start() builds a player from a video
 * id and records each controller so the @After method can pause, stop and destroy every one;
 * open() also accepts the mobile-network prompt and waits until the shown name equals the store's.
 * Some tests reach the private handler by reflection and send it messages directly, then idle the
 * main looper so they are handled.
 */
package com.teldazo.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.cn.AppTestBase;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.login.LoginActivity;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestBase {
    /**
     * Every controller a test starts, even when one test starts two, so leave() can tear each one
     * down.
     */
    private final List<ActivityController<Activity_VideoPlayer>> players = new ArrayList<>();
    /**
     * The most recent controller, used by tests that pause and resume the screen.
     */
    private ActivityController<Activity_VideoPlayer> player;

    @After
    public void leave() {
        for (ActivityController<Activity_VideoPlayer> c : players) c.pause().stop().destroy();
    }

    private Activity_VideoPlayer start(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_VideoPlayer.class).putExtra("KEY_id", id);
        player = Robolectric.buildActivity(Activity_VideoPlayer.class, intent);
        // Set before setup so the activity is already portrait while it is created.
        player.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // as the manifest asks
        player.setup();
        players.add(player);
        return player.get();
    }

    /** Opens the player on a video, accepts the mobile-network prompt and waits for the details. */
    private Activity_VideoPlayer open(int id) {
        Activity_VideoPlayer a = start(id);
        // Accepting the mobile-network prompt is what lets the details load.
        a.findViewById(R.id.txt_net_yes).performClick();
        String name = server.store.byId(server.store.videos, id).optString("name");
        waitFor("details of " + id, () -> name.equals(text(a.findViewById(R.id.txt_video_name))));
        return a;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void toast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The address that the player was given. */
    private static String stream(Activity_VideoPlayer a) {
        // The player view is a container whose first child is a platform VideoView; its shadow
        // keeps the URI it was given.
        return shadowOf((android.widget.VideoView) ((ViewGroup) a.findViewById(R.id.videoview)).getChildAt(0))
                .getVideoURIString();
    }

    @Test
    public void openShowsDetailsPlaysHdRecordsThePositionAndLoadsRelatedInPlace() throws Exception {
        logIn(1);
        int views = server.store.byId(server.store.videos, 1).optInt("final_view");
        Activity_VideoPlayer a = open(1);
        // Opening counts one more view, so the count shown is the stored one plus 1.
        assertTrue(text(a.findViewById(R.id.txt_video_info)).startsWith("播放：" + (views + 1)));
        assertEquals("电竞老王", text(a.findViewById(R.id.txt_video_anchor_name)));
        int fans = server.store.where(server.store.follows, "mid", 102).size();
        // The subscriber count is the number of follows whose mid is the anchor, 102.
        assertEquals("订阅数：" + fans, text(a.findViewById(R.id.txt_anchor_fan)));
        // The file name is the video id and a quality number; video 1 offers 3, the HD one.
        assertTrue(stream(a).endsWith("/1_3.mp4"));
        RecyclerView related = a.findViewById(R.id.recyclerview_inner);
        // Every video of album 1 except the one playing.
        assertEquals(server.store.where(server.store.videos, "albums_id", 1).size() - 1, related.getAdapter().getItemCount());

        ((io.vov.vitamio.widget.VideoView) a.findViewById(R.id.videoview)).seekTo(5000);
        // Pausing must store the position just sought, 5000, and the video's name in the local
        // record table.
        player.pause();
        VideoRecordTableManager records = VideoRecordTableManager.getInstance(a);
        assertEquals(5000, records.queryVideoIdTime("1"));
        assertEquals(text(a.findViewById(R.id.txt_video_name)), records.queryVideoId("1").getName());

        // Resumed again before the related row is tapped.
        player.resume();
        String next = text(row(related, 0).findViewById(R.id.video_txt_name));
        int nextId = ((Activity_VideoPlayer.VideoAdapter) related.getAdapter()).getDataList().get(0).getId();
        server.store.byId(server.store.videos, nextId).put("qualities", 2); // no HD link: the standard one plays
        row(related, 0).performClick();
        // The related video loads into the same screen, so its name replaces the old one.
        waitFor("related video", () -> next.equals(text(a.findViewById(R.id.txt_video_name))));
        assertTrue(stream(a).endsWith("/" + nextId + "_2.mp4"));
    }

    @Test
    public void favouriteAddsAndASecondTapRemoves() {
        logIn(1);
        Activity_VideoPlayer a = open(2);
        // video_os_2 is the favourite button, and the second tap removes the row the first one
        // stored.
        a.findViewById(R.id.video_os_2).performClick();
        toast("收藏成功");
        assertNotNull(server.store.find(server.store.favours, "uid", 1, "vid", 2));
        a.findViewById(R.id.video_os_2).performClick();
        toast("取消收藏成功");
        assertNull(server.store.find(server.store.favours, "uid", 1, "vid", 2));
    }

    @Test
    public void followTheAnchorAndAFailedFollowShowsTheNetworkError() throws Exception {
        logIn(1);
        Activity_VideoPlayer a = open(2);
        // Following the anchor of video 2 stores a follow with mid 103.
        a.findViewById(R.id.txt_video_c).performClick();
        toast("关注成功");
        assertNotNull(server.store.find(server.store.follows, "uid", 1, "mid", 103));
        // mHandler is private, so it is reached by reflection.
        Field handler = Activity_VideoPlayer.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(a)).obtainMessage(4, -1, 0).sendToTarget(); // how URLRequest reports no reply
        // Idling runs the message so its toast is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.net_err1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareRunsToItsCallback() {
        logIn(1);
        open(1).findViewById(R.id.video_os_3).performClick();
        waitFor("share done", () -> {
            // The share callback logs under the tag "***"; its message ends with onComplete.
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("***")) if (l.msg.endsWith("分享：onComplete")) return true;
            return false;
        });
    }

    @Test
    public void downloadQueuesOnceThenReportsItKnown() {
        logIn(1);
        Activity_VideoPlayer a = open(1);
        a.findViewById(R.id.video_os_4).performClick();
        // The toast is checked before idling, so it must be shown during the click itself.
        assertEquals("加入下载列表", ShadowToast.getTextOfLatestToast());
        // Idling lets the queued download be recorded before the second tap.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.video_os_4).performClick();
        assertEquals("已下载", ShadowToast.getTextOfLatestToast());
    }

    /** The comment list of the popup, once it shows rows. */
    private static RecyclerView comments(Activity_VideoPlayer a) {
        // The chat icon opens a popup window whose content holds the comment list.
        a.findViewById(R.id.img_review_chat).performClick();
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.list);
        // More than one item, since one of them is the footer.
        waitFor("comments", () -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    @Test
    public void commentLikeUnlikeAndChat() {
        // User 3 posts the comment and later sends the chat message.
        logIn(3);
        Activity_VideoPlayer a = open(1);
        EditText msg = a.findViewById(R.id.edt_msg);
        msg.setText("解说得好");
        a.findViewById(R.id.img_review_send).performClick();
        toast("评论成功");
        RecyclerView list = comments(a);
        // The new comment comes first in the popup's list.
        assertEquals("解说得好", text(row(list, 0).findViewById(R.id.discuss_content)));

        row(list, 1).findViewById(R.id.discuss_count_fans).performClick();
        waitFor("liked", () -> "1".equals(text(row(list, 1).findViewById(R.id.discuss_count_fans))));
        row(list, 1).findViewById(R.id.discuss_count_discuss).performClick();
        waitFor("unliked", () -> "1".equals(text(row(list, 1).findViewById(R.id.discuss_count_discuss))));
        JSONObject c = server.store.byId(server.store.comments, 3);
        // Comment 3 now lists user 3 once in likes and once in unlikes.
        assertEquals("[3]", c.optJSONArray("likes").toString());
        assertEquals("[3]", c.optJSONArray("unlikes").toString());

        row(list, 1).findViewById(R.id.img_chat).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup().get();
        // The chat opens with the author of comment 3, user 1.
        assertEquals("youkong_1", text(chat.findViewById(android.R.id.title)));
        ((EditText) chat.findViewById(android.R.id.edit)).setText("你好");
        chat.findViewById(android.R.id.button1).performClick();
        assertEquals("youkong_3: 你好", ((ListView) chat.findViewById(android.R.id.list)).getItemAtPosition(0));
        // Row 0 is user 3's own comment, so chatting is refused.
        row(list, 0).findViewById(R.id.img_chat).performClick();
        assertEquals("不能与自己聊天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsPageUntilNoMore() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty more comments on video 1 by user 2, older than the seeded ones.
            server.store.comments.add(new JSONObject().put("id", 100 + i).put("vid", 1).put("uid", 2)
                    .put("content", "第" + i + "条").put("addtime", 1400000000 + i).put("rid", 0)
                    .put("likes", new JSONArray()).put("unlikes", new JSONArray()));
        }
        logIn(3);
        RecyclerView list = comments(open(1));
        // A first page of 20 comments plus the footer.
        assertEquals(21, list.getAdapter().getItemCount());
        scrollToEnd(list);
        // The second page brings 23 comments in all plus the footer.
        waitFor("second page", () -> list.getAdapter().getItemCount() == 24);
        scrollToEnd(list);
        // At the end the footer, row 23, shows the all-shown text.
        waitFor("no more", () -> "已经全部为你呈现了".equals(text(((ViewGroup) row(list, 23)).getChildAt(0))));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.toReviews_name).getVisibility()); // a reply
    }

    @Test
    public void aSwipeOnTheRightSetsTheVolumeAndOneInTheMiddleNothing() {
        // Started without accepting the prompt, since only the touch handling is tested.
        Activity_VideoPlayer a = start(1);
        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        float w = a.getResources().getDisplayMetrics().widthPixels, dp = a.getResources().getDisplayMetrics().density;
        // A swipe up from 190dp to 150dp at 90% of the width raises the volume from 2.
        swipe(a, w * 0.9f, 190 * dp, 150 * dp);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(volume > 2);
        // The same swipe at the middle of the width leaves the volume as it was.
        swipe(a, w * 0.5f, 190 * dp, 150 * dp);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void watchTimeBonusAfterAnHour() {
        logIn(1);
        // The stored count under key "1" starts at 59, so the count during playback reaches the
        // bonus; afterwards it is reset to 0.
        SharePreferenceUtil.putInt("1", 59);
        int gold = server.store.byId(server.store.users, 1).optInt("gold");
        open(1);
        toast("获得5游币");
        // The bonus adds 5 to the user's gold on the server.
        assertEquals(gold + 5, server.store.byId(server.store.users, 1).optInt("gold"));
        assertEquals(0, SharePreferenceUtil.getInt("1", -1));
    }

    @Test
    public void guestNagOffersLogin() throws Exception {
        // No user is logged in, so the player treats this viewer as a guest.
        Activity_VideoPlayer a = open(1);
        Field handler = Activity_VideoPlayer.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(a)).sendEmptyMessage(6); // what ThreadFive sends every five minutes
        shadowOf(Looper.getMainLooper()).idle();
        // Message 6 shows the guest dialog under the tag VideoHSDialog.
        DialogFragment nag = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("VideoHSDialog");
        nag.getDialog().findViewById(R.id.txt_login).performClick();
        nextStarted(LoginActivity.class);
        // Choosing login starts the login screen and finishes the player.
        assertTrue(a.isFinishing());
    }

    @Test
    public void guestPlaysStandardAndIsSentToLogin() {
        Activity_VideoPlayer a = open(2);
        // A guest plays the standard stream, quality 2.
        assertTrue(stream(a).endsWith("/2_2.mp4"));
        // Favourite, comments and send each start the login screen for a guest instead of acting.
        a.findViewById(R.id.video_os_2).performClick();
        nextStarted(LoginActivity.class);
        a.findViewById(R.id.img_review_chat).performClick();
        nextStarted(LoginActivity.class);
        a.findViewById(R.id.img_review_send).performClick();
        nextStarted(LoginActivity.class);
        // No favourite was stored for video 2.
        assertNull(server.store.find(server.store.favours, "vid", 2));
    }

    @Test
    public void offlineLeavesAndOnMobileTheUserMayDecline() {
        Activity_VideoPlayer a = start(1);
        // Without accepting, the network-type prompt stays visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_nettype).getVisibility());
        // Declining the prompt finishes the player.
        a.findViewById(R.id.txt_net_cancle).performClick();
        assertTrue(a.isFinishing());
        shadowOf(network()).setActiveNetworkInfo(null);
        // With no network at all the player finishes at once and shows a toast.
        assertTrue(start(1).isFinishing());
        assertEquals("手机无网络", ShadowToast.getTextOfLatestToast());
    }
}
