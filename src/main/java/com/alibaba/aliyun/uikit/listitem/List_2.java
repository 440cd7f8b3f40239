/*
 * Lays out a title, a content line and a secondary action button inside a padded white
 * RelativeLayout. Each constructor calls init, which inflates the layout, finds the three child
 * views, and applies optional XML attributes over hard-coded defaults. It then attaches a click
 * handler that forwards button taps to the actionListener field. The listener can be set or
 * replaced at any time after construction, because the handler reads the field only when a tap
 * arrives. While the field is null, taps do nothing.
 */
package com.alibaba.aliyun.uikit.listitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.button.SecondaryButton;

public class List_2 extends RelativeLayout {

    public TextView titleView;
    public TextView contentView;
    public SecondaryButton actionButton;

    public ActionListener actionListener;

    /**
     * Callback for taps on the action button; it takes no arguments, so the receiver has to know
     * which row it registered on.
     */
    public interface ActionListener {
        void actionClick();
    }

    public List_2(Context context) {
        super(context);
        init(context, null);
    }

    public List_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.item_list_2, this);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        actionButton = (SecondaryButton) findViewById(R.id.action);
        // Padding is 8dp on each side, 13dp on top and 15dp at the bottom, truncated to pixels; at
        // a density of 3 this gives 24, 39 and 45 px.
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        int topPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics());
        int bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        //设置默认值
        int titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
        int titleTextColor = ContextCompat.getColor(context, R.color.text_subtlest);
        int contentTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
        int contentTextColor = ContextCompat.getColor(context, R.color.text_subtle);
        // The action text defaults to 12sp, smaller than the 15sp used for the title and content.
        int actionTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
        int actionTextColor = ContextCompat.getColor(context, R.color.text_primary);
        String title = null;
        String content = null;
        String actionText = null;
        Drawable actionBackground = null;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.List_2);
            //title start
            title = typedArray.getString(R.styleable.List_2_List2Title);
            titleTextSize = typedArray.getDimensionPixelSize(R.styleable.List_2_List2TitleSize, titleTextSize);
            titleTextColor = typedArray.getColor(R.styleable.List_2_List2TitleColor, titleTextColor);
            //title end

            //content start
            content = typedArray.getString(R.styleable.List_2_List2Content);
            contentTextSize = typedArray.getDimensionPixelSize(R.styleable.List_2_List2ContentSize, contentTextSize);
            contentTextColor = typedArray.getColor(R.styleable.List_2_List2ContentColor, contentTextColor);
            //content end

            //action start
            actionText = typedArray.getString(R.styleable.List_2_List2ActionText);
            actionTextColor = typedArray.getColor(R.styleable.List_2_List2ActionTextColor, actionTextColor);
            actionTextSize = typedArray.getDimensionPixelSize(R.styleable.List_2_List2ActionTextSize, actionTextSize);
            // getDrawable returns null when the attribute is absent, which the null check below
            // relies on.
            actionBackground = typedArray.getDrawable(R.styleable.List_2_List2ActionBackground);
            //action end

            typedArray.recycle();
        }

        //处理attributes

        //对标题进行处理
        titleView.setTextColor(titleTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        //没有设置title的时候使用布局文件的title
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        //对正文样式进行处理
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);
        contentView.setTextColor(contentTextColor);
        //没有设置正文的时候使用布局文件正文
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        // The text color is applied only when action text also comes from attributes; a color
        // attribute alone leaves the button's own color.
        if (!TextUtils.isEmpty(actionText)) {
            actionButton.setText(actionText);
            actionButton.setTextColor(actionTextColor);
        }

        // Without a background attribute, the button keeps the background its own class or the
        // layout gives it.
        if (actionBackground != null) {
            actionButton.setBackgroundDrawable(actionBackground);
        }

        // Applied whether or not action text was given, in pixels to match how the size was read.
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);

        //添加操作
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the button be tapped safely before any listener is set.
                if (actionListener != null) {
                    actionListener.actionClick();
                }
            }
        });

    }

    public void setActionListener(ActionListener listener) {
        this.actionListener= listener;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }
    public void setContentSize(int size) {
        // The single-argument setTextSize treats size as sp, while init sizes are in pixels;
        // setTitleSize works the same way.
        contentView.setTextSize(size);
    }
    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }
    public void setTitle(String title) {
        titleView.setText(title);
    }
    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
    public void enableAction(boolean isShow) {
        // Toggles only whether the button is enabled; the button's visibility never changes here.
        actionButton.setEnabled(isShow);
    }
}
