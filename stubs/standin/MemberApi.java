/*
 * Answers the account endpoints from the shared in-memory Store. Each method reads its parameters
 * through Req, reads or changes the store's lists of users, follows, favourites, comments, coins
 * and invitations, and returns the ok or fail envelope built by StandInServer. No session or token
 * is checked here. The caller is taken from the uid parameter, and for Member routes StandInServer
 * has already refused a uid that names no stored user.
 */
package standin;

import static standin.StandInServer.*;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/** Stand-in for the content server's accounts: sign-up, login, profile, tasks, follows, favourites, comments. */
class MemberApi {
    private static final String PHONE = "1\\d{10}";
    private final Store s;
    private final ContentApi content;

    MemberApi(Store s, ContentApi content) {
        this.s = s;
        this.content = content;
    }

    /** Public/send_sms: records the code (the app's own, in content) sent to the phone. */
    JSONObject sendSms(Req r) {
        if (!r.s("phone").matches(PHONE)) return fail("手机号码格式不正确");
        // No message goes out; the code is only stored under the phone. It is the sent content if
        // given, else a random number from 10000 to 18999.
        s.sms.put(r.s("phone"), r.has("content") ? r.s("content") : String.valueOf(10000 + new Random().nextInt(9000)));
        return ok("验证码已发送", null);
    }

    JSONObject register(Req r) {
        String phone = r.s("phone");
        if (!phone.matches(PHONE)) return fail("手机号码格式不正确");
        if (r.s("passwd").length() < 6) return fail("密码不能少于6位");
        if (s.find(s.users, "phone", phone) != null) return fail("该手机号已注册");
        JSONObject u = s.add(s.users, "phone", phone, "passwd", r.s("passwd"), "username", phone,
                "nickname", "用户" + phone.substring(7), "pic", "img/avatar0.png", "addtime", now());
        return ok("注册成功", obj("id", u.optInt("id")));
    }

    /** Public/login: phone + passwd, or open_type + open_id (creating that user on first use). */
    JSONObject login(Req r) {
        JSONObject u;
        if (r.has("open_id")) {
            u = s.find(s.users, "open_type", r.i("open_type", 0), "open_id", r.s("open_id"));
            if (u == null) {
                // An unknown open_id is accepted as it is and becomes a new user; no outside check
                // of the id is made here.
                u = s.add(s.users, "open_type", r.i("open_type", 0), "open_id", r.s("open_id"), "username", r.s("username"),
                        "nickname", r.has("nickname") ? r.s("nickname") : "游客", "pic", "img/avatar0.png", "addtime", now());
            }
        } else {
            u = r.has("phone") ? s.find(s.users, "phone", r.s("phone")) : null;
            if (u == null) return fail("用户不存在");
            if (!u.optString("passwd").equals(r.s("passwd"))) return fail("密码错误");
        }
        return ok("登录成功", obj("id", u.optInt("id"), "nickname", u.optString("nickname"), "pic", r.url(u.optString("pic")),
                "phone", u.optString("phone"), "open_id", u.optString("open_id")));
    }

    JSONObject resetPassword(Req r) {
        JSONObject u = r.has("phone") ? s.find(s.users, "phone", r.s("phone")) : null;
        if (u == null) return fail("该手机号未注册");
        if (r.s("passwd").length() < 6) return fail("密码不能少于6位");
        put(u, "passwd", r.s("passwd"));
        return ok("密码重置成功", null);
    }

    JSONObject feedback(Req r) {
        if (!r.has("content")) return fail("请填写反馈内容");
        s.add(s.feedback, "title", r.s("title"), "content", r.s("content"), "contact", r.s("contact"), "addtime", now());
        return ok("感谢您的反馈", null);
    }

    /** Member/index: the keys read by the "my" tab, the profile screen and the coin screen. */
    JSONObject index(Req r) {
        JSONObject u = r.user();
        int rank = u.optInt("exp") / 100 + 1, valid = 0;
        List<JSONObject> invited = s.invited(u);
        for (JSONObject o : invited) if (!o.optString("phone").isEmpty()) valid++;
        return ok("", obj("pic", r.url(u.optString("pic")), "nickname", u.optString("nickname"), "rank", String.valueOf(rank),
                "exp", u.optInt("exp"), "exp_next", rank * 100, "sUserCount", invited.size(), "sUserValid", valid,
                "money", String.format(Locale.US, "%.2f", u.optDouble("money", 0)), "gold", u.optInt("gold"),
                "username", u.optString("username"), "phone", u.optString("phone"), "qq", u.optString("qq"),
                "wx", u.optString("wx"), "email", u.optString("email"), "address", u.optString("address"),
                "sex", u.optInt("sex"), "birth", u.optString("birth")));
    }

