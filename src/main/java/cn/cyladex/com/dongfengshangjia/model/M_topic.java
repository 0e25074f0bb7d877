package cn.cyladex.com.dongfengshangjia.model;

import java.io.Serializable;
import java.util.List;

/**
 * A post of the news screens. time is in seconds. type 1 is text only, 2 has the pictures
 * fileImgs, 3 has the video videoUrl with the cover fileImg.
 */
public class M_topic implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public long time;
	public String title;
	public String content;
	public String anchorPic;
	public String nickName;
	public int type;
	public int like;
	public int view;
	public int reviews;
	public List<String> fileImgs;
	public String fileImg;
	public String videoUrl;
}
