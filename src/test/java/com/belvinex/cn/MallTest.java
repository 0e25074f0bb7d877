/*
 * Drives the mall screens under Robolectric against the base class's server and checks results
 * both in the rendered views and in the server store's JSON records. The helpers chain: detail
 * logs in user 1, renders my orders through rows, taps the row whose line starts with an order
 * number, and builds the detail screen from the intent that tap started. buttons and answer then
 * read and press the detail's three action buttons and its confirm dialog. order reads a changed
 * record back from the store. The store ids used with order match the last digit of the order
 * numbers opened here.
 */
package com.belvinex.cn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.hyphenate.chatuidemo.ui.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.cyladex.com.dongfengshangjia.goods.ActivityGoodsDetail_2;
import cn.cyladex.com.dongfengshangjia.goods.Activity_goods_review_send;
import cn.cyladex.com.dongfengshangjia.goods.Activity_manager_address;
import cn.cyladex.com.dongfengshangjia.goods.Activity_order_goods_detail;
import cn.cyladex.com.dongfengshangjia.main.MainActionActivity;
import cn.cyladex.com.dongfengshangjia.my.Activity_list_collect;
import cn.cyladex.com.dongfengshangjia.myuser.Activity_user_money;
import cn.cyladex.com.dongfengshangjia.order.Activity_list_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mall: its entry, my orders with the order detail and its operations, wallet, saved goods and addresses. */
public class MallTest extends AppTestBase {

    /**
     * Takes the first child of the activity's content frame as its list, so it only works on
     * screens whose whole layout is one ListView; any other root fails the cast.
     */
    private static ListView list(Activity a) {
        return (ListView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The two lines of each row of a screen's list, once it has rows. */
    private static String rows(Activity a) {
        ListView l = list(a);
        // Rows can arrive from the server after setup, so this wait keeps rows from reading an
        // empty adapter; a screen that never gets a row never passes it.
        waitFor("rows", () -> l.getAdapter().getCount() > 0);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // Each row is built fresh with a null convert view, so the text comes from the
            // adapter's data rather than from what happens to be laid out; both lines are joined
            // by " / " and ended with a newline.
            View row = l.getAdapter().getView(i, null, l);
            s.append(((TextView) row.findViewById(android.R.id.text1)).getText()).append(" / ")
                    .append(((TextView) row.findViewById(android.R.id.text2)).getText()).append('\n');
        }
        return s.toString();
    }

    /** My orders of user 1; a tap on the order with this number opens its detail, which waits for the server's options. */
    private Activity_order_goods_detail detail(String orderNo) {
        logIn(1);
        Activity_list_order orders = Robolectric.buildActivity(Activity_list_order.class).setup().get();
        // The split lines keep the adapter's order, so index i is also the position passed to the
        // click.
        String[] lines = rows(orders).split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Matching by prefix clicks every row whose text starts with orderNo; the list's click
            // listener gets a null view and an id equal to the position.
            if (lines[i].startsWith(orderNo)) list(orders).performItemClick(null, i, i);
        }
        // The detail is built from the intent the tap started, so whatever extras the list put in
        // reach it.
        Activity_order_goods_detail d = Robolectric.buildActivity(Activity_order_goods_detail.class,
                nextStarted(Activity_order_goods_detail.class)).setup().get();
        // Three pay-method rows show that the server's reply has been applied; the tests read
        // buttons and tap pay rows only after this.
        waitFor("pay methods", () -> d.<ListView>findViewById(R.id.listview_pay_method).getAdapter().getCount() == 3);
        return d;
    }

    /** The shown texts of the three buttons, "-" for a hidden one. */
    private static String buttons(Activity_order_goods_detail d) {
        String s = "";
        // This array fixes the output order: txtContact, then txtMerchantToast, then txtOkDoor,
        // whatever their places on screen.
        for (TextView t : new TextView[]{d.txtContact, d.txtMerchantToast, d.txtOkDoor}) {
            // A visible button adds its text and a space and any other visibility adds "- "; for a
            // cancelled order this gives "删除订单 - - " before the trim.
            s += t.getVisibility() == View.VISIBLE ? t.getText() + " " : "- ";
        }
        return s.trim();
    }

