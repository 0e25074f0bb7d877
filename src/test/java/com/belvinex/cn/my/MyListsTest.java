/*
 * Drives the followed-anchor, favourite-video and watch-history list screens under Robolectric.
 * Each test checks what the screen shows against the server store or the local record table. A
 * test logs a user in, seeds rows, then calls open, which sets the screen and list fields that
 * text, box, edit, delete and pull read, so open must come first. Removal goes through edit and
 * then delete. Paging and reloads go through pull, which replays a touch gesture. Results that
 * depend on a reply are polled with waitFor instead of being read at once.
 */
package com.belvinex.cn.my;

import android.app.Activity;
import android.content.ContentValues;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.cn.AppTestBase;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.pull.PullToRefreshScrollView;
import com.teldazo.main.Activity_VideoPlayer;
import com.teldazo.main.Activity_user_attention;
import com.teldazo.main.Activity_user_collect;
import com.teldazo.main.Activity_video_record;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The "my" lists: followed anchors, favourite videos and the watch history. */
public class MyListsTest extends AppTestBase {

    /**
     * The screen opened last; edit, delete and pull click or touch views inside it, and each call
     * to open replaces it.
     */
    private Activity screen;
    /**
     * The screen's R.id.list_mylist list. The row numbers passed to text and box index its
     * laid-out children, so only rows already on screen can be reached.
     */
    private ListView list;

    /** Opens a list screen and waits for its rows. */
    private void open(Class<? extends Activity> cls, int rows) {
        // setup takes the activity through create, start and resume, so the screen's first list
        // request is already out when the wait starts.
        screen = Robolectric.buildActivity(cls).setup().get();
        list = screen.findViewById(R.id.list_mylist);
        // The wait needs the exact count: open(..., 3) passes only when three rows are laid out,
        // and a screen showing more rows times out.
        waitFor(rows + " rows", () -> list.getChildCount() == rows);
    }

    private String text(int row, int id) {
        // The cast assumes that the id inside the row is a TextView.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private CheckBox box(int row) {
        // Video rows carry R.id.checkbox_video and anchor rows carry R.id.checkbox_anchor. The
        // video id is tried first and the anchor id is used when it is absent, so one helper
        // serves all three screens.
        View box = list.getChildAt(row).findViewById(R.id.checkbox_video);
        return (CheckBox) (box != null ? box : list.getChildAt(row).findViewById(R.id.checkbox_anchor));
    }

    /** Edit mode through the bar's "编辑". */
    private void edit() {
        // R.id.right_bt is the bar button that switches the list into edit mode.
        screen.findViewById(R.id.right_bt).performClick();
        // Only row 0's box is checked, so edit needs at least one row on screen.
        waitFor("check boxes", () -> box(0).getVisibility() == View.VISIBLE);
    }

    /** The given rows checked ("全选" when none is given), then "删除". */
    private void delete(int... rows) {
        // With no rows given, the select-all control ticks everything. delete() selects all rows,
        // while delete(0, 1) ticks only the first two boxes.
        if (rows.length == 0) {
            screen.findViewById(R.id.video_all).performClick();
        }
        for (int row : rows) {
            box(row).setChecked(true);
        }
        screen.findViewById(R.id.video_delete).performClick();
    }

