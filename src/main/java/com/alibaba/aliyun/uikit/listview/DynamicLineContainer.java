/*
 * Lays out clickable single-line text chips in one horizontal row, stopping when the row's pixel
 * budget is spent. Callers call setWidth first and set any style fields, then call addItem
 * repeatedly. Each call measures the chip's text, adds that width to the running usedWidth total
 * and returns false once the total passes availableWidth, so the caller knows to stop. Each
 * accepted chip carries its ContainerItem as a tag, which onClick hands to the registered
 * ItemClickListener.
 */
package com.alibaba.aliyun.uikit.listview;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class DynamicLineContainer extends LinearLayout implements View.OnClickListener {
    /**
     * Stays 0 until setWidth is called, and with 0 addItem rejects every chip, since any measured
     * width plus 5 exceeds it.
     */
    public int availableWidth;// 可用最大宽
    /**
     * Running total kept across addItem calls and never reset here; it includes each chip's text
     * width, padding, a 5 px allowance and, once the chip is accepted, the margin.
     */
    public int usedWidth = 0; //已经使用宽度
    public int itemMargin;
    public int itemPadding = 0;
    /**
     * Used both as the TextView max width in ems and as the character count (plus one) measured
     * for the width check.
     */
    public int maxItemLength = 10;//子item的最大文本 单位为ems
    public int titleColor;
    public int titleSize;
    public int itemBackground;
    public ItemClickListener clickListener;

    public DynamicLineContainer(Context context) {
        super(context);
        initView(context);
    }

    public DynamicLineContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DynamicLineContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A null item or empty title adds nothing and still returns true, so the caller keeps adding.
     * Style fields are read here, so changing them later does not restyle existing chips.
     */
    public boolean addItem(ContainerItem item){
        if(item == null || TextUtils.isEmpty(item.title)) return true;
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        textView.setTextColor(titleColor);
        textView.setMaxEms(maxItemLength);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        String text  = item.title;
        // Only the first maxItemLength + 1 characters are measured, because the view itself is
        // capped at maxItemLength ems and ellipsized; for example, with 10, a 15-character title
        // is measured on 11 characters.
        if(item.title.length() > maxItemLength + 1){
            text  = item.title.substring(0, maxItemLength +  1);
        }
        usedWidth =  usedWidth + measureTextWidth(textView, text) + itemPadding + 5;
        // Example: availableWidth 300, usedWidth 200, text 60, itemPadding 20 gives 285, so the
        // chip fits; adding itemMargin 16 then gives 301, so the chip gets no trailing margin.
        if(usedWidth > availableWidth){
            return false;
        }
        int currentMar = itemMargin;
        usedWidth =  usedWidth + itemMargin;
        if(usedWidth > availableWidth){
            currentMar = 0;
        }
        textView.setText(item.title);
        textView.setMaxLines(1);
        textView.setTag(item);
        textView.setBackgroundResource(itemBackground);
        // Vertical padding is a fixed 20 px; horizontal padding splits itemPadding across both
        // sides, which is the value counted in the width check.
        textView.setPadding(itemPadding / 2 -1, 20, itemPadding / 2 -1, 20);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, currentMar, 0);
        addView(textView, p);
        textView.setOnClickListener(this);
        return true;
    }

    /**
     * Same as addItem(item), but it also colours the first occurrence of key in the title with the
     * link colour. key must not be null, because String.contains throws on null.
     */
    public boolean addItem(ContainerItem item, String key){
        if(item == null || TextUtils.isEmpty(item.title)) return true;
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        textView.setTextColor(titleColor);
        textView.setMaxEms(maxItemLength);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        String text  = item.title;
        if(item.title.length() > maxItemLength + 1){
            text  = item.title.substring(0, maxItemLength +  1);
        }
        usedWidth =  usedWidth + measureTextWidth(textView, text) + itemPadding + 5;
        if(usedWidth > availableWidth){
            return false;
        }
        int currentMar = itemMargin;
        usedWidth =  usedWidth + itemMargin;
        if(usedWidth > availableWidth){
            currentMar = 0;
        }
        if(item.title.contains(key)) {
            int start = item.title.indexOf(key);
            SpannableStringBuilder builder = new SpannableStringBuilder(item.title);
            builder.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.link)), start,
                    start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        }else {
            textView.setText(item.title);
        }
        textView.setMaxLines(1);
        textView.setTag(item);
        textView.setBackgroundResource(itemBackground);
        textView.setPadding(itemPadding / 2 -1, 20, itemPadding / 2 -1, 20);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, currentMar, 0);
        addView(textView, p);
        textView.setOnClickListener(this);
        return true;
    }

    /**
     * Measures in pixels with the view's own Paint, whose text size was already set, so the result
     * matches the chip's font; getTextBounds gives the tight glyph bounds, not the advance width.
     */
    public final int measureTextWidth(TextView textView, String str){
        Paint paint = textView.getPaint();
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.width();
    }

    public final void initView(Context context){
        // Defaults are 13 sp text, the subtle text colour and a bordered background; margin and
        // padding stay 0 until set.
        setOrientation(HORIZONTAL);
        //设置默认值
        titleColor = ContextCompat.getColor(getContext(), R.color.text_subtle);
        titleSize = 13;
        itemBackground = R.drawable.bg_border_full;
    }

    @Override
    public void onClick(View view) {
        if(view instanceof TextView){
            if(clickListener != null) {
                // The tag is always the ContainerItem stored by addItem, since only those
                // TextViews get this listener.
                clickListener.click((ContainerItem) view.getTag());
            }
        }
    }


    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    public void setMaxItemLength(int maxItemLength) {
        this.maxItemLength = maxItemLength;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Padding is subtracted once, at call time, so later padding changes are not reflected and
     * setWidth must be called again.
     */
    public void setWidth(int availableWidth) {
        this.availableWidth = availableWidth;
        this.availableWidth = this.availableWidth - this.getPaddingLeft() - getPaddingRight();
    }

    public interface ItemClickListener{
        void click(ContainerItem item);
    }
    public static class ContainerItem{
        public String title;
        public Object object;
    }
}
