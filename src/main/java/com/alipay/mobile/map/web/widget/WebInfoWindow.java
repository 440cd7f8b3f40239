/*
 * Builds the info window shown for a map marker: a vertical layout on a white speech-bubble
 * background holding a one-line title and an optional one-line snippet. The constructor is
 * private, so instances come only from fromMarker, which builds the children through init and then
 * fills them from the marker.
 */
package com.alipay.mobile.map.web.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.alipay.mobile.map.web.model.Marker;
import com.alipay.mobile.map.web.tools.DisplayUtils;
import com.alipay.mobile.map.web.widget.drawable.BubbleDrawable;

public class WebInfoWindow extends LinearLayout {

    private TextView mTitleView;
    private TextView mSnippetView;

    private WebInfoWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        int roundCornerRadius = DisplayUtils.dip2px(context, 12);
        int shadowRadius = DisplayUtils.dip2px(context, 6);
        int triangleHeight = DisplayUtils.dip2px(context, 8);
        int updateShape = DisplayUtils.dip2px(context, 12);
        // White bubble with 12dp corners, an 8dp pointer and a faint black shadow spread over 6dp.
        BubbleDrawable.setBubbleDrawable(this, Color.WHITE, roundCornerRadius, triangleHeight, 0x19000000, shadowRadius);
        // The bottom padding adds the pointer height so the text stays inside the rounded body
        // rather than over the triangle drawn beneath it.
        this.setPadding(updateShape, updateShape, updateShape, updateShape + triangleHeight);
        this.setOrientation(LinearLayout.VERTICAL);
        // Screen width less four times 12dp; for example, a 1080px screen at 3x density gives 1080
        // - 4 * 36 = 936px, and longer text is cut with an ellipsis at the end.
        int maxWidth = DisplayMetrics.getwidthPixels(context.getResources().getDisplayMetrics()) - (updateShape * 4);
        mTitleView = new TextView(context);
        mTitleView.setMaxLines(1);
        mTitleView.setMaxWidth(maxWidth);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(mTitleView);
        mSnippetView = new TextView(context);
        mSnippetView.setMaxLines(1);
        mSnippetView.setMaxWidth(maxWidth);
        mSnippetView.setEllipsize(TextUtils.TruncateAt.END);
        this.addView(mSnippetView);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setSnippet(String snippet) {
        mSnippetView.setText(snippet);
    }

    /**
     * Returns null when either the context or the marker is null.
     */
    public static WebInfoWindow fromMarker(Context context, Marker marker) {
        if (context == null || marker == null) {
            return null;
        }
        WebInfoWindow infoWindow = new WebInfoWindow(context);
        infoWindow.setTitle(marker.getTitle());
        // A null or empty snippet hides the second line entirely (GONE), so it takes no space and
        // the bubble shrinks to the title alone.
        if (TextUtils.isEmpty(marker.getSnippet())) {
            infoWindow.mSnippetView.setVisibility(GONE);
        } else {
            infoWindow.setSnippet(marker.getSnippet());
        }
        return infoWindow;
    }

}
