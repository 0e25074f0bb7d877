/*
 * Holds shared string keys and integer codes. The string constants are keys that the sending and
 * receiving code must both use. The int constants serve as request and result codes for activities
 * started for a result, as case selectors and as sizes. Nothing here holds state.
 */
package com.belvinex.cn.app;

public class Common {
	//用户登录
	public final static String KEY_login="KEY_login";
	/**
	 * Each login key's value equals its own constant name, so the raw key text matches what a
	 * reader sees in code.
	 */
	public final static String KEY_login_user="KEY_login_user";
	public final static String KEY_login_psw="KEY_login_psw";
	public final static String KEY_login_type="KEY_login_type";
	public final static String KEY_login_hx="KEY_login_hx";
	//User
	public static final String User_sex="User_sex";
	public static final String User_Id = "User_Id";
	public static final String User_user = "User_user";
	public static final String User_psw = "User_psw";
	public static final String User_email = "User_email";
	public static final String User_name="User_name";
	public static final String User_nickname="User_nickname";
	public static final String User_pic="User_pic";
	public static final String User_phone="User_phone";
	public final static String User_Type = "User_Type";
	public final static String User_open_id="User_open_id";
	//key
	public final static String KEY_TAG = "KEY_TAG";
	public final static String KEY_title="KEY_title";
	public final static String KEY_url="KEY_url";
	public final static String KEY_userstr = "KEY_userstr";
	public final static String KEY_id = "KEY_id";
	public static final String KEY_listString="KEY_listString";
	public final static String KEY_type="KEY_type";
	public final static String KEY_type_id="KEY_type_id";
	public final static String KEY_category_time="KEY_category_time";
	public final static String KEY_category_uptime="KEY_category_uptime";
	public final static String KEY_htmlCase="KEY_htmlCase";
	public final static String KEY_case="KEY_case";
	public final static String KEY_special_id="KEY_special_id";
	public final static String KEY_position="KEY_position";
	public final static String KEY_showad="KEY_showad";
	/**
	 * The value spells the key KEY_vedio_id, not the constant's name, so any code that reads the
	 * raw string must use that spelling.
	 */
	public final static String KEY_video_id="KEY_vedio_id";
	public final static String KEY_bundle="KEY_bundle";
	public final static String KEY_SEARCH_type="KEY_SEARCH_type";
	public final static String KEY_SEARCH_key="KEY_SEARCH_key";
	public final static String KEY_back_case="KEY_back_case";
	public final static String KEY_tag="KEY_tag";
	public final static String KEY_tabs="KEY_tabs";
	public final static String KEY_model_video="KEY_model_video";
	/**
	 * The value is KEY_model, so this key is reached by the string KEY_model rather than
	 * KEY_model_anchor.
	 */
	public final static String KEY_model_anchor="KEY_model";
	public final static String KEY_urlmodel="KEY_urlmodel";
	/**
	 * This has the same value as KEY_type, so putting both into one keyed container makes the
	 * later write replace the earlier one.
	 */
	public final static String KEY_ORDER_NO = "KEY_type";
	public final static String KEY_UserValid="KEY_UserValid";
	/**
	 * Unlike its neighbours, the value has no KEY_ prefix: the stored key is just UserCount.
	 */
	public static final String KEY_UserCount = "UserCount";
	public final static String Key_result_toMainActivity="Key_result_toMainActivity";
	public static final String Language = "Language";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String LOCATION = "location";
	public static final String LOCATION_ACTION = "locationAction";   //当前定位
	public static final String LAUNCH_FIRST = "launch_first"; // 启动页第一次启动标签
	public static final String Download_fileUrl = "Download_fileUrl";
	public static final String Download_filePercentage = "Download_filePercentage";
	public static final String Download_fileLength = "Download_fileLength";
	public static final String Download_fileSpeed = "Download_fileSpeed";
	public static final String Download_fileName = "Download_fileName";
	public static final String Download_fileError = "Download_fileError";
	public static final String Download_fileErrStatus = "Download_fileErrStatus";
	public static final String Download_fileProgress = "Download_fileProgress";
	public static final String Download_filePath = "Download_filePath";

