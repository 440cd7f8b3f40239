package com.ali.user.mobile.ui.widget;

import android.view.View;

/**
 * [描述]	元素变化的监听
 * @ClassName	AULineGroupItemChanged
 * 
 */
public interface AULineGroupItemChanged {

	/**
	 * 元素发生变化
	 * @param parent	发生变化的元素父类
	 * @param item		发生变化的那个对象
	 */
	public void itemChanged(View parent, AULineGroupItemInterface item);
}
