/*
 * Tests the anchor list and an anchor's own page against the server's users whose podcast is 1 and
 * the videos rows whose mid is that anchor's id. Item counts are compared with extra rows
 * included: the anchor list adds one footer row, and the anchor page's grid adds a header row
 * before the videos and a footer after them. Pages hold 20 items, and a shorter page is the last,
 * after which the footer reads "没有更多了". Screens opened by a tap are built from the intent that the
 * tap started.
 */
package com.belvinex.cn;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.login.LoginActivity;
import com.teldazo.main.Activity_Anchor;
import com.teldazo.main.Activity_Anchor_detail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class AnchorTest extends AppTestBase {

    /** The list's grid, once the first page of anchors is in (the footer row aside). */
    private static RecyclerView anchors(int count) {
        Activity_Anchor list;
        synchronized (server) { // holds the replies: the screen is laid out before the list comes, as on a device
            list = Robolectric.buildActivity(Activity_Anchor.class).setup().get();
        }
        RecyclerView grid = list.findViewById(R.id.list);
        // The + 1 is the footer row after the anchors.
        waitFor("anchors", () -> grid.getAdapter().getItemCount() == count + 1);
        return grid;
    }

    /** Opens the page of the anchor shown at this place in the list, through a tap. */
    private static Activity_Anchor_detail openAnchor(int position) {
        // The list holds one row per user with podcast 1.
        RecyclerView grid = anchors(server.store.where(server.store.users, "podcast", 1).size());
        row(grid, position).performClick();
        return Robolectric.buildActivity(Activity_Anchor_detail.class, nextStarted(Activity_Anchor_detail.class))
                .setup().get();
    }

    private static RecyclerView videos(Activity_Anchor_detail page, int mid) {
        RecyclerView grid = page.findViewById(R.id.list);
        int count = server.store.where(server.store.videos, "mid", mid).size();
        // The + 2 are the header row at position 0 and the footer at the end; the first video is
        // at position 1.
        waitFor("anchor's videos", () -> grid.getAdapter().getItemCount() == count + 2);
        return grid;
    }

    @Test
    public void theListShowsTheServersAnchorsAndLoadsMoreOnScroll() throws Exception {
        List<JSONObject> users = server.store.users;
        // Fifteen more anchors make the first page a full 20: it ends at count 21 with the footer,
        // and the second page brings the total to 24, which is 23 anchors and the footer.
        for (int i = 0; i < 15; i++) {
            users.add(new JSONObject().put("id", 200 + i).put("nickname", "主播" + i).put("pic", "img/a.png").put("podcast", 1));
        }
        RecyclerView grid = anchors(20);
        View first = row(grid, 0);
        // The first row is the seeded anchor that the server lists first.
        assertEquals("游戏解说小智", ((TextView) first.findViewById(R.id.anchor_name)).getText().toString());
        ImageView picture = first.findViewById(R.id.anchor_img);
        // The server's pictures are 32 px wide, the placeholder 48.
        waitFor("picture", () -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 32);
        scrollToEnd(grid);
        waitFor("second page", () -> grid.getAdapter().getItemCount() == 24);
        // A page short of 20 was the last: the footer says so instead of asking for page 3.
        scrollToEnd(grid);
        // With 24 items the footer sits at index 23.
        TextView footer = (TextView) ((ViewGroup) row(grid, 23)).getChildAt(0);
        waitFor("no more", () -> "没有更多了".equals(footer.getText().toString()));
    }

    @Test
    public void anAnchorsPageShowsTheirHeaderAndOnlyTheirVideos() {
        Activity_Anchor_detail page = openAnchor(1);
        assertEquals("电竞老王", ((TextView) page.findViewById(R.id.name)).getText().toString());
        RecyclerView grid = videos(page, 102);
        row(grid, 1).performClick();
        Intent player = nextStarted("com.teldazo.main.Activity_VideoPlayer");
        JSONObject video = server.store.byId(server.store.videos, player.getIntExtra("KEY_id", 0));
        assertEquals(102, video.optInt("mid"));
    }

    @Test
    public void anAnchorsVideosPageUntilAShortPage() throws Exception {
        // Sixteen added videos join the seeded ones of anchor 102 for 23; the first page shows 20
        // (22 items) and the second the other 3 (25 items, footer at index 24).
        for (int id = 300; id < 316; id++) { // 23 videos in all
            server.store.videos.add(new JSONObject().put("id", id).put("name", "视频" + id).put("mid", 102).put("addtime", id));
        }
        Activity_Anchor_detail page = openAnchor(1);
        RecyclerView grid = page.findViewById(R.id.list);
        waitFor("first page", () -> grid.getAdapter().getItemCount() == 20 + 2);
        scrollToEnd(grid);
        waitFor("second page", () -> grid.getAdapter().getItemCount() == 23 + 2);
        scrollToEnd(grid);
        waitFor("no more", () -> "没有更多了".equals(((TextView) ((ViewGroup) row(grid, 24)).getChildAt(0)).getText().toString()));
    }

    @Test
    public void pullingDownReloadsTheFirstPage() {
        // The anchor at position 0 is the one with id 101.
        Activity_Anchor_detail page = openAnchor(0);
        RecyclerView grid = videos(page, 101);
        pullDown(grid);
        // Right after the pull the videos are cleared, leaving only the header and footer, before
        // the first page comes back.
        assertEquals(2, grid.getAdapter().getItemCount());
        videos(page, 101);
    }

    @Test
    public void aUsersTapOnFollowIsRecorded() {
        // The follow is recorded under the logged-in user 3 and anchor 102, the anchor at position
        // 1.
        logIn(3);
        Activity_Anchor_detail page = openAnchor(1);
        page.findViewById(R.id.btn_attetion).performClick();
        waitFor("follow recorded", () -> server.store.find(server.store.follows, "uid", 3, "mid", 102) != null);
    }

    @Test
    public void aGuestsTapOnFollowOpensTheLogin() {
        Activity_Anchor_detail page = openAnchor(1);
        page.findViewById(R.id.btn_attetion).performClick();
        nextStarted(LoginActivity.class);
    }

    @Test
    public void aRecreatedListScreenHoldsOneList() {
        ActivityController<Activity_Anchor> screen = Robolectric.buildActivity(Activity_Anchor.class).setup();
        screen.recreate();
        // One fragment shows that the recreated screen reuses the restored list instead of adding
        // a second one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
    }
}
