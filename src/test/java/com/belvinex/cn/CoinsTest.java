/*
 * Drives the coin recharge, promotion and payout screens under Robolectric and checks what each
 * shows and what reaches the server's store. Each test logs user 1 in, builds a screen, taps its
 * views and waits for the asynchronous replies before asserting on views, toasts or store rows.
 * Payment-method rows and the amount grid are reached through their views, and the submit button
 * is pressed through refer. One test swaps the Alipay charge for a shadow that credits coins
 * directly, so the paid path can be observed.
 */
package com.belvinex.cn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.belvinex.R;
import com.teldazo.main.Activity_Log_Gold;
import com.teldazo.main.Activity_generalize;
import com.teldazo.main.Activity_gold;
import com.teldazo.main.Activity_share;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.cyladex.com.dongfengshangjia.pay.alipay.AlipayMyPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoinsTest extends AppTestBase {

    /** Opens the coin page for user 1 (500 coins) and waits for its balance and amounts. */
    private Activity_gold openCoins() {
        // User 1 is expected to hold 500 coins, so the balance wait below only passes once the
        // server's reply is shown.
        logIn(1);
        Activity_gold gold = Robolectric.buildActivity(Activity_gold.class).setup().get();
        waitFor("balance", () -> "500".equals(text(gold, R.id.txt_yb)));
        GridView grid = gold.findViewById(R.id.recyclerview_inner);
        // Seven cells: the fixed amounts plus the last, index 6, which opens the custom amount
        // field.
        waitFor("amounts", () -> grid.getAdapter().getCount() == 7);
        return gold;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The names of the payment-method rows, tapping the one named tap. */
    private static List<String> methods(Activity a, String tap) {
        // The pay layout's first child holds one child per row; rows are scanned in view order.
        ViewGroup rows = (ViewGroup) ((ViewGroup) a.findViewById(R.id.layout_pay)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.txt_title);
            // Children without a title view are skipped, so only method rows are named.
            if (t == null) continue;
            names.add(t.getText().toString());
            // A null tap never equals a title, so passing null lists the methods without selecting
            // any.
            if (t.getText().toString().equals(tap)) rows.getChildAt(i).performClick();
        }
        return names;
    }

    /** Submits and waits for the server's reply message. */
    private static void refer(Activity a, String reply) {
        a.findViewById(R.id.txt_refer).performClick();
        // The wait compares the latest toast only, so a second submission with the same reply
        // needs ShadowToast.reset first.
        waitFor(reply, () -> reply.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void coinPageShowsBalanceAmountsAtTheRateAndMethodsWithoutCoins() {
        Activity_gold gold = openCoins();
        GridView grid = gold.findViewById(R.id.recyclerview_inner);
        View first = grid.getAdapter().getView(0, null, grid), other = grid.getAdapter().getView(6, null, grid);
        // Cell 0 shows ¥50.0 against 500 coins, which fixes the rate used below at 10 coins per
        // yuan.
        assertEquals("¥50.0", ((TextView) first.findViewById(R.id.txt_monegy)).getText().toString());
        assertEquals("游币：500", ((TextView) first.findViewById(R.id.txt_gold)).getText().toString());
        assertEquals("其它", ((TextView) other.findViewById(R.id.txt_gold)).getText().toString());
        assertEquals("[支付宝, 微信支付, 余额支付]", methods(gold, null).toString());
    }

    @Test
    public void anErrorReplyToThePayMethodsLeavesNone() {
        logIn(1);
        server.store.payments.add(null); // a bad row: the server answers the list with an error
        Activity_gold gold = Robolectric.buildActivity(Activity_gold.class).setup().get();
        // The error reply leaves the pay layout with no titled rows, so the scan returns an empty
        // list.
        assertTrue(methods(gold, null).isEmpty());
    }

    @Test
    public void rechargeNeedsAnAmountAndAMethod() {
        Activity_gold gold = openCoins();
        // With no method picked, the method check fires first, before any check on the amount.
        gold.findViewById(R.id.txt_refer).performClick();
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());
        methods(gold, "余额支付");
        GridView grid = gold.findViewById(R.id.recyclerview_inner);
        // Tapping the last cell shows the custom field, which is still empty, so the amount check
        // now fails.
        grid.getAdapter().getView(6, null, grid).performClick();
        assertEquals(View.VISIBLE, gold.findViewById(R.id.layout_money_cus).getVisibility());
        gold.findViewById(R.id.txt_refer).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        // Neither failed submission may create a recharge row.
        assertTrue(server.store.recharges.isEmpty());
    }

    @Test
    public void rechargeFromTheBalanceRaisesTheCoinsAndLogsThem() {
        Activity_gold gold = openCoins();
        GridView grid = gold.findViewById(R.id.recyclerview_inner);
        grid.getAdapter().getView(6, null, grid).performClick();
        ((EditText) gold.findViewById(R.id.edt_money)).setText("30");
        // 30 yuan at 10 coins per yuan gives 300, shown in the custom row before submitting.
        assertEquals("游币：300", ((TextView) gold.findViewById(R.id.layout_money_cus).findViewById(R.id.txt_gold))
                .getText().toString());
        methods(gold, "余额支付");
        refer(gold, "充值成功，获得300游币");
        // 500 + 300 = 800 once the balance payment succeeds.
        waitFor("new balance", () -> "800".equals(text(gold, R.id.txt_yb)));
        // The 30 is paid from the user's money, which the store must then hold as 970.
        assertEquals(970, server.store.byId(server.store.users, 1).optInt("money"));

        // The bar's right button opens the coin log; its intent is taken from the started
        // activities and built here.
        gold.txtBarRight.performClick();
        Activity_Log_Gold logPage = Robolectric.buildActivity(Activity_Log_Gold.class,
                nextStarted(Activity_Log_Gold.class)).setup().get();
        ListView log = (ListView) ((ViewGroup) logPage.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("coin log", () -> log.getAdapter().getCount() == 2);
        // Item 0 of the two log rows is the recharge just made.
        assertEquals("充值", ((Map<?, ?>) log.getAdapter().getItem(0)).get("info"));
    }

    @Test
    public void alipayAndWechatAnswerUnpaidAndTheBalanceStays() {
        Activity_gold gold = openCoins();
        methods(gold, "支付宝");
        refer(gold, "订单已创建");
        methods(gold, "微信支付");
        // Clears the first toast, which has the same text, so the second wait cannot pass early.
        ShadowToast.reset();
        refer(gold, "订单已创建");
        // Both orders are created but stay at status 0, and neither the stored coins nor the shown
        // balance move.
        assertEquals(2, server.store.where(server.store.recharges, "status", 0).size());
        assertEquals(500, server.store.byId(server.store.users, 1).optInt("gold"));
        assertEquals("500", text(gold, R.id.txt_yb));
    }

    /** Alipay as a test sets it: paid, and its notice credits the order's coins on the server. */
    @Implements(AlipayMyPay.class)
    public static class PaidAlipay {
        /**
         * Casts amount to int before multiplying, so a fractional yuan part is dropped; 50 at rate
         * 10 credits 500.
         */
        @Implementation
        protected boolean charge(double amount, String orderNo) throws JSONException {
            JSONObject user = server.store.byId(server.store.users, 1);
            // Writes straight into user 1's stored row, in place of the credit that a payment
            // notice would give.
            user.put("gold", user.optInt("gold") + (int) amount * server.store.site.optInt("yb_rate"));
            return true;
        }
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void aPaidAlipayRechargeShowsTheNewBalance() {
        Activity_gold gold = openCoins();
        methods(gold, "支付宝");
        refer(gold, "订单已创建");
        // No amount is tapped, so the first one, ¥50, goes out: 500 + 50 × 10 = 1000.
        waitFor("new balance", () -> "1000".equals(text(gold, R.id.txt_yb)));
    }

    @Test
    public void promotionPageShowsTheCountsAndItsStatistics() {
        logIn(1);
        // The promotion page reads these two counts from preferences, not from the server.
        SharePreferenceUtil.putInt("UserCount", 4);
        SharePreferenceUtil.putInt("KEY_UserValid", 2);
        Activity_share share = Robolectric.buildActivity(Activity_share.class).setup().get();
        assertEquals("小明", text(share, R.id.share_name));
        assertEquals("下级会员总数：4\n下级有效会员数：2", text(share, R.id.txt_1));
        share.txtBarRight.performClick();
        Activity_generalize stats = Robolectric.buildActivity(Activity_generalize.class,
                nextStarted(Activity_generalize.class)).setup().get();
        // The statistics page loads asynchronously; txt_2 showing 3 marks its reply as applied.
        waitFor("statistics", () -> text(stats, R.id.txt_2).contains("3"));
        assertTrue(text(stats, R.id.txt_1).contains("4"));
        assertTrue(text(stats, R.id.txt_3).contains("2.00"));
    }

    @Test
    public void payoutRequestReachesTheServerAfterItsChecks() {
        logIn(1);
        Activity_generalize stats = Robolectric.buildActivity(Activity_generalize.class).setup().get();
        waitFor("statistics", () -> text(stats, R.id.txt_2).contains("3"));
        stats.findViewById(R.id.txt_liquidation).performClick();
        // The payout form opens in a popup, found through the application's latest popup window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = pop.getContentView();
        ((EditText) v.findViewById(R.id.input_zfb)).setText("pay@example.com");
        ((EditText) v.findViewById(R.id.input_zfb_ok)).setText("pay@example.org");
        v.findViewById(R.id.refer).performClick();
        // Mismatched account entries are refused and the confirmation field is cleared for
        // re-entry.
        assertEquals("两次输入的支付宝账号不同，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) v.findViewById(R.id.input_zfb_ok)).getText().toString());
        ((EditText) v.findViewById(R.id.input_zfb_ok)).setText("pay@example.com");
        ((EditText) v.findViewById(R.id.input_zfb_username)).setText("王 小明");
        v.findViewById(R.id.refer).performClick();
        // The request is sent asynchronously, so the test waits for the stored withdrawal row.
        waitFor("payout request", () -> server.store.withdrawals.size() == 1);
        JSONObject w = server.store.withdrawals.get(0);
        assertEquals("pay@example.com", w.optString("bno"));
        assertEquals("王 小明", w.optString("name"));
        assertEquals(3, w.optInt("count"));
        // After the payout, none of user 1's sub-users may remain unsettled; the count 3 matches
        // the statistics shown.
        assertTrue(server.store.where(server.store.users, "parent_id", 1, "settled", 0).isEmpty());
    }
}
