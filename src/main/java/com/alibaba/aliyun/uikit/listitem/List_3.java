/*
 * Builds a vertical row with a title, a content text and an action icon, inflated from a layout
 * and styled from optional XML attributes. init sets the title width and a one-line limit, text
 * colors and pixel sizes, and the content alignment, and optionally changes the row padding. It
 * then appends a 1-pixel divider as the last child and sets the visibility of the divider and the
 * icon. showAction and setEnabled both write the icon's visibility, so whichever runs last wins:
 * disabling the row hides the icon, and enabling it shows the icon again, even if an attribute or
 * an earlier call had hidden it.
 */
package com.alibaba.aliyun.uikit.listitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class List_3 extends LinearLayout {

    public TextView titleView;
    public TextView contentView;
    public ImageView actionIcon;

    public View divider;

    public List_3(Context context) {
        super(context);
        init(context, null);
    }

    public List_3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Because a root is passed, inflate attaches the children and returns that root, so root
        // is this row itself and its padding below applies to the whole row.
        View root = LayoutInflater.from(context).inflate(R.layout.item_list_3, this);
        titleView = (TextView) findViewById(R.id.list3_title);
        contentView = (TextView) findViewById(R.id.list3_content);
        actionIcon = (ImageView) findViewById(R.id.list3_action_icon);
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        //设置默认值
        int titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
        int titleTextColor = ContextCompat.getColor(context, R.color.text_subtlest);
        int contentTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
        int contentTextColor = ContextCompat.getColor(context, R.color.text_primary);
        int contentTextGravity = 0;
        // Defaults: divider hidden, icon shown, and the row's padding left as it is.
        boolean showDivider = false;
        boolean showAction = true;
        boolean showPaddingLeft = true;
        int titleWidth = 0;
        String title = null;
        String content = null;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.List_3);
            //title start
            title = typedArray.getString(R.styleable.List_3_List3Title);
            titleTextSize = typedArray.getDimensionPixelSize(R.styleable.List_3_List3TitleSize, titleTextSize);
            titleTextColor = typedArray.getColor(R.styleable.List_3_List3TitleColor, titleTextColor);
            titleWidth = typedArray.getInt(R.styleable.List_3_List3TitleWidth, 0);
            //title end

            //content start
            content = typedArray.getString(R.styleable.List_3_List3Content);
            contentTextSize = typedArray.getDimensionPixelSize(R.styleable.List_3_List3ContentSize, contentTextSize);
            contentTextColor = typedArray.getColor(R.styleable.List_3_List3ContentColor, contentTextColor);
            //content end

            //common start
            showDivider = typedArray.getBoolean(R.styleable.List_3_List3ShowDivider, false);
            contentTextGravity = typedArray.getInt(R.styleable.List_3_List3ContentAlign, 0);
            showAction = typedArray.getBoolean(R.styleable.List_3_List3ShowAction, true);
            showPaddingLeft = typedArray.getBoolean(R.styleable.List_3_List3ShowPaddingLeft, true);
            //common end

            typedArray.recycle();
        }

        //处理attributes
        //对标题进行处理
        if (titleWidth == 0) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            layoutParams.width = UiKitUtils.dp2px(context,150F);
            titleView.setLayoutParams(layoutParams);
        } else if (titleWidth == 1) {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleView.setLayoutParams(layoutParams);
        }
        titleView.setMaxLines(1);
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        // Set even when the attribute is missing, so a null title replaces any text from the
        // layout and the TextView shows empty.
        titleView.setText(title);
        //对正文样式进行处理
        contentView.setTextColor(contentTextColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        // Like the title, content from the layout file is always overwritten, with null when the
        // attribute is absent.
        contentView.setText(content);
        int contentGravity;
        // Alignment code: 0 means left, 1 means center, and any other value means right.
        switch (contentTextGravity) {
            case 0:
                contentGravity = Gravity.LEFT;
                break;
            case 1:
                contentGravity = Gravity.CENTER;
                break;
            default:
                contentGravity = Gravity.RIGHT;
                break;
        }

        contentView.setGravity(contentGravity);

        //对padding进行处理
        if (!showPaddingLeft) {
            // Only when the attribute is false does the row get 16dp padding on the left and
            // right, with its top and bottom padding reset to zero; when it is true, the padding
            // is left untouched.
            root.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }

        //分割线处理
        divider = new View(context);
        // The divider is 1 raw pixel tall at any density and fills the width. It is added after
        // the inflated children, so the vertical layout puts it at the bottom.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold));
        addView(divider, dividerParams);
        // divider stays null until the line above runs, so this visibility call has to follow its
        // creation.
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
     * Takes an explicit unit, for example TypedValue.COMPLEX_UNIT_SP, rather than assuming sp.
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
        // GONE frees the icon's space for the title and content instead of leaving a blank gap.
        actionIcon.setVisibility(isShowAction ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Besides the normal enabled flag, the icon is shown or hidden to match the enabled state.
        super.setEnabled(enabled);
        showAction(enabled);
    }
}
