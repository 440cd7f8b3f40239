package com.taobao.uikit.feature.view;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;

import com.taobao.uikit.utils.text.TLinkify;
import com.taobao.uikit.utils.text.TTextParser;
import com.taobao.verify.Verifier;

/**
 * @desc: This class can help you to recognize the text and replace it with the ImageSpan.
 * It can be used to show the smiley or highlight tags.
 * 
 * @details: highlights web urls, email addresses, phone numbers and map addresses as default.
 */
public class TRichTextView extends TTextView {

	private TTextParser mTextParser = null;

	public TRichTextView(Context context) {
		this(context, null);
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	/**
	 * mTextParser is still null at this point, so construction applies links only. Smileys need
	 * setSmileyResIds followed by setRichText.
	 */
	public TRichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyLinkAndSmiley();
	}

	public TRichTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        applyLinkAndSmiley();
	}

	public void setRichText(CharSequence text) {
		setRichText(text, BufferType.NORMAL);
	}

	public void setRichText(int resId) {
		CharSequence text = getContext().getResources().getText(resId);
		setRichText(text, BufferType.NORMAL);
	}

	public void setRichText(int resId, BufferType type) {
		CharSequence text = getContext().getResources().getText(resId);
		setRichText(text, type);
	}
	
	public void setRichText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// add link and smiley again
		applyLinkAndSmiley();
	}
	
	/**
	 * Links are added first because addSmileySpans copies the current text together with its
	 * spans, so the link spans survive the second setText.
	 */
	private void applyLinkAndSmiley() {
		// default operation, link all known patterns
		TLinkify.addLinks(this, Linkify.ALL);
		if (mTextParser != null) {
			CharSequence text = mTextParser.addSmileySpans(this);
			setText(text);
		}
	}
	
	/**
	 * This applies to the current text only. The next setRichText replaces the text and re-creates
	 * only the Linkify.ALL links.
	 */
	public void addLink(String regex, String scheme) {
		TLinkify.addLinks(this, regex, scheme);
	}
	
	/**
	 * add resIds of the smiley resources.
	 * @param resIds
	 */
	public void setSmileyResIds(int[] resIds) {
		// This takes effect on the next setRichText; text already shown keeps its spans.
		mTextParser = new TTextParser(getContext(), resIds);
	}
}