    /** Member/update: changes only the fields sent; password needs old_password; multipart "pic" is the avatar. */
    JSONObject update(Req r) {
        JSONObject u = r.user();
        if (r.file != null) {
            String name = "u" + u.optInt("id") + "_" + (s.uploads.size() + 1) + (r.fileName.endsWith(".png") ? ".png" : ".jpg");
            s.uploads.put(name, r.file);
            put(u, "pic", "upload/" + name);
            return ok("上传成功", obj("pic", r.url("upload/" + name)));
        }
        if (r.has("phone")) {
            JSONObject other = s.find(s.users, "phone", r.s("phone"));
            if (!r.s("phone").matches(PHONE)) return fail("手机号码格式不正确");
            if (other != null && other != u) return fail("该手机号已被绑定");
        }
        if (r.has("email") && !r.s("email").contains("@")) return fail("邮箱格式不正确");
        if (r.has("password")) {
            if (!u.optString("passwd").equals(r.s("old_password"))) return fail("原密码错误");
            if (r.s("password").length() < 6) return fail("密码不能少于6位");
            put(u, "passwd", r.s("password"));
        }
        int changed = r.has("password") ? 1 : 0;
        for (String k : new String[]{"nickname", "qq", "wx", "address", "birth", "phone", "email"}) {
            if (r.has(k)) {
                put(u, k, r.s(k));
                changed++;
            }
        }
        if (r.has("sex")) {
            put(u, "sex", r.i("sex", 0));
            changed++;
        }
        return changed == 0 ? fail("没有要修改的内容") : ok("修改成功", null);
    }

    /** Member/task: each task with the user's progress (time) worked out from their data. */
    JSONObject tasks(Req r) {
        JSONObject u = r.user();
        JSONArray a = new JSONArray();
        for (JSONObject t : s.tasks) {
            a.put(obj("id", t.optInt("id"), "info", t.optString("info"), "awards", t.optInt("awards"), "single", t.optInt("single"),
                    "limit", t.optInt("limit"), "time", Math.min(t.optInt("limit"), progress(u, t.optString("kind")))));
        }
        return ok("", a);
    }

    private int progress(JSONObject u, String kind) {
        switch (kind) {
            case "sign": return today().equals(u.optString("signed")) ? 1 : 0;
            case "phone": return u.optString("phone").isEmpty() ? 0 : 1;
            case "email": return u.optString("email").isEmpty() ? 0 : 1;
            case "avatar": return u.optString("pic").startsWith("upload/") ? 1 : 0;
            case "review":
                int n = 0;
                for (JSONObject c : s.where(s.comments, "uid", u.optInt("id"))) if (date(c.optLong("addtime")).equals(today())) n++;
                return n;
            default: return 0;
        }
    }

    /** Member/signIn: once a day, credits the sign-in task's coins. */
    JSONObject signIn(Req r) {
        JSONObject u = r.user();
        if (today().equals(u.optString("signed"))) return fail("今天已经签到过了");
        put(u, "signed", today());
        int award = s.find(s.tasks, "kind", "sign").optInt("awards");
        // Coins are credited only in the in-memory store and are lost on reset().
        s.gold(u, award, "每日签到");
        return ok("签到成功，获得" + award + "游币", null);
    }

    /** Member/do_follow: del=1 removes the anchors in mid (comma list); otherwise follows one anchor. */
    JSONObject doFollow(Req r) {
        int uid = r.i("uid", 0);
        if (r.i("del", 0) == 1) {
            for (String mid : r.s("mid").split(",")) s.follows.removeAll(s.where(s.follows, "uid", uid, "mid", mid.trim()));
            return ok("取消关注成功", null);
        }
        JSONObject a = s.byId(s.users, r.i("mid", 0));
        if (a == null || a.optInt("podcast") != 1) return fail("主播不存在");
        if (s.find(s.follows, "uid", uid, "mid", a.optInt("id")) != null) return ok("已关注", null);
        s.follows.add(obj("uid", uid, "mid", a.optInt("id")));
        return ok("关注成功", null);
    }

    /** Member/follow: the anchors the user follows, latest first. */
    JSONObject follows(Req r) {
        List<JSONObject> anchors = new ArrayList<>();
        for (JSONObject f : s.where(s.follows, "uid", r.i("uid", 0))) anchors.add(0, s.byId(s.users, f.optInt("mid")));
        return ok("", page(anchors, r, u -> content.anchor(u, r)));
    }

