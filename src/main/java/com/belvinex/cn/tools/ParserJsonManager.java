/*
 * Turns server responses into app models and local database rows. A worker thread hands over a
 * Message whose arg1 holds the HTTP status and whose bundle holds the body under "url_result".
 * parserResultJsonObject builds the root object from it, and parserDataJsonObject or
 * parserDataJSONArray then unwrap "data" when "status" is 1. The list parsers build model lists,
 * and the category and game parsers replace whole database tables. Parse failures are printed and
 * turned into null, false or a partly filled result rather than thrown, and formatDisplayTime
 * turns a server timestamp in seconds into a relative Chinese label.
 */
package com.belvinex.cn.tools;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.CustomExce;
import com.belvinex.cn.app.SDCardUtils;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.datadb.CategoryTableManager;
import com.belvinex.cn.datadb.GameCategoryTableManager;
import com.belvinex.cn.datadb.GameTableManager;
import com.belvinex.cn.model.ADModel;
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.model.DiscussModel;
import com.belvinex.cn.model.Enum_Dir;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.model.VersionModel;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.belvinex.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJsonManager {
        /**
         * Used to read string resources for the network error message and to initialise the table
         * managers, so it must be non-null before any of those paths run.
         */
        private Context mContext;

        public ParserJsonManager(Context mContext) {
                this.mContext = mContext;
        }

        /**
         * 解析子线程参数
         *
         * @param msg
         * @return
         */
        public JSONObject parserResultJsonObject(Message msg) {
                JSONObject resultJson = null;
                // Only HTTP 200 is parsed; any other status shows the net_err1 message and returns
                // null, so callers treat null as "nothing usable".
                if (msg.arg1 == HttpURLConnection.HTTP_OK) {
                        Bundle bd = msg.getData();
                        String json_result = bd.getString("url_result");
                        // A body that is not a JSON object is printed and also yields null, so
                        // callers cannot tell a bad body from a failed request.
                        try {
                                resultJson = new JSONObject(json_result);
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                } else {

                        StaticMethod.showInfo(mContext, mContext.getResources()
                                        .getString(R.string.net_err1));
                }

                return resultJson;

        }

        /**
         * 解析主要对象
         *
         * @param resultObject
         * @return
         */
        public JSONObject parserDataJsonObject(final JSONObject resultObject) {
                // Returns the "data" object only for status 1 with a non-null "data"; for example
                // {"status":1,"data":{...}} gives the inner object while {"status":0} gives null.
                JSONObject resultJson = null;
                try {
                        if (resultObject != null) {
                                // A missing or non-numeric "status", or a "data" that is an array,
                                // throws JSONException, which is caught below and gives null.
                                if (resultObject.getInt("status") == 1
                                                && !resultObject.isNull("data"))
                                        resultJson = resultObject.getJSONObject("data");

                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }

                return resultJson;
        }

        /**
         * @param resultObject
         * @return 解析主要数组
         */
        public JSONArray parserDataJSONArray(final JSONObject resultObject) {
                JSONArray resultJson = null;
                try {
                        if (resultObject != null) {
                                // "data" is read as a string first: a JSON null prints as the text
                                // "null", so both an empty value and a JSON null are rejected
                                // before getJSONArray runs.
                                if (resultObject.getInt("status") == 1 &&
                                        !TextUtils.isEmpty(resultObject.getString("data"))
                                        && !"null".equals(resultObject.getString("data"))) {

                                        // A missing "data", or one that holds an object instead of
                                        // an array, throws here and leaves the result null.
                                        resultJson = resultObject.getJSONArray("data");
                                }
                        }
                } catch (JSONException e) {
                        e.printStackTrace();
                }

                return resultJson;
        }

        /**
         * 解析广告图片
         *
         * @param jsonArray 广告数组对象
         * @param type      广告类型
         * @return
         */
        public ADModel parserAD(JSONArray jsonArray, final int type) {
                // 广告图片集合
                List<String> imgUrls = new ArrayList<String>();
                // 广告图片对应的ID
                List<String> imgIds = new ArrayList<String>();
                //广告对应的活动详情内容
                List<String> imgAction = new ArrayList<String>();
                // 返回图片广告信息
                ADModel admodel = new ADModel();
                // The lists are attached before parsing so a null array still returns a model with
                // empty url and id lists; the action list is attached only on the parse path.
                admodel.setImgIds(imgIds);
                admodel.setImgUrls(imgUrls);
                if (jsonArray != null) {
                        try {
                                JSONObject jsonObject;
                                // Entries are kept in array order, and each entry of the requested
                                // type appends its pic, id and href together, so the three lists
                                // line up by index.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        // Ads of other types are skipped; for example with type 2,
                                        // only the entries whose "type" is 2 are collected.
                                        if (jsonObject.getInt("type") == type) {
                                                imgUrls.add(jsonObject.getString("pic"));
                                                imgIds.add(jsonObject.getString("id"));
                                                imgAction.add(jsonObject.getString("href"));
                                        }

                                }
                                admodel.setImgIds(imgIds);
                                admodel.setImgUrls(imgUrls);
                                admodel.setImgAction(imgAction);
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                }
                return admodel;
        }

        /**
         * @param jsonObject
         * @return 版本更新
         */
        public boolean parserVersionJsonObject(final JSONObject jsonObject) {

                boolean isSucess = false;
                // VersionModel is a shared singleton, so the net fields written here are seen by
                // whatever later compares them with the current version.
                VersionModel versionModel = VersionModel.getInstance();

                if (jsonObject != null) {
                        try {

                                // Expects the whole response, not the unwrapped data object: it
                                // reads "data" itself.
                                JSONObject json = jsonObject.getJSONObject("data");
                                int versor = json.getInt("version");
                                String apk_url = json.getString("url");
                                String info = json.getString("description");

                                // The setters run only after all three fields were read, so a
                                // missing version, url or description leaves the singleton
                                // unchanged and returns false.
                                versionModel.setNetDesc(info);
                                versionModel.setNetUrl(apk_url);
                                versionModel.setNetVersion(versor);
                                BugLog.MyLog("当前版本：", versionModel.getCurrentVersion() + "");
                                BugLog.MyLog("版本：", json.toString());

                                isSucess = true;
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                }

                return isSucess;

        }

        /**
         * 解析类别
         *
         * @param jsonArray
         * @return true 成功 false 不成功
         */
        public boolean parserCategory(final JSONArray jsonArray) {
                // A null or empty array returns false before the table is touched, so the stored
                // categories stay as they were.
                if (jsonArray != null && jsonArray.length() >= 1) {

                        CategoryTableManager categoryMgr = CategoryTableManager.getInstance();
                        categoryMgr.init(mContext);

                        // The table is cleared first so that it ends up holding exactly the
                        // server's list; duplicates or stale rows from earlier loads are not kept.
                        categoryMgr.delAll();

                        ContentValues values;
                        try {
                                JSONObject jsonObject_item;
                                TypeModel type;

                                for (int i = 0; i < jsonArray.length(); i++) {
                                        jsonObject_item=jsonArray.getJSONObject(i);
                                        type = new TypeModel();
                                        type.setTag(jsonObject_item.getString("name"));
                                        type.setId(jsonObject_item.getInt("id"));
                                        type.setSort(jsonObject_item.getInt("sort"));
                                        type.setParentId(jsonObject_item.getInt("parent_id"));
                                        // Only a visibility of exactly 1 marks the category as
                                        // shown; 0 or any other number hides it.
                                        if (jsonObject_item.getInt("visibility") == 1) {
                                                type.setIsShow(true);
                                        } else {
                                                type.setIsShow(false);
                                        }

                                        values = new ContentValues();
                                        values.put(CategoryTableManager.KEY_Category_id,type.getId());
                                        values.put(CategoryTableManager.KEY_Category_name,type.getTag());
                                        values.put(CategoryTableManager.KEY_Category_sort,type.getSort());
                                        values.put(CategoryTableManager.KEY_Category_parent_id,type.getParentId());
                                        // Stored through the Boolean overload of
                                        // ContentValues.put.
                                        values.put(CategoryTableManager.KEY_Category_visibility,type.isShow());

                                        categoryMgr.insert(values);
                                }

                        } catch (JSONException e) {
                                // By this point the old rows are deleted and the entries before
                                // the bad one are inserted, so the table holds a partial list when
                                // false is returned.
                                e.printStackTrace();
                                return false;
                        }

                        categoryMgr.closeDB();
                } else {
                        return false;
                }

                return true;
        }

        /**
         * 解析游戏信息
         *
         * @param jsonArray
         * @return
         */
        public boolean parserGame(final JSONArray jsonArray) {
                // A null or empty array returns false and leaves both tables untouched.
                if (jsonArray != null && jsonArray.length() >= 1) {
                        GameTableManager gamemanager = GameTableManager.getInstance();
                        ContentValues values;
                        gamemanager.init(mContext);
                        // Both the game table and the game-to-category link table are cleared
                        // before any insert, so each call fully replaces them.
                        gamemanager.delAll();
                        GameCategoryTableManager gcTablemanager = GameCategoryTableManager
                                        .getInstance();
                        gcTablemanager.init(mContext);
                        gcTablemanager.delAll();
                        try {
                                JSONObject jsonObject_item;
                                JSONArray jsonarry;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                        values = new ContentValues();
                                        jsonObject_item = jsonArray.getJSONObject(i);
                                        // The id is kept in a local because it is written both to
                                        // the game row and to every link row below.
                                        int gameId=jsonObject_item.getInt("id");
                                        values.put(GameTableManager.KEY_game_id, gameId);
                                        values.put(GameTableManager.KEY_game_name, jsonObject_item.getString("name"));
                                        values.put(GameTableManager.KEY_game_intro, jsonObject_item.getString("intro"));
                                        String imgurl=jsonObject_item.getString("pic");
                                        // The "@50p" suffix is appended only to a non-empty url,
                                        // so an empty pic stays empty in the table.
                                        if(!TextUtils.isEmpty(imgurl)){
                                                imgurl+="@50p";
                                        }
                                        values.put(GameTableManager.KEY_game_imgurl, imgurl);
                                        values.put(GameTableManager.KEY_game_recommend, jsonObject_item.getInt("recommend"));
                                        gamemanager.insert(values);
                    /*
                     * 插入类别对应游戏
                     */
                                        jsonarry = jsonObject_item.getJSONArray("category");
                                        // Each number in "category" becomes one link row; for
                                        // example game 7 with category [2,5] inserts (7,2) and
                                        // (7,5).
                                        for (int m = 0; m < jsonarry.length(); m++) {
                                                values = new ContentValues();
                                                values.put(GameCategoryTableManager.KEY_Game_id, gameId);
                                                values.put(GameCategoryTableManager.KEY_Category_id, jsonarry.getInt(m));
                                                gcTablemanager.insert(values);
                                        }

                                }
                        } catch (JSONException e) {
                                // A bad entry stops the whole load and returns false; games and
                                // links inserted before it remain in the cleared tables.
                                e.printStackTrace();
                                return false;

                        }
                        return true;
                } else {
                        return false;
                }
        }

        /**
         * 解析主播
         *
         * @param jsonArray
         * @return
         */
        public List<AnchorModel> parserAnchor(final JSONArray jsonArray) {
                List<AnchorModel> result = new ArrayList<AnchorModel>();

                if (jsonArray != null) {
                        // If the image directory cannot be resolved it stays null, and new
                        // File(null, name) then resolves the name as a plain relative path.
                        File img_dir = null;
                        try {
                                img_dir = SDCardUtils.getDirFile(Enum_Dir.DIR_img);
                        } catch (CustomExce e1) {
                                e1.printStackTrace();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                                // The try sits inside the loop, so a malformed anchor is skipped
                                // and the remaining anchors are still parsed.
                                try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        AnchorModel am = new AnchorModel();
                                        am.setId(jsonObject.getString("id"));
                                        am.setImgUrl(jsonObject.getString("pic"));
                                        am.setName(jsonObject.getString("nickname"));
                                        am.setAttention(jsonObject.getString("follow"));
                                        am.setFans(jsonObject.getString("fans"));
                                        am.setImgUrl(jsonObject.getString("pic"));
                                        // Looks for a cached copy named by
                                        // StaticMethod.getUrlImgName in the image directory; only
                                        // an existing regular file is attached, otherwise the
                                        // model keeps just the url.
                                        if (!TextUtils.isEmpty(am.getImgUrl())) {
                                                String imgName = StaticMethod.getUrlImgName(am
                                                                .getImgUrl());
                                                File imgFile = new File(img_dir, imgName);
                                                if (imgFile.exists() && imgFile.isFile()) {
                                                        am.setImgFile(imgFile);
                                                }
                                        }
                                        result.add(am);

                                } catch (JSONException e) {
                                        e.printStackTrace();

                                }

                        }
                }

                return result;
        }

        /**
         * 解析视频
         *
         * @return
         */
        public List<VideoModel> parserVideo() {
                // Returns a new empty list on each call and reads no JSON.
                return new ArrayList<VideoModel>();
        }

        /**
         * @param jsonArray
         * @return 解析视频
         */
        public List<VideoModel> parserVideo(final JSONArray jsonArray) {
                List<VideoModel> result = new ArrayList<VideoModel>();
                String url;
                // A null or empty array gives an empty list, never null.
                if (jsonArray != null&&jsonArray.length()>=1) {
                        try {
                                // Unlike the anchor parser, one try covers the whole loop, so the
                                // first malformed video ends parsing and the videos read so far
                                // are returned.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject_item = jsonArray.getJSONObject(i);
                                        VideoModel vm = new VideoModel();
                                        url=jsonObject_item.getString("pic");
                                        vm.setImgUrl(url);
                                        vm.setId(jsonObject_item.getInt("id"));
                                        // "final_view" is optional: when missing or null the count
                                        // is left unset, otherwise a view count of 1234 becomes
                                        // the string "1234".
                                        if (!jsonObject_item.isNull("final_view")) {
                                                vm.setCount("" + jsonObject_item.getInt("final_view"));
                                        }
                                        vm.setName(jsonObject_item.getString("name"));
                                        vm.setImgUrl(jsonObject_item.getString("pic"));

                                        result.add(vm);
                                }
                        } catch (JSONException e) {
                                e.printStackTrace();
                        }
                }

                return result;
        }

        /**
         * 解析视频组
         *
         * @return
         */
        public List<VideosModel> parserVideos(final JSONArray jsonArray) {
                List<VideosModel> result = new ArrayList<VideosModel>();

                if (jsonArray != null) {
                        try {
                                SDCardUtils.getDirFile(Enum_Dir.DIR_img);
                        } catch (CustomExce e1) {
                                e1.printStackTrace();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                        VideosModel videosModel = new VideosModel();
                                        JSONObject temp = jsonArray.getJSONObject(i);
                                        // Each group is parsed in its own try, so a group with a
                                        // missing field, including a missing "videoList", is
                                        // dropped while the others are kept.
                                        videosModel.setTypeId(temp.getInt("id"));
                                        videosModel.setType(temp.getString("name"));
                                        // Joins game name and intro with a colon and a line break;
                                        // "A" and "B" give "A:\nB".
                                        videosModel.setDetails(temp.getString("game_name") + ":\n" + temp.getString("intro"));
                                        videosModel.setImgUrl(temp.getString("pic"));
                                        // The nested list goes through parserVideo, so a bad video
                                        // inside a group shortens that group's list rather than
                                        // dropping the group.
                                        videosModel.setVideoModels(parserVideo(temp.getJSONArray("videoList")));
                                        result.add(videosModel);
                                } catch (JSONException e) {
                                        e.printStackTrace();

                                }
                        }
                }

                return result;
        }

        /**
         * 解析类型
         *
         * @return
         */
        public List<TypeModel> parserType() {
                // Builds a fixed list of four tags in this order without any JSON; only the tag is
                // set, every other TypeModel field keeps its default.
                List<TypeModel> result = new ArrayList<TypeModel>();

                TypeModel tm = new TypeModel();
                tm.setTag("英雄联盟");

                result.add(tm);

                tm = new TypeModel();
                tm.setTag("刀塔");
                result.add(tm);

                tm = new TypeModel();
                tm.setTag("风暴英雄");
                result.add(tm);

                tm = new TypeModel();
                tm.setTag("西游伏魔");
                result.add(tm);

                return result;
        }

        /**
         * 解析评论
         *
         * @param jsonArray
         * @return
         */
        public List<DiscussModel> parserDiscuss(final JSONArray jsonArray) {
                List<DiscussModel> result = new ArrayList<DiscussModel>();

                if (jsonArray != null) {
                        JSONObject jsonObject, jsonTemp;
                        DiscussModel discussModel;
                        File img_dir = null;
                        try {
                                img_dir = SDCardUtils.getDirFile(Enum_Dir.DIR_img);
                        } catch (CustomExce e1) {
                                e1.printStackTrace();
                        }
                        // Each comment is parsed in its own try, so a malformed comment is skipped
                        // and the rest are still returned.
                        for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                        jsonObject = jsonArray.getJSONObject(i);
                                        discussModel = new DiscussModel();
                                        discussModel.setId(jsonObject.getInt("id"));
                                        discussModel.setUid(jsonObject.getString("uid"));
                                        discussModel.setImgUrl(jsonObject.getString("pic"));
                                        discussModel.setName(jsonObject.getString("nickname"));
                                        discussModel.setDiscuss(jsonObject.getString("content"));
                                        // "addtime" is passed through as text and must be Unix
                                        // seconds; an unparsable value gives an empty time string
                                        // rather than dropping the comment.
                                        discussModel.setTime(formatDisplayTime(jsonObject.getString("addtime")));
                                        // The "like" count goes into setCountFans and the "unlike"
                                        // count into setCountDiscuss.
                                        discussModel.setCountFans(jsonObject.getInt("like"));
                                        discussModel.setCountDiscuss(jsonObject.getInt("unlike"));
                                        // "toReviews" is the optional quoted comment: an empty
                                        // value or a JSON null, which reads as "null", skips it; a
                                        // missing key throws and drops the whole comment.
                                        if (!TextUtils.isEmpty(jsonObject.getString("toReviews")) &&
                                                !"null".equals(jsonObject.getString("toReviews"))) {
                                                jsonTemp = jsonObject.getJSONObject("toReviews");
                                                discussModel.setToReviewsName(jsonTemp.getString("nickname"));
                                                discussModel.setToReviewsContent(jsonTemp.getString("content"));
                                        }
                                        // Only 1 marks the current user's like or unlike; any
                                        // other number reads as false.
                                        discussModel.setLike(jsonObject.getInt("self_like") == 1);
                                        discussModel.setUnlike(jsonObject.getInt("self_unlike") == 1);

                                        // Same cache lookup as for anchors: an existing image file
                                        // under the name derived from the url is attached,
                                        // otherwise only the url is kept.
                                        if (!TextUtils.isEmpty(discussModel.getImgUrl())) {
                                                String imgName = StaticMethod.getUrlImgName(discussModel
                                                                .getImgUrl());
                                                File imgFile = new File(img_dir, imgName);
                                                if (imgFile.exists() && imgFile.isFile()) {
                                                        discussModel.setImgFile(imgFile);

                                                }
                                        }
                                        result.add(discussModel);

                                } catch (JSONException e) {
                                        e.printStackTrace();

                                }

                        }
                }

                return result;
        }

        /**
         * @return 转换时间
         */
        public static String formatDisplayTime(String time_server) {
                // Stays empty for null input, and also when parsing fails, since every exception
                // is caught below.
                String time = "";
                // In seconds, SECOND_IN_M is one minute (60), MINUTE_IN_H one hour (3600) and
                // HOUR_IN_D one day (86400), so the thresholds below compare elapsed seconds.
                final int MILLIS_IN_S = 1000;
                //秒
                final int SECOND_IN_M = 60;
                //分钟
                final int MINUTE_IN_H = SECOND_IN_M * 60;
                //小时数描述
                final int HOUR_IN_D = MINUTE_IN_H * 24;
                long t_now = 0L;
                long t_pic = 0L;
                long time_off = 0L;
                try {
                        if (time_server != null) {


                                // The server sends seconds; multiplying by 1000 gives milliseconds
                                // to match System.currentTimeMillis.
                                t_pic = Long.parseLong(time_server) * MILLIS_IN_S;
                                t_now = System.currentTimeMillis();
                                // Elapsed whole seconds; a timestamp in the future gives a
                                // negative value, which falls into the first branch.
                                time_off = (t_now - t_pic) / MILLIS_IN_S;
                                // Anything under five minutes, negative values included, shows as
                                // "刚刚"; for example 1500 s gives "25分钟前", 7300 s gives "2小时前" and
                                // 200000 s gives "2天前".
                                if (time_off < SECOND_IN_M)
                                        time = "刚刚";
                                else if (time_off < SECOND_IN_M * 5)
                                        time = "刚刚";
                                else if (time_off < MINUTE_IN_H)
                                        time = time_off / SECOND_IN_M + "分钟前";
                                else if (time_off < HOUR_IN_D)
                                        time = time_off / SECOND_IN_M / SECOND_IN_M + "小时前";
                                else if (time_off < HOUR_IN_D * 30)
                                        time = time_off / SECOND_IN_M / SECOND_IN_M / 24 + "天前";
                                else if (time_off < HOUR_IN_D * 30 * 12)
                                        time = time_off / SECOND_IN_M / SECOND_IN_M / 24 / 30 + "月前";
                                else {
                                   /*
                                    * 规定时区
                                    */
                                        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
                                        // Elapsed times of 360 days or more show the absolute
                                        // date; months below that are 30-day units, so 5184000 s
                                        // (60 days) gives "2月前".
                                        SimpleDateFormat format = new SimpleDateFormat(
                                                        "yyyy-MM-dd HH:mm:ss");
                                        // The zone is fixed at a +8 hour offset, so the printed
                                        // date does not follow the device's time zone.
                                        format.setTimeZone(timeZone);
                                        // DateFormat.format accepts a Number and treats it as
                                        // epoch milliseconds, so the Long from t_pic is formatted
                                        // directly.
                                        time = format.format(t_pic);
                                }


                        }
                } catch (Exception e) {
                        e.printStackTrace();
                }

                return time;
        }
}
