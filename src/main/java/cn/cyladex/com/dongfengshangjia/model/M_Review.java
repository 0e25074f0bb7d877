package cn.cyladex.com.dongfengshangjia.model;

import com.belvinex.cn.app.StaticMethod;

import java.util.List;

/**
 * A review: its text, the writer's name, head picture and area, and when it was written (time in
 * milliseconds). A goods review also has the buying time, a rating and pictures.
 */
public class M_Review {
	private int id;
	private String content;
	private String goodsTime;
	private long time;
	private int heart;
	private String img;
	private String name;
	private String area;
	private List<String> imgs;

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setGoodsTime(String goodsTime) {
		this.goodsTime = goodsTime;
	}

	/** The time written, as the app shows dates. */
	public String getTime() {
		return StaticMethod.formatterTime(time);
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setHeart(int heart) {
		this.heart = heart;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