    /** Taps the button and answers its confirm dialog, which must ask this; a confirm waits for the reply. */
    private static void answer(Activity_order_goods_detail d, View button, String ask, boolean sure, String reply) {
        button.performClick();
        // The dialog is a child fragment of the fragment in layout_action_content, so it is looked
        // up in that fragment's child manager, not in the activity's.
        Fragment page = d.getSupportFragmentManager().findFragmentById(R.id.layout_action_content);
        // Both checks are needed: the tag finds the fragment as soon as it is added, but its view
        // exists only once it has been created, and the next lines read that view.
        waitFor("dialog", () -> page.getChildFragmentManager().findFragmentByTag("DF_Sure") != null
                && page.getChildFragmentManager().findFragmentByTag("DF_Sure").getView() != null);
        View dialog = page.getChildFragmentManager().findFragmentByTag("DF_Sure").getView();
        assertEquals(ask, ((TextView) dialog.findViewById(R.id.txt_info)).getText().toString());
        // txt_right confirms and txt_left declines; after a decline no toast is awaited, which is
        // why callers pass null as the reply.
        dialog.findViewById(sure ? R.id.txt_right : R.id.txt_left).performClick();
        // The wait lasts until the reply's toast is the latest one, so store checks after answer
        // already see the server's change.
        if (sure) waitFor(reply, () -> reply.equals(ShadowToast.getTextOfLatestToast()));
        // The wait for removal runs after either choice, so the next call to answer finds a new
        // dialog and not this one.
        waitFor("dialog closed", () -> page.getChildFragmentManager().findFragmentByTag("DF_Sure") == null);
    }

    private static JSONObject order(int id) {
        // The tests rely on this record showing what the app's requests changed, and on writes to
        // it reaching detail screens opened afterwards.
        return server.store.byId(server.store.orders, id);
    }

    /** Taps the pay method with this name. */
    private static void payWith(Activity_order_goods_detail d, String name) {
        ListView pay = d.findViewById(R.id.listview_pay_method);
        // Each row is itself the TextView; every row whose text equals name is clicked, so a name
        // that is not listed taps nothing and fails only at later assertions.
        for (int i = 0; i < pay.getAdapter().getCount(); i++) {
            View row = pay.getAdapter().getView(i, null, pay);
            if (((TextView) row).getText().toString().equals(name)) row.performClick();
        }
    }

