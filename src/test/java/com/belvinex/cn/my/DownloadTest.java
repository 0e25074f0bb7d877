/*
 * Tests downloads end to end: a video is queued from the player, transferred from the server into
 * a file, listed per game among finished downloads and played offline. Each screen is opened
 * through open, which forces portrait and records its controller so that leave tears every screen
 * down after the test. Download state lives in VideoRecordTableManager records read through
 * record. Some tests create these records through the player and wait on their state; others write
 * finished records directly with done. The server's videoRate is set before queueing to shape the
 * transfer, and served fetches the bytes that the saved file must equal.
 */
package com.belvinex.cn.my;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.cn.AppTestBase;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.datadb.VideoRecordTableManager;
import com.belvinex.cn.main.MainFragmentActivity;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.video.VideoViewActivity;
import com.teldazo.main.Activity_VideoPlayer;
import com.teldazo.main.Activity_download_finish;
import com.teldazo.main.Activity_downlading;
import com.teldazo.main.Activity_user_download;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads: queue from the player, the queue with its progress, pause, resume, delete, offline play. */
public class DownloadTest extends AppTestBase {
    /**
     * Controllers of every screen opened in the current test, in opening order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void leave() {
        // Each screen goes through pause, stop and destroy in that order, so no screen from one
        // test is left running into the next.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // Orientation is requested on the built but not yet created activity, so setup creates it
        // already in portrait.
        c.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        opened.add(c.setup());
        return c.get();
    }

    private <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static VideoModel record(int id) {
        // The table is queried by the id's decimal string; finished checks the result for null
        // before reading its state.
        return VideoRecordTableManager.getInstance(RuntimeEnvironment.getApplication()).queryVideoId("" + id);
    }

    /** Opens the player on the video, taps its download button and leaves. */
    private void queue(int id) {
        Activity_VideoPlayer a = open(Activity_VideoPlayer.class, new Intent(RuntimeEnvironment.getApplication(),
                Activity_VideoPlayer.class).putExtra("KEY_id", id));
        a.findViewById(R.id.txt_net_yes).performClick();
        String name = server.store.byId(server.store.videos, id).optString("name");
        // Waiting until the shown name equals the store's keeps the download tap from happening
        // before the video's details have arrived.
        waitFor("details of " + id, () -> name.equals(text(a, R.id.txt_video_name)));
        a.findViewById(R.id.video_os_4).performClick();
        // The player is left right after the tap; a state above 0 in the record shows that the
        // queueing was saved.
        a.finish();
        waitFor("queued " + id, () -> record(id).getVideoState() > 0);
    }

    private static void finished(int id) {
        // The record may be null until the download is saved, so it is checked first; the wait
        // ends only at STATUS_finish.
        waitFor("download of " + id, () -> record(id) != null && record(id).getVideoState() == VideoRecordTableManager.STATUS_finish);
    }