	/**
	 * Value 4 equals requestCode_addr_add, so the code alone cannot tell these two requests apart.
	 */
	public static final int SCANNIN_GREQUEST_CODE = 4;


	/**
	 * Request code when starting an Activity for result
	 */

	public static final int CODE_request_mainfragmentActivity=1;
	/**
	 * Codes repeat across groups: 2 is also requestCode_addr_select, and 10 is also
	 * requestCode_devdetail, so a code by itself does not identify which screen asked.
	 */
	public static final int CODE_request_VideoActivity=2;
	public static final int CODE_result_VideoPlayer_anchor=5;
	public static final int CODE_request_SearchActivity=10;
	public static final int CODE_result_VideoPlayer_login = 6;
	public static final int CODE_result_menu2f=3;
	/**
	 * This is a string, not an int: it is the key name that goes with CODE_result_menu2f.
	 */
	public static final String CODE_result_menu2f_data="data";
	public static final int PHOTO_RESOULT = 7;
	public static final int PHOTO_GRAPH = 8; //相机
	public static final int PHOTO_PICK = 9; //图库

	public static final int HX_server_1=1;//环信服务器1
	public static final int HX_server_kf=2;//环信服务器客服

	/**
	 * background menu 专辑页获取视频列表请求类型： 1、视频搜索   2、获取最新视频列表   3、 游戏专辑列表  4、游戏章节列表
	 */
	public static final int Case_SEARCH = 1;
	/**
	 * Chaining gives search 1, video list 2, game list 3 and game chapter list 4, so inserting a
	 * case shifts every later value.
	 */
	public static final int Case_video_list = Case_SEARCH+1;
	public static final int Case_game_list = Case_video_list+1;
	public static final int Case_game_list_zj = Case_game_list+1;
	/**
	 * Constants
	 */
	public static final int NONE = 0;
	/**
	 * Value 19 equals resultCode_bind_phone, so the two cannot be told apart by number alone.
	 */
	public static final int PHOTO_ZOOM = 19; // 缩放
	public final static int Num_video_autoNum = 2;
	public final static int Num_videowidth=17;
	/**
	 * Sdcard
	 */
	public static final String DIR_root = "BelviNex";
	/**
	 * These are bare subfolder names paired with DIR_root, with no separators, so callers must add
	 * them.
	 */
	public static final String DIR_apk = "apk";
	public static final String DIR_img = "img";
	public static final String DIR_video = "video";

	/**
	 * requestcode
	 */
	public static final int requestCode_addr_select = 2;
	/**
	 * Each request code is paired with a result code one higher: select 2→3, add 4→5, devdetail
	 * 10→11. The bank codes break the pattern: 12→14 and 13→15.
	 */
	public static final int requestCode_addr_add = 4;
	/**
	 * resultcode
	 */
	public static final int resultCode_addr_select = 3;
	public static final int resultCode_addr_add = 5;

	/**
	 * 主订单详情activity requestcode resultcode
	 */
	public static final int requestCode_devdetail = 10;
	public static final int resultCode_devdetail = 11;

	/**
	 * 选择银行卡
	 */
	public static final int requestCode_bank_select = 12;
	public static final int resultCode_bank_select = 14;


	/**
	 * 添加银行卡
	 */
	public static final int requestCode_bank_add = 13;
	public static final int resultCode_bank_add = 15;


	/**
	 * 添加、选择邮寄地址
	 */
	public static final int requestCode_post = 16;
	public static final int resultCode_post = 17;
	/**
	 * 绑定手机号
	 */
	public static final int requestCode_bind_phone = 18;
	public static final int resultCode_bind_phone = 19;
}
