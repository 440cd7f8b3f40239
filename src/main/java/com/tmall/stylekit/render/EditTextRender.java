/*
 * Applies a style's attribute map to an EditText. It handles a password input type and a
 * blocked-input flag, then passes the same map on to the inherited text view pass. A style comes
 * either as a map through renderSpecilObject or by name through render, which looks the name up
 * through StyleManager. setInputBlocked swaps the field's input filters so that edits are either
 * rejected or accepted.
 */
package com.tmall.stylekit.render;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.tmall.stylekit.config.ViewAttributeType;
import com.tmall.stylekit.listener.IRenderObjectListener;
import com.tmall.stylekit.manager.StyleManager;
import com.tmall.stylekit.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EditTextRender extends TextViewRender {

	public void renderEditTextAttributes(EditText editText, HashMap<String, Object> attrbutes, IRenderObjectListener listener) {
		// Returns early, with no listener callbacks, for a null field or a null or empty map.
		if(editText == null || attrbutes == null || attrbutes.size() == 0) { 
			return;
		}
		if(listener != null) {
			listener.renderObjectStart(editText);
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
			try {
				int type = ViewAttributeType.getViewTypeByKey(key);
				switch(type) {
					
				// The entry's value is not read, so the key being present is enough to make this a
				// masked text field, even when the value is "false".
				case 10352:
					// password text input
					editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					break;
				
				case 10354:
					// Any value other than "true" in any case unblocks input, because
					// Boolean.parseBoolean returns false for it.
					setInputBlocked(editText, Boolean.parseBoolean(value.toString()));
					break;
					
				}
			} catch (Throwable e) {
				LogUtils.printStackTrace(e);
			}
		}
		
		// Called with a null listener so that the start and finish events fire once, from this
		// method.
		super.renderTextViewAttributes(editText, attrbutes, null);
		if(listener != null) {
			listener.renderObjectFinish(editText);
		}
	}
	
	@Override
	public void render(Object view, String extraKey, IRenderObjectListener listener, String cacheKey) {
		render(view, "", extraKey, listener, cacheKey);
	}

	@Override
	public void renderSpecilObject(Object view, HashMap<String, Object> styleMap, IRenderObjectListener listener) {
		if(view instanceof EditText) {
			EditText editText = (EditText) view;
			if(editText == null || styleMap == null || styleMap.size() == 0) { 
				return;
			}
			renderEditTextAttributes(editText, styleMap, listener);
		}
	}
	
	
	/**
	* 方法说明：设置输入框不可编辑
	*/
	public final void setInputBlocked(EditText editText, boolean isEnabled) { 
		// When true, the filter turns every insertion into an empty string and turns every
		// deletion (an empty source) back into the replaced span of dest, so typing, pasting and
		// deleting all leave the text as it was. For example, deleting "b" from "abc" returns "b",
		// and the text stays "abc".
		if(isEnabled) { 
			InputFilter inputFilter = new InputFilter() { 
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
					if (source.length() < 1) { 
						return dest.subSequence(dstart, dend); 
					} else { 
						return "";
					}
				}
			};
			// setFilters replaces the whole filter array, so filters set earlier, such as a length
			// limit, are dropped in both branches.
			editText.setFilters(new InputFilter[] {inputFilter});
		} else {
			InputFilter inputFilter = new InputFilter() { 
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) { 
					 // Returning null tells the framework to accept each change as typed.
					 return null;
				}
			};
			editText.setFilters(new InputFilter[] {inputFilter});
		}
	}


	@Override
	public void render(Object view, String groupName, String styleName, IRenderObjectListener listener, String cacheKey) {
		if(view instanceof EditText) {
			EditText editText = (EditText) view;
			if(editText == null) {
				return;
			}
			// Swaps the style name for its non-empty alias from the cache key's key map before the
			// group lookup.
			String key = StyleManager.getInstance().getKeyMap(cacheKey).get(styleName);
			if(!TextUtils.isEmpty(key)) {
				styleName = key;
			}
			HashMap<String, Object> attributeMap = StyleManager.getInstance().getGroupResourceMap(groupName, cacheKey).get(styleName);
			if(attributeMap == null || attributeMap.size() == 0) { 
				return;
			}
			renderEditTextAttributes(editText, attributeMap, listener);
		}
	}
	
}
