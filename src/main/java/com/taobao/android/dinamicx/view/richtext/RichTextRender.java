/*
 * Lays out and draws a block of styled text on Android from either a RichText node list or a plain
 * CharSequence. The expected order is: configure through the setters, call measure, then call
 * draw. measure runs applyPaintSettings, then builds or reuses a StaticLayout through buildLayout.
 * When the lines exceed maxLines, it shortens the text with ellipsizeText. It finally calls
 * applyVerticalSpans to place text and images vertically. Its results are held in shared fields:
 * layout, renderedText, contentPaddingTop/Bottom, translateY and calculatedLineCount. draw,
 * getTextIndex, getSpans and isApplyCustomEllipsis read these fields afterwards. Several setters
 * raise needsRemeasure so the next measure rebuilds the layout instead of reusing it.
 */
package com.taobao.android.dinamicx.view.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.view.richtext.node.ImageNode;
import com.taobao.android.dinamicx.view.richtext.node.RichText;
import com.taobao.android.dinamicx.view.richtext.node.RichTextNode;
import com.taobao.android.dinamicx.view.richtext.node.TextNode;
import com.taobao.android.dinamicx.view.richtext.span.VerticalCenterSpan;
import com.taobao.android.dinamicx.view.richtext.span.VerticalTopSpan;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds both the input settings and the measurement results on one mutable instance; a later
 * measure call may reuse the layout built by an earlier one.
 */
public class RichTextRender {

    /**
     * Horizontal alignment enumeration
     */
    public class DXRichTextGravity {

        /**
         * Alignment on the left side
         */
        public static final int LEFT = 0;

        /**
         *center alignment
         */
        public static final int CENTER = 1;

        /**
         * Alignment on the right
         */
        public static final int RIGHT = 2;
    }

    /**
     * Text Baseline Enumeration
     */
    public class DXRichTextBaseLine {

        /**
         * Text bottom line
         */
        public static final int BOTTOM = 0;

        /**
         *  Text center line
         */
        public static final int CENTER = 1;

        /**
         * Text top line
         */
        public static final int TOP = 2;
    }

    /**
     * Mode used for text beyond ellipsis
     */
    public class DXRichTextLineBreakMode {

        /**
         * No ellipsis is used anywhere
         */
        public static final int ELLIPSIZE_NONE = 0;

        /**
         * When the text is too long, the ellipsis is used at the start
         */
        public static final int ELLIPSIZE_START = 1;

        /**
         * There are too many texts, and the ellipsis is used in the middle
         */
        public static final int ELLIPSIZE_MIDDLE = 2;

        /**
         * When the text is too long, the ellipsis is used in the back
         */
        public static final int ELLIPSIZE_END = 3;
    }

    /**
     * Underline style
     */
    public class DXUnderLineStyle {

        /**
         * No underline style
         */
        public static final int NONE = 0;
        /**
         * applyPaintSettings turns on paint underlining only when the style equals SINGLE.
         */
        public static final int SINGLE = 1;
        public static final int THICK = 2;
        public static final int DOUBLE = 3;
    }

    /**
     * Strikethrough style
     */
    public class DXStrikeThroughStyle {

        /**
         * No delete line
         */
        public static final int NONE = 0;
        /**
         * applyPaintSettings turns on paint strike-through only when the style equals SINGLE.
         */
        public static final int SINGLE = 1;
        public static final int THICK = 2;
        public static final int DOUBLE = 3;
    }

    /**
     * translateX is reset to paddingLeft on every draw; translateY is written by measure from
     * computeVerticalOffset.
     */
    public float translateX;
    public float translateY;

    /**
     * Ignored when negative. applyPaintSettings divides it by the text size after
     * DXScreenTool.px2sp, so it reaches Paint.setLetterSpacing in em units. For example, 2 with a
     * converted size of 16 gives 0.125.
     */
    public float letterSpacing;
    /**
     * Pixels of extra indent for the first line; applied through a LeadingMarginSpan only when
     * greater than 0.
     */
    public int firstLineHeadIndent;

    public Context context;
    /**
     * Built by measure and kept between calls; reused or widened when the text and the width allow
     * it.
     */
    public Layout layout;

    /**
     * Pixels; a negative value leaves the paint's current text size untouched.
     */
    public int textSize = 32; // default is 32px
    public int textColor = Color.BLACK;  // default is 0xff000000
    public boolean bold = false;
    public boolean italic = false;
    public int textBackgroundColor = Color.TRANSPARENT;
    /**
     * Both paints are created lazily in applyPaintSettings, and only when there is text. paint is
     * also used by RoundRectBackground.draw2, so that call needs applyPaintSettings to have run
     * first.
     */
    public TextPaint textPaint;
    public Paint paint;
    /**
     * A DXRichTextGravity value, turned into a Layout.Alignment by toAlignment.
     */
    public int textGravity;

    public int borderColor = Color.TRANSPARENT;
    /**
     * Counted on both sides (times 2) in the width and height sums; the setter clamps it to at
     * least 0.
     */
    public int borderWidth = 0;
    public int cornerRadius;

