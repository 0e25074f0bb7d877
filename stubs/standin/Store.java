package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the content server's database: every table in memory for one run, seeded from
 * seed.json (each table there is a header row of column names followed by value rows). Tests read
 * the public lists to see what reached the server.
 */
public class Store {
    public final JSONObject site;
    public final List<JSONObject> users, follows, favours, categories, games, albums, videos, comments, banners,
            posts, postComments, tasks, payments, coinLog, news, stores, goods, collects, addresses, orders;
    public final List<JSONObject> feedback = new ArrayList<>(), withdrawals = new ArrayList<>(),
            recharges = new ArrayList<>();
    /** The last SMS code sent to each phone. */
    public final Map<String, String> sms = new HashMap<>();
    /** Uploaded avatars by file name (served under files/upload/). */
    public final Map<String, byte[]> uploads = new HashMap<>();

    Store(JSONObject seed) {
        site = seed.optJSONObject("site");
        users = table(seed, "users");
        follows = table(seed, "follows");
        favours = table(seed, "favours");
        categories = table(seed, "categories");
        games = table(seed, "games");
        albums = table(seed, "albums");
        videos = table(seed, "videos");
        comments = table(seed, "comments");
        banners = table(seed, "banners");
        posts = table(seed, "posts");
        postComments = table(seed, "post_comments");
        tasks = table(seed, "tasks");
        payments = table(seed, "payments");
        coinLog = table(seed, "coin_log");
        news = table(seed, "news");
        stores = table(seed, "stores");
        goods = table(seed, "goods");
        collects = table(seed, "collects");
        addresses = table(seed, "addresses");
        orders = table(seed, "orders");
    }

    static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        try {
            if (in == null) in = new FileInputStream("stubs/standin/seed.json");
            return new Store(new JSONObject(new String(readAll(in), UTF8)));
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            if (in != null) in.close();
        }
    }

    private static List<JSONObject> table(JSONObject seed, String name) {
        JSONArray rows = seed.optJSONArray(name), cols = rows.optJSONArray(0);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 1; i < rows.length(); i++) {
            JSONObject o = new JSONObject();
            for (int c = 0; c < cols.length(); c++) put(o, cols.optString(c), rows.optJSONArray(i).opt(c));
            list.add(o);
        }
        return list;
    }

    /** Rows whose fields equal the given key/value pairs (compared as text). */
    public List<JSONObject> where(List<JSONObject> list, Object... kv) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) {
            boolean all = true;
            for (int i = 0; i < kv.length; i += 2) all &= o.optString((String) kv[i]).equals(String.valueOf(kv[i + 1]));
            if (all) out.add(o);
        }
        return out;
    }

    public JSONObject find(List<JSONObject> list, Object... kv) {
        List<JSONObject> l = where(list, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    public JSONObject byId(List<JSONObject> list, int id) {
        return find(list, "id", id);
    }

    /** Appends a row with the next free id. */
    JSONObject add(List<JSONObject> list, Object... kv) {
        int id = 0;
        for (JSONObject o : list) id = Math.max(id, o.optInt("id"));
        JSONObject o = obj(kv);
        put(o, "id", id + 1);
        list.add(o);
        return o;
    }

    /** Credits (or debits) coins and writes the coin log. */
    void gold(JSONObject user, int gold, String info) {
        put(user, "gold", user.optInt("gold") + gold);
        add(coinLog, "uid", user.optInt("id"), "gold", gold, "info", info, "addtime", now());
    }

    /** Takes money from the user's balance; false when it is too low. */
    boolean charge(JSONObject user, double money) {
        if (user.optDouble("money", 0) < money) return false;
        put(user, "money", user.optDouble("money", 0) - money);
        return true;
    }

    /** The users an inviter brought in. */
    List<JSONObject> invited(JSONObject user) {
        return where(users, "parent_id", user.optInt("id"));
    }
}