    /** Member/do_favour: del=1 removes the videos in id (comma list); otherwise adds one video. */
    JSONObject doFavour(Req r) {
        int uid = r.i("uid", 0);
        if (r.i("del", 0) == 1) {
            for (String id : r.s("id").split(",")) s.favours.removeAll(s.where(s.favours, "uid", uid, "vid", id.trim()));
            return ok("取消收藏成功", null);
        }
        if (s.byId(s.videos, r.i("id", 0)) == null) return fail("视频不存在");
        if (s.find(s.favours, "uid", uid, "vid", r.i("id", 0)) != null) return ok("已收藏", null);
        s.favours.add(obj("uid", uid, "vid", r.i("id", 0)));
        return ok("收藏成功", null);
    }

    /** Member/favour: the user's favourite videos, latest first. */
    JSONObject favours(Req r) {
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject f : s.where(s.favours, "uid", r.i("uid", 0))) videos.add(0, s.byId(s.videos, f.optInt("vid")));
        return ok("", page(videos, r, v -> content.video(v, r)));
    }

    /** Member/do_reviews: a comment on video id, or a reply to comment rid (on that comment's video). */
    JSONObject doReview(Req r) {
        if (!r.has("content")) return fail("评论内容不能为空");
        JSONObject parent = s.byId(s.comments, r.i("rid", 0));
        if (r.has("rid") && parent == null) return fail("评论不存在");
        int vid = parent != null ? parent.optInt("vid") : r.i("id", 0);
        if (s.byId(s.videos, vid) == null) return fail("视频不存在");
        s.add(s.comments, "vid", vid, "uid", r.i("uid", 0), "content", r.s("content"), "addtime", now(),
                "rid", parent == null ? 0 : parent.optInt("id"), "likes", new JSONArray(), "unlikes", new JSONArray());
        return ok("评论成功", null);
    }

    /** Member/do_reviews_like and _unlike: each user counts once. */
    JSONObject like(Req r, String key) {
        JSONObject c = s.byId(s.comments, r.i("id", 0));
        if (c == null) return fail("评论不存在");
        if (contains(c.optJSONArray(key), r.i("uid", 0))) return fail("likes".equals(key) ? "您已经赞过了" : "您已经踩过了");
        c.optJSONArray(key).put(r.i("uid", 0));
        return ok("likes".equals(key) ? "点赞成功" : "已踩", null);
    }

    /** Member/bonus: coins for whole hours watched. */
    JSONObject bonus(Req r) {
        int hours = r.i("hours", 0);
        if (hours < 1) return fail("观看时长不足");
        int gold = hours * s.site.optInt("bonus_gold");
        s.gold(r.user(), gold, "观看视频奖励");
        return ok("获得" + gold + "游币", null);
    }

    /** Member/popularize: top-level count, residue (not yet settled) and popularize_award. */
    JSONObject popularize(Req r) {
        List<JSONObject> invited = s.invited(r.user());
        JSONObject o = ok("", null);
        put(o, "count", invited.size());
        put(o, "residue", s.where(invited, "settled", 0).size());
        put(o, "popularize_award", s.site.optString("popularize_award"));
        return o;
    }

    /** Member/withdrawal: settles the unsettled invitations and records the payout request. */
    JSONObject withdrawal(Req r) {
        if (!r.has("bno") || !r.has("name")) return fail("请填写支付宝账号和姓名");
        List<JSONObject> open = s.where(s.invited(r.user()), "settled", 0);
        if (open.isEmpty()) return fail("没有可结算的推广会员");
        for (JSONObject u : open) put(u, "settled", 1);
        // Only a record is added; no payout is made, and the amount is the count of settled
        // invitations times popularize_award.
        s.add(s.withdrawals, "uid", r.i("uid", 0), "bno", r.s("bno"), "name", r.s("name"), "count", open.size(),
                "amount", open.size() * Double.parseDouble(s.site.optString("popularize_award")), "addtime", now());
        return ok("结算申请已提交", null);
    }

    /** Member/gold_log: the user's coin log, newest first: id, gold, info, addtime. */
    JSONObject goldLog(Req r) {
        List<JSONObject> l = sortDesc(s.where(s.coinLog, "uid", r.i("uid", 0)), "addtime");
        return ok("", page(l, r, g -> obj("id", g.optInt("id"), "gold", g.optInt("gold"), "info", g.optString("info"),
                "addtime", g.optLong("addtime"))));
    }
}