    public int layoutDirection;
    public int shadowColor = Color.TRANSPARENT;
    public float shadowRadius;
    public float shadowOffsetX;
    public float shadowOffsetY;
    /**
     * Working text for measuring: refreshed from richText on each applyPaintSettings call and
     * possibly wrapped with a leading-margin span.
     */
    public CharSequence text;
    /**
     * Last text produced by measure, carrying the vertical-position spans; reused by measure when
     * no ellipsis is needed.
     */
    public CharSequence renderedText;
    public int maxWidth = Integer.MAX_VALUE;
    public int maxHeight = Integer.MAX_VALUE;
    /**
     * Line limit; more lines than this make measure ellipsize the text.
     */
    public int maxLines = 1;
    public int lineBreakMode;
    public Alignment alignment;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public int strikeThroughColor;
    public int strikeThroughStyle;
    /**
     * Boxed so it can be null; getUnderlineColor unboxes it, so read it only after a value is set.
     */
    public Integer underlineColor;
    public int underlineStyle;
    public String font;
    /**
     * A DXRichTextBaseLine value that decides which spans and image offsets applyVerticalSpans
     * produces.
     */
    public int baseLine;
    public RichText richText;
    public List<RoundRectBackground> roundRectBackgrounds;
    public int beforeEllipsizeLineCount;
    /**
     * -1 means unset; buildLayout applies it only when it is 0 or more.
     */
    public float lineSpacing = -1F;

    /**
     * -1 means unset; buildLayout applies it only when it is at least the font's natural height
     * (descent - ascent).
     */
    public float lineHeight = -1F;
    /**
     * Passed to StaticLayout. buildLayout only ever clears it, so once line spacing or line height
     * takes effect, later layouts on this instance keep it false.
     */
    public boolean includePad = true;
    /**
     * Padding plus the share of lineHeight added above and below the text. draw,
     * computeVerticalOffset and getTextIndex use these fields instead of the raw padding.
     */
    public int contentPaddingTop;
    public int contentPaddingBottom;
    /**
     * The spacingAdd given to StaticLayout; kept unchanged when buildLayout runs with
     * recalculateEllipsis false.
     */
    public float layoutSpacingExtra;

    /**
     * Compared with DEFAULT_ELLIPSIS_TEXT by equals in isApplyCustomEllipsis to tell whether a
     * custom ellipsis is in use.
     */
    public CharSequence ellipsisText = DEFAULT_ELLIPSIS_TEXT;

    /**
     * Static, so it is initialised at class load, before the instance field above reads it.
     */
    public static final CharSequence DEFAULT_ELLIPSIS_TEXT = "\u2026";

    /**
     * Set by setters that change line breaking; forces measure to rebuild the layout once, then
     * cleared.
     */
    public boolean needsRemeasure = false;
    /**
     * Line count of the layout before any ellipsis cut, as seen by the last measure.
     */
    public int calculatedLineCount;

