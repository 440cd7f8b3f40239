/*
 * Applies a style's attribute map to an ImageView and then passes the same map to the inherited
 * view pass. From string values it sets bounds adjustment, maximum size, scale type, the image
 * source, a color filter and the content description. Each entry is converted inside its own try,
 * so a bad value is logged and skipped. Image sources given as colors or drawable references are
 * resolved through HackResourceUtils, and any other value is handed to the listener that
 * StyleManager holds. Callers reach the pass through render with a style name or through
 * renderSpecilObject with a ready map.
 */
package com.tmall.stylekit.render;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.HackResourceUtils;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageViewRender extends ViewRender {

	public void renderImageViewAttributes(ImageView imageView, HashMap<String, Object> attrbutes, IRenderObjectListener listener) {
		if(imageView == null || attrbutes == null || attrbutes.size() == 0) { 
			return;
		}
		if(listener != null) {
			listener.renderObjectStart(imageView);
		}
		// HashMap iteration order is unspecified, so when two entries set the same property, as
		// the two image source types below both do, which one wins is not fixed.
		Iterator iterator = attrbutes.entrySet().iterator();
		while (iterator.hasNext()) { 
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = String.valueOf(entry.getKey());
			if(TextUtils.isEmpty(key)) {
				continue;
			}
			Object value = entry.getValue();
			try {
				int type = ViewAttributeType.getViewTypeByKey(key);
				switch(type) {
				case 10202:
					imageView.setAdjustViewBounds(Boolean.parseBoolean(value.toString()));
					break;
					
				case 10203:
					// HackResourceUtils turns the string into pixels before it is used as the
					// limit.
					imageView.setMaxHeight(HackResourceUtils.getDimensionPixelSize(value.toString()));
					break;
					
				case 10204:
					imageView.setMaxWidth(HackResourceUtils.getDimensionPixelSize(value.toString()));
					break;
					
				case 10205:
					// A value that is not an integer throws here and is logged; applyScaleType
					// does the mapping.
					applyScaleType(imageView, Integer.parseInt(value.toString()));
					break;
					
				case 10206:
				case 10207:
					String valueStr = value.toString();
					// A "#" or "@color/" value becomes a flat ColorDrawable and a "@drawable/"
					// value is loaded as a resource. Any other string goes to StyleManager's
					// listener, and it is ignored when no listener is registered.
					if (valueStr.startsWith("#") || valueStr.startsWith("@color/")) {
						imageView.setImageDrawable(new ColorDrawable(HackResourceUtils.getColor(valueStr)));
					} else if (valueStr.startsWith("@drawable/")){ 
						imageView.setImageDrawable(HackResourceUtils.getDrawable(valueStr));
					} else {
						if (StyleManager.getInstance().getListener() != null) {
							StyleManager.getInstance().getListener().setImageDrawable(imageView, valueStr);
						}
					}
					break;
					
				case 10208:
					imageView.setColorFilter(HackResourceUtils.getColor(value.toString()));
					break;

				case 10209:
					imageView.setContentDescription(value.toString());
					break;
				}
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
		}
		// The inherited pass gets the full map and a null listener, so only this method reports
		// start and finish.
		super.applyStyleMap(imageView, attrbutes, null);
		if(listener != null) {
			listener.renderObjectFinish(imageView);
		}
	}
	
	/**
	 * Negative values keep the current scale type. Values 1 to 6 select FIT_XY through CENTER_CROP
	 * in order, and every other value, such as 0 or 7, gives CENTER_INSIDE.
	 */
	public final void applyScaleType(ImageView imageView, int value) {
		if (value < 0) {
			return;
		}
		switch (value) {
			case 1 :
				imageView.setScaleType(ScaleType.FIT_XY);
				break;
			case 2 :
				imageView.setScaleType(ScaleType.FIT_START);
				break;
			case 3 :
				imageView.setScaleType(ScaleType.FIT_CENTER);
				break;
			case 4 :
				imageView.setScaleType(ScaleType.FIT_END);
				break;
			case 5 :
				imageView.setScaleType(ScaleType.CENTER);
				break;
			case 6 :
				imageView.setScaleType(ScaleType.CENTER_CROP);
				break;				
			default : 
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
				break;
		}
	}
	

	@Override
	public void render(Object view, String extraKey, IRenderObjectListener listener, String cacheKey) {
		render(view, "", extraKey, listener, cacheKey);
	
	}

	@Override
	public void renderSpecilObject(Object view, HashMap<String, Object> styleMap, IRenderObjectListener listener) {
		if(view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			if(imageView == null || styleMap == null || styleMap.size() == 0) {
				return;
			}
			renderImageViewAttributes(imageView, styleMap, listener);
		}
	}

	@Override
	public void render(Object view, String groupName, String styleName, IRenderObjectListener listener, String cacheKey) {
		
		if(view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			if(imageView == null) {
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
			renderImageViewAttributes(imageView, attributeMap, listener);
		}
	}
	
}
