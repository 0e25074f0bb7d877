/*
 * Tests the search page and its results screen: hot tags, per-user history, the enter key, the
 * empty-input cancel button and the three result tabs with paging. A search page starts
 * Activity_Search_Result, and open rebuilds that started intent into a live activity. tab finds a
 * tab's list by matching Search_related_F fragments on their type argument and their parent pager.
 * rows binds each adapter item to read the names it shows, and shows compares them with names that
 * matching and albumsTab compute from the same store.
 */
package com.belvinex.cn.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belvinex.cn.AppTestBase;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.main.MainFragmentActivity;
import com.belvinex.cn.model.VideosModel;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.teldazo.main.Activity_Search;
import com.teldazo.main.Activity_Search_Result;
import com.teldazo.main.Activity_Special_Item;
import com.teldazo.main.Activity_VideoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTestBase {

    /**
     * Rebuilds the screen from the intent that the last step started, so the results screen
     * receives the keyword in KEY_bundle.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, nextStarted(screen)).setup().get();
    }

    private static FragmentActivity searchPage() {
        return Robolectric.buildActivity(Activity_Search.class).setup().get();
    }

    private static void enter(Activity a) {
        EditText input = a.findViewById(R.id.input_search);
        // Both key down and key up are sent, so a listener acting on either one sees the enter
        // key.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static List<String> cells(Activity a, int grid) {
        GridView g = a.findViewById(grid);
        List<String> out = new ArrayList<>();
        // Reads the laid-out grid cells in order; each cell must itself be a TextView.
        for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    /** The keyword that the results screen was opened with. */
    private static String searched() {
        return nextStarted(Activity_Search_Result.class).getBundleExtra("KEY_bundle").getString("KEY_tag");
    }

    /** The list of results tab t (0 albums, 1 newest, 2 hottest) in the pager of the results page on top, shown first. */
    private static LRecyclerView tab(FragmentActivity results, int t) {
        // The results host fragment is looked up by its simple class name as tag.
        Fragment host = results.getSupportFragmentManager().findFragmentByTag(Search_Result_F.class.getSimpleName());
        ViewPager pager = host.getView().findViewById(R.id.viewpager);
        // Selecting the page first makes the pager create that page's fragment.
        pager.setCurrentItem(t);
        List<Fragment> pages = new ArrayList<>(host.getChildFragmentManager().getFragments());
        // Both the host's child manager and the activity's manager are searched, since a page
        // fragment may be held by either.
        pages.addAll(results.getSupportFragmentManager().getFragments());
        for (Fragment f : pages) {
            // A page counts only when its type argument equals t and its view is attached to this
            // pager, which skips fragments from before a recreate.
            if (f instanceof Search_related_F && f.getArguments().getInt("type") == t
                    && f.getView() != null && f.getView().getParent() == pager) {
                return f.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no tab " + t);
    }

    /** The names that the tab's rows show, top to bottom: album cards, then both video slots of a row. */
    private static List<String> rows(LRecyclerView list) {
        RecyclerView.Adapter a = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount() - 1; i++) {
            // Each item is bound into a fresh holder rather than read from the screen, so rows
            // outside the visible area are read too.
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            TextView album = h.itemView.findViewById(R.id.video_type_name);
            if (album != null) out.add(album.getText().toString());
            for (int slot : new int[]{R.id.video_1, R.id.video_2}) {
                View v = h.itemView.findViewById(slot);
                // Only visible slots count, so a row holding one video yields one name.
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    out.add(((TextView) v.findViewById(R.id.video_txt_name)).getText().toString());
                }
            }
        }
        return out;
    }

    /** Waits until the tab has loaded as many rows as expected, then a little longer, and compares. */
    private static void shows(LRecyclerView list, List<String> expected) {
        // The count can reach the expected size before late or repeated replies land. The helper
        // therefore waits 400 ms more and then compares the whole list in order.
        waitFor(expected.size() + " results", () -> rows(list).size() >= expected.size());
        long end = System.currentTimeMillis() + 400;
        waitFor("late replies", () -> System.currentTimeMillis() > end);
        assertEquals(expected, rows(list));
    }

    /** Names of the server's rows that contain the keyword, largest sort value first. */
    private static List<String> matching(List<JSONObject> rows, String key, String sort, boolean recommended) {
        // Keeps rows whose name contains the key, and only recommend 1 rows when recommended is
        // set. Sorting by the negated field puts the largest first, so addtime 317 comes before
        // 300. A null sort gives every row the key 0, and the stable sort keeps store order.
        return rows.stream().filter(o -> o.optString("name").contains(key) && (!recommended || o.optInt("recommend") == 1))
                .sorted(Comparator.comparingLong(o -> sort == null ? 0 : -o.optLong(sort)))
                .map(o -> o.optString("name")).collect(Collectors.toList());
    }

    private static List<String> albumsTab(String key) {
        // The albums tab is expected to show matching albums in store order, then matching videos
        // with the newest addtime first.
        List<String> l = matching(server.store.albums, key, null, false);
        l.addAll(matching(server.store.videos, key, "addtime", false));
        return l;
    }

    @Test
    public void aChineseKeywordFromTheSearchBarFillsTheThreeTabsAndOpensWhatIsTapped() {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The search bar appears only after setup, so the test waits for it.
        waitFor("search bar", () -> main.findViewById(R.id.search_edit_search) != null);
        main.findViewById(R.id.search_edit_search).performClick();
        Activity page = open(Activity_Search.class);
        ((EditText) page.findViewById(R.id.input_search)).setText("英雄联盟");
        page.findViewById(R.id.search).performClick();
        // Submitting a keyword finishes the search page.
        assertTrue(page.isFinishing());
        FragmentActivity results = open(Activity_Search_Result.class);

        LRecyclerView albums = tab(results, 0);
        shows(albums, albumsTab("英雄联盟"));
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted(Activity_Special_Item.class);
        // Position 0 is the album card, and it opens the album detail with type id 1.
        assertEquals(1, ((VideosModel) detail.getBundleExtra("KEY_bundle").getSerializable("KEY_model_video")).getTypeId());
        albums.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.video_2).performClick();
        // The second slot of item 2 must start the player for video 48.
        assertEquals(48, nextStarted(Activity_VideoPlayer.class).getIntExtra("KEY_id", 0));

        shows(tab(results, 1), matching(server.store.videos, "英雄联盟", "addtime", false));
        shows(tab(results, 2), matching(server.store.videos, "英雄联盟", "final_view", true));
    }

    @Test
    public void loadMoreBringsTheVideosAfterTheFirstPage() throws Exception {
        // Ids 300 to 317 add 18 videos containing the keyword, each with an addtime equal to its
        // id, so they sort by id, newest first.
        for (int id = 300; id < 318; id++) {
            server.store.videos.add(new JSONObject().put("id", id).put("name", "刀塔 " + id).put("addtime", id));
        }
        FragmentActivity page = searchPage();
        ((EditText) page.findViewById(R.id.input_search)).setText("刀塔");
        page.findViewById(R.id.search).performClick();
        LRecyclerView albums = tab(open(Activity_Search_Result.class), 0);
        List<String> all = albumsTab("刀塔");
        // One album and 26 videos match: the 18 added here plus 8 the store already holds.
        assertEquals(1 + 26, all.size());
        // The first page shows the album and 20 videos; scrolling to the end must bring the other
        // 6.
        waitFor("first page", () -> rows(albums).size() == 1 + 20);
        scrollToEnd(albums);
        shows(albums, all);
    }

    @Test
    public void historyIsKeptPerUserNewestFirstAndItsEntriesAndTheHotTagsSearchAgain() {
        logIn(1);
        FragmentActivity page = searchPage();
        assertEquals(Arrays.asList("英雄联盟", "刀塔", "风暴英雄", "西游伏魔"), cells(page, R.id.grid_search_hot));
        GridView hot = page.findViewById(R.id.grid_search_hot);
        // Tapping hot cell 1 searches that tag directly.
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertEquals("刀塔", searched());
        page = searchPage();
        ((EditText) page.findViewById(R.id.input_search)).setText("王者荣耀");
        enter(page);
        assertEquals("王者荣耀", searched());
        assertTrue(page.isFinishing());

        page = searchPage();
        // History lists the newest entry first: the typed 王者荣耀, then the tapped 刀塔. Tapping an
        // entry searches it again.
        assertEquals(Arrays.asList("王者荣耀", "刀塔"), cells(page, R.id.grid_search_record));
        GridView history = page.findViewById(R.id.grid_search_record);
        history.performItemClick(history.getChildAt(1), 1, 1);
        assertEquals("刀塔", searched());

        logIn(2);
        // History is kept per user, so user 2 sees none of user 1's entries.
        assertEquals(Collections.emptyList(), cells(searchPage(), R.id.grid_search_record));
        logIn(1);
        page = searchPage();
        page.findViewById(R.id.search_record_clear).performClick();
        FragmentActivity cleared = page;
        waitFor("history emptied", () -> cells(cleared, R.id.grid_search_record).isEmpty());
        // After the clear, a fresh page also shows no history, so the clear is stored and not only
        // shown.
        assertEquals(Collections.emptyList(), cells(searchPage(), R.id.grid_search_record));
    }

    @Test
    public void anEmptyInputTurnsTheButtonIntoCancelWhichClosesThePage() {
        FragmentActivity page = searchPage();
        EditText input = page.findViewById(R.id.input_search);
        TextView button = page.findViewById(R.id.search);
        input.setText("刀塔");
        assertEquals("搜索", button.getText().toString());
        input.setText("");
        // With empty input, enter shows the hint toast and turns the button into cancel, while the
        // page stays open.
        enter(page);
        assertEquals("取消", button.getText().toString());
        assertEquals(page.getString(R.string.hint_search), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        button.performClick();
        assertTrue(page.isFinishing());
        // Closing through cancel after an empty search records no history.
        assertEquals(Collections.emptyList(), cells(searchPage(), R.id.grid_search_record));
    }

    @Test
    public void aNewKeywordOnTheResultsPageRefreshesEachTabOnce() {
        FragmentActivity page = searchPage();
        ((EditText) page.findViewById(R.id.input_search)).setText("英雄联盟");
        enter(page);
        FragmentActivity results = open(Activity_Search_Result.class);
        shows(tab(results, 0), albumsTab("英雄联盟"));
        EditText input = results.findViewById(R.id.input_search);
        // A new keyword on the results page reloads the tabs. Each tab must show exactly the new
        // matches, with no rows left from the old keyword and none doubled.
        input.setText("刀塔");
        enter(results);
        shows(tab(results, 0), albumsTab("刀塔"));
        shows(tab(results, 1), matching(server.store.videos, "刀塔", "addtime", false));
        shows(tab(results, 2), matching(server.store.videos, "刀塔", "final_view", true));
    }

    @Test
    public void theResultsPageTurnedShowsItsTabs() {
        FragmentActivity page = searchPage();
        ((EditText) page.findViewById(R.id.input_search)).setText("英雄联盟");
        enter(page);
        ActivityController<Activity_Search_Result> results = Robolectric.buildActivity(Activity_Search_Result.class,
                nextStarted(Activity_Search_Result.class)).setup();
        shows(tab(results.get(), 0), albumsTab("英雄联盟"));
        // recreate rebuilds the activity and its fragments; the pager check in tab picks the new
        // pages, not the stale ones.
        results.recreate();
        shows(tab(results.get(), 1), matching(server.store.videos, "英雄联盟", "addtime", false));
    }
}