    /**
     * Static accessor that the inner RoundRectBackground uses to reach the outer instance's shared
     * Paint.
     */
    public static Paint paintOf(RichTextRender render) {
        return render.paint;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    /**
     * Inner (non-static) class, so each instance draws with the outer renderer's paint.
     */
    public class RoundRectBackground {
        public int color;
        public RectF rect;
        public float radiusX;
        public float radiusY;
        public Paint.Style style;
        public float strokeWidth;

        public RoundRectBackground(RectF rect, int color, float radiusX, float radiusY, Paint.Style style, float strokeWidth) {
            this.color = color;
            this.rect = rect;
            this.radiusX = radiusX;
            this.radiusY = radiusY;
            this.style = style;
            this.strokeWidth = strokeWidth;
        }

        /**
         * Overwrites colour, style and stroke width on the shared paint, so these values stay set
         * for whatever uses that paint next.
         */
        public void draw2(Canvas canvas) {
            paintOf(RichTextRender.this).setColor(color);
            paintOf(RichTextRender.this).setStyle(style);
            paintOf(RichTextRender.this).setStrokeWidth(strokeWidth);
            canvas.drawRoundRect(rect, radiusX, radiusY, paintOf(RichTextRender.this));
        }
    }

    public TextUtils.TruncateAt ellipsize;

    /**
     * ELLIPSIZE_NONE and unknown values give null; with null, ellipsizeText cuts at the last
     * visible line without adding an ellipsis.
     */
    public final TextUtils.TruncateAt toTruncateAt(int value) {
        switch (value) {
            case DXRichTextLineBreakMode.ELLIPSIZE_START:
                return TextUtils.TruncateAt.START;
            case DXRichTextLineBreakMode.ELLIPSIZE_MIDDLE:
                return TextUtils.TruncateAt.MIDDLE;
            case DXRichTextLineBreakMode.ELLIPSIZE_END:
                return TextUtils.TruncateAt.END;
            default:
                return null;
        }
    }

    /**
     * A non-null font is loaded as an asset path through the context and ignores bold and italic.
     * Otherwise the two flags pick one of the four default styles.
     */
    public final Typeface createTypeface() {
        if(font != null){
            return Typeface.createFromAsset(getContext().getAssets(), font);
        }
        else {
            return bold && italic ? Typeface.defaultFromStyle(Typeface.BOLD_ITALIC) :
                    bold ? Typeface.defaultFromStyle(Typeface.BOLD) :
                            italic ? Typeface.defaultFromStyle(Typeface.ITALIC) : Typeface.defaultFromStyle(Typeface.NORMAL);
        }
    }
    /**
     * Mirrors LEFT and RIGHT for right-to-left direction. For example, LEFT gives ALIGN_OPPOSITE
     * under RTL but ALIGN_NORMAL otherwise, and unknown values behave as LEFT.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Alignment toAlignment(int value) {
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            switch (value) {
                case DXRichTextGravity.CENTER:
                    return Alignment.ALIGN_CENTER;
                case DXRichTextGravity.RIGHT:
                    return Alignment.ALIGN_NORMAL;
                default:
                    return Alignment.ALIGN_OPPOSITE;
            }
        } else {
            switch (value) {
                case DXRichTextGravity.CENTER:
                    return Alignment.ALIGN_CENTER;
                case DXRichTextGravity.RIGHT:
                    return Alignment.ALIGN_OPPOSITE;
                default:
                    return Alignment.ALIGN_NORMAL;
            }

        }
    }

    /**
     * True only when a non-default ellipsis is set and the last measure found more lines than the
     * final layout holds. For example, 5 calculated lines against a 2-line ellipsized layout gives
     * true.
     */
    public boolean isApplyCustomEllipsis() {
        return !ellipsisText.equals(DEFAULT_ELLIPSIS_TEXT) && layout != null && calculatedLineCount > layout.getLineCount();
    }

    /**
     * Plain holder for the width and height that measure returns.
     */
    public static class MeasureResult {
        public int width;
        public int height;

        public MeasureResult(int width, int height) {
            this.width = width;
            this.height = height;
        }
        public int getHeight() {
            return height;
        }
        public int getWidth() {
            return width;
        }
    }
    /**
     * Copies every styling field onto textPaint and derives ellipsize and alignment. It must run
     * before buildLayout, which reads textPaint and alignment.
     */
    public final void applyPaintSettings() {
        // While a node list is set, text is rebuilt from it on every call, so a directly assigned
        // text is replaced.
        if (richText != null) {
            CharSequence richTextString = richText.renderText();
            if (!richTextString.equals(text)) {
                text = richTextString;
            }
        }
        // With no text, neither paint is created and no setting is applied.
        if (text == null) {
            return;
        }
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        if (paint == null) {
            paint = new Paint();
        }
        textPaint.setAntiAlias(true);
        if (textSize >= 0) {
            textPaint.setTextSize(textSize);
        }
        textPaint.setColor(textColor);

        textPaint.setTypeface(createTypeface());
        // Derived here on every call, so changes to lineBreakMode and textGravity take effect on
        // the next measure.
        ellipsize = toTruncateAt(lineBreakMode);
        alignment = toAlignment(textGravity);
        textPaint.bgColor = textBackgroundColor;
        // Shadow settings
        if (shadowRadius != 0 && shadowColor != Color.TRANSPARENT) {
            // Non-zero radius represents shadow, and shadow color is not transparent
            textPaint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor);
        }

        //Letter spacing settings
        if(letterSpacing >= 0){
            // Uses a static application context; when it is null, letter spacing is skipped for
            // this call.
            Context context = DinamicXEngine.getApplicationContext();
            if (context != null) {
                textPaint.setLetterSpacing(letterSpacing/ DXScreenTool.px2sp(context,textPaint.getTextSize()));
            }
        }


        // The starting position of the first line of text
        if(firstLineHeadIndent > 0){
            // The span covers the whole text, and LeadingMarginSpan.Standard(first, 0) indents
            // only the first line of each paragraph.
            SpannableStringBuilder spannable = SpannableStringBuilder.valueOf(text);

            spannable.setSpan(new LeadingMarginSpan.Standard(firstLineHeadIndent, 0), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = spannable;
        }

        // Underline settings
        if (underlineStyle == DXUnderLineStyle.SINGLE) {
            // Paint flags are only switched on here; nothing in this method switches them off.
            textPaint.setUnderlineText(true);
        }

        // Strikethrough setting
        if (strikeThroughStyle == DXStrikeThroughStyle.SINGLE) {
            textPaint.setStrikeThruText(true);
        }
    }

    /**
     * Create Layout
     * @param minWidth layout width
     * @param richText text to lay out
     * @param recalculateEllipsis Whether to recalculate the line spacing and the line height paddings
     * @return the new layout
     */
    public final Layout buildLayout(int minWidth, CharSequence richText, boolean recalculateEllipsis) {
        // Text size serves as the glyph height, and the gap between it and descent - ascent
        // (remain) is split unevenly around the line. Example: size 32, height 38 gives remain 6.
        // A lineHeight of 50 then gives top (50-38-6)/2 = 3, bottom (50-38+6)/2 = 9, and spacing
        // 12 plus lineSpacing.
        float textSizeFloat = (float) textSize;
        // A negative available width is clamped to 0 before it reaches StaticLayout.
        int width = minWidth < 0 ? 0 : minWidth;
        float textHeight = textPaint.descent() - textPaint.ascent();
        boolean applyLineSpacing = lineSpacing >= 0;
        boolean applyLineHeight = lineHeight >= textHeight;
        // Reset to the raw padding on every call; the lineHeight share is added only inside the
        // recalculation branch below.
        contentPaddingTop = getPaddingTop();
        contentPaddingBottom = getPaddingBottom();
        if (recalculateEllipsis) {
            // lineSpacing alone subtracts the font's built-in gap. For example, lineSpacing 10
            // with remain 6 gives extra 4, and never below 0.
            if (applyLineSpacing && !applyLineHeight) {
                layoutSpacingExtra = Math.max(lineSpacing - (textHeight - textSizeFloat), 0);
                includePad = false;
            }

            // When both are set, lineHeight wins and lineSpacing is added on top of its padding.
            if (applyLineHeight) {
                float remain = textHeight - textSizeFloat;
                int paddingTop = (int) ((lineHeight - textHeight - remain) / 2.0F);
                paddingTop = Math.max(paddingTop, 0);
                int paddingBottom = (int) ((lineHeight - textHeight + remain) / 2.0F);
                paddingBottom = Math.max(paddingBottom, 0);

                contentPaddingTop = getPaddingTop() + paddingTop;
                contentPaddingBottom = getPaddingBottom() + paddingBottom;
                if (applyLineSpacing) {
                    layoutSpacingExtra = paddingTop + paddingBottom + lineSpacing;
                } else {
                    layoutSpacingExtra = paddingTop + paddingBottom;
                }
                includePad = false;
            }
        }

        // Spacing multiplier stays at 1.0; all extra spacing goes through layoutSpacingExtra.
        StaticLayout staticLayout = new StaticLayout(richText, textPaint, width, alignment, 1.0F, layoutSpacingExtra, includePad);
        return staticLayout;
    }

    /**
     * Resolves width from the spec, then builds, reuses or widens the layout. It ellipsizes beyond
     * maxLines and resolves height, then stores the vertical offset and the spanned renderedText
     * for draw.
     */
    public MeasureResult measure(int widthMeasureSpec, int heightMeasureSpec) {
        // Kept to detect a content change after applyPaintSettings refreshes text from the node
        // list.
        CharSequence previousText = this.text;
        applyPaintSettings();
        // text
        CharSequence text = this.text;
        int width;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // In any non-EXACTLY mode the spec size is an upper bound. A spec size of 0 gives
            // width 0, which skips the layout step below.
            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            if (text != null) {
                // Example: a desired width of 100.4 rounds up to 101, plus padding 8 + 8 and a 2px
                // border on both sides, gives 121. That is then capped by the spec size and
                // maxWidth.
                int targetWidth = (int) Math.ceil(Layout.getDesiredWidth(text, 0, text.length(), textPaint)) + getPaddingLeft() + getPaddingRight() + (borderWidth * 2);
                targetWidth = Math.min(targetWidth, specWidth);
                targetWidth = Math.min(targetWidth, maxWidth);
                width = targetWidth;
            } else {
                width = specWidth;
            }
        }

        if (width != 0 && !TextUtils.isEmpty(text)) {
            // Space left for text after padding and both borders; the layout is built at this
            // width.
            int canvasRealWidth = width - getPaddingLeft() - getPaddingRight() - (borderWidth * 2);
            // Counts as a change only after a first render, since renderedText is null before it.
            boolean textChanged = renderedText!= null && (previousText == null || !previousText.equals(text));
            if (layout == null) {
                layout = buildLayout(canvasRealWidth, text, true);
            } else if (layout.getWidth() > canvasRealWidth || textChanged || needsRemeasure) {
                layout = buildLayout(canvasRealWidth, text, true);
                needsRemeasure = false;
            } else if (layout.getWidth() < canvasRealWidth) {
                layout.increaseWidthTo(canvasRealWidth);
            }

            // Get the actual number of Layout rows
            calculatedLineCount = layout.getLineCount();
            if (layout.getLineCount() > maxLines) {
                // ellipsizeText reads the current layout, so it must run before that layout is
                // replaced. The rebuild passes false to keep the spacing just computed.
                text = SpannableStringBuilder.valueOf(ellipsizeText(text));
               layout = buildLayout(canvasRealWidth, text, false);
            }
            else {
                // The previously rendered text already carries its vertical spans and is passed on
                // to applyVerticalSpans.
                if(renderedText != null){
                    text = renderedText;
                }
            }

        }

        int height = 0;
        // With no layout or no text, the early return below gives height 0 and leaves renderedText
        // unchanged.
        if (layout != null && text != null ) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
            if (heightMode == MeasureSpec.EXACTLY) {
                height = specHeightSize;
            } else if (!TextUtils.isEmpty(text)) {
                // Example: layout 60 plus content padding 3 + 9 plus border 2 on each side gives
                // 76, capped by the spec size and maxHeight.
                int contentHeight = layout.getHeight() + contentPaddingBottom + contentPaddingTop + (borderWidth * 2);

                int targetHeight = Math.min(contentHeight, specHeightSize);
                targetHeight = Math.min(targetHeight, maxHeight);
                height = targetHeight;
            }
            // Non-zero only for EXACTLY heights taller than the content; see
            // computeVerticalOffset.
            translateY = computeVerticalOffset(height, heightMode);

            // handle lineHeight and baseline
            CharSequence spannable = applyVerticalSpans(text, width);
            // A null result means the text was already a SpannableStringBuilder that received the
            // spans directly, so it is stored as is.
            if(spannable != null){
                renderedText = spannable;
            }
            else {
                renderedText = text;
            }
        }
        else{
            return new MeasureResult(width, 0);
        }

