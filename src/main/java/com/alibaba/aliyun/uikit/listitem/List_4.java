/*
 * Shows a title, a content text and an action icon in a RelativeLayout inflated from a layout, and
 * styles them from optional XML attributes over defaults. init applies a one-line title, colors
 * and pixel text sizes, and optional row padding. It then adds a 1-pixel divider pinned to the
 * bottom edge and sets the visibility of the divider and the icon. showAction and setEnabled both
 * control the icon, so the last call decides whether it shows: setEnabled(true) shows it even when
 * an attribute hid it.
 */
package com.alibaba.aliyun.uikit.listitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class List_4 extends RelativeLayout {

    public TextView titleView;
    public TextView contentView;
    public ImageView actionIcon;

    public View divider;

    public List_4(Context context) {
        super(context);
        init(context, null);
    }

    public List_4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        // With a root given, inflate returns that root, so root is this view and the padding set
        // below covers the whole row.
        View root = LayoutInflater.from(context).inflate(R.layout.item_list_4, this);
        titleView = (TextView) findViewById(R.id.list4_title);
        contentView = (TextView) findViewById(R.id.list4_content);
        actionIcon = (ImageView) findViewById(R.id.list4_action_icon);
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        // 15sp truncated to whole pixels; for example, a scaled density of 2 gives exactly 30 px.
        int titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());

        //设置默认值
        int titleTextColor = ContextCompat.getColor(context, R.color.text_subtlest);
        int contentTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
        int contentTextColor = ContextCompat.getColor(context, R.color.text_subtler);
        boolean showDivider = false;
        boolean showAction = true;
        boolean showPaddingLeft = true;
        String title = null;
        String content = null;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.List_4);
            //title start
            title = typedArray.getString(R.styleable.List_4_List4Title);
            titleTextSize = typedArray.getDimensionPixelSize(R.styleable.List_4_List4TitleSize, titleTextSize);
            titleTextColor = typedArray.getColor(R.styleable.List_4_List4TitleColor, titleTextColor);
            //title end

            //content start
            content = typedArray.getString(R.styleable.List_4_List4Content);
            contentTextSize = typedArray.getDimensionPixelSize(R.styleable.List_4_List4ContentSize, contentTextSize);
            // The fallback color is the same one contentTextColor already holds by default.
            contentTextColor = typedArray.getColor(R.styleable.List_4_List4ContentColor,
                    ContextCompat.getColor(context, R.color.text_subtler));
            //content end

            //common start
            showDivider = typedArray.getBoolean(R.styleable.List_4_List4ShowDivider, false);
            showAction = typedArray.getBoolean(R.styleable.List_4_List4ShowAction, true);
            showPaddingLeft = typedArray.getBoolean(R.styleable.List_4_List4ShowPaddingLeft, true);
            //common end

            typedArray.recycle();
        }

        //处理attributes
        //对标题进行处理
        titleView.setMaxLines(1);
        // Sizes are applied in pixels because they come from getDimensionPixelSize or from the
        // conversion above.
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // The title is always replaced, so a missing attribute clears any layout text to empty;
        // the content below works the same way.
        titleView.setText(title);
        //对正文样式进行处理
        contentView.setTextColor(contentTextColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        contentView.setText(content);

        //对padding进行处理
        if (!showPaddingLeft) {
            // Only when the attribute is false does the row get 16dp horizontal padding, with its
            // vertical padding reset to zero.
            root.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        //分割线处理
        divider = new View(context);
        // Inside this class, LayoutParams resolves to RelativeLayout.LayoutParams, which provides
        // addRule.
        RelativeLayout.LayoutParams dividerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Pins the divider to the bottom edge; it is added last, so it is drawn over any child
        // that also reaches the bottom.
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold));
        addView(divider, dividerParams);
        // divider is null until it is created above, so its visibility can only be set at this
        // point.
        showDivider(showDivider);
        showAction(showAction);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * The caller chooses the unit, for example TypedValue.COMPLEX_UNIT_SP, unlike a
     * single-argument size setter.
     */
    public void setContentSize(int unit, int size) {
        contentView.setTextSize(unit, size);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleSize(int unit, int size) {
        titleView.setTextSize(unit, size);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setContentAlign(int gravity) {
        contentView.setGravity(gravity);
    }

    public void showDivider(boolean isShow) {
        if (isShow) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    public void showAction(boolean isShowAction) {
        // GONE removes the icon from layout, so children positioned relative to it can shift.
        actionIcon.setVisibility(isShowAction ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Ties the icon's visibility to the enabled state: disabling the row hides the icon.
        showAction(enabled);
    }

}