    private static byte[] served(int id) throws Exception {
        // Fetches the file again from the URL saved in the record, to compare it byte for byte
        // with the saved copy.
        try (InputStream in = new URL(record(id).getVideoUrl()).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The queue screen, once it shows rows. */
    private ListView queueList(int rows) {
        return queueList(open(Activity_downlading.class), rows);
    }

    private static ListView queueList(Activity a, int rows) {
        ListView list = a.findViewById(R.id.list_mylist);
        // Counts laid-out children rather than adapter items, so the rows must be on screen; a
        // count of 0 marks an emptied queue.
        waitFor(rows + " queued", () -> list.getChildCount() == rows);
        return list;
    }

    private static void progressShows(ListView list) {
        // The pattern accepts 1% to 99% only: "7%" and "42%" match while "0%" and "100%" do not,
        // so the wait ends while the transfer is under way.
        waitFor("progress", () -> list.getChildCount() == 1
                && text(list.getChildAt(0), R.id.video_download_item_percentage).matches("[1-9][0-9]?%"));
    }

    /** The finished downloads of "my downloads", one row per game. */
    private static RecyclerView mine(Activity a) {
        // Its adapter holds one item more than there are game rows, which is why the tests
        // subtract 1 from its count.
        return a.findViewById(R.id.list);
    }

    @Test
    public void queuedVideoShowsProgressThenItsFileUnderItsGame() throws Exception {
        logIn(1);
        // A rate of 32 * 1024 lets the queued row be seen with a partial percentage before the
        // queue empties.
        server.videoRate = 32 * 1024;
        queue(1);
        Activity_user_download my = open(Activity_user_download.class);
        // While it is still downloading, the queued video's name shows on the my-downloads screen.
        assertEquals("英雄联盟 搞笑时刻 第1期", text(my, R.id.video_download_item_name));
        my.findViewById(R.id.layout_download).performClick();
        ListView list = queueList(open(Activity_downlading.class, nextStarted(Activity_downlading.class)), 1);
        assertEquals("英雄联盟 搞笑时刻 第1期", text(list.getChildAt(0), R.id.video_download_item_name));
        progressShows(list);
        waitFor("queue emptied", () -> list.getChildCount() == 0);

        // The saved file must equal the served bytes exactly.
        assertArrayEquals(served(1), Files.readAllBytes(new File(record(1).getVideoPath()).toPath()));
        my = open(Activity_user_download.class);
        // With the queue empty, the download item shows "当前无缓存" instead of a name.
        assertEquals("当前无缓存", text(my, R.id.video_download_item_name));
        assertEquals(1, mine(my).getAdapter().getItemCount() - 1);
        assertEquals("英雄联盟 搞笑时刻 第1期", text(row(mine(my), 0), R.id.video_special_name));
    }

    @Test
    public void anotherUserSeesNoneOfThem() {
        logIn(1);
        queue(1);
        finished(1);
        logIn(2);
        // User 2 sees only the extra item, so the count minus 1 is 0.
        assertEquals(0, mine(open(Activity_user_download.class)).getAdapter().getItemCount() - 1);
    }

    @Test
    public void pauseStopsTheTransferAndStartResumesIt() throws Exception {
        logIn(1);
        server.videoRate = 32 * 1024;
        queue(1);
        ListView list = queueList(1);
        progressShows(list);
        // The close button pauses the transfer; a paused row has open enabled and close disabled.
        list.getChildAt(0).findViewById(R.id.video_download_item_close).performClick();
        waitFor("paused", () -> list.getChildAt(0).findViewById(R.id.video_download_item_open).isEnabled());
        assertFalse(list.getChildAt(0).findViewById(R.id.video_download_item_close).isEnabled());
        File file = new File(record(1).getVideoPath());
        long part = file.length();
        // An unchanged length after 300 ms shows that no bytes arrive while paused, and the part
        // is shorter than the full file.
        Thread.sleep(300);
        assertEquals(part, file.length());
        assertTrue(part < served(1).length);

        // The rate is set to 0 before open resumes, and the same file must end up equal to the
        // served bytes.
        server.videoRate = 0;
        list.getChildAt(0).findViewById(R.id.video_download_item_open).performClick();
        waitFor("queue emptied", () -> list.getChildCount() == 0);
        assertArrayEquals(served(1), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void deleteAQueuedAndAFinishedDownload() {
        logIn(1);
        queue(1);
        finished(1);
        // Video 2 is queued at 8 * 1024 so it is still partial when deleted, after video 1 has
        // finished.
        server.videoRate = 8 * 1024;
        queue(2);
        ListView list = queueList(1);
        File part = new File(record(2).getVideoPath());
        list.getChildAt(0).findViewById(R.id.video_download_item_delete).performClick();
        waitFor("queue emptied", () -> list.getChildCount() == 0);
        // Deleting from the queue also removes the partial file.
        waitFor("partial file gone", () -> !part.exists());

        Activity_user_download my = open(Activity_user_download.class);
        File done = new File(record(1).getVideoPath());
        assertTrue(done.exists());
        // right_bt turns on edit mode; checking the only row and pressing video_delete leaves just
        // the extra item and removes the finished file.
        my.findViewById(R.id.right_bt).performClick();
        ((CheckBox) row(mine(my), 0).findViewById(R.id.checkbox_video)).setChecked(true);
        my.findViewById(R.id.video_delete).performClick();
        waitFor("row removed", () -> mine(my).getAdapter().getItemCount() == 1);
        assertFalse(done.exists());
    }

    /** Opens the offline player, prepares its video as a device would and waits past the seek that follows. */
    private android.widget.VideoView play(Intent intent) {
        VideoViewActivity v = open(VideoViewActivity.class, intent);
        android.widget.VideoView player = (android.widget.VideoView) ((ViewGroup) v.findViewById(R.id.videoview)).getChildAt(0);
        // The prepared listener is called by hand with a new MediaPlayer, and the 600 ms idle runs
        // the posted work that follows it, such as the seek.
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return player;
    }

    @Test
    public void finishedDownloadPlaysOfflineAndResumes() {
        logIn(1);
        queue(1);
        finished(1);
        Activity_user_download my = open(Activity_user_download.class);
        row(mine(my), 0).performClick();
        Intent intent = nextStarted(VideoViewActivity.class);
        android.widget.VideoView player = play(intent);
        assertEquals(record(1).getVideoPath(), shadowOf(player).getVideoURIString());
        // The position 7000 is set, and the back key finishes the screen; opening it again with
        // the same intent resumes at 7000, so the position is saved on the way out.
        player.seekTo(7000);
        VideoViewActivity v = (VideoViewActivity) player.getContext();
        v.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(v.isFinishing());
        assertEquals(7000, play(intent).getCurrentPosition());
    }

    @Test
    public void aViewedVideoPlaysItsAddressAndResumesByName() {
        // This intent carries the address as data instead of KEY_url or KEY_id, and the saved
        // position is still found on the second open.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:" + server.port() + "/files/video/9_2.mp4"),
                RuntimeEnvironment.getApplication(), VideoViewActivity.class);
        android.widget.VideoView player = play(view);
        assertEquals(view.getDataString(), shadowOf(player).getVideoURIString());
        player.seekTo(7000);
        ((VideoViewActivity) player.getContext()).onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(7000, play(view).getCurrentPosition());
    }

    @Test
    public void aSwipeOnTheRightSetsTheVolumeAndOneInTheMiddleNothing() {
        VideoViewActivity v = (VideoViewActivity) play(new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("KEY_url", "http://127.0.0.1:" + server.port() + "/files/video/1_2.mp4")).getContext();
        AudioManager audio = (AudioManager) v.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 2 so that a rise can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        float w = v.getWindowManager().getDefaultDisplay().getWidth(), h = v.getWindowManager().getDefaultDisplay().getHeight();
        // A swipe at 90% of the width from 80% to 50% of the height raises the music volume; the
        // same swipe at 50% of the width leaves it unchanged.
        swipe(v, w * 0.9f, h * 0.8f, h * 0.5f);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(volume > 2);
        swipe(v, w * 0.5f, h * 0.8f, h * 0.5f);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aGameWithSeveralDownloadsOpensItsListAndPlaysOne() {
        logIn(1);
        queue(1);
        // Videos 1 and 5 share one game, so my downloads shows a single row for both.
        queue(5);
        finished(1);
        finished(5);
        Activity_user_download my = open(Activity_user_download.class);
        assertEquals(1, mine(my).getAdapter().getItemCount() - 1);
        row(mine(my), 0).performClick();
        Intent game = nextStarted(Activity_download_finish.class);
        // The game's list screen is opened with the game name in KEY_bundle.
        assertEquals("英雄联盟", game.getStringExtra("KEY_bundle"));
        ListView list = open(Activity_download_finish.class, game).findViewById(R.id.list_mylist);
        waitFor("both videos", () -> list.getChildCount() == 2);
        assertEquals("英雄联盟 经典回顾 第2期", text(list.getChildAt(1), R.id.video_download_item_name));
        // Position 1 is video 5, and its play intent carries its id and its file path as KEY_url.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = nextStarted(VideoViewActivity.class);
        assertEquals(5, play.getIntExtra("KEY_id", 0));
        assertEquals(record(5).getVideoPath(), play.getStringExtra("KEY_url"));
    }

    /** What the downloader leaves in a video's record once its file is in. */
    private static void done(int id, String game) {
        ContentValues cv = new ContentValues();
        cv.put(VideoRecordTableManager.KEY_id, id);
        // The name is the id as text, so a row showing it can be turned back into the id with
        // Integer.parseInt.
        cv.put(VideoRecordTableManager.KEY_video_name, "" + id);
        cv.put(VideoRecordTableManager.KEY_video_game_name, game);
        cv.put(VideoRecordTableManager.KEY_video_download_status, VideoRecordTableManager.STATUS_finish);
        // Only the table is written; no file is created at this path.
        cv.put(VideoRecordTableManager.KEY_video_download_path, "/sdcard/" + id + ".mp4");
        VideoRecordTableManager.getInstance(RuntimeEnvironment.getApplication()).insertOrUpdate(cv);
    }

    /** Waits past the second in which the list shows its refresh as running. */
    private static void refreshed() {
        // Waits on the clock for 1500 ms rather than on any view.
        long end = System.currentTimeMillis() + 1500;
        waitFor("the refresh's end", () -> System.currentTimeMillis() > end);
    }

    private static CheckBox box(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.checkbox_video);
    }

    @Test
    public void editModeKeepsItsChecksThroughScrollAndPullAndDeletesOnlyThem() {
        logIn(1);
        // Sixteen records under sixteen games give 16 rows plus the extra item.
        for (int id = 1; id <= 16; id++) done(id, "游戏" + id);
        Activity_user_download my = open(Activity_user_download.class);
        RecyclerView list = mine(my);
        my.findViewById(R.id.right_bt).performClick();
        // Record 17 is added after edit mode is on and is picked up by the pull, making 18 items;
        // its box starts unchecked.
        done(17, "游戏17");
        pullDown(list);
        waitFor("the new download", () -> list.getAdapter().getItemCount() == 17 + 1);
        refreshed();
        assertFalse(box(list, 16).isChecked());

        box(list, 0).setChecked(true);
        String checked = text(row(list, 0), R.id.video_special_name);
        // Binding rows 1 to 16 reuses views the way a scroll would, and the check on row 0 must
        // survive it.
        for (int position = 1; position <= 16; position++) row(list, position);
        assertTrue(box(list, 0).isChecked());
        my.findViewById(R.id.video_delete).performClick();
        waitFor("row removed", () -> list.getAdapter().getItemCount() == 16 + 1);
        refreshed();
        // The checked record, found through its shown id, drops to state 0.
        assertEquals(0, record(Integer.parseInt(checked)).getVideoState());
        assertFalse(box(list, 0).isChecked());
        String first = text(row(list, 0), R.id.video_special_name);
        // A delete with no box checked leaves the first row's record finished.
        my.findViewById(R.id.video_delete).performClick();
        refreshed();
        assertEquals(VideoRecordTableManager.STATUS_finish, record(Integer.parseInt(first)).getVideoState());
    }

    @Test
    public void theOlderDownloadsPageListsEachGameOnceAndOpensIt() {
        logIn(1);
        done(1, "英雄联盟");
        done(5, "英雄联盟");
        done(7, "刀塔");
        MainFragmentActivity main = open(MainFragmentActivity.class);
        // The page is shown inside the main screen through addFragmentShow, with its own name as
        // the tag.
        Fragment page = Video_list_sd_pre_special_F.newInstance();
        main.addFragmentShow(page, "Video_list_sd_pre_special_F");
        waitFor("the page", () -> page.getView() != null);
        ListView list = page.getView().findViewById(R.id.list_mylist);
        // Three records under two games give two rows.
        waitFor("2 games", () -> list.getChildCount() == 2);
        // Row order is not fixed, so the row of the game with one video is found by its shown
        // name, 7.
        int dota = "7".equals(text(list.getChildAt(0), R.id.video_special_name)) ? 0 : 1;
        // A game with one video plays it at once and passes the file path as KEY_url.
        list.performItemClick(list.getChildAt(dota), dota, dota);
        assertEquals("/sdcard/7.mp4", nextStarted(VideoViewActivity.class).getStringExtra("KEY_url"));
        // The game with two videos opens Download_Video_List_F in the main screen instead.
        list.performItemClick(list.getChildAt(1 - dota), 1 - dota, 1 - dota);
        waitFor("the game's list", () -> main.getSupportFragmentManager().findFragmentByTag("Download_Video_List_F") != null);
    }
}
