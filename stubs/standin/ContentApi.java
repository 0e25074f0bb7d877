package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the content server's catalogue: videos, games, albums, anchors, banners, posts, news. */
class ContentApi {
    private final Store s;

    ContentApi(Store s) {
        this.s = s;
    }

    /** Video/index: filters cid, gid, albums_id, mid, recommend=1, keyword; order new (default) or hot. */
    JSONObject videos(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject v : s.videos) {
            if (match(v, r, "cid", "cid") && match(v, r, "gid", "gid") && match(v, r, "albums_id", "albums_id")
                    && match(v, r, "mid", "mid") && (r.i("recommend", 0) != 1 || v.optInt("recommend") == 1)
                    && v.optString("name").contains(r.s("keyword"))) l.add(v);
        }
        return ok("", page(sortDesc(l, "hot".equals(r.s("order")) ? "final_view" : "addtime"), r, v -> video(v, r)));
    }

    JSONObject video(JSONObject v, Req r) {
        return obj("id", v.optInt("id"), "name", v.optString("name"), "pic", r.url("img/video" + v.optInt("id") + ".png"),
                "final_view", v.optInt("final_view"));
    }

    /**
     * Video/details: counts a view; related = the rest of the album, or of the game; streams of
     * types 1 up to the video's "qualities" (3 when unset).
     */
    JSONObject details(Req r) {
        JSONObject v = s.byId(s.videos, r.i("id", 0));
        if (v == null) return fail("视频不存在");
        int id = v.optInt("id");
        put(v, "final_view", v.optInt("final_view") + 1);
        JSONObject a = s.byId(s.users, v.optInt("mid")), album = s.byId(s.albums, v.optInt("albums_id")),
                game = s.byId(s.games, v.optInt("gid"));
        JSONArray related = new JSONArray(), streams = new JSONArray();
        for (JSONObject o : album != null ? s.where(s.videos, "albums_id", album.optInt("id")) : s.where(s.videos, "gid", v.optInt("gid"))) {
            if (o != v && related.length() < 10) related.put(video(o, r));
        }
        for (int t = 1; t <= v.optInt("qualities", 3); t++) streams.put(obj("type", t, "video", r.url("video/" + id + "_" + t + ".mp4")));
        return ok("", obj("id", id, "name", v.optString("name"),
                "albums_name", album == null ? "" : album.optString("name"), "game_name", game == null ? "" : game.optString("name"),
                "final_view", v.optInt("final_view"), "addtime", date(v.optLong("addtime")),
                "reviews", s.where(s.comments, "vid", id).size(), "liked", s.where(s.favours, "vid", id).size(),
                "pic", r.url("img/video" + id + ".png"), "related", related,
                "user_id", a.optInt("id"), "user_pic", r.url(a.optString("pic")), "final_score", String.valueOf(v.optInt("score")),
                "nickname", a.optString("nickname"), "follow", s.where(s.follows, "uid", a.optInt("id")).size(),
                "fans", s.where(s.follows, "mid", a.optInt("id")).size(), "video", streams));
    }

    /** Video/reviews: a video's comments, newest first; self_like/self_unlike for uid. */
    JSONObject reviews(Req r) {
        return ok("", page(sortDesc(s.where(s.comments, "vid", r.i("id", 0)), "addtime"), r, c -> {
            JSONObject u = s.byId(s.users, c.optInt("uid")), to = s.byId(s.comments, c.optInt("rid"));
            JSONObject toUser = to == null ? null : s.byId(s.users, to.optInt("uid"));
            int uid = r.i("uid", 0);
            return obj("id", c.optInt("id"), "uid", String.valueOf(c.optInt("uid")), "pic", r.url(u.optString("pic")),
                    "nickname", u.optString("nickname"), "content", c.optString("content"),
                    "addtime", String.valueOf(c.optLong("addtime")), "like", c.optJSONArray("likes").length(),
                    "unlike", c.optJSONArray("unlikes").length(),
                    "toReviews", to == null ? null : obj("nickname", toUser.optString("nickname"), "content", to.optString("content")),
                    "self_like", contains(c.optJSONArray("likes"), uid) ? 1 : 0,
                    "self_unlike", contains(c.optJSONArray("unlikes"), uid) ? 1 : 0);
        }));
    }

    JSONObject categories() {
        JSONArray a = new JSONArray();
        for (JSONObject c : s.categories) {
            a.put(obj("id", c.optInt("id"), "name", c.optString("name"), "sort", c.optInt("sort"),
                    "parent_id", c.optInt("parent_id"), "visibility", c.optInt("visibility")));
        }
        return ok("", a);
    }

    JSONObject games(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject g : s.games) {
            a.put(obj("id", g.optInt("id"), "name", g.optString("name"), "intro", g.optString("intro"),
                    "pic", r.url(g.optString("pic")), "recommend", g.optInt("recommend"), "category", g.optJSONArray("category")));
        }
        return ok("", a);
    }

    /** Albums/index: filters recommend=1, gid, keyword; each album with its videoList. */
    JSONObject albums(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject a : s.albums) {
            if (match(a, r, "gid", "gid") && (r.i("recommend", 0) != 1 || a.optInt("recommend") == 1)
                    && a.optString("name").contains(r.s("keyword"))) l.add(a);
        }
        return ok("", page(l, r, a -> {
            JSONArray list = new JSONArray();
            for (JSONObject v : s.where(s.videos, "albums_id", a.optInt("id"))) list.put(video(v, r));
            JSONObject g = s.byId(s.games, a.optInt("gid"));
            return obj("id", a.optInt("id"), "name", a.optString("name"), "game_name", g == null ? "" : g.optString("name"),
                    "intro", a.optString("intro"), "pic", r.url(a.optString("pic")), "videoList", list);
        }));
    }

    /** Public/banner: all banners, or those of the given type. A launch ad (type 4) carries its target in id. */
    JSONObject banners(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject b : s.banners) {
            if (!match(b, r, "type", "type")) continue;
            int type = b.optInt("type");
            a.put(obj("id", type == 4 ? b.optInt("href") : b.optInt("id"), "type", type, "pic", r.url(b.optString("pic")),
                    "href", b.optString("href"), "mode", b.optInt("mode"), "title", b.optString("title")));
        }
        return ok("", a);
    }

    /** Public/update: 1 for games and categories changed since timestamp (epoch seconds). */
    JSONObject update(Req r) {
        int changed = r.i("timestamp", 0) < s.site.optLong("updated") ? 1 : 0;
        return ok("", obj("game", changed, "category", changed));
    }

    JSONObject appUpdate(Req r) {
        JSONObject v = s.site.optJSONObject("version");
        return ok("", obj("version", v.optInt("version"), "url", r.url(v.optString("url")), "description", v.optString("description")));
    }

    /** Public/news and Index/News: one article as a one-element array. */
    JSONObject news(Req r) {
        JSONObject n = s.byId(s.news, r.i("id", 0));
        if (n == null) return fail("文章不存在");
        return ok("", new JSONArray().put(obj("title", n.optString("title"), "intro", n.optString("intro"),
                "content", html(n.optString("content"), r), "addtime", n.optLong("addtime"))));
    }

    /** Member/podcast: anchors, recommend=1 filter, paged. */
    JSONObject podcast(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : s.where(s.users, "podcast", 1)) if (r.i("recommend", 0) != 1 || u.optInt("recommend") == 1) l.add(u);
        return ok("", page(l, r, u -> anchor(u, r)));
    }

    JSONObject anchor(JSONObject u, Req r) {
        int id = u.optInt("id");
        return obj("id", id, "pic", r.url(u.optString("pic")), "nickname", u.optString("nickname"),
                "follow", s.where(s.follows, "uid", id).size(), "fans", s.where(s.follows, "mid", id).size());
    }

    /** Post/index: posts newest first, recommend=1 filter, paged. */
    JSONObject posts(Req r) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : s.posts) if (r.i("recommend", 0) != 1 || p.optInt("recommend") == 1) l.add(p);
        return ok("", page(sortDesc(l, "addtime"), r, p -> {
            JSONObject u = s.byId(s.users, p.optInt("uid")), media = p.optJSONObject("file");
            Object file;
            if (media != null) {
                file = obj("cover", r.url(media.optString("cover")), "video", r.url(media.optString("video")));
            } else {
                JSONArray pics = new JSONArray();
                for (int i = 0; i < p.optJSONArray("file").length(); i++) pics.put(r.url(p.optJSONArray("file").optString(i)));
                file = pics;
            }
            return obj("id", p.optInt("id"), "addtime", p.optLong("addtime"), "title", p.optString("title"),
                    "content", html(p.optString("content"), r), "pic", r.url(u.optString("pic")), "nickname", u.optString("nickname"),
                    "type", p.optInt("type"), "file", file, "like", p.optInt("like"), "view", p.optInt("view"),
                    "reviews", s.where(s.postComments, "post_id", p.optInt("id")).size());
        }));
    }

    /** Post/reviews: a post's comments, newest first. */
    JSONObject postReviews(Req r) {
        return ok("", page(sortDesc(s.where(s.postComments, "post_id", r.i("id", 0)), "addtime"), r, c -> {
            JSONObject u = s.byId(s.users, c.optInt("uid"));
            return obj("id", c.optInt("id"), "content", c.optString("content"), "addtime", c.optLong("addtime"),
                    "area", u.optString("address"), "pic", r.url(u.optString("pic")), "nickname", u.optString("nickname"));
        }));
    }

    JSONObject doPostReview(Req r) {
        if (s.byId(s.posts, r.i("id", 0)) == null) return fail("帖子不存在");
        if (!r.has("content")) return fail("评论内容不能为空");
        s.add(s.postComments, "post_id", r.i("id", 0), "uid", r.i("uid", 0), "content", r.s("content"), "addtime", now());
        return ok("评论成功", null);
    }

    private static String html(String content, Req r) {
        return content.replace("{img}", r.url("img/"));
    }
}