    @Test
    public void mallEntryOpensTheMallScreen() {
        MainActionActivity mall = Robolectric.buildActivity(MainActionActivity.class).setup().get();
        assertFalse(mall.isFinishing());
        // One child in the content frame shows that the screen's layout was set, without checking
        // what it holds.
        assertEquals(1, ((ViewGroup) mall.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void myOrdersListTheOrdersAndOneOpensWithFreightAndPayMethodsFromTheServer() {
        logIn(1);
        assertEquals("G201707040004  交易关闭 / 电竞外设专营店  共1件  ¥127.00\n"
                + "G201707030003  交易完成 / 游控周边旗舰店  共1件  ¥89.00\n"
                + "G201707020002  待收货 / 电竞外设专营店  共1件  ¥307.00\n"
                + "G201707010001  待付款 / 游控周边旗舰店  共2件  ¥307.00\n",
                rows(Robolectric.buildActivity(Activity_list_order.class).setup().get()));
        Activity_order_goods_detail d = detail("G201707010001");
        ListView goods = d.findViewById(R.id.listview_index);
        View store = goods.getAdapter().getView(0, null, goods);
        // Row 0 of listview_index is the shop block, with the ¥10.00 freight beside the two-item
        // total of ¥307.00.
        assertEquals("配送方式：快递  运费：¥10.00  支持货到付款", ((TextView) store.findViewById(R.id.txt_freight)).getText().toString());
        assertEquals("共2件  合计：¥307.00", ((TextView) store.findViewById(R.id.txt_money)).getText().toString());
        assertEquals("广东省深圳市南山区科技园1号", ((TextView) d.findViewById(R.id.txt_addr)).getText().toString());
        ListView pay = d.findViewById(R.id.listview_pay_method);
        assertEquals("微信支付", ((TextView) pay.getAdapter().getView(1, null, pay)).getText().toString());
        // An unpaid order shows all three buttons, and the middle one opens the seller chat with
        // userId w_1.
        assertEquals("取消订单 联系卖家 去付款", buttons(d));
        d.txtMerchantToast.performClick();
        assertEquals("w_1", nextStarted(ChatActivity.class).getStringExtra("userId"));
    }

    @Test
    public void cancelAsksAndClosesTheOrderThenDeleteRemovesIt() {
        Activity_order_goods_detail d = detail("G201707010001");
        // Declining leaves status 1; confirming moves it to 3, after which only the first button
        // remains and it offers deletion.
        answer(d, d.txtContact, "订单取消", false, null);
        assertEquals(1, order(1).optInt("status"));
        answer(d, d.txtContact, "订单取消", true, "订单已取消");
        assertEquals(3, order(1).optInt("status"));
        assertEquals("删除订单 - -", buttons(d));
        // Deleting sets if_del on the record instead of removing it, and the detail closes.
        answer(d, d.txtContact, "订单删除", true, "订单已删除");
        assertEquals(1, order(1).optInt("if_del"));
        assertTrue(d.isFinishing());
    }

    @Test
    public void confirmReceiptCompletesAPaidOrderAndRefundLeavesOnlyContact() throws Exception {
        Activity_order_goods_detail d = detail("G201707020002");
        assertEquals("确认收货 联系卖家 退款", buttons(d));
        answer(d, d.txtContact, "确认收货", true, "已确认收货");
        // Confirming receipt sets status 5 and turns the buttons into delete and review.
        assertEquals(5, order(2).optInt("status"));
        assertEquals("删除订单 晒单评价 -", buttons(d));

        // Order 1 is marked paid in the store and then opened again, so the detail built from the
        // server's reply puts the refund action on txtOkDoor.
        order(1).put("pay_status", 1);
        d = detail("G201707010001");
        answer(d, d.txtOkDoor, "订单退款", true, "退款申请已提交");
        // The refund request sets status 6 and hides every button except the middle one.
        assertEquals(6, order(1).optInt("status"));
        assertEquals("- 联系卖家 -", buttons(d));
    }

    @Test
    public void payFromTheBalanceSettlesTheOrderOnlyWhenItCovers() throws Exception {
        JSONObject user = server.store.byId(server.store.users, 1);
        // A balance of 300 is below the order's 307, so the first attempt is refused and the
        // detail stays open.
        user.put("money", 300);
        Activity_order_goods_detail d = detail("G201707010001");
        payWith(d, "余额支付");
        d.txtOkDoor.performClick();
        waitFor("refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isFinishing());

        // With 1000 the payment goes through and leaves 1000 - 307 = 693; the app then opens my
        // orders and finishes the detail.
        user.put("money", 1000);
        d.txtOkDoor.performClick();
        waitFor("paid", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order(1).optInt("pay_status"));
        assertEquals(693, user.optInt("money"));
        nextStarted(Activity_list_order.class);
        assertTrue(d.isFinishing());
    }

    @Test
    public void alipayAndWechatEndUnpaidAndTheDetailStays() {
        Activity_order_goods_detail d = detail("G201707010001");
        for (String method : new String[]{"支付宝", "微信支付"}) {
            payWith(d, method);
            d.txtOkDoor.performClick();
            // Pending transactions run first so the progress dialog has been added before the
            // wait; otherwise the wait could pass at once while its commit is still queued.
            d.getSupportFragmentManager().executePendingTransactions();
            waitFor("pay reply", () -> d.getSupportFragmentManager().findFragmentByTag("DF_progress") == null);
        }
        // The last method tried is saved as pay_type 7, while pay_status stays 0 and no screen is
        // started, so neither path marks the order paid.
        assertEquals(7, order(1).optInt("pay_type"));
        assertEquals(0, order(1).optInt("pay_status"));
        assertNull(shadowOf(d.getApplication()).getNextStartedActivity());
        assertFalse(d.isFinishing());
    }

    @Test
    public void walletSavedGoodsAndAddressesShowTheUsersData() {
        logIn(1);
        Activity_user_money wallet = Robolectric.buildActivity(Activity_user_money.class).setup().get();
        // The wallet's content is one TextView holding two lines, the balance and the game coins.
        TextView money = (TextView) ((ViewGroup) wallet.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("wallet", () -> money.getText().toString().equals("账户余额：¥1000.00\n游币：500"));
        assertEquals("亚索手办 / ¥159.00\n电竞机械键盘 / ¥299.00\n",
                rows(Robolectric.buildActivity(Activity_list_collect.class).setup().get()));
        // Address rows show the name and phone on the first line and the full address on the
        // second.
        assertEquals("小明  13800138000 / 广东省深圳市南山区科技园1号\n小明  13800138000 / 北京市朝阳区望京街2号\n",
                rows(Robolectric.buildActivity(Activity_manager_address.class).setup().get()));
    }

    @Test
    public void pickingAnAddressHandsItBackToTheOrderDetail() {
        Activity_order_goods_detail d = detail("G201707010001");
        d.findViewById(R.id.layout_order_addr).performClick();
        Intent pick = nextStarted(Activity_manager_address.class);
        // Only create is run, and the calling activity is set on the shadow so getCallingActivity
        // names the detail screen, as it would after a start for result.
        Activity_manager_address addresses = Robolectric.buildActivity(Activity_manager_address.class, pick).create().get();
        shadowOf(addresses).setCallingActivity(new ComponentName(d, Activity_order_goods_detail.class));
        // Called only to wait until the addresses are loaded; its text is not used.
        rows(addresses);
        // Position 1 is the second address; the screen answers with result code 3, which is then
        // handed to the detail as if it had been returned.
        list(addresses).performItemClick(null, 1, 1);
        assertEquals(3, shadowOf(addresses).getResultCode());
        shadowOf(d).receiveResult(pick, 3, shadowOf(addresses).getResultIntent());
        assertEquals("北京市朝阳区望京街2号", ((TextView) d.findViewById(R.id.txt_addr)).getText().toString());
    }

    @Test
    public void reviewSendsTheOrdersGoodsOnceAndTheGoodsScreenShowsThem() {
        Activity_order_goods_detail d = detail("G201707030003");
        // The first child of layout_goods in the goods row opens that item's own detail screen.
        ListView goods = d.findViewById(R.id.listview_index);
        ((ViewGroup) goods.getAdapter().getView(0, null, goods).findViewById(R.id.layout_goods)).getChildAt(0).performClick();
        ActivityGoodsDetail_2 item = Robolectric.buildActivity(ActivityGoodsDetail_2.class,
                nextStarted(ActivityGoodsDetail_2.class)).setup().get();
        // The item's text is the second child of the content root's group and holds the name, then
        // the price and the original price.
        TextView info = (TextView) ((ViewGroup) ((ViewGroup) item.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        waitFor("goods", () -> info.getText().toString().equals("英雄联盟主题T恤\n¥69.00  原价 ¥99.00"));

        // For a completed order the middle button opens the review form, whose root holds the text
        // field first and the send button second.
        d.txtMerchantToast.performClick();
        Activity_goods_review_send review = Robolectric.buildActivity(Activity_goods_review_send.class,
                nextStarted(Activity_goods_review_send.class)).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) review.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("质量很好");
        form.getChildAt(1).performClick();
        waitFor("sent", () -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // The review text is stored on the order record, and the form closes.
        assertEquals("质量很好", order(3).optString("review"));
        assertTrue(review.isFinishing());

        d = detail("G201707030003");
        d.txtMerchantToast.performClick();
        // A second try on the same order only shows a toast and starts nothing, so an order is
        // reviewed once.
        assertEquals("该订单已评价", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(d.getApplication()).getNextStartedActivity());
    }
}
