/*
 * Adds a static overload of Linkify.addLinks that takes a regex string and a scheme, keeps every
 * match found in the view's text and hands Linkify an empty URL for each one.
 */
package com.taobao.uikit.utils.text;

import android.text.util.Linkify;
import android.widget.TextView;

import com.taobao.verify.Verifier;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TLinkify extends Linkify {

	public TLinkify() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	/**
	 * Pattern.compile throws PatternSyntaxException for an invalid regex, before the view is
	 * touched.
	 */
	public static void addLinks(TextView view, String regex, String scheme) {
		addLinks(view, Pattern.compile(regex), scheme, new MatchFilter() {
			{
				if (Boolean.FALSE) {
					String.valueOf(Verifier.class);
				}
			}
			
			@Override
			public boolean acceptMatch(CharSequence s, int start, int end) {
				return true;
			}
		}, new TransformFilter() {
			{
				if (Boolean.FALSE) {
					String.valueOf(Verifier.class);
				}
			}
			
			@Override
			public String transformUrl(Matcher match, String url) {
				// the link url becomes just the scheme
				return "";
			}
		});
	}
}
