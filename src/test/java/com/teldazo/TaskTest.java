/*
 * Robolectric tests for the task screen: its list shows a new-user group and a daily group, each
 * task with its reward and its progress or a done mark, and a sign-in button pays the daily
 * reward. Each test opens the screen through open(), which keeps the activity in a field so views
 * outside the list can be reached. Loads that fail because no user is logged in or the network is
 * gone must leave a retry footer whose tap loads the list once the cause is gone.
 */
package com.teldazo;

import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.cn.AppTestBase;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belvinex.cn.belvinex.R;
import com.teldazo.main.Activity_Task;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.teldazo.NewsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppTestBase {

    /**
     * The whole list text as texts() joins it; %s is the daily sign-in progress, "0/1" before
     * signing and "完成" after.
     */
    private static final String TASKS = "新手任务\n绑定手机\n+20/次\n完成\n绑定邮箱\n+10/次\n0/1\n上传头像\n+10/次\n0/1\n"
            + "每日任务\n每日签到\n+10/次\n%s\n发表评论\n+5/次\n0/3\n";

    /**
     * Set by open() and used to reach the sign-in button outside the list.
     */
    private Activity_Task task;

    private LRecyclerView open() {
        task = Robolectric.buildActivity(Activity_Task.class).setup().get();
        return task.findViewById(R.id.list);
    }

    @Test
    public void theTasksShowInTheirTwoGroupsWithTheirProgress() {
        logIn(1);
        LRecyclerView list = open();
        // equals rather than contains pins the whole list, and the extra newline is one more
        // TextView with empty text after the last task.
        waitFor("tasks", () -> texts(list).equals(String.format(TASKS, "0/1") + "\n"));
    }

    @Test
    public void signingInMarksTheDailySignInDone() {
        // The returned row is read after signing, and the server's updates show in it.
        JSONObject user = logIn(1);
        LRecyclerView list = open();
        TextView sign = task.findViewById(R.id.right_bt);
        waitFor("tasks", () -> texts(list).contains("每日签到"));
        sign.performClick();
        waitFor("signed", () -> ShadowToast.getLatestToast() != null);
        assertEquals("签到成功，获得10游币", ShadowToast.getTextOfLatestToast());
        // Signing stores today's date in yyyy-MM-dd form on the user.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), user.optString("signed"));
        // The user's gold after the 10 of the toast is added.
        assertEquals(510, user.optInt("gold"));
        // The list is refreshed so it reads the sign-in progress again.
        list.refresh();
        waitFor("done", () -> texts(list).contains(String.format(TASKS, "完成")));
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
    }

    @Test
    public void withAFailedReplyTheRefreshStillCompletes() {
        LRecyclerView list = open();
        // No user is logged in, so the first load fails and the footer offers a retry.
        waitFor("retry", () -> texts(list).contains("网络不给力，点击重试"));
        // Logging in before the tap lets the retry succeed; the footer is the last child and its
        // first child takes the tap.
        logIn(1);
        ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor("tasks", () -> texts(list).contains(String.format(TASKS, "0/1")));
    }

    @Test
    public void openedOfflineTheListOffersARetry() {
        logIn(1);
        NetworkInfo online = network().getActiveNetworkInfo();
        // Opening with no network must also end on the retry footer.
        shadowOf(network()).setActiveNetworkInfo(null);
        LRecyclerView list = open();
        waitFor("retry", () -> texts(list).contains("网络不给力，点击重试"));
        // The network comes back before the retry footer is tapped.
        shadowOf(network()).setActiveNetworkInfo(online);
        ((ViewGroup) list.getChildAt(list.getChildCount() - 1)).getChildAt(0).performClick();
        waitFor("tasks", () -> texts(list).contains(String.format(TASKS, "0/1")));
    }
}
