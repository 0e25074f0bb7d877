package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in for the content server's payments and mall: coin recharge, orders and their options, changes, payment and reviews, addresses, goods and the mall's chat service. */
class ShopApi {
    /** Pay type settled on the server from the user's balance. */
    private static final int BALANCE = 6;
    /** Pay type "coins", offered by the app only where it asks for it. */
    private static final int COINS = 9;
    private final Store s;

    ShopApi(Store s) {
        this.s = s;
    }

    JSONArray payments(boolean withCoins) {
        JSONArray a = new JSONArray();
        for (JSONObject p : s.payments) {
            if (withCoins || p.optInt("id") != COINS) a.put(obj("id", p.optInt("id"), "c_name", p.optString("c_name")));
        }
        return a;
    }

    /** Member/recharge: creates a coin order; pay type 6 pays it from the balance and credits the coins at once. */
    JSONObject recharge(Req r) {
        JSONObject u = r.user();
        int money = r.i("money", 0), type = r.i("pay_type", 0), gold = money * s.site.optInt("yb_rate");
        if (money <= 0) return fail("请选择充值金额");
        if (type == COINS || s.byId(s.payments, type) == null) return fail("请选择充值方式");
        if (type == BALANCE && !s.charge(u, money)) return fail("余额不足");
        JSONObject o = s.add(s.recharges, "uid", u.optInt("id"), "amount", money, "gold", gold, "pay_type", type,
                "status", type == BALANCE ? 1 : 0, "addtime", now());
        put(o, "order_no", "R" + now() + o.optInt("id"));
        if (type != BALANCE) return ok("订单已创建", payData(o));
        s.gold(u, gold, "充值");
        return ok("充值成功，获得" + gold + "游币", payData(o));
    }

    /** Shop/order_info: shipping methods, pay types and, per store of the goods in product_id, freight, COD and prices. */
    JSONObject orderInfo(Req r) {
        JSONObject shops = new JSONObject();
        for (String id : r.s("product_id").split(",")) {
            JSONObject g = s.find(s.goods, "id", id.trim());
            if (g == null) continue;
            JSONObject shop = shops.optJSONObject(g.optString("store_id"));
            if (shop == null) {
                JSONObject store = s.byId(s.stores, g.optInt("store_id"));
                shop = obj("express_fee", store.optJSONArray("express_fee"), "pay_on_delivery", store.optInt("pay_on_delivery"),
                        "list", new JSONObject());
                put(shops, g.optString("store_id"), shop);
            }
            put(shop.optJSONObject("list"), g.optString("id"), obj("cost_price", g.optDouble("cost_price"),
                    "market_price", g.optDouble("market_price"), "sell_price", g.optDouble("sell_price")));
        }
        if (shops.length() == 0) return fail("商品不存在");
        return ok("", obj("distribution", s.site.optJSONArray("distribution"), "pay_type", payments(false), "shops_info", shops));
    }

    /** Order/edit: status 3 cancels an unpaid order, 5 confirms receipt and 6 asks a refund of a paid one; if_del=1 deletes a closed one. */
    JSONObject orderEdit(Req r) {
        JSONObject o = s.find(s.orders, "id", r.i("id", 0), "uid", r.i("uid", 0), "if_del", 0);
        if (o == null) return fail("订单不存在");
        boolean open = o.optInt("status") == 1, paid = o.optInt("pay_status") == 1;
        if (r.i("if_del", 0) == 1) {
            if (open) return fail("订单进行中，不能删除");
            put(o, "if_del", 1);
            return ok("订单已删除", null);
        }
        int status = r.i("status", 0);
        if (status == 3 && (!open || paid)) return fail("订单不能取消");
        if ((status == 5 || status == 6) && (!open || !paid)) return fail("订单未付款");
        if (status != 3 && status != 5 && status != 6) return fail("无效的订单状态");
        put(o, "status", status);
        return ok(status == 3 ? "订单已取消" : status == 5 ? "已确认收货" : "退款申请已提交", null);
    }

    /** Payment/pay: the order's amount (goods plus freight); pay type 6 settles it from the balance. */
    JSONObject pay(Req r) {
        JSONObject o = s.find(s.orders, "id", r.i("order_id", 0), "uid", r.i("uid", 0), "if_del", 0);
        int type = r.i("pay_type", 0);
        if (o == null) return fail("订单不存在");
        if (o.optInt("status") != 1 || o.optInt("pay_status") == 1) return fail("订单无需支付");
        if (type == COINS || s.byId(s.payments, type) == null) return fail("请选择支付方式");
        double amount = goodsMoney(o) + freight(o);
        put(o, "pay_type", type);
        put(o, "amount", amount);
        if (type != BALANCE) return ok("订单已提交", payData(o));
        if (!s.charge(r.user(), amount)) return fail("余额不足");
        put(o, "pay_status", 1);
        return ok("支付成功", payData(o));
    }

