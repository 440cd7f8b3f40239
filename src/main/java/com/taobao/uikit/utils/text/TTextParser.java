package com.taobao.uikit.utils.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.taobao.verify.Verifier;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Replaces smiley text in a TextView with ImageSpans.
public class TTextParser {

	public static final String TAG = "com.taobao.uikit.utils.text.MyTextParser";

	private final Context mContext;
	//keyword to show, such as "[smile]", "[haha]" and so on.
	private String mLeftMarker = "[";//default to be [
	private String mRightMarker = "]";//default to be ]
	
	// smiley text to drawable resource id.
	private HashMap<String, Integer> mSmileyToRes = null;
	
	// matches any of the smiley texts.
	private final Pattern mSmileyPattern;
	
	/**
	 * 
	 * @param mContext
	 * @param resIds drawable resource ids of the smileys.
	 */
	public TTextParser(Context mContext, int[] resIds) {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
		this.mContext = mContext;
		// The map and the pattern are built once here, with the default markers.
		buildSmileyToRes(resIds);
		mSmileyPattern = buildSmileyPattern();
	}

	/**
	 * get smiley text for the smiley picture, such as [sjb] for the smiley_sjb
	 * @param resIds
	 * @return
	 */
	private String[] getSmileyText(int[] resIds) {
		String[] smileyText = new String[resIds.length];
		StringBuilder smileyName = new StringBuilder();
		for (int i=0,length=resIds.length; i<length; i++) {
			if (smileyName.length() != 0) {
				smileyName.delete(0, smileyName.length());
			}
			int index = resIds[i];
			// An entry name without '_' gives lastIndexOf -1, so the whole name is used: both
			// smiley_sjb and sjb give [sjb].
			String entryName = mContext.getResources().getResourceEntryName(index);
			//get the last part of the resource entry name, such as sjb for smiley_sjb
			smileyName.append(entryName.substring(entryName.lastIndexOf('_')+1));
			if (!TextUtils.isEmpty(mLeftMarker)) {
				smileyName.insert(0, mLeftMarker);
			}
			if (!TextUtils.isEmpty(mRightMarker)) {
				smileyName.append(mRightMarker);
			}
			smileyText[i] = smileyName.toString();
		}
		return smileyText;
	}

	/**
	 * build smiley to resource map.
	 * @param resIds
	 */
	private void buildSmileyToRes(int[] resIds) {
		String[] smileyText = getSmileyText(resIds);
		// If two resources share a suffix, put keeps the later id, and only one smiley text
		// remains.
		mSmileyToRes = new HashMap<String, Integer>(smileyText.length);
		for (int i = 0, length = smileyText.length; i < length; i++) {
			mSmileyToRes.put(smileyText[i], resIds[i]);
		}
	}

	/**
	 * build pattern of all the smiley pattern.
	 * 
	 * @return
	 */
	private Pattern buildSmileyPattern() {
		StringBuilder patternString = new StringBuilder(
				mSmileyToRes.keySet().size() * 3);
		// Each text is quoted so the brackets match literally. Empty resIds leave just "(", which
		// is replaced by ")", and compile then throws PatternSyntaxException.
		patternString.append('(');
		for (String s : mSmileyToRes.keySet()) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Replace the extra '|' with a ')'
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * replace the smiley matched text with the image resource.
	 * @param view
	 * @return
	 */
	public CharSequence addSmileySpans(TextView view) {
		CharSequence contentSpanText = view.getText();
		SpannableStringBuilder builder = new SpannableStringBuilder(contentSpanText);
		Matcher matcher = mSmileyPattern.matcher(contentSpanText);
		int start, end;
		// Matches are found in the original text. The builder holds the same characters, so the
		// offsets carry over unchanged.
		while (matcher.find()) {
			start = matcher.start();
			end = matcher.end();
			// This is never null, because the pattern only matches map keys.
			int index = mSmileyToRes.get(matcher.group());
			ImageSpan span = new ImageSpan(mContext,index);
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the image span.
			builder.setSpan(span, start, end, 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The view itself is not changed; the caller must set the returned text.
		return builder;
	}

	public CharSequence addSmileySpans(TextView view, float scale) {
		CharSequence contentSpanText = view.getText();
		SpannableStringBuilder builder = new SpannableStringBuilder(contentSpanText);
		Matcher matcher = mSmileyPattern.matcher(contentSpanText);
		int start, end;
		while (matcher.find()) {
			start = matcher.start();
			end = matcher.end();
			int index = mSmileyToRes.get(matcher.group());
			int resId = index;
			
			Drawable d = mContext.getResources().getDrawable(resId);
			// The cast truncates: a 45 px wide drawable at scale 0.5 gets width 22.
			int w = (int) (d.getIntrinsicWidth()*scale);
			int h = (int) (d.getIntrinsicHeight()*scale);
			d.setBounds(0, 0, w, h);
			ImageSpan span = new ImageSpan(d);
			builder.setSpan(span, start, end, 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * Height comes before width. Every smiley gets the same fixed bounds regardless of its
	 * intrinsic size.
	 */
	public CharSequence addSmileySpans(TextView view, int height, int width) {
		CharSequence contentSpanText = view.getText();
		SpannableStringBuilder builder = new SpannableStringBuilder(contentSpanText);
		Matcher matcher = mSmileyPattern.matcher(contentSpanText);
		int start, end;
		while (matcher.find()) {
			start = matcher.start();
			end = matcher.end();
			int index = mSmileyToRes.get(matcher.group());
			// convert to the drawable of the smiley resource
			int resId = index;
			
			Drawable d = mContext.getResources().getDrawable(resId);
			int w = width;
			int h = height;
			d.setBounds(0, 0, w, h);
			ImageSpan span = new ImageSpan(d);

			builder.setSpan(span, start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	/**
	 * The markers are only read by getSmileyText during construction, so a later call leaves the
	 * map and pattern unchanged.
	 */
	public void setLeftMarker(String marker) {
		mLeftMarker = marker;
	}
	
	/**
	 * Same as the left marker: this has no effect after construction.
	 */
	public void setRightMarker(String marker) {
		mRightMarker = marker;
	}
}