        return new MeasureResult(width, height);
    }

    public int getFirstLineHeadIndent() {
        return firstLineHeadIndent;
    }

    public void setFirstLineHeadIndent(int firstLineHeadIndent) {
        this.firstLineHeadIndent = firstLineHeadIndent;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        // Letter spacing changes glyph widths and line breaks, so the cached layout is marked
        // stale.
        this.letterSpacing = letterSpacing;
        needsRemeasure = true;
    }

    public int getBaseLine() {
        return baseLine;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setEllipsisText(CharSequence ellipsisText) {
        this.ellipsisText = ellipsisText;
        needsRemeasure = true;
    }

    /**
     * Clearing text makes the next applyPaintSettings take its text from the node list.
     */
    public void setText(RichText richText) {
        text = null;
        this.richText = richText;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextGravity() {
        return textGravity;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    public void setIsBold(boolean bold) {
        this.bold = bold;
    }

    public void setIsItalic(boolean italic) {
        this.italic = italic;
    }

    public void setTextBackgroundColor(int textBackgroundColor) {
        this.textBackgroundColor = textBackgroundColor;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        needsRemeasure = true;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        needsRemeasure = true;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        needsRemeasure = true;
    }

    public void setLineBreakMode(int lineBreakMode) {
        this.lineBreakMode = lineBreakMode;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        needsRemeasure = true;
    }

    public void setPaddingTop(int paddingTop) {
        // Vertical padding only changes height and offset, which measure recomputes every time, so
        // no remeasure flag is needed.
        this.paddingTop = paddingTop;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        needsRemeasure = true;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }


    public void setStrikeThroughColor(int strikeThroughColor) {
        this.strikeThroughColor = strikeThroughColor;
    }

    public void setStrikeThroughStyle(int strikeThroughStyle) {
        this.strikeThroughStyle = strikeThroughStyle;
    }

    /**
     * Unboxes underlineColor; it throws NullPointerException while no colour has been set.
     */
    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineColor(Integer underlineColor) {
        this.underlineColor = underlineColor;
    }

    public void setUnderlineStyle(int underlineStyle) {
        this.underlineStyle = underlineStyle;
    }

    public void setFont(String font){
        this.font = font;
    }
    public void setBaseLine(int baseLine) {
        this.baseLine = baseLine;
    }

    /**
     * Moves the canvas to the text origin and draws the layout, restoring the canvas afterwards.
     * Example: padding 8, border 2, translateY 5 and contentPaddingTop 3 put the origin at (10,
     * 10).
     */
    public void draw(Canvas canvas) {
        translateX = getPaddingLeft();
        canvas.save();
        canvas.translate(translateX + borderWidth, translateY + contentPaddingTop + borderWidth);

        if(layout != null){
            layout.draw(canvas);
        }
        canvas.restore();
    }

    public Layout getLayout() {
        return layout;
    }

    public RichText getRichText() {
        return richText;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public CharSequence getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public int getTextBackgroundColor() {
        return textBackgroundColor;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public int getLineBreakMode() {
        return lineBreakMode;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getStrikeThroughColor() {
        return strikeThroughColor;
    }

    public int getStrikeThroughStyle() {
        return strikeThroughStyle;
    }

    public int getUnderlineStyle() {
        return underlineStyle;
    }

    public String getFont(){
        return this.font;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setBorderWidth(int borderWidth) {
        // Negative widths become 0, so the doubled border terms in measure never shrink the sizes.
        this.borderWidth = Math.max(borderWidth, 0);
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowOffsetX(float shadowOffsetX) {
        this.shadowOffsetX = shadowOffsetX;
    }

    public float getShadowOffsetX() {
        return shadowOffsetX;
    }

    public void setShadowOffsetY(float shadowOffsetY) {
        this.shadowOffsetY = shadowOffsetY;
    }

    public float getShadowOffsetY() {
        return shadowOffsetY;
    }

    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public TextUtils.TruncateAt getEllipsize() {
        return ellipsize;
    }

    public void setLayoutDirection(int layoutDirection) {
        this.layoutDirection = layoutDirection;
    }

    public int getLayoutDirection() {
        return layoutDirection;
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
    }

    public int getBeforeEllipsizeLineCount() {
        return beforeEllipsizeLineCount;
    }

    public final boolean containsEmoji(String source) {
        // Compiled on every call; find() is true when any character in source falls in either
        // surrogate-pair range.
        String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]";

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(source);

        return m.find();
    }

    /**
     * Cut the text at the last visible line and append the ellipsis
     * @param candidate the full text
     * @return the shortened text
     */
    public final CharSequence ellipsizeText(CharSequence candidate) {
        // Precondition: the layout has more than maxLines lines, as measure ensures.
        // overflowCutEnd is the end offset of the last allowed line.
        CharSequence retval;
        // Computed before the try, so a maxLines below 1 fails here and is not caught below.
        int overflowCutEnd = layout.getLineEnd(maxLines - 1);
        try {
            // Only END truncation inserts the ellipsis text. START, MIDDLE and single-character
            // text are simply cut at the end of the last visible line.
            if (ellipsize != null && ellipsize == TextUtils.TruncateAt.END && candidate.length() != 1) {
                float ellipsisWidth;
                // Spannable ellipsis text is measured with its spans; plain text is measured with
                // the paint alone.
                if (ellipsisText instanceof Spannable) {
                    ellipsisWidth = Layout.getDesiredWidth(ellipsisText, 0, ellipsisText.length(), textPaint);
                } else {
                    ellipsisWidth = textPaint.measureText(ellipsisText, 0, ellipsisText.length());
                }
                // Width that the kept text on the last line may occupy so that the ellipsis still
                // fits.
                float originWidth = layout.getWidth() - ellipsisWidth;

                int lineStart = layout.getLineStart(maxLines - 1);

                // Walks nodes from last to first. candidateEnd holds the end offset of the current
                // node in the full text and shrinks by each node's length. A null richText throws
                // and lands in the catch fallback.
                Iterator<RichTextNode> iterator = richText.descendingIterator();
                int candidateEnd = richText.originText().length();


                TextPaint testPaint = new TextPaint();
                testPaint.setLetterSpacing(textPaint.getLetterSpacing());
                // Starts at the drawn width of the last visible line, clamped to 0..layout width;
                // each processed node's width is taken off it.
                float lineWidth = Math.min(Math.max(0, layout.getLineWidth(maxLines - 1)), layout.getWidth());
                TextNode endRichText = null;
                int cutIndex = 0;
                while (iterator.hasNext()) {
                    RichTextNode richTextNode = iterator.next();
                    // Clipped to the start of the last visible line, so only that line's part of a
                    // node is measured.
                    int globalStart = Math.max(candidateEnd - richTextNode.getText().length(), lineStart);
                    int nodeEnd;


                    // Skip nodes lying entirely beyond the last visible line
                    if(candidateEnd > overflowCutEnd) {
                        int currentLineNum = layout.getLineForOffset(candidateEnd);
                        int nextLineNum = layout.getLineForOffset(candidateEnd - richTextNode.getText().length());
                        if(!(currentLineNum > maxLines - 1) || !iterator.hasNext() || !(nextLineNum > maxLines - 1)){
                            if(richTextNode instanceof ImageNode){
                                // Image nodes crossing the last line are skipped
                                continue;
                            }
                            nodeEnd = overflowCutEnd;
                        } else{
                            candidateEnd-= richTextNode.getText().length();
                            continue;
                        }
                    } else {
                        nodeEnd = candidateEnd;
                    }

                    // The text has exceeded the maximum number of lines
                    if (globalStart < lineStart) {
                        break;
                    }

                    if (richTextNode instanceof TextNode) {
                        //Position+Initialize text style
                        TextNode textNode = (TextNode) richTextNode;
                        endRichText = textNode;
                        // A node text size of 0 means the node uses the renderer's textSize.
                        testPaint.setTextSize(textNode.getTextSize() == 0 ? textSize : textNode.getTextSize());

                        // Trailing spaces are dropped only when the node's last visible char is a
                        // space, so the ellipsis does not follow blank space. Example: "ab  " ends
                        // up with globalEnd after 'b'.
                        int globalEnd = nodeEnd - 1;

                        // Skip the last line of space
                        boolean isSpaceImmediately = candidate.charAt(globalEnd) == ' ';
                        while (globalEnd >= globalStart){
                            char charAt = candidate.charAt(globalEnd);
                            if(charAt == ' ' && isSpaceImmediately){
                                globalEnd--;
                            } else{
                                break;
                            }
                        }

                        globalEnd += 1 ;
                        // Walk back until the remaining line width leaves room for the ellipsis
                        boolean hitEnd = false;
                        float remainWidth = lineWidth;
                        // Grows a tail [cursor, globalEnd) one char at a time until the width left
                        // falls under originWidth. Example: lineWidth 300 with a 20px ellipsis
                        // gives originWidth 280. A tail of 21px leaves 279, so the cut is at
                        // cursor and 279 + 20 fits.
                        for (int cursor = globalEnd - 1; cursor >= globalStart; cursor--) {
                            remainWidth = lineWidth - testPaint.measureText(candidate, cursor, globalEnd);
                            if (remainWidth < originWidth) {
                                // Avoid cutting an emoji surrogate pair in half
                                char charAt = candidate.charAt(cursor);
                                // When this char and the one before form an emoji match, the cut
                                // moves back one so both halves are dropped together. Chars in the
                                // symbol range keep their position.
                                if(!isSymbolChar(charAt) && (cursor - 1 >= globalStart && containsEmoji(candidate.subSequence(cursor - 1, cursor + 1).toString()))) {
                                    cursor--;
                                }

                                cutIndex = cursor ;
                                hitEnd = true;
                                break;
                            }
                        }
                        if(hitEnd){
                            break;
                        }
                        // This node's whole visible part was not enough; the next earlier node
                        // continues from the width left after it.
                        lineWidth = remainWidth;
                    } else if (richTextNode instanceof ImageNode) {
                        ImageNode imageNode = (ImageNode) richTextNode;
                        // Images are removed whole: the cut goes to the image's start once its
                        // width pushes the line under originWidth.
                        lineWidth = lineWidth - imageNode.getWidth();
                        if (lineWidth < originWidth) {
                            cutIndex = nodeEnd - (imageNode.getText().length());
                            break;
                        }
                    }
                    candidateEnd -= richTextNode.getText().length();
                }
                // A cut at offset 0 is indistinguishable from none, so both fall back to the start
                // of the last line.
                if(cutIndex == 0) {
                    // No suitable cut point was found, use the start of the last line
                    cutIndex = lineStart;
                }

                CharSequence ellipsis = ellipsisText;
                // A plain ellipsis takes the colour of the last text node it reached; a Spannable
                // ellipsis keeps its own spans.
                if(!(ellipsisText instanceof Spannable) && endRichText != null && endRichText.getTextColor() != null){
                    SpannableString ellipsisString = new SpannableString(ellipsisText);
                    ellipsisString.setSpan(new ForegroundColorSpan(endRichText.getTextColor()), 0,ellipsisText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
                    ellipsis = ellipsisString;
                }
                retval = TextUtils.concat(candidate.subSequence(0, cutIndex), ellipsis);
            } else {
                retval = candidate.subSequence(0, overflowCutEnd);
            }
        } catch (Exception e) {
            // Any failure during the walk falls back to the plain cut at the end of the last
            // visible line, with no ellipsis.
            retval = candidate.subSequence(0, overflowCutEnd);
            e.printStackTrace();
        }
        return retval;

    }

    /**
     * Centres the layout only under an EXACTLY height with room to spare. Example: height 100,
     * content padding 5 + 5, no border gives 90; a layout of 60 then gives (90-60)>>1 = 15.
     * Otherwise the result is 0.
     */
    public final float computeVerticalOffset(int height, int heightMode) {
        int layoutHeight = layout != null ? layout.getHeight() : 0;
        int verticalPadding = height - contentPaddingTop - contentPaddingBottom - borderWidth * 2;
        if (layoutHeight > 0 && verticalPadding > 0) {
            if (layoutHeight < verticalPadding && heightMode == MeasureSpec.EXACTLY) {
                return (verticalPadding - layoutHeight) >> 1;
            }
        }
        return 0;
    }

    public int getCalculatedLineCount() {
        return calculatedLineCount;
    }

    /**
     * Maps a touch point in view coordinates to a text offset, or returns -1 before any layout
     * exists. Only paddingLeft and contentPaddingTop are subtracted.
     */
    public int getTextIndex(float x, float y) {
        int localX = (int) x;
        int localY = (int) y;
        if (layout == null) {
            return -1;
        }
        localX = localX - paddingLeft;
        int line = layout.getLineForVertical(localY - contentPaddingTop);
        int index = layout.getOffsetForHorizontal(line, localX);
        // Moves one char right when the point lies past the found char's leading edge, and one
        // char left otherwise. The clamp below keeps the result inside the touched line.
        if(layout.getPrimaryHorizontal(index) < localX) {
            index += 1;
        } else {
            index-=1;
        }
        int lineTop = layout.getLineStart(line);
        int lineEnd = layout.getLineEnd(line);
        if(index<lineTop){
            index = lineTop;
        } else if(index>lineEnd){
            index = lineEnd;
        }
        return index;
    }

    /**
     * Returns null without a node list. Queries that fall inside a Spannable END ellipsis that was
     * actually applied return the ellipsis's own spans. All other queries read spans from a fresh
     * renderText of the node list.
     */
    @Nullable
    public <T> T[] getSpans(int start, int end, Class<T> type) {
        if(richText == null){
            return null;
        }

        if (ellipsisText instanceof  Spannable &&
                renderedText != null &&
                lineBreakMode == DXRichTextLineBreakMode.ELLIPSIZE_END) {
            // The ellipsis is assumed to sit at the very end of renderedText, so its range is the
            // last ellipsisText.length() chars.
            int startOffset = renderedText.length() - ellipsisText.length();
            int endOffset= renderedText.length();
            if (start >= startOffset && end <= endOffset) {
                if (layout !=null && calculatedLineCount >layout.getLineCount()){
                    return ((Spannable) ellipsisText).getSpans(0, ellipsisText.length(), type);
                }
            }
        }

        CharSequence richTextString = richText.renderText();
        if(!(richTextString instanceof Spannable)){
            return null;
        }

        return ((Spannable) richTextString).getSpans(start, end, type);
    }


    /**
     * Positions content vertically for the current layout. Text nodes get a VerticalCenterSpan or
     * VerticalTopSpan per line, and image nodes get a vertical shift. Requires richText, text and
     * layout to be set, since each is read directly.
     */
    public final CharSequence applyVerticalSpans(CharSequence candidate, int width) {
        // True for BOTTOM baseline, which adds no text spans; image shifts are still computed.
        boolean callback = baseLine == DXRichTextBaseLine.BOTTOM;

        // The text was shortened with an END ellipsis when the candidate is shorter than the full
        // text; the ellipsis chars are then kept out of the node walk.
        boolean ellipsizeLine = candidate.length() < text.length() && ellipsize == TextUtils.TruncateAt.END;
        int globalEnd = candidate.length() - (ellipsizeLine ? ellipsisText.length() : 0);
        int globalStart = 0;

        Spannable spannable = SpannableStringBuilder.valueOf(candidate);
        for (int i = 0; i < richText.size(); i++) {
            // globalStart is the running start offset of node i in the candidate, advanced by each
            // node's length at the end of the loop.
            int line = layout.getLineForOffset(globalStart);

            RichTextNode richTextNode = richText.get(i);

            if (richTextNode instanceof TextNode && !callback) {
                if (globalStart >= globalEnd) {
                    // The rest of the text was cut off by the ellipsis
                    break;
                }

                int specLength = richTextNode.getText().length();
                int currentEnd = Math.min(globalStart + specLength, globalEnd);
                int lastLine = layout.getLineForOffset(currentEnd - 1);
                for (int j = line; j <= lastLine; j++) {
                    int currentStart = Math.max(globalStart, layout.getLineStart(j));
                    int currentEndLine = Math.min(currentEnd, layout.getLineEnd(j));
                    int _top = layout.getLineTop(j);
                    // This local shadows the baseLine field, which is why the field is read
                    // through this.baseLine below.
                    int baseLine = layout.getLineBaseline(j);
                    // top and bottom are offsets from the line's baseline, with top negative,
                    // taken from the layout's own line metrics.
                    int top = _top - baseLine;
                    int bottom = layout.getLineBottom(j) - layout.getLineBaseline(j);

                    // The last line's bottom is stretched by spacingAdd so the span sees the same
                    // extra space as the other lines.
                    if (j == layout.getLineCount() - 1) {
                        bottom += layout.getSpacingAdd();
                    }
                    Object span2 = null;
                    if(this.baseLine == DXRichTextBaseLine.CENTER){
                        span2 = new VerticalCenterSpan(top, bottom, ((int) layout.getSpacingAdd()) / 2);
                    }
                    else {
                        span2 = new VerticalTopSpan(top, bottom);
                    }

                    spannable.setSpan(span2, currentStart, currentEndLine, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            if (richTextNode instanceof ImageNode) {
                ImageNode imageNode = (ImageNode) richTextNode;
                // height of this line
                int height = layout.getLineBottom(line) - layout.getLineTop(line);
                int append = 0;
                if(baseLine == DXRichTextBaseLine.CENTER) {
                    append = ((height - imageNode.getHeight()) >> 1) + (int) (layout.getSpacingAdd() / 2);
                    // Subtract the spacing after the last line
                    if (line == layout.getLineCount() - 1) {
                        append  = (int)(append - layout.getSpacingAdd() / 2);
                    }
                }

                // Top alignment: shift by the height difference between the line and the image
                if(baseLine ==DXRichTextBaseLine.TOP){
                    append = height - imageNode.getHeight();
                }
                // bottom alignment
                if(baseLine == DXRichTextBaseLine.BOTTOM){
                    append = (int)layout.getSpacingAdd();
                }
                // The shift is passed negated, so a positive offset moves the image upward.
                imageNode.setAppendTransY(-append);
            }

            globalStart += richTextNode.getText().length();
        }

        // The ellipsis chars skipped by the node walk get their own span on the last line, sized
        // the same way.
        if (ellipsizeLine && !callback) {
            int line = layout.getLineCount() - 1;
            int _top = layout.getLineTop(line);
            int baseLine = layout.getLineBaseline(line);
            int top = _top - baseLine;
            int bottom = layout.getLineBottom(line) - layout.getLineBaseline(line) + (int) layout.getSpacingAdd();

            Object span2 = null;
            if(this.baseLine == DXRichTextBaseLine.CENTER){
                span2 = new VerticalCenterSpan(top, bottom, ((int) layout.getSpacingAdd()) / 2);
            }
            else {
                span2 = new VerticalTopSpan(top, bottom);
            }


            spannable.setSpan(span2, Math.max(spannable.length() - ellipsisText.length(), 0), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Only a candidate that was not already a SpannableStringBuilder triggers a new layout,
        // and the spanned copy is returned. Otherwise null tells measure to keep the candidate
        // itself.
        if (!(candidate instanceof SpannableStringBuilder)) {
            // Re-instantiate a Layout with Span
            int canvasRealWidth = width - getPaddingLeft() - getPaddingRight() - (borderWidth * 2);
            Layout _layout = buildLayout(canvasRealWidth, spannable, false);
            layout = _layout;
            return spannable;
        }

        return null;
    }

    /**
     * Inclusive range check used by ellipsizeText so these chars are not merged with the char
     * before them at a cut.
     */
    public final boolean isSymbolChar(char c) {
        // Miscellaneous symbols and dingbats
        return c >= 0x2600 && c <= 0x27FF;
    }
}
