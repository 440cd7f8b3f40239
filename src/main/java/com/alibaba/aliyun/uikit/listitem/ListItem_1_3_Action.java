/*
 * Builds a list row from the list_item_1_3_action layout, with a 1 px divider stacked below it.
 * When the view is inflated from XML, initViews reads text, color and size for the title, content,
 * second content and status, plus whether the action icon and divider show. Text attributes apply
 * only when non-empty, so otherwise the layout's own text stays. Colors and sizes always apply,
 * falling back to defaults when absent. The setters adjust the same views afterwards, with sizes
 * in sp rather than the pixel values the attributes give.
 */
package com.alibaba.aliyun.uikit.listitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class ListItem_1_3_Action extends LinearLayout {

    public TextView titleView;
    public TextView contentView;
    public TextView content2View;
    public TextView statusView;
    public ImageView actionIcon;
    public View dividerView;

    public ListItem_1_3_Action(Context context) {
        super(context);
        initViews(context, null);
    }

    public ListItem_1_3_Action(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ListItem_1_3_Action(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * attrs is null for the one-argument constructor, which skips all attribute handling and keeps
     * the layout's defaults.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // The layout is inflated without a parent, so its root's own layout params are dropped.
        // The addView call below supplies full width and wrapped height instead.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_1_3_action, null);
        titleView = (TextView) view.findViewById(R.id.title);
        contentView = (TextView) view.findViewById(R.id.content);
        content2View = (TextView) view.findViewById(R.id.content_2);
        statusView = (TextView) view.findViewById(R.id.status);
        actionIcon = (ImageView) view.findViewById(R.id.action);

        // The divider is added after the row so it sits beneath it. Its height is 1 raw pixel, not
        // 1dp.
        dividerView = new View(context);
        dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItem_1_3_Action);
            String titleText = a.getString(R.styleable.ListItem_1_3_Action_ListItem13ActionTitle);
            int titleColor = a.getColor(R.styleable.ListItem_1_3_Action_ListItem13ActionTitleColor, ContextCompat.getColor(context, R.color.text));
            // Attribute sizes come back as pixels. The fallback converts 15sp to pixels using the
            // display's scaled density and truncates, so at scaled density 2 it is 30 px. The
            // content, second content and status fallbacks work the same way with 13sp, 13sp and
            // 15sp.
            int titleSize = a.getDimensionPixelSize(R.styleable.ListItem_1_3_Action_ListItem13ActionTitleSize,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));

            // An absent or empty title leaves whatever text the layout defines.
            if (! TextUtils.isEmpty(titleText)) {
                titleView.setText(titleText);
            }
            titleView.setTextColor(titleColor);
            // PX is used because titleSize is already in pixels, and applying it as sp would scale
            // it twice.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

            String contentText = a.getString(R.styleable.ListItem_1_3_Action_ListItem13ActionContent);
            int contentColor = a.getColor(R.styleable.ListItem_1_3_Action_ListItem13ActionContentColor, ContextCompat.getColor(context, R.color.text_subtlest));
            int contentSize = a.getDimensionPixelSize(R.styleable.ListItem_1_3_Action_ListItem13ActionContentSize,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
            if (! TextUtils.isEmpty(contentText)) {
                contentView.setText(contentText);
            }
            contentView.setTextColor(contentColor);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);

            String content2Text = a.getString(R.styleable.ListItem_1_3_Action_ListItem13ActionContent_2);
            int content2Color = a.getColor(R.styleable.ListItem_1_3_Action_ListItem13ActionContent_2_Color, ContextCompat.getColor(context, R.color.text_subtlest));
            int content2Size = a.getDimensionPixelSize(R.styleable.ListItem_1_3_Action_ListItem13ActionContent_2_Size,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics()));
            // Unlike the other texts, the second content line is hidden when its text is empty and
            // shown when it is set.
            if (! TextUtils.isEmpty(content2Text)) {
                content2View.setText(content2Text);
                content2View.setVisibility(VISIBLE);
            } else {
                content2View.setVisibility(GONE);
            }
            content2View.setTextColor(content2Color);
            content2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, content2Size);

            String statusText = a.getString(R.styleable.ListItem_1_3_Action_ListItem13ActionStatus);
            int statusColor = a.getColor(R.styleable.ListItem_1_3_Action_ListItem13ActionStatusColor, ContextCompat.getColor(context, R.color.text_subtlest));
            int statusSize = a.getDimensionPixelSize(R.styleable.ListItem_1_3_Action_ListItem13ActionStatusSize,
                    (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
            if (! TextUtils.isEmpty(statusText)) {
                statusView.setText(statusText);
            }
            statusView.setTextColor(statusColor);
            statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, statusSize);

            // The action icon and the divider are shown by default.
            boolean actionEnabled = a.getBoolean(R.styleable.ListItem_1_3_Action_ListItem13ActionActionEnabled, true);
            setActionEnabled(actionEnabled);

            boolean dividerShow = a.getBoolean(R.styleable.ListItem_1_3_Action_ListItem13ActionDividerShow, true);
            // The array is recycled once all reads are done, since setDividerShow needs no more
            // attribute data.
            a.recycle();
            setDividerShow(dividerShow);
        }

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleSize(float size) {
        // Size is in sp here, unlike the pixel sizes read from attributes.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleColor(int color) {
        // Takes a resolved color value, not a resource id.
        titleView.setTextColor(color);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setContentSize(float size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }


    public void setStatus(String statusString) {
        statusView.setText(statusString);
    }

    public void setStatusSize(float size) {
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setStatusColor(int color) {
        statusView.setTextColor(color);
    }

    /**
     * This also makes the line visible, because initViews hides it when the attribute is empty.
     * Passing null or empty text still shows it.
     */
    public void setContent_2(String content) {
        content2View.setText(content);
        content2View.setVisibility(VISIBLE);
    }

    public void setContent_2_Size(float size) {
        content2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setContent_2_Color(int color) {
        content2View.setTextColor(color);
    }


    /**
     * GONE removes the icon from layout as well as hiding it.
     */
    public void setActionEnabled(boolean enabled) {
        if (enabled) {
            actionIcon.setVisibility(VISIBLE);
        } else {
            actionIcon.setVisibility(GONE);
        }
    }

    /**
     * Only the action icon receives clicks through this listener, not the whole row.
     */
    public void setActionListener(OnClickListener clickListener) {
        actionIcon.setOnClickListener(clickListener);
    }

    /**
     * This affects only the 1 px divider added in initViews.
     */
    public void setDividerShow(boolean dividerShow) {
        if (dividerShow) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }
}
