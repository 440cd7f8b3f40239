/*
 * Applies a style's attribute map to an ImageButton by wrapping the inherited image view pass with
 * the listener's start and finish events. It sets no attributes of its own. render resolves a
 * style name to a map through StyleManager's alias key map and group resource map, while
 * renderSpecilObject takes the map directly.
 */
package com.tmall.stylekit.render;

import android.text.TextUtils;
import android.widget.ImageButton;

import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;

import java.util.HashMap;

public class ImageButtonRender extends ImageViewRender {
	
	public void renderImageButtonAttributes(ImageButton imageButton, HashMap<String, Object> attrbutes, IRenderObjectListener listener) {
		// Returns early for a null button or a null or empty map, so no events fire.
		if(imageButton == null || attrbutes == null || attrbutes.size() == 0) { 
			return;
		}
		if(listener != null) {
			listener.renderObjectStart(imageButton);
		}
		
		// The null listener keeps the inner pass from firing a second start and finish for the
		// same button.
		super.renderImageViewAttributes(imageButton, attrbutes, null);
		if(listener != null) {
			listener.renderObjectFinish(imageButton);
		}
	}
	

	@Override
	public void render(Object view, String extraKey, IRenderObjectListener listener, String cacheKey) {
		// Passes an empty group name through to the group resource lookup.
		render(view, "", extraKey, listener, cacheKey);
	}

	@Override
	public void renderSpecilObject(Object view, HashMap<String, Object> styleMap, IRenderObjectListener listener) {
		if(view instanceof ImageButton) {
			ImageButton imageButton = (ImageButton) view;
			if(imageButton == null || styleMap == null || styleMap.size() == 0) {
				return;
			}
			renderImageButtonAttributes(imageButton, styleMap, listener);
		}
	}

	@Override
	public void render(Object view, String groupName, String styleName, IRenderObjectListener listener, String cacheKey) {
		
		if(view instanceof ImageButton) {
			ImageButton imageButton = (ImageButton) view;
			if(imageButton == null) {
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
			renderImageButtonAttributes(imageButton, attributeMap, listener);
		}
	}
	
}
