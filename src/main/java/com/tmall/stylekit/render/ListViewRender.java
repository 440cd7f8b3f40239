/*
 * Applies a style's attribute map to a ListView and then passes the same map to the inherited view
 * pass. It covers the cache color hint, divider height, fading edges, scroll bar visibility and
 * style, fast scroll, stacking from bottom, scroll bar fading, the scrolling cache and a solid
 * color selector. The three apply helpers map integer codes to framework settings. Each entry runs
 * in its own try, so a value of the wrong type is logged and the rest are still applied. The
 * listener hears one start and one finish, and render first resolves the style name through
 * StyleManager.
 */
package com.tmall.stylekit.render;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ListViewRender extends ViewRender {

	public void renderListViewAttributes(ListView listView, HashMap<String, Object> styleMap, IRenderObjectListener listener) {
		// Returns early for a null list or a null or empty map, with no listener events.
		if(listView == null || styleMap == null || styleMap.size() == 0) { 
			return;
		}
		if(listener != null) {
			listener.renderObjectStart(listView);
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
					case 10452:
						// String.valueOf passes a non-string value to the color parser as its text
						// form.
						listView.setCacheColorHint(HackResourceUtils.getColor(String.valueOf(value)));
						break;
						
					case 10453: 
						// The integer is used directly as pixels, with no dimension conversion.
						listView.setDividerHeight(Integer.parseInt(value.toString()));
						break;
						
					case 10455:
						int fadingType = Integer.parseInt(value.toString());
						applyFadingEdges(listView, fadingType);
						break;
						
					case 10456:
						int scrollBarStyle = Integer.parseInt(value.toString());
						applyScrollBarVisibility(listView, scrollBarStyle);
						break;
						
					case 10457:
						// This flag and the three below are cast rather than parsed, so the map
						// must hold Boolean objects. A String such as "true" throws
						// ClassCastException, which the catch logs.
						listView.setFastScrollEnabled((Boolean)value);
						break;
						
					case 10458:
						int scrollingCache = Integer.parseInt(value.toString());
						// The parsed code goes to applyScrollBarStyle, which does the mapping.
						applyScrollBarStyle(listView, scrollingCache);
						break;
						
					case 10459:
						listView.setStackFromBottom((Boolean)value);
						break;
						
					case 10460:
						listView.setScrollbarFadingEnabled((Boolean)value);
						break;
						
					case 10461:
						listView.setScrollingCacheEnabled((Boolean)value);
						break;
						
					case 10462:
						// The selector becomes a single flat color, with no pressed or focused
						// states of its own.
						listView.setSelector(new ColorDrawable(HackResourceUtils.getColor(String.valueOf(value))));
						break;
				}
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
		}
		// The inherited pass gets the full map and a null listener, so only this method reports
		// start and finish.
		super.applyStyleMap(listView, styleMap, null);
		if(listener != null) {
			listener.renderObjectFinish(listView);
		}
	}
	
	/**
	 * 1 enables only vertical fading edges, 2 only horizontal and 3 both. Any other value, such as
	 * 0, turns both off.
	 */
	public final void applyFadingEdges(ListView listView, int type) { 
		switch (type) { 
			case 1 :
				listView.setHorizontalFadingEdgeEnabled(false);
				listView.setVerticalFadingEdgeEnabled(true);
				break;
			case 2 :
				listView.setHorizontalFadingEdgeEnabled(true);
				listView.setVerticalFadingEdgeEnabled(false);
				break;
			case 3 : 
				listView.setHorizontalFadingEdgeEnabled(true);
				listView.setVerticalFadingEdgeEnabled(true);
				break;
			default:
				listView.setHorizontalFadingEdgeEnabled(false);
				listView.setVerticalFadingEdgeEnabled(false);
				break;
		}
	}
	
	/**
	 * 1, 2 and 3 give SCROLLBARS_INSIDE_INSET, SCROLLBARS_OUTSIDE_OVERLAY and
	 * SCROLLBARS_OUTSIDE_INSET, and every other value falls back to SCROLLBARS_INSIDE_OVERLAY.
	 */
	public final void applyScrollBarStyle(ListView listView, int type) {
		switch (type) {
			case 1 :
				listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
				break;
			case 2 :
				listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				break;
			case 3 :
				listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
				break;
			default :
				listView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				break;
			
		}
	}
	
	/**
	 * 1 shows only the vertical bar and 2 only the horizontal one. Any other value, 3 included,
	 * hides both, and no code shows both bars.
	 */
	public final void applyScrollBarVisibility(ListView listView, int type) {
		switch(type) {
			case 1 :
				listView.setHorizontalScrollBarEnabled(false);
				listView.setVerticalScrollBarEnabled(true);
				break;
			case 2 :
				listView.setHorizontalScrollBarEnabled(true);
				listView.setVerticalScrollBarEnabled(false);
				break;
			default :
				listView.setHorizontalScrollBarEnabled(false);
				listView.setVerticalScrollBarEnabled(false);
				break;
				
		}
	}
	

	@Override
	public void render(Object view, String extraKey, IRenderObjectListener listener, String cacheKey) {
		render(view, "", extraKey, listener, cacheKey);
	}

	@Override
	public void renderSpecilObject(Object view, HashMap<String, Object> styleMap, IRenderObjectListener listener) {
		if(view instanceof ListView) {
			ListView listView = (ListView) view;
			if(listView == null || styleMap == null || styleMap.size() == 0) { 
				return;
			}
			renderListViewAttributes(listView, styleMap, listener);
		}
	}

	@Override
	public void render(Object view, String groupName, String styleName, IRenderObjectListener listener, String cacheKey) {
		
		if(view instanceof ListView) {
			ListView listView = (ListView) view;
			if(listView == null) {
				return;
			}
			// Replaces the style name with its non-empty alias from the cache key's key map.
			String key = StyleManager.getInstance().getKeyMap(cacheKey).get(styleName);
			if(!TextUtils.isEmpty(key)) {
				styleName = key;
			}
			HashMap<String, Object> attributeMap = StyleManager.getInstance().getGroupResourceMap(groupName, cacheKey).get(styleName);
			if(attributeMap == null || attributeMap.size() == 0) { 
				return;
			}
			renderListViewAttributes(listView, attributeMap, listener);
		}
	}
	
}
