/*
 * Tests the home screen and the video list that "more" opens, reading rows through the adapter and
 * checking them against the test server's store. openHome syncs the categories through the splash,
 * then builds the main screen whose list holds a header, the banner at row 1, the tiles at row 2,
 * one group per visible category from row 3, and a footer. The tests cover banner and tile taps,
 * pull to reload, online and offline, the banner stopping once the screen closes, and page-by-page
 * loading on the newest and hottest tabs, including recovery after a failed reload.
 */
package com.belvinex.cn;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.datadb.CategoryTableManager;
import com.belvinex.cn.login.SplashActivity;
import com.belvinex.cn.main.MainFragmentActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.teldazo.main.Activity_Anchor;
import com.teldazo.main.Activity_List_Video;
import com.teldazo.main.Activity_News;
import com.teldazo.main.Activity_Task;
import com.teldazo.main.Activity_VideoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

    /** A new user's start: the splash syncs the categories, then the main screen opens on the home tab. */
    private static LRecyclerView openHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CategoryTableManager categories = CategoryTableManager.getInstance();
        // The main screen builds its groups from the local category table, so it is filled before
        // that screen opens.
        categories.init(splash);
        waitFor("categories synced", () -> categories.queryAll(false).size() == server.store.categories.size());
        // The splash is finished by hand so that only the main screen built below stays in use.
        splash.finish();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        return main.findViewById(R.id.list);
    }

    /** The banner's pager, once the server's banners are in it. */
    private static ViewPager banner(RecyclerView home) {
        // The dots appear once the banners have loaded, which makes them the signal that the pager
        // is filled.
        waitFor("the banner", () -> ((ViewGroup) row(home, 1).findViewById(R.id.layout_point)).getChildCount() > 0);
        return row(home, 1).findViewById(R.id.viewpager);
    }

    /** The texts of the home group at index i, once its videos are in. */
    private static List<String> group(RecyclerView home, int i) {
        // A group's texts start with the category name and another label, so more than two means
        // at least one video has arrived.
        waitFor("videos of group " + i, () -> texts(row(home, 3 + i)).size() > 2);
        return texts(row(home, 3 + i));
    }

    /** The shown texts under the view, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Views not visible are skipped together with their children; the rest are walked depth
        // first, so texts keep layout order.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static JSONObject video(String name) {
        return server.store.find(server.store.videos, "name", name);
    }

    @Test
    public void homeShowsTheBannerAndEachVisibleCategorysRecommendedVideos() {
        LRecyclerView home = openHome();
        banner(home);
        int banners = server.store.where(server.store.banners, "type", 1).size();
        assertEquals(banners, ((ViewGroup) row(home, 1).findViewById(R.id.layout_point)).getChildCount());
        List<JSONObject> categories = server.store.where(server.store.categories, "visibility", 1);
        // Header, banner and tiles, one row per visible category, and the footer: 3 + n + 1 rows.
        assertEquals(3 + categories.size() + 1, home.getAdapter().getItemCount());
        for (int i = 0; i < categories.size(); i++) {
            List<String> shown = group(home, i);
            JSONObject category = categories.get(i);
            assertEquals(category.optString("name"), shown.get(0));
            int recommended = server.store.where(server.store.videos, "cid", category.optInt("id"), "recommend", 1).size();
            // Each group shows at most four recommended videos of its category; for example 6
            // recommended gives 4 cells and 1 gives 1.
            assertEquals(Math.min(4, recommended), shown.size() - 2);
            for (String name : shown.subList(2, shown.size())) {
                assertEquals(category.optInt("id"), video(name).optInt("cid"));
                assertEquals(1, video(name).optInt("recommend"));
            }
        }
    }

    @Test
    public void homeWithoutBannersStillShowsItsGroups() {
        server.store.banners.removeAll(server.store.where(server.store.banners, "type", 1));
        LRecyclerView home = openHome();
        assertEquals(server.store.categories.get(0).optString("name"), group(home, 0).get(0));
        assertEquals(0, ((ViewGroup) row(home, 1).findViewById(R.id.layout_point)).getChildCount());
        assertEquals(0, ((ViewGroup) row(home, 1).findViewById(R.id.viewpager)).getChildCount());
    }

    @Test
    public void pullingTheHomeDownReloadsItsGroups() throws Exception {
        LRecyclerView home = openHome();
        // Group 1 starts with one video: name, label and one cell, so 3 texts.
        assertEquals(3, group(home, 1).size());
        JSONObject other = server.store.where(server.store.videos, "cid", 2, "recommend", 0).get(0);
        other.put("recommend", 1);
        row(home, 0);
        // A pull while offline loads nothing and ends, so the next pull reloads.
        NetworkInfo online = network().getActiveNetworkInfo();
        // With no active network the pull loads nothing, and the group keeps its single video.
        shadowOf(network()).setActiveNetworkInfo(null);
        pullDown(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, group(home, 1).size());
        shadowOf(network()).setActiveNetworkInfo(online);
        row(home, 0);
        pullDown(home);
        // Group 1 is row 4 and holds category 2, so the video just made recommended must appear
        // after the online pull.
        waitFor("the reloaded group", () -> texts(row(home, 4)).contains(other.optString("name")));
        assertEquals(4, texts(row(home, 4)).size());
    }

    @Test
    public void bannerAndVideoTapsOpenThePlayerOrTheBrowser() throws Exception {
        List<JSONObject> banners = server.store.where(server.store.banners, "type", 1);
        // A banner whose href is a web address opens the browser, while a numeric href still opens
        // the player.
        banners.get(1).put("href", "http://example.com/event");
        LRecyclerView home = openHome();
        ViewPager pager = banner(home);
        pager.getChildAt(0).performClick();
        assertEquals(banners.get(0).optInt("href"), nextStarted(Activity_VideoPlayer.class).getIntExtra("KEY_id", 0));
        pager.getChildAt(1).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/event", browser.getDataString());

        RecyclerView cells = row(home, 3).findViewById(R.id.recyclerview_inner);
        // Text 3 is the group's second video, which is cell 1 of the inner list.
        String name = group(home, 0).get(3);
        cells.getChildAt(1).performClick();
        assertEquals(video(name).optInt("id"), nextStarted(Activity_VideoPlayer.class).getIntExtra("KEY_id", 0));
    }

    @Test
    public void theBannerStopsTurningOnceTheMainScreenCloses() {
        LRecyclerView home = openHome();
        ViewPager pager = banner(home);
        // computeScroll stands for the frames a device draws, which settle each turn.
        waitFor("two turns", () -> {
            // Each call settles a turn that has started, since nothing draws frames in the test.
            pager.computeScroll();
            return pager.getCurrentItem() > 1;
        });
        ((Activity) home.getContext()).finish();
        int at = pager.getCurrentItem();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll();
        }
        // Ten idle seconds with the screen finished must not move the pager.
        assertEquals(at, pager.getCurrentItem());
    }

    @Test
    public void tilesOpenTheirScreens() {
        View tiles = row(openHome(), 2);
        int[] ids = {R.id.layout_os_1, R.id.layout_os_2, R.id.layout_os_3, R.id.layout_os_4};
        String[] screens = {Activity_Anchor.class.getName(), Activity_News.class.getName(),
                "cn.cyladex.com.dongfengshangjia.main.MainActionActivity", Activity_Task.class.getName()};
        for (int i = 0; i < ids.length; i++) {
            tiles.findViewById(ids[i]).performClick();
            nextStarted(screens[i]);
        }
    }

    /** Taps "more" on the first category and returns the lists of the tabs newest (0) and hottest (1). */
    private static LRecyclerView[] openMore() {
        LRecyclerView home = openHome();
        JSONObject category = server.store.categories.get(0);
        row(home, 3).findViewById(R.id.txt_more).performClick();
        Intent intent = nextStarted(Activity_List_Video.class);
        Bundle bundle = intent.getBundleExtra("KEY_bundle");
        // "More" opens the list in case 2 with the category id as KEY_id.
        assertEquals(2, bundle.getInt("KEY_case"));
        assertEquals(category.optInt("id"), bundle.getInt("KEY_id"));
        Activity_List_Video screen = Robolectric.buildActivity(Activity_List_Video.class, intent).setup().get();
        assertEquals(category.optString("name"), ((TextView) screen.findViewById(R.id.search_edit_search)).getText().toString());
        LRecyclerView[] tabs = new LRecyclerView[2];
        for (int i = 0; i < 2; i++) {
            // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, which
            // is how both tab fragments are found.
            tabs[i] = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i)
                    .getView().findViewById(R.id.list);
        }
        // 21 items are the first page of 20 videos plus the footer.
        waitFor("page 1 of both tabs", () -> tabs[0].getAdapter().getItemCount() == 21 && tabs[1].getAdapter().getItemCount() == 21);
        return tabs;
    }

    /** The names of category 1's videos, ordered by the key, largest first. */
    private static List<String> ordered(String key) {
        List<JSONObject> videos = server.store.where(server.store.videos, "cid", 1);
        // Sorting on the negated value gives the largest first.
        videos.sort(Comparator.comparingLong((JSONObject v) -> -v.optLong(key)));
        List<String> names = new ArrayList<>();
        for (JSONObject v : videos) names.add(v.optString("name"));
        return names;
    }

    /** Scrolls to the end of the list, waits until it holds count videos and returns the last one's texts. */
    private static List<String> scrollToEnd(LRecyclerView list, int count) {
        scrollToEnd(list);
        // The footer adds one item, so count videos show as count + 1.
        waitFor(count + " videos", () -> list.getAdapter().getItemCount() == count + 1);
        return texts(row(list, count - 1));
    }

    @Test
    public void moreListsTheNewestPageByPageAndPullStartsAgain() {
        LRecyclerView newest = openMore()[0];
        List<String> expected = ordered("addtime");
        assertEquals(expected.get(0), texts(row(newest, 0)).get(0));
        // Videos 20 and 30 in the expected order close the first two pages; the second page is the
        // short one, ending at 30 videos.
        assertEquals(expected.get(19), scrollToEnd(newest, 20).get(0));
        assertEquals(expected.get(29), scrollToEnd(newest, 30).get(0));
        scrollToEnd(newest);
        // Row 30 is the footer once the list has no more pages.
        waitFor("no more", () -> texts(row(newest, 30)).contains("没有更多了"));

        row(newest, 0);
        pullDown(newest);
        waitFor("page 1 again", () -> newest.getAdapter().getItemCount() == 21);
        // The pull brings back page 1 alone, starting again from the newest video.
        assertEquals(expected.get(0), texts(row(newest, 0)).get(0));
    }

    @Test
    public void aPullAfterAFailedReloadLoadsAgain() {
        LRecyclerView newest = openMore()[0];
        // While the null row is in the store every video list request fails, so the pull ends with
        // the network error toast.
        server.store.videos.add(null); // a row the server can't read: each video list request fails
        row(newest, 0);
        pullDown(newest);
        waitFor("the error", () -> ShadowToast.showedToast(newest.getContext().getString(R.string.net_err1)));
        server.store.videos.remove(null);
        pullDown(newest);
        // With the bad row gone, a second pull must still start a load and bring page 1 back.
        waitFor("page 1 again", () -> newest.getAdapter().getItemCount() == 21);
    }

    @Test
    public void hottestTabPagesOnItsOwnAfterTheNewestTabEnded() {
        LRecyclerView[] tabs = openMore();
        scrollToEnd(tabs[0], 30);
        List<String> expected = ordered("final_view");
        assertEquals(expected.get(0), texts(row(tabs[1], 0)).get(0));
        // The hottest tab keeps its own paging, sorted by final_view, after the newest tab has
        // reached its end.
        assertEquals(expected.get(29), scrollToEnd(tabs[1], 30).get(0));
    }
}
