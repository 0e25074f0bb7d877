/*
 * Constants for building request URLs: HOST, then PATH, then one ACTION_* path, after which
 * URLRequest and UrlModel may append key=appKEY and extra query text. Each ACTION_* value ends in
 * "?", so the key parameter follows it directly; for example ACTION_video_list produces HOST +
 * "App/Video/index?key=" + appKEY.
 */
package com.belvinex.cn.net;

public class NetData {
	// The server address; the setting belvinex.host points the app at another server.
	public static final String HOST = System.getProperty("belvinex.host", "http://api.sample-video.example/");

	public static final String charsetName = "UTF-8";


	/**
	 * Prefix placed between HOST and every action path.
	 */
	public static final String PATH = "App/";
	/**
	 * Query parameter name under which appKEY is sent when UrlModel.isHasKey() is true.
	 */
	public static final String KEY_key = "key";

	public static final String appKEY = "YOUR_APP_KEY";

	public static final int LIMIT = 20;

    /**
     * Action paths relative to PATH, used as UrlModel.path; any text appended after them is joined
     * without a separator, so extra parameters must bring their own "&".
     */
    public static final String ACTION_version = "Public/app_update?";

	public static final String ACTION_video_reviews = "Video/reviews?";
	public static final String ACTION_video_details = "Video/details?";
	public static final String ACTION_video_list = "Video/index?";
	public static final String ACTION_video_score = "Member/score?";

	public static final String ACTION_task = "Member/task?";
	public static final String ACTION_siteinfo = "index/siteinfo?";
	public static final String ACTION_news = "Public/news?";
	public static final String ACTION_Post_do_reviews = "Post/do_reviews?";
	public static final String ACTION_Post_reviews = "Post/reviews?";
	public static final String ACTION_Public_update = "Public/update?";
	public static final String ACTION_Member_popularize = "Member/popularize?";
	public static final String ACTION_follow = "Member/follow?";

	public static final String ACTION_regist = "Public/regist?";
	public static final String ACTION_send_sms = "Public/send_sms?";
	public static final String ACTION_reset_passwd = "Public/reset_passwd?";
	public static final String ACTION_login = "Public/login?";
	public static final String ACTION_feedback = "Public/feedback?";

	public static final String ACTION_ad = "Public/banner?";
	public static final String ACTION_category = "Video/category?";

	public static final String ACTION_Albums_index = "Albums/index?";
	public static final String ACTION_Game_index = "Game/index?";


	public static final String ACTION_signIn = "Member/signIn?";
	public static final String ACTION_bonus = "Member/bonus?";
	public static final String ACTION_update = "Member/update?";
	public static final String ACTION_favour = "Member/favour?";
	public static final String ACTION_do_reviews_like = "Member/do_reviews_like?";
	public static final String ACTION_do_reviews_unlike = "Member/do_reviews_unlike?";
	public static final String ACTION_do_follow = "Member/do_follow?";
	public static final String ACTION_do_favour = "Member/do_favour?";
	public static final String ACTION_Member_do_reviews = "Member/do_reviews?";
	/**
	 * Same value as ACTION_update, so both names resolve to Member/update?.
	 */
	public static final String ACTION_Member_update = "Member/update?";
	public static final String ACTION_Member_recharge = "Member/recharge?";
	public static final String ACTION_Member_podcast = "Member/podcast?";
	public static final String ACTION_payment = "index/payment?";
	public static final String ACTION_Member_index = "Member/index?";
	public static final String ACTION_Member_withdrawal = "Member/withdrawal?";

}
