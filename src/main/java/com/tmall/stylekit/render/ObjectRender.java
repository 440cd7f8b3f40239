/*
 * Dispatches each entry of a style's attribute map to an IRenderObjectListener between start and
 * finish calls, and sets no view properties itself. A style is either given as a map or found by
 * name. When found by name, the name is first swapped for its alias in StyleManager's key map for
 * the cache key and then looked up in the group's resource map.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ObjectRender {

	/**
	* 方法说明：分发事件
	*/
	public void render(Object view, String styleName, IRenderObjectListener listener) { 
		// Uses an empty group name and an empty cache key.
		render(view, "", styleName, listener, "");
	}
	
	public void renderSpecilObject(Object view, HashMap<String, Object> styleMap, IRenderObjectListener listener) {
		// Here a listener is required because it does all of the work, while the subclasses shown
		// accept a null one.
		if(view == null || listener == null || styleMap == null || styleMap.size() == 0) { 
			return;
		}
		
		listener.renderObjectStart(view);
		
		Iterator iterator = styleMap.entrySet().iterator();
		while (iterator.hasNext()) { 
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = String.valueOf(entry.getKey());
			if(TextUtils.isEmpty(key)) {
				continue;
			}
			Object value = entry.getValue();
			try {
				// Each call has its own try, so a failing attribute is logged without stopping the
				// other attributes or skipping the finish call.
				listener.renderObjectAttribute(view, key, value);
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
		}
		
		listener.renderObjectFinish(view);
	}

	/**
	* 方法说明：分发事件
	* @param cacheKey 缓存id
	*/
	public void render(Object view, String groupName, String styleName, IRenderObjectListener listener, String cacheKey) {
		if(view == null || listener == null) { 
			return;
		}
		
		// If the key map maps "title" to "title_big", the attributes come from "title_big"; an
		// empty or missing alias keeps the name.
		String key = StyleManager.getInstance().getKeyMap(cacheKey).get(styleName);
		if(!TextUtils.isEmpty(key)) {
			styleName = key;
		}

		HashMap<String, Object> attributeMap = StyleManager.getInstance().getGroupResourceMap(groupName, cacheKey).get(styleName);
		// A missing or empty style returns before the start call, so this method never leaves a
		// start without a finish.
		if(attributeMap == null || attributeMap.size() == 0) { 
			return;
		}
		// 开始渲染
		listener.renderObjectStart(view);
		
		Iterator iterator = attributeMap.entrySet().iterator();
		while (iterator.hasNext()) { 
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iterator.next();
			String keyStr = String.valueOf(entry.getKey());
			if(TextUtils.isEmpty(keyStr)) {
				continue;
			}
			Object value = entry.getValue();
			try {
				listener.renderObjectAttribute(view, keyStr, value);
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
		}
		// 结束渲染
		listener.renderObjectFinish(view);
	}
}
