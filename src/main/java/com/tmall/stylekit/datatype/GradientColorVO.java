/*
 * Serializable holder for a gradient's color array and its direction, horizontal by default.
 */
package com.tmall.stylekit.datatype;

import java.io.Serializable;

/**
 * 渐变色数据类型
 */
public class GradientColorVO  implements Serializable {
	public static int HORIZONTAL = 0;
	public static int VERTICAL = 1;

	public int[] colors;
	public int type = HORIZONTAL;
	

}
