/*
 * A plain holder filled by setters; uid is the chat account that toHxServer passes to the chat
 * screen as both user name and user id.
 */
package cn.cyladex.com.dongfengshangjia.model;

/**
 * 客服的聊天账号：hx_user、昵称和头像。
 */
public class M_ServerHxUser {

	private String uid;
	private String nickName;
	private String picUrl;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
}
