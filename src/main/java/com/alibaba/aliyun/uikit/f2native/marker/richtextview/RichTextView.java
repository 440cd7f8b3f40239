/*
 * Horizontal row of marker items, one per value string, each an inflated item_marker layout with a
 * colored icon and a text. The inner container holds the items and the rounded background. setData
 * clears and refills it, taking icon colors from colors by position and text color from
 * itemTextColor, so setColors and setItemTextColor must run before setData to affect the next
 * fill.
 */
package com.alibaba.aliyun.uikit.f2native.marker.richtextview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

import java.util.List;

/**
 * a rich text view
 */
public class RichTextView extends LinearLayout {

    public LinearLayout container;
    public Context context;
    public String[] colors;

    /**
     * Field initializers run after the LinearLayout constructor, so getContext() already returns
     * the passed context; the default is the white text color resource.
     */
    @ColorInt
    public int itemTextColor = ContextCompat.getColor(getContext(), R.color.text_always_white);

    public RichTextView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Called by every constructor; the container is the only child added here and is centered
     * inside this view.
     */
    public final void initView(Context context) {
        container = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        container.setLayoutParams(layoutParams);
        container.setBackgroundResource(R.drawable.bg_half_transparent_white_round_4);
        container.setOrientation(HORIZONTAL);
        this.addView(container);
    }


    public void setColors(String[] colors){
        this.colors = colors;
    }

    /**
     * @param differentData 根据不同的series类型生成不同的item
     */
    public void setData(List<String> differentData) {
        // Null keeps the current items; an empty list clears them all.
        if (differentData == null) {
            return;
        }

        container.removeAllViews();
        int size = differentData.size();
        for (int i = 0; i < size; i++) {
            // This view is given only for layout params; attach is false, and the item goes into
            // the container.
            View item = LayoutInflater.from(context).inflate(R.layout.item_marker, this, false);
            final View iconView = item.findViewById(R.id.v_marker_icon);
            // Colors wrap around: with 3 colors, item 3 uses colors[0] and item 4 uses colors[1].
            // Each string must be accepted by Color.parseColor or it throws. Without colors, icons
            // keep their layout background.
            if (colors != null){
                iconView.setBackgroundColor(Color.parseColor(
                        i > colors.length -1 ? colors[i%colors.length]: colors[i]));
            }

            final TextView tvMarkerInfo = (TextView) item.findViewById(R.id.tv_marker_info);

            tvMarkerInfo.setTextColor(itemTextColor);
            tvMarkerInfo.setText(differentData.get(i));

            container.addView(item);
        }

    }
    public void setItemTextColor(@ColorInt int itemTextColor) {
        this.itemTextColor = itemTextColor;
    }

    /**
     * Passing VERTICAL stacks the items instead of placing them side by side.
     */
    public void setMarkerOrientation(int orientation){
        container.setOrientation(orientation);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public RichTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

}