    /** The order's goods at their sell prices. */
    private double goodsMoney(JSONObject o) {
        double money = 0;
        JSONArray items = o.optJSONArray("goods");
        for (int i = 0; i < items.length(); i++) {
            money += s.byId(s.goods, items.optJSONArray(i).optInt(0)).optDouble("sell_price") * items.optJSONArray(i).optInt(1);
        }
        return money;
    }

    /** The store's fee for the order's shipping method. */
    private double freight(JSONObject o) {
        JSONArray ship = s.site.optJSONArray("distribution"), fees = s.byId(s.stores, o.optInt("store_id")).optJSONArray("express_fee");
        for (int i = 0; i < ship.length(); i++) {
            if (ship.optJSONObject(i).optInt("id") == o.optInt("distribution")) return fees.optDouble(i, 0);
        }
        return 0;
    }

    /** Order/index: the user's orders that are not deleted, newest first, with their address and goods. */
    JSONObject orders(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject o : sortDesc(s.where(s.orders, "uid", r.i("uid", 0), "if_del", 0), "addtime")) {
            JSONArray goods = new JSONArray(), items = o.optJSONArray("goods");
            for (int i = 0; i < items.length(); i++) {
                JSONObject g = goods(r, s.byId(s.goods, items.optJSONArray(i).optInt(0)));
                put(g, "num", items.optJSONArray(i).optInt(1));
                goods.put(g);
            }
            a.put(obj("id", o.optInt("id"), "order_no", o.optString("order_no"), "store_id", o.optInt("store_id"),
                    "store_name", s.byId(s.stores, o.optInt("store_id")).optString("name"), "status", o.optInt("status"),
                    "pay_status", o.optInt("pay_status"), "pay_type", o.optInt("pay_type"), "distribution", o.optInt("distribution"),
                    "goods_money", goodsMoney(o), "real_freight", freight(o), "is_review", o.optInt("is_review"),
                    "address", address(s.byId(s.addresses, o.optInt("address_id"))), "goods", goods));
        }
        return ok("", a);
    }

    /** Address/index: the user's delivery addresses. */
    JSONObject addresses(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject o : s.where(s.addresses, "uid", r.i("uid", 0))) a.put(address(o));
        return ok("", a);
    }

    private static JSONObject address(JSONObject o) {
        return obj("accept_name", o.optString("accept_name"), "mobile", o.optString("mobile"), "province", o.optInt("province"),
                "city", o.optInt("city"), "area", o.optInt("area"), "address", o.optString("address"));
    }

    private static JSONObject goods(Req r, JSONObject g) {
        return obj("goods_id", g.optInt("id"), "name", g.optString("name"), "pic", r.url(g.optString("pic")),
                "sell_price", g.optDouble("sell_price"), "market_price", g.optDouble("market_price"));
    }

    /** Goods/detail: one goods by id. */
    JSONObject goodsDetail(Req r) {
        JSONObject g = s.byId(s.goods, r.i("id", 0));
        return g == null ? fail("商品不存在") : ok("", goods(r, g));
    }

    /** Goods/collect: the goods the user saved. */
    JSONObject collects(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject c : s.where(s.collects, "uid", r.i("uid", 0))) a.put(goods(r, s.byId(s.goods, c.optInt("goods_id"))));
        return ok("", a);
    }

    /** Order/review: one review of a completed order's goods (goods_id lists them, comma-joined); marks the order reviewed. */
    JSONObject review(Req r) {
        JSONObject o = s.find(s.orders, "order_no", r.s("order_no"), "uid", r.i("uid", 0), "if_del", 0);
        if (o == null) return fail("订单不存在");
        if (o.optInt("status") != 5) return fail("订单未完成");
        if (o.optInt("is_review") == 1) return fail("已评价");
        if (!r.has("content")) return fail("请填写评价内容");
        for (String id : r.s("goods_id").split(",")) {
            boolean inOrder = false;
            for (int i = 0; i < o.optJSONArray("goods").length(); i++) inOrder |= id.trim().equals(o.optJSONArray("goods").optJSONArray(i).optString(0));
            if (!inOrder) return fail("商品不在订单中");
        }
        put(o, "is_review", 1);
        put(o, "review", r.s("content"));
        return ok("评价成功", null);
    }

    /** Public/hx_server: the chat account of the customer service of the given type. */
    JSONObject hxServer(Req r) {
        JSONObject h = s.site.optJSONObject("hx_server").optJSONObject(r.s("type"));
        return h == null ? fail("客服不存在") : ok("", obj("hx_user", h.optString("hx_user"), "nickname", h.optString("nickname"),
                "pic", r.url(h.optString("pic"))));
    }

    /** data of a payable order: amount, order_no and the query handed to WeChat Pay. */
    private static JSONObject payData(JSONObject o) {
        return obj("amount", o.optDouble("amount"), "order_no", o.optString("order_no"), "query",
                obj("prepayid", o.optString("order_no"), "package", "Sign=WXPay", "noncestr", Long.toHexString(now() * 31 + o.optInt("id")),
                        "timestamp", String.valueOf(now())));
    }
}
