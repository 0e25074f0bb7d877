package com.belvinex.cn.pull;

/**
 * 描述pull翻转的方向
 */
public enum Orientation {
	//垂直，水平
	VERTICAL, HORIZONTAL; 

}
