/*
 * Checks the album and game tabs of the main screen against the test server's store: banners,
 * recommended and full lists, paging, category filtering and the screens a tap opens. Rows are
 * read by creating and binding view holders straight from each adapter, so rows off screen can be
 * checked as well. Header and footer rows are left out of the row texts. The games tab reads local
 * tables, so syncGames must fill them from the server before that tab opens.
 */
package com.belvinex.cn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.main.MainFragmentActivity;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.teldazo.main.Activity_List_Video;
import com.teldazo.main.Activity_Special_Item;
import com.teldazo.main.Activity_VideoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GamesAlbumsTest extends AppTestBase {

    /** The main screen, switched to the tab with this id. */
    private static MainFragmentActivity openTab(int tab) {
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(tab).performClick();
        // Idling the main looper lets the fragment switch caused by the tab click run before the
        // test looks up views.
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /** Row i of the list as the list binds it. */
    private static View bound(RecyclerView list, int i) {
        RecyclerView.Adapter a = list.getAdapter();
        // Binding a fresh holder gives the row's view without it having to be laid out on screen.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The text that each row of the list (headers and footer aside) shows in the view with this id. */
    private static List<String> texts(RecyclerView list, int id) {
        LRecyclerViewAdapter a = (LRecyclerViewAdapter) list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // LRecyclerViewAdapter adds header and footer rows around the data; these are skipped
            // so the result lines up with store rows.
            if (!a.isHeader(i) && !a.isFooter(i)) out.add(((TextView) bound(list, i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static List<String> names(List<JSONObject> rows) {
        return rows.stream().map(o -> o.optString("name")).collect(Collectors.toList());
    }

    /** The list of the pager page that is shown. */
    private static RecyclerView shownPage(FragmentManager fm) {
        // Only the pager page that is shown has a true user-visible hint; if none does, the test
        // fails here.
        for (Fragment f : fm.getFragments()) if (f.getUserVisibleHint()) return f.getView().findViewById(R.id.list);
        throw new AssertionError("no page shown");
    }

    @Test
    public void albumsTabShowsTheBannerAndRecommendedOrAllAlbums() {
        MainFragmentActivity main = openTab(R.id.tab_1);
        RecyclerView list = main.findViewById(R.id.fragment_gamelist).findViewById(R.id.list);
        // The albums tab opens on the recommended list, in store order.
        List<String> recommended = names(server.store.where(server.store.albums, "recommend", 1));
        waitFor("recommended albums", () -> texts(list, R.id.video_type_name).equals(recommended));
        List<JSONObject> banners = server.store.where(server.store.banners, "type", 2);
        ViewGroup dots = list.findViewById(R.id.layout_point);
        // One indicator dot is expected per type-2 banner.
        assertEquals(banners.size(), dots.getChildCount());
        ViewPager pager = list.findViewById(R.id.viewpager);
        pager.getChildAt(0).performClick();
        Intent player = nextStarted(Activity_VideoPlayer.class);
        // An album banner's href is a video id, handed to the player as KEY_id.
        assertEquals(banners.get(0).optInt("href"), player.getIntExtra("KEY_id", 0));

        ((ViewGroup) main.findViewById(R.id.tabs_layout)).getChildAt(1).performClick();
        // The second tab switches the same list to every album.
        waitFor("all albums", () -> texts(list, R.id.video_type_name).equals(names(server.store.albums)));
    }

    @Test
    public void withoutBannersTheAlbumsStillShow() {
        server.store.banners.removeIf(b -> b.optInt("type") == 2);
        MainFragmentActivity main = openTab(R.id.tab_1);
        RecyclerView list = main.findViewById(R.id.fragment_gamelist).findViewById(R.id.list);
        // With the type-2 banners removed, the three albums still load and the dot row stays
        // empty.
        waitFor("albums", () -> texts(list, R.id.video_type_name).size() == 3);
        assertEquals(0, ((ViewGroup) list.findViewById(R.id.layout_point)).getChildCount());
    }

    @Test
    public void loadMoreFetchesTheNextPageUntilAShortOne() throws Exception {
        // Adds 20 recommended albums; with the existing recommended ones that makes 23, so a page
        // of 20 is followed by a short page of 3.
        for (int i = 0; i < 20; i++) {
            server.store.albums.add(new JSONObject().put("id", 100 + i).put("name", "合集" + i).put("gid", 1)
                    .put("intro", "").put("pic", "img/album1.png").put("recommend", 1));
        }
        RecyclerView list = openTab(R.id.tab_1).findViewById(R.id.fragment_gamelist).findViewById(R.id.list);
        waitFor("first page", () -> texts(list, R.id.video_type_name).size() == 20);
        scrollToEnd(list);
        waitFor("second page", () -> texts(list, R.id.video_type_name).size() == 23);
        scrollToEnd(list);
        // Row 24 is the footer, after the banner header at 0 and the 23 albums at 1 to 23; the
        // short page ends the paging.
        waitFor("end of list", () -> "没有更多了".equals(((TextView) ((ViewGroup) row(list, 24)).getChildAt(0)).getText().toString()));
        assertEquals(23, texts(list, R.id.video_type_name).size());
    }

    @Test
    public void tappingAnAlbumListsItsVideosAndAVideoOpensThePlayer() {
        RecyclerView albums = openTab(R.id.tab_1).findViewById(R.id.fragment_gamelist).findViewById(R.id.list);
        waitFor("albums", () -> texts(albums, R.id.video_type_name).size() == 3);
        // Row 1 is the first album, since row 0 is the banner header.
        bound(albums, 1).performClick();
        Activity_Special_Item detail = Robolectric.buildActivity(Activity_Special_Item.class,
                nextStarted(Activity_Special_Item.class)).setup().get();
        JSONObject album = server.store.albums.get(0);
        RecyclerView list = detail.findViewById(R.id.list);
        assertEquals(album.optString("name"), ((TextView) list.findViewById(R.id.video_type_name)).getText());
        List<JSONObject> videos = server.store.where(server.store.videos, "albums_id", album.optInt("id"));
        assertEquals(names(videos), texts(list, R.id.video_txt_name));
        // Row 0 is the album header, so row 2 is the album's second video.
        bound(list, 2).performClick();
        assertEquals(videos.get(1).optInt("id"), nextStarted(Activity_VideoPlayer.class).getIntExtra("KEY_id", 0));
    }

    /** Fills the local game tables as the start sync does. */
    private static void syncGames() throws Exception {
        ParserJsonManager parser = new ParserJsonManager(RuntimeEnvironment.getApplication());
        // Fetches the game list and the categories and parses them into the local tables that the
        // games tab reads.
        parser.parserGame(parser.parserDataJSONArray(new JSONObject(URLRequest.requestByGet(
                new UrlModel("Game/index?").getStringUrl()))));
        parser.parserCategory(parser.parserDataJSONArray(new JSONObject(URLRequest.requestByGet(
                new UrlModel("Video/category?").getStringUrl()))));
    }

    @Test
    public void gamesTabListsRecommendedAllAndCategoryGames() throws Exception {
        syncGames();
        MainFragmentActivity main = openTab(R.id.tab_2);
        // The game pages live in the child fragment manager of the fragment tagged menu_3.
        FragmentManager pages = main.getSupportFragmentManager().findFragmentByTag("menu_3").getChildFragmentManager();
        List<String> recommended = names(server.store.where(server.store.games, "recommend", 1));
        waitFor("recommended games", () -> texts(shownPage(pages), R.id.video_txt_name).equals(recommended));

        ViewGroup tabs = main.findViewById(R.id.rg_nav_content);
        tabs.getChildAt(1).performClick();
        waitFor("all games", () -> texts(shownPage(pages), R.id.video_txt_name).equals(names(server.store.games)));

        JSONObject category = server.store.byId(server.store.categories, 2);
        View tab = tabs.getChildAt(3);
        // Tab 3 is the one for category 2; its label must match the stored name.
        assertEquals(category.optString("name"), ((TextView) tab).getText());
        tab.performClick();
        List<String> inCategory = names(server.store.games.stream().filter(g -> g.optJSONArray("category").toString()
                .matches(".*\\b2\\b.*")).collect(Collectors.toList()));
        waitFor("category games", () -> texts(shownPage(pages), R.id.video_txt_name).equals(inCategory));
    }

    @Test
    public void tappingAGameListsItsVideos() throws Exception {
        syncGames();
        MainFragmentActivity main = openTab(R.id.tab_2);
        FragmentManager pages = main.getSupportFragmentManager().findFragmentByTag("menu_3").getChildFragmentManager();
        waitFor("games", () -> texts(shownPage(pages), R.id.video_txt_name).size() > 0);
        bound(shownPage(pages), 0).performClick();
        Intent intent = nextStarted(Activity_List_Video.class);
        Bundle data = intent.getBundleExtra("KEY_bundle");
        // A game tap opens the video list in case 3, with the game's id as KEY_id.
        assertEquals(3, data.getInt("KEY_case"));
        Activity_List_Video videos = Robolectric.buildActivity(Activity_List_Video.class, intent).setup().get();
        List<JSONObject> expected = server.store.where(server.store.videos, "gid", data.getInt("KEY_id"));
        // The expected order is newest first by addtime.
        expected.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("addtime")).reversed());
        waitFor("the game's videos", () -> texts(shownPage(videos.getSupportFragmentManager()), R.id.video_txt_name)
                .equals(names(expected)));
        // With more than one video the order check above is meaningful.
        assertTrue(expected.size() > 1);
    }
}
