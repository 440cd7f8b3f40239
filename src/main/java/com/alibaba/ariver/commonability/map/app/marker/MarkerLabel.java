/*
 * Renders one bitmap: a rounded text bubble with a tail, above a marker icon. bindData reads the
 * style from JSON in dp and converts it to pixels, and it must run before measure, which reads
 * mContent. measure sizes the bubble from the text bounds and the whole bitmap from bubble, margin
 * and icon. getBitmapImpl then draws everything and passes the bitmap to the callback. The
 * narrower of bubble and icon is centred on the wider.
 */
package com.alibaba.ariver.commonability.map.app.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.fastjson.JSONObject;

public class MarkerLabel extends MarkerStyle {
    private String mContent;
    private Paint mTextPaint;
    private int mFontSize;
    private Bitmap mMarkerIcon;
    private int mPadding;
    private int mTextColor;
    private int mBgColor;
    private int mBorderRadius;
    private int mTopBottomPadding;
    private int mBubbleWidth;
    private int mBubbleHeight;
    private int mMarkerWidth;
    private int mMarkerHeight;
    private int mBubbleMargin;
    private int mBubbleTailSize;

    /**
     * marker 的底边为大头针的尖端，文字气泡画在 Marker icon 上方，气泡有个小尾巴；
     * 计算 bubble 位置时分别以 marker 文字为参照、marker 图标为参照，这两种情况气泡 x 位置不同
     *
     *       bubble       bubble
     *
     *
     *       marker       marker
     *
     *      scene 1      scene 2
     */

    MarkerLabel(H5MapContainer container, Bitmap markerIcon) {
        // Icon size is fixed here; without an icon both dimensions are zero, so the bubble alone
        // sets the width.
        super(container);
        mMarkerIcon = markerIcon;
        if (mMarkerIcon != null) {
            mMarkerWidth = mMarkerIcon.getWidth();
            mMarkerHeight = mMarkerIcon.getHeight();
        } else {
            mMarkerWidth = 0;
            mMarkerHeight = 0;
        }

        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(DimensionUtil.dip2px(getContext(), 1.5f));
    }

    @Override
    MarkerStyle bindData(JSONObject data) {
        Context context = getContext();
        if (context == null) {
            return this;
        }
        mContent = data.getString("content");
        mTextColor = H5MapUtils.convertRGBAColor(data.getString("color"));
        // Font size, corner radius and padding are dp values defaulting to 14, 20 and 10,
        // converted to pixels.
        mFontSize =  DimensionUtil.dip2px(context, H5MapUtils.getFloatValue(data, "fontSize", 14));
        mBorderRadius = DimensionUtil.dip2px(context, H5MapUtils.getFloatValue(data, "borderRadius", 20));
        mBgColor = H5MapUtils.convertRGBAColor(data.getString("bgColor"), Color.WHITE);
        mPadding = DimensionUtil.dip2px(context, H5MapUtils.getFloatValue(data, "padding", 10));
        // Vertical padding is half the font size, so a 28 px font gets 14 px above and below the
        // text.
        mTopBottomPadding = mFontSize / 2;
        mBubbleTailSize = DimensionUtil.dip2px(context, 4);
        mBubbleMargin = DimensionUtil.dip2px(context, 5);

        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mFontSize);

        return this;
    }

    @Override
    boolean measure() {
        Rect contentBounds = new Rect();
        mTextPaint.getTextBounds(mContent,0, mContent.length(), contentBounds);
        mBubbleWidth = contentBounds.width() + 2 * mPadding;
        // Bubble height includes the tail strip, so the rounded body alone is mBubbleHeight minus
        // mBubbleTailSize.
        mBubbleHeight = contentBounds.height() + 2 * mTopBottomPadding + mBubbleTailSize;

        mMeasuredWidth = Math.max(mBubbleWidth, mMarkerWidth);
        // Stacks bubble, margin and icon. For example, 20 px text, 14 px padding each side, an 8
        // px tail, a 10 px margin and a 40 px icon give 20+28+8+10+40 = 106.
        mMeasuredHeight = contentBounds.height() + 2 * mTopBottomPadding + mBubbleTailSize + mMarkerHeight + mBubbleMargin;
        return true;
    }

    @Override
    void getBitmapImpl(Callback callback) {
        Bitmap resultBitmap = Bitmap.createBitmap( mMeasuredWidth, mMeasuredHeight, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas(resultBitmap);

        // The bubble is drawn before the text so the text sits on top; the icon lies below both
        // and overlaps neither.
        drawBubble(canvas);
        drawText(canvas);
        drawMarkerIcon(canvas);

        callback.call(resultBitmap, 0);
    }

    private void drawMarkerIcon(Canvas canvas) {
        if (mMarkerIcon == null ) {
            return;
        }
        Paint p = new Paint();
        p.setAntiAlias(true);

        int startX;
        // The icon shifts only when the bubble is wider; a 100 px bubble and a 40 px icon put it
        // at x 30.
        if (mMarkerWidth >= mBubbleWidth) {
            startX = 0;
        } else {
            // 设置图标相对气泡的位置
            startX = (mBubbleWidth - mMarkerWidth) / 2;
        }
        int startY = mBubbleHeight + mBubbleMargin;

        int checkpoint = canvas.save();
        canvas.translate(startX, startY);
        canvas.drawBitmap(mMarkerIcon, 0, 0, p);
        canvas.restoreToCount(checkpoint);
    }

    private void drawText(Canvas canvas) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Baseline equals half the body height minus the midpoint of the font's top and bottom
        // extents, which centres the glyphs vertically in the body.
        int textBaseLine = (int) ((mBubbleHeight - mBubbleTailSize ) / 2 - fm.top / 2 - fm.bottom / 2);

        int startX;
        if (mBubbleWidth >= mMarkerWidth) {
            startX = 0;
        } else {
            // 设置文字相对图标的位置
            startX = (mMarkerWidth - mBubbleWidth ) / 2;
        }

        canvas.drawText(mContent, startX + mPadding, textBaseLine, mTextPaint);
    }

    private void drawBubble(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(mBgColor);
        p.setAlpha(255);

        RectF bubbleRect = new RectF();
        bubbleRect.set(0, 0, mBubbleWidth, mBubbleHeight - mBubbleTailSize);

        int startX;
        if (mBubbleWidth >= mMarkerWidth) {
            startX = 0;
        } else {
            // 设置气泡相对与图标的位置
            startX = (mMarkerWidth - mBubbleWidth) / 2;
        }
        // Both saved states are restored at the end, so the text and icon draws start from an
        // untransformed canvas.
        int checkpoint = canvas.save();
        canvas.translate(startX, 0);

        canvas.drawRoundRect(bubbleRect, mBorderRadius, mBorderRadius, p);

        // The tail is a square of half-width t rotated 45 degrees. Its centre sits t·√2 above the
        // bubble bottom, so the lower corner reaches exactly mBubbleHeight. The upper part shares
        // the body colour and blends into it, leaving only a downward point visible.
        int tailHalfWidth = mBubbleTailSize;
        int cx = mBubbleWidth / 2;
        int cy = mBubbleHeight - (int)(mBubbleTailSize * Math.sqrt(2));
        bubbleRect.set(cx - tailHalfWidth, cy - tailHalfWidth, cx + tailHalfWidth, cy + tailHalfWidth);

        int checkpoint2 = canvas.save();
        canvas.rotate(45, bubbleRect.centerX(), bubbleRect.centerY());
        canvas.drawRoundRect(bubbleRect, 2, 2, p);
        canvas.restoreToCount(checkpoint2);

        canvas.restoreToCount(checkpoint);
    }
}