    /** A pull down (or up, at the end of the list) on the list's scroll view. */
    private void pull(boolean down) {
        PullToRefreshScrollView pull = screen.findViewById(R.id.pull_refresh_scrollview);
        // Scrolls the inner view to its top for a pull down, or past the list's height for a pull
        // up, because a pull starts only from that edge.
        pull.getRefreshableView().scrollTo(0, down ? 0 : list.getHeight());
        long t = SystemClock.uptimeMillis();
        // The gesture starts at y 100 and reaches the target halfway and then fully. Down gives
        // 100, 300, 500 and 500; up gives 100, -100, -300 and -300.
        float y = 100, to = down ? 500 : -300;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Every event shares one down time and one event time t. Math.min(i, 2) keeps
            // ACTION_UP at the last point.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, i == 0 ? y : y + (to - y) * Math.min(i, 2) / 2, 0));
        }
    }

    /** What the player stores for a video that the current user leaves. */
    private static void watch(int id, String name) {
        // Builds the row that a watched video leaves in the local record table: its id, a play
        // time of 1000 and its name. The history test expects a second watch of the same id to
        // leave one row.
        ContentValues values = new ContentValues();
        values.put(VideoRecordTableManager.KEY_id, id);
        values.put(VideoRecordTableManager.KEY_player_time, 1000);
        values.put(VideoRecordTableManager.KEY_video_name, name);
        records().insertOrUpdate(values);
    }

    private static VideoRecordTableManager records() {
        // The record table comes from getInstance with the application context, the same source
        // the history screen reads.
        return VideoRecordTableManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private List<JSONObject> follows(int uid) {
        // Filters the store's follows by uid, so the count is what the server still holds for that
        // user.
        return server.store.where(server.store.follows, "uid", uid);
    }

    private List<JSONObject> favours(int uid) {
        return server.store.where(server.store.favours, "uid", uid);
    }

    @Test
    public void followedAnchorsShowAndUnfollowOneThenTwo() throws Exception {
        logIn(1);
        // The other tests open this screen with two rows for user 1, so this added follow makes
        // three.
        server.store.follows.add(new JSONObject().put("uid", 1).put("mid", 103));
        open(Activity_user_attention.class, 3);
        assertEquals("大神阿杰", text(0, R.id.name));
        // The row's own follow button unfollows at once, and the row then disappears.
        list.getChildAt(0).findViewById(R.id.btn_attetion).performClick();
        waitFor("2 anchors", () -> list.getChildCount() == 2);
        assertTrue(ShadowToast.showedToast("取消关注成功"));
        assertEquals(2, follows(1).size());
        assertEquals("电竞老王", text(0, R.id.name));

        // Deleting both remaining rows empties user 1's follows. User 2's single follow must
        // survive, and the delete bar hides once the list is empty.
        edit();
        delete(0, 1);
        waitFor("no anchors", () -> list.getChildCount() == 0);
        assertEquals(0, follows(1).size());
        assertEquals(1, follows(2).size());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_delete).getVisibility());
    }

    @Test
    public void favouritesShowAndRemoveOneThroughItsRowThenSeveral() throws Exception {
        logIn(1);
        watch(32, "绝地求生 高手对决 第1期");
        // The local collect flag on video 32 must be cleared by the row's cancel button, which
        // queryIsCollect checks below.
        records().setVideoCollect(32, true);
        open(Activity_user_collect.class, 3);
        assertEquals("绝地求生 高手对决 第1期", text(0, R.id.video_txt_name));
        // Tapping a row starts the player with the video's id under KEY_id.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(32, nextStarted(Activity_VideoPlayer.class).getIntExtra("KEY_id", 0));

        list.getChildAt(0).findViewById(R.id.video_txt_cancle).performClick();
        waitFor("2 videos", () -> list.getChildCount() == 2);
        assertTrue(ShadowToast.showedToast("取消收藏成功"));
        assertEquals(2, favours(1).size());
        assertFalse(records().queryIsCollect(32));

        edit();
        // Called with no rows, delete uses select-all.
        delete();
        waitFor("no videos", () -> list.getChildCount() == 0);
        assertEquals(0, favours(1).size());
    }

    @Test
    public void aFailedUnfollowOrListRequestLeavesTheAnchorsShown() {
        logIn(1);
        open(Activity_user_attention.class, 2);
        server.store.follows.add(null); // a row the server can't read: each follow request fails
        String failed = RuntimeEnvironment.getApplication().getString(R.string.net_err1);
        list.getChildAt(0).findViewById(R.id.btn_attetion).performClick();
        waitFor("the error", () -> ShadowToast.showedToast(failed));
        // Clearing the recorded toasts makes the second wait need a fresh error toast from the
        // pull, not the one left by the unfollow.
        ShadowToast.reset();
        pull(true);
        waitFor("the error", () -> ShadowToast.showedToast(failed));
        // Neither the failed unfollow nor the failed reload may empty the list.
        assertEquals(2, list.getChildCount());
        // The null row comes out before follows(1) filters the list by uid.
        server.store.follows.remove(null);
        assertEquals(2, follows(1).size());
    }

    @Test
    public void deleteWithNothingCheckedSendsNothing() {
        logIn(1);
        open(Activity_user_attention.class, 2);
        edit();
        // Delete is clicked with no box checked. No follow is removed and the delete bar stays
        // visible.
        screen.findViewById(R.id.video_delete).performClick();
        assertEquals(2, follows(1).size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_delete).getVisibility());
    }

    @Test
    public void pullUpLoadsTheNextPageAndPullDownReloadsTheFirst() throws Exception {
        logIn(1);
        // Vids 10 to 31 add 22 favourites. Added to the 3 the store already holds for user 1, that
        // makes 25: a first page of 20, then 5 after a pull up.
        for (int vid = 10; vid < 32; vid++) {
            server.store.favours.add(new JSONObject().put("uid", 1).put("vid", vid));
        }
        open(Activity_user_collect.class, 20);
        pull(false);
        waitFor("25 videos", () -> list.getChildCount() == 25);
        assertEquals(server.store.byId(server.store.videos, 1).optString("name"), text(24, R.id.video_txt_name));
        pullAfterTheLastPageAddsNothing(25);
        // A pull down drops the loaded pages and shows only the first 20 again.
        pull(true);
        waitFor("first page again", () -> list.getChildCount() == 20);
    }

    /**
     * An empty last page gives no row change to wait for. The helper therefore pulls up, lets a
     * full second of wall time pass for any reply, and then checks that the count is unchanged.
     */
    private void pullAfterTheLastPageAddsNothing(int rows) {
        pull(false);
        long replied = System.currentTimeMillis() + 1000;
        waitFor("a reply's time", () -> System.currentTimeMillis() > replied);
        assertEquals(rows, list.getChildCount());
    }

    @Test
    public void followedAnchorsPageAndAPullAfterTheLastPageAddsNothing() throws Exception {
        logIn(1);
        // Ids 200 to 219 add 20 users and 20 follows. With user 1's 2 existing follows that makes
        // 22: a first page of 20 and a second page of 2.
        for (int id = 200; id < 220; id++) {
            server.store.users.add(new JSONObject().put("id", id));
            server.store.follows.add(new JSONObject().put("uid", 1).put("mid", id));
        }
        open(Activity_user_attention.class, 20);
        pull(false);
        waitFor("22 anchors", () -> list.getChildCount() == 22);
        pullAfterTheLastPageAddsNothing(22);
    }

    @Test
    public void historyListsTheUsersWatchedVideosAndDeletesSelected() {
        // Video 7 is watched under user 2 and must not show for user 1. User 1 watches 3 twice,
        // and the screen must still show three rows: 3, 5 and then 9.
        logIn(2);
        watch(7, "七");
        logIn(1);
        watch(3, "三");
        watch(5, "五");
        watch(9, "九");
        watch(3, "三");
        open(Activity_video_record.class, 3);
        assertEquals("三", text(0, R.id.video_txt_name));
        assertEquals("五", text(1, R.id.video_txt_name));
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(5, nextStarted(Activity_VideoPlayer.class).getIntExtra("KEY_id", 0));

        edit();
        delete(0, 1);
        waitFor("1 video", () -> list.getChildCount() == 1);
        assertEquals("九", text(0, R.id.video_txt_name));
        // queryVideoId takes the id as a string; null means the deleted rows are gone from the
        // local table too.
        assertNull(records().queryVideoId("3"));
        assertNull(records().queryVideoId("5"));
    }
}
