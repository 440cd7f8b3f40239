/*
 * Loads typefaces from the application's assets and caches them. getInstance lazily builds one
 * shared FontManager from the application context supplied by DataProviderFactory, using
 * double-checked locking on a volatile field. getFont turns a FontType into a typeface: it reads
 * the asset file on the first request and serves later requests from a static map. FLFont wraps
 * that lookup and returns null when a NullPointerException is thrown.
 */
package com.ali.user.mobile.ui.custom.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.taobao.verify.Verifier;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

	private static volatile FontManager FONT_MANAGER;
	
	private AssetManager mAssetManager;
	
	/**
	 * Keyed by FontType value, e.g. "tang_sh". The map is static, so the cache outlives any one
	 * instance.
	 */
	private final static Map<String, Typeface> CACHE_FONT_MAP = new HashMap<String, Typeface>();
	
	private FontManager(Context context) {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
		mAssetManager = context.getAssets();
	}
	
	public static FontManager getInstance() {
		if(FONT_MANAGER == null) {
			synchronized (FontManager.class) {
				if(FONT_MANAGER == null) {
					FONT_MANAGER = new FontManager(DataProviderFactory.getApplicationContext());
				}
			}
			
		}
		return FONT_MANAGER;
	}
	
	public Typeface getFont(FontType fontType) {
		Typeface typeface = null;
		// A null fontType, or any type without a case below, returns null.
		if(fontType != null) {
			String key = fontType.getValue();
			switch (fontType) {
			case TANG_SH:
				if(CACHE_FONT_MAP.containsKey(key)) {
					typeface = CACHE_FONT_MAP.get(key);
				} else {
					typeface = Typeface.createFromAsset(mAssetManager, "alimember_iconfont.ttf");
					CACHE_FONT_MAP.put(key, typeface);
				}
				break;

			default:
				break;
			}
		}
		return typeface;
	}
	
	public enum FontType {
		
		TANG_SH("tang_sh");
		
		String value;
		
		FontType(String value) {
			if (Boolean.FALSE) {
				String.valueOf(Verifier.class);
			}
			this.value = value;
		}
		
		public String getValue() {
			return this.value;
		}
		
	}
	
	public static class FLFont {
		public FLFont() {
			if (Boolean.FALSE) {
				String.valueOf(Verifier.class);
			}
		}

		public static Typeface getFont(FontType fontType) {
			Typeface typeface = null;
			try {
				typeface = FontManager.getInstance().getFont(fontType);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return typeface;
		}
	}

}
