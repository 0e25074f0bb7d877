/*
 * Robolectric tests for the news screens: the two-tab post list, the post detail with its
 * comments, the image gallery and the article screen, all run against the test server whose store
 * each test seeds or changes first. The helpers find a tab's list by its fragment tag, open a post
 * by tapping its row, join the TextView texts under a view into one string that assertions search,
 * and scroll or drag a list until the wanted rows are bound. A test that needs a failed reply adds
 * a null row to a store list inside a block synchronized on the server.
 */
package com.teldazo;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.cn.AppTestBase;
import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.html.Activity_html;
import com.belvinex.cn.main.MainFragmentActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.htmlspanner.MyImageSpan;
import com.teldazo.main.Activity_News;
import com.teldazo.main.Activity_news_detail;

import cn.cyladex.com.html.ImgPreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTestBase {

    /** The text of every TextView under v, one a line. */
    static String texts(View v) {
        // A TextView ends the recursion, and an empty one still adds a bare newline, so two texts
        // with an empty TextView between them show up as "a\n\nb".
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        // The instanceof check sits in the loop condition, so a View that is neither a TextView
        // nor a ViewGroup gives "". Children are visited depth first in index order, so the text
        // follows the child order of the layout.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Scrolls the list to its end until it shows the text. */
    static void waitAtEnd(RecyclerView list, String text) {
        waitFor(text, () -> {
            // Each poll scrolls again, because a page that arrives appends rows and moves the end
            // further down.
            scrollToEnd(list);
            return texts(list).contains(text);
        });
    }

    private static RecyclerView list(Activity_News news, String tag) {
        // The fragment may not be attached yet when setup returns, so the wait comes before the
        // lookup below dereferences it.
        waitFor(tag, () -> news.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return news.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list);
    }

    /** Opens the news screen and taps row n of all posts (newest first: post 6 ... post 1). */
    private static Activity_news_detail openPost(int n) {
        Activity_News news = Robolectric.buildActivity(Activity_News.class).setup().get();
        RecyclerView list = list(news, "F_news");
        waitFor("row " + n, () -> {
            // The holder stays null until the row is laid out and its data has arrived, so the
            // scroll is asked for again on each poll.
            list.scrollToPosition(n);
            return list.findViewHolderForAdapterPosition(n) != null;
        });
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
        // The tap only records the started intent; nextStarted hands it back, and the detail
        // screen is built from it here.
        return Robolectric.buildActivity(Activity_news_detail.class, nextStarted(Activity_news_detail.class)).setup().get();
    }

    /** Adds n posts by user 101, newest last, each a recommended post of the given type and pictures. */
    private static void addPosts(String title, int n, int type, long addtime, JSONArray file) throws Exception {
        for (int i = 0; i < n; i++) {
            // Ids run from 100, titles are the title plus i and addtime rises with i, so for n = 3
            // and title "图集" the rows are 图集0 to 图集2 with ids 100 to 102, and 图集2 is the newest.
            server.store.posts.add(new JSONObject().put("id", 100 + i).put("type", type).put("uid", 101).put("title", title + i)
                    .put("content", "<p>帖</p>").put("file", file).put("recommend", 1).put("addtime", addtime + i));
        }
    }

    /** Drags the list down half a screen at a time to its end, so rows that scroll off are reused. */
    private static void swipeToEnd(RecyclerView list) {
        // The loop stops once a drag leaves the offset unchanged, which means the end is reached;
        // starting at -1 makes the first check fail, as an offset is never negative.
        for (int at = -1; at != list.computeVerticalScrollOffset(); ) {
            at = list.computeVerticalScrollOffset();
            list.scrollBy(0, list.getHeight() / 2);
            // Idling the main looper lets layout, binding and any page that loads finish before
            // the offset is read again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static TextView body(View root, String text) {
        TextView tv = root.findViewById(R.id.tv);
        // The body is filled only after the content arrives, so the wait is for a phrase in it.
        waitFor("body", () -> tv.getText().toString().contains(text));
        return tv;
    }

    @Test
    public void bothTabsListThePostsAndLoadMore() throws Exception {
        // Twenty old posts with ids 100 to 119 and no recommend key, so they land only in the
        // all-posts tab.
        for (int i = 0; i < 20; i++) {
            server.store.posts.add(new JSONObject().put("id", 100 + i).put("type", 1).put("uid", 101).put("title", "旧帖" + i)
                    .put("content", "<p>旧</p>").put("file", new JSONArray()).put("addtime", 1400000000 + i));
        }
        Activity_News news = Robolectric.buildActivity(Activity_News.class).setup().get();
        RecyclerView all = list(news, "F_news");
        waitFor("first page", () -> texts(all).contains("吃鸡决赛圈处理"));
        // 旧帖0 has the lowest addtime and sorts last, so reaching it means every page has loaded;
        // the end-of-list footer is awaited after that.
        waitAtEnd(all, "旧帖0");
        waitAtEnd(all, "没有更多了");
        // The six seeded posts plus the 20 added ones, plus one footer row.
        assertEquals(26 + 1, all.getAdapter().getItemCount());

        // txt_right switches to the recommended tab, whose list is hidden until now and which then
        // hides the all-posts list.
        news.findViewById(R.id.txt_right).performClick();
        RecyclerView recommended = list(news, "F_news_jing");
        waitFor("recommended", () -> texts(recommended).contains("一分钟学会闪现穿墙"));
        assertTrue(texts(recommended).contains("电竞老王\n\n2017-07-14"));
        // Only the three seeded recommended posts, since none of the added ones sets recommend;
        // one more item is the footer.
        assertEquals(3 + 1, recommended.getAdapter().getItemCount());
        assertFalse(all.isShown());
    }

    /** Scrolls to the end while the server fails, then again once it answers: the missed page comes. */
    private static void failThenLoadTheNextPage(RecyclerView list) {
        synchronized (server) { // holds the reply until the list shows that it loads
            server.store.posts.add(null); // a row the server can't read: it answers with an error
            scrollToEnd(list);
            waitFor("loading", () -> texts(list).contains("正在加载..."));
        }
        // The last item is the footer; once it no longer shows the loading text, the error reply
        // has arrived.
        waitFor("the failure", () -> !texts(row(list, list.getAdapter().getItemCount() - 1)).contains("正在加载..."));
        synchronized (server) {
            // Taken out under the same lock as the add, so the next request sees a store the
            // server can read.
            server.store.posts.remove(null);
        }
        // Reaching the oldest post shows the page that failed was asked for again on the next
        // scroll.
        waitAtEnd(list, "旧帖0");
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScrollInBothTabs() throws Exception {
        // These posts set recommend to 1, so the recommended tab gets more pages too and can also
        // be made to fail.
        addPosts("旧帖", 20, 1, 1400000000, new JSONArray());
        Activity_News news = Robolectric.buildActivity(Activity_News.class).setup().get();
        RecyclerView all = list(news, "F_news");
        waitFor("first page", () -> texts(all).contains("吃鸡决赛圈处理"));
        failThenLoadTheNextPage(all);
        news.findViewById(R.id.txt_right).performClick();
        RecyclerView recommended = list(news, "F_news_jing");
        waitFor("first page", () -> texts(recommended).contains("一分钟学会闪现穿墙"));
        failThenLoadTheNextPage(recommended);
    }

    @Test
    public void aReusedRowShowsNoPictureOfTheRowBefore() throws Exception {
        addPosts("图集", 10, 2, 1600000000, new JSONArray().put("img/post5a.png"));
        Activity_News news = Robolectric.buildActivity(Activity_News.class).setup().get();
        RecyclerView all = list(news, "F_news");
        // Six seeded posts plus ten picture posts plus the footer.
        waitFor("all posts", () -> all.getAdapter().getItemCount() == 16 + 1);
        // Dragging rather than jumping makes the rows that scrolled off be rebound, so a row of
        // type 1 gets a view that last showed a picture.
        swipeToEnd(all);
        for (int position : new int[]{12, 15}) { // the posts of type 1
            assertNull(((ImageView) row(all, position).findViewById(R.id.img)).getDrawable());
        }
        news.findViewById(R.id.txt_right).performClick();
        RecyclerView recommended = list(news, "F_news_jing");
        // Three seeded recommended posts plus the ten added ones plus the footer.
        waitFor("recommended", () -> recommended.getAdapter().getItemCount() == 13 + 1);
        swipeToEnd(recommended);
        for (int position : new int[]{10, 12}) { // the video post and the text post
            RecyclerView grid = row(recommended, position).findViewById(R.id.recyclerview_inner);
            assertEquals(0, grid.getChildCount());
        }
    }

    @Test
    public void aPullWhileOfflineEndsSoTheNextOneLoads() {
        // Kept so the network can be restored after it is taken away.
        NetworkInfo online = network().getActiveNetworkInfo();
        // Row 3 of the newest-first list is post 3.
        LRecyclerView list = openPost(3).findViewById(R.id.list);
        waitAtEnd(list, "学会了");
        shadowOf(network()).setActiveNetworkInfo(null);
        list.refresh();
        shadowOf(Looper.getMainLooper()).idle();
        // With no network the pull leaves the comment list without its rows.
        assertFalse(texts(list).contains("学会了"));
        shadowOf(network()).setActiveNetworkInfo(online);
        // A second pull with the network back must load again, which it can only do if the offline
        // pull has ended.
        list.refresh();
        waitAtEnd(list, "学会了");
    }

    @Test
    public void aRecreatedNewsScreenKeepsOneListPerTab() {
        ActivityController<Activity_News> screen = Robolectric.buildActivity(Activity_News.class).setup();
        screen.get().findViewById(R.id.txt_right).performClick();
        list(screen.get(), "F_news_jing");
        // Recreation restores the fragments from saved state; the count below shows no second copy
        // of either tab is added.
        screen.recreate();
        Activity_News news = screen.get();
        assertEquals(2, news.getSupportFragmentManager().getFragments().size());
        RecyclerView all = list(news, "F_news");
        waitFor("first page", () -> texts(all).contains("吃鸡决赛圈处理"));
        // After recreation the all-posts tab is the one shown, though the recommended tab was open
        // before.
        assertTrue(all.isShown());
        assertFalse(list(news, "F_news_jing").isShown());
    }

    @Test
    public void openingAPostShowsItsTextAndImages() {
        Activity_news_detail detail = openPost(5);
        RecyclerView list = detail.findViewById(R.id.list);
        assertTrue(texts(list).contains("游戏解说小智\n"));
        assertTrue(texts(list).contains("新版本英雄强度解读"));
        Spanned text = (Spanned) body(list, "打野节奏也有变化").getText();
        MyImageSpan[] images = text.getSpans(0, text.length(), MyImageSpan.class);
        assertEquals(2, images.length);
        // The second image span's drawable is 32 pixels wide.
        assertEquals(32, images[1].getDrawable().getBounds().width());
        waitAtEnd(list, "分析得很到位");
    }

    @Test
    public void aPostedCommentShowsInTheList() {
        // User 2, whose name and place the new comment row shows.
        logIn(2);
        Activity_news_detail detail = openPost(3);
        RecyclerView list = detail.findViewById(R.id.list);
        waitAtEnd(list, "学会了");
        ((TextView) detail.findViewById(R.id.edit_review)).setText("讲得好&赞+1");
        detail.findViewById(R.id.txt_refer).performClick();
        waitAtEnd(list, "讲得好&赞+1");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The row shows the posting day in the same yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(texts(list).contains("阿强\n广东省广州市\n" + today));
        JSONObject row = server.store.find(server.store.postComments, "content", "讲得好&赞+1");
        assertEquals(2, row.optInt("uid"));
        assertEquals(3, row.optInt("post_id"));
    }

    @Test
    public void anEmptyCommentIsNotSentAndAGuestsIsRefused() {
        Activity_news_detail detail = openPost(3);
        waitAtEnd(detail.findViewById(R.id.list), "学会了");
        // With the review box empty the tap must neither show the progress dialog nor a toast.
        detail.findViewById(R.id.txt_refer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("DF_progress"));
        assertNull(ShadowToast.getLatestToast());
        ((TextView) detail.findViewById(R.id.edit_review)).setText("路过");
        detail.findViewById(R.id.txt_refer).performClick();
        waitFor("refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The store still holds only the three seeded comments of post 3.
        assertEquals(3, server.store.postComments.size());
    }

    @Test
    public void tappingAnImageOpensTheGalleryAtIt() {
        TextView tv = body(openPost(5).findViewById(R.id.list), "打野节奏也有变化");
        Spanned text = (Spanned) tv.getText();
        // The character offset of the second image in the body text.
        int at = text.getSpanStart(text.getSpans(0, text.length(), MyImageSpan.class)[1]);
        Layout layout = tv.getLayout();
        // The +1 on x and y lands the tap one pixel inside the image rather than on its left or
        // top edge.
        float x = layout.getPrimaryHorizontal(at) + tv.getTotalPaddingLeft() + 1;
        float y = layout.getLineTop(layout.getLineForOffset(at)) + tv.getTotalPaddingTop() + 1;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point and time is a tap for the text's click
        // handling.
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        tv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click so that the gallery's intent is started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = nextStarted(ImgPreviewActivity.class);
        Bundle b = intent.getBundleExtra("b");
        // The image list travels in a bundle under "b"; its second entry is the tapped image.
        assertTrue(b.getStringArrayList("imglist").get(1).endsWith("/files/img/post1b.png"));
        ImgPreviewActivity gallery = Robolectric.buildActivity(ImgPreviewActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        // The gallery holds both images and opens on index 1, the tapped one.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void anArticleOpenedByIdShowsItsTitleAndBody() {
        // A launch intent of type 2 with id 1 asks the main screen to forward to article 1.
        Intent launch = new Intent().putExtra("intenttype", "launcher").putExtra("type", 2).putExtra("id", 1);
        Robolectric.buildActivity(MainFragmentActivity.class, launch).setup();
        Activity_html html = Robolectric.buildActivity(Activity_html.class, nextStarted(Activity_html.class)).setup().get();
        Spanned text = (Spanned) body(html.getWindow().getDecorView(), "祝游戏愉快").getText();
        assertEquals("版本更新公告", ((TextView) html.findViewById(R.id.main_center)).getText().toString());
        // The title line is followed by the publication date on a new line.
        assertTrue(((TextView) html.findViewById(R.id.txt_title)).getText().toString().startsWith("新版本上线，新增资讯频道\n2017-"));
        assertEquals(1, text.getSpans(0, text.length(), MyImageSpan.class).length);
    }

    @Test
    public void aRecreatedArticleScreenHoldsOneArticleAndBackLeavesIt() {
        ActivityController<Activity_html> screen = Robolectric.buildActivity(Activity_html.class,
                new Intent().putExtra("id", 1)).setup();
        screen.recreate();
        Activity_html html = screen.get();
        body(html.getWindow().getDecorView(), "祝游戏愉快");
        // Only one article fragment after recreation, not one restored and one added.
        assertEquals(1, html.getSupportFragmentManager().getFragments().size());
        // The back press finishes the screen rather than popping a fragment.
        html.onBackPressed();
        assertTrue(html.isFinishing());
    }

    @Test
    public void aFailedArticleReplyShowsTheNetworkError() {
        synchronized (server) {
            // The null row makes the article request fail, so the screen must show the network
            // error string.
            server.store.news.add(null); // a row the server can't read: it answers with an error
        }
        Robolectric.buildActivity(Activity_html.class, new Intent().putExtra("id", 1)).setup();
        waitFor("the error", () -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_err1), ShadowToast.getTextOfLatestToast());
    }
}
