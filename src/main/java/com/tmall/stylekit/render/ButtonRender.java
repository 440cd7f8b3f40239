/*
 * Applies a style's attribute map to an Android Button. The button-specific pass handles one
 * attribute, clickability, and then hands the same map to the inherited text view pass. A style
 * arrives either as a ready map through renderSpecilObject or by name through render, which
 * resolves the name through StyleManager's key map and group resource map for the cache key. The
 * listener gets one start and one finish per button.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.Button;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ButtonRender extends TextViewRender {

	/**
	 * Returns early for a null button or a null or empty map, and then the listener gets neither
	 * start nor finish.
	 */
	public void renderButtonAttributes(Button button, HashMap<String, Object> attrbutes, IRenderObjectListener listener) {
		if(button == null 
				|| attrbutes == null 
				|| attrbutes.size() == 0) {
			return;
		}
		if(listener != null) {
			listener.renderObjectStart(button);
		}
		Iterator iterator = attrbutes.entrySet().iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = String.valueOf(entry.getKey());
			if(TextUtils.isEmpty(key)) {
				continue;
			}
			Object value = entry.getValue();
			// Each entry has its own try, so a value that fails is logged and the remaining
			// entries are still applied.
			try {
				int type = ViewAttributeType.getViewTypeByKey(key);
				switch(type) {
				case 10302:
					// Boolean.parseBoolean returns false for anything but "true" in any case, so a
					// value such as "yes" makes the button non-clickable.
					button.setClickable(Boolean.parseBoolean(value.toString()));
					break;
				}
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
		}
		
		// Runs after the loop with the whole map and a null listener, so start and finish are
		// reported once, by this method only.
		super.renderTextViewAttributes(button, attrbutes, null);
		if(listener != null) {
			listener.renderObjectFinish(button);
		}
	}
	

	@Override
	public void render(Object view, String extraKey, IRenderObjectListener listener, String cacheKey) {
		render(view, "", extraKey, listener, cacheKey);
	}

	@Override
	public void renderSpecilObject(Object view, HashMap<String, Object> styleMap, IRenderObjectListener listener) {
		if(view instanceof Button) {
			Button button = (Button) view;
			if(button == null || styleMap == null || styleMap.size() == 0) {
				return;
			}
			renderButtonAttributes(button, styleMap, listener);
		}
	}

	@Override
	public void render(Object view, String groupName, String styleName, IRenderObjectListener listener, String cacheKey) {
		
		if(view instanceof Button) {
			Button button = (Button) view;
			if(button == null) {
				return;
			}
			// A non-empty alias for the style name in the cache key's key map replaces the name
			// before the group lookup.
			String key = StyleManager.getInstance().getKeyMap(cacheKey).get(styleName);
			if(!TextUtils.isEmpty(key)) {
				styleName = key;
			}
			HashMap<String, Object> attributeMap = StyleManager.getInstance().getGroupResourceMap(groupName, cacheKey).get(styleName);
			if(attributeMap == null || attributeMap.size() == 0) { 
				return;
			}
			renderButtonAttributes(button, attributeMap, listener);
		}
	}
	
}
