/*
 * Applies a style's attribute map to a LinearLayout: its gravity and weight within its parent, its
 * own orientation, and then the inherited view attributes from the same map. Gravity and weight
 * are written into the layout's existing LinearLayout.LayoutParams, so the layout needs params of
 * that type. Null params skip the entry, and params of another type make the cast throw, which is
 * logged. The listener is told at start and finish, and render resolves a style name through
 * StyleManager first.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LinearLayoutRender extends ViewRender {

	/**
	* 方法说明：细节渲染LinearLayout属性
	* @param styleMap 属性集合
	*/
	public void renderLinearLayoutAttributes(LinearLayout linearLayout, HashMap<String, Object> styleMap, IRenderObjectListener listener) { 
		// Empty or null input returns before the listener hears anything.
		if(linearLayout == null || styleMap == null || styleMap.size() == 0) { 
			return;
		}
		if(listener != null) {
			listener.renderObjectStart(linearLayout);
		}
		Iterator iterator = styleMap.entrySet().iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry map =(Map.Entry) iterator.next();
			String key = String.valueOf(map.getKey());
			if(TextUtils.isEmpty(key)) { 
				continue;
			}
			Object value = map.getValue();
			try {
				int type = ViewAttributeType.getViewTypeByKey(key);
				switch(type) { 
					case 10352: 
						// The cast needs the params that a LinearLayout parent supplies. Other
						// params throw, and the catch logs the error and moves on to the next
						// entry.
						LayoutParams layoutParams = (LayoutParams) linearLayout.getLayoutParams();
						if(layoutParams != null) {
							// The integer is stored as it is, so it must already be a combined
							// Gravity flag value; setLayoutParams then requests a new layout.
							layoutParams.gravity = Integer.parseInt(value.toString());
							linearLayout.setLayoutParams(layoutParams);
						}
						break;
					case 10353: 
						LayoutParams layoutParams2 = (LayoutParams) linearLayout.getLayoutParams();
						if(layoutParams2 != null) {
							// The weight is parsed as a float, so both "1" and "0.5" are
							// accepted.
							layoutParams2.weight = Float.parseFloat(value.toString());
							linearLayout.setLayoutParams(layoutParams2);
						}
						break;
					case 10354:
						// 0 gives HORIZONTAL, and any other integer, such as 1 or 2, gives
						// VERTICAL.
						int orientation = Integer.parseInt(value.toString());
						if(orientation == 0) {
							linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						} else {
							linearLayout.setOrientation(LinearLayout.VERTICAL);
						}
						break;
				}
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
		}
		// The inherited pass uses the full map with a null listener, so start and finish fire only
		// here.
		super.applyStyleMap(linearLayout, styleMap, null);
		if(listener != null) {
			listener.renderObjectFinish(linearLayout);
		}
	}

	@Override
	public void render(Object view, String extraKey, IRenderObjectListener listener, String cacheKey) {
		render(view, "", extraKey, listener, cacheKey);
	}

	@Override
	public void renderSpecilObject(Object view, HashMap<String, Object> styleMap, IRenderObjectListener listener) {
		if(view instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) view;
			if(linearLayout == null || styleMap == null || styleMap.size() == 0) { 
				return;
			}
			renderLinearLayoutAttributes(linearLayout, styleMap, listener);
		}
	}

	@Override
	public void render(Object view, String groupName, String styleName, IRenderObjectListener listener, String cacheKey) {
		
		if(view instanceof LinearLayout) {
			LinearLayout linearLayout = (LinearLayout) view;
			if(linearLayout == null) {
				return;
			}
			// Replaces the style name with its non-empty alias from the cache key's key map before
			// the group lookup.
			String key = StyleManager.getInstance().getKeyMap(cacheKey).get(styleName);
			if(!TextUtils.isEmpty(key)) {
				styleName = key;
			}
			HashMap<String, Object> attributeMap = StyleManager.getInstance().getGroupResourceMap(groupName, cacheKey).get(styleName);
			if(attributeMap == null || attributeMap.size() == 0) { 
				return;
			}
			renderLinearLayoutAttributes(linearLayout, attributeMap, listener);
		}
	}
	
}
