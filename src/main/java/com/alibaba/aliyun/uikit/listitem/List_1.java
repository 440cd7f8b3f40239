/*
 * Shows a white row with a title above or beside an EditText, plus a bottom divider, and styles it
 * from optional XML attributes laid over hard-coded defaults. Each constructor calls init once.
 * init inflates the layout into this view, finds the child views, reads the styled attributes if
 * there are any, and then applies the title width and line limit, text sizes and colors, content
 * alignment, whether the content can be edited, and whether the divider shows. The public setters
 * change the same child views later. While the content field is disabled, the row takes all touch
 * events and long-click listeners itself, so the whole row acts as one tap target.
 */
package com.alibaba.aliyun.uikit.listitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class List_1 extends LinearLayout {

    public TextView titleView;
    public EditText contentView;

    public String hint;
    public int titleSize;
    public View divider;

    public List_1(Context context) {
        super(context);
        init(context, null);
    }

    public List_1(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Must run after the superclass constructor, because it adds the inflated children to this
     * view. Every field that the other methods use is set here.
     */
    public final void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Passing this as the root attaches the layout's views as children, so the findViewById
        // calls below find them in this row.
        LayoutInflater.from(context).inflate(R.layout.item_list_1, this);
        titleView = (TextView) findViewById(R.id.list1_title);
        contentView = (EditText) findViewById(R.id.list1_content);
        divider = findViewById(R.id.list1_down_divider);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        //设置默认值
        int titleTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
        int titleTextColor = ContextCompat.getColor(context, R.color.text_subtlest);
        // Converts 15sp to whole pixels, dropping the fraction; for example, a scaled density of
        // 2.625 gives 39.375, stored as 39.
        int contentTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics());
        int contentTextColor = ContextCompat.getColor(context, R.color.text_subtle);
        int contentTextHintColor = ContextCompat.getColor(context, R.color.text_disabled);
        // Alignment code: 0 means left, 1 means center, and any other value means right (see the
        // switch below).
        int contentTextGravity = 0;
        boolean showDivider = true;
        boolean isMultiLine = true;
        boolean isEditable = false;
        // Title width code: 0 means a fixed width that depends on the multi-line flag, 1 means
        // wrap content, and any other value means match parent.
        int titleWidth = 0;
        String title = null;
        String content = null;
        String contentHint = null;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.List_1);
            //title start
            title = typedArray.getString(R.styleable.List_1_List1Title);
            // getDimensionPixelSize already returns pixels, which is why the sizes are later
            // applied with COMPLEX_UNIT_PX.
            titleTextSize = typedArray.getDimensionPixelSize(R.styleable.List_1_List1TitleSize, titleTextSize);
            titleTextColor = typedArray.getColor(R.styleable.List_1_List1TitleColor, titleTextColor);
            titleWidth = typedArray.getInt(R.styleable.List_1_List1TitleWidth, 0);
            //title end

            //content start
            content = typedArray.getString(R.styleable.List_1_List1Content);
            contentTextSize = typedArray.getDimensionPixelSize(R.styleable.List_1_List1ContentSize, contentTextSize);
            contentTextColor = typedArray.getColor(R.styleable.List_1_List1ContentColor, contentTextColor);
            contentHint = typedArray.getString(R.styleable.List_1_List1ContentHint);
            contentTextHintColor = typedArray.getColor(R.styleable.List_1_List1ContentHintColor, contentTextHintColor);
            contentTextGravity = typedArray.getInt(R.styleable.List_1_List1ContentAlign, 0);
            //content end

            //common start
            showDivider = typedArray.getBoolean(R.styleable.List_1_List1ShowDivider, true);
            isMultiLine = typedArray.getBoolean(R.styleable.List_1_List1MultiLine, true);
            // Defaults to false, so without this attribute the content is display-only and the row
            // handles taps itself.
            isEditable = typedArray.getBoolean(R.styleable.List_1_isEditable, false);
            //common end

            typedArray.recycle();
        }

        //处理attributes

        //对标题进行处理
        if (isMultiLine) {//处理单行或者双行的问题
            // The multi-line flag picks both the default fixed width and the line limit: true
            // gives 100dp and 2 lines, false gives 150dp and 1 line. The layout params come from
            // the inflated layout and are set back again so the new width takes effect.
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            if (titleWidth == 0) {
                layoutParams.width = UiKitUtils.dp2px(context,100F);
            } else if (titleWidth == 1) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            titleView.setLayoutParams(layoutParams);
            titleView.setMaxLines(2);
        } else {
            ViewGroup.LayoutParams layoutParams = titleView.getLayoutParams();
            if (titleWidth == 0) {
                layoutParams.width = UiKitUtils.dp2px(context,150F);
            } else if (titleWidth == 1) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            titleView.setLayoutParams(layoutParams);
            titleView.setMaxLines(1);
        }
        titleView.setTextColor(titleTextColor);
        // Uses pixels because titleTextSize is already in pixels; the default sp unit would scale
        // it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        // A missing or empty attribute leaves the title that the layout file set.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }//没有设置title的时候使用布局文件的title

        //对正文样式进行处理
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);

        int contentGravity;
        // For example, an attribute value of 2, or any value other than 0 or 1, aligns the content
        // to the right.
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
        contentView.setTextColor(contentTextColor);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }//没有设置正文的时候使用布局文件正文
        contentView.setHintTextColor(contentTextHintColor);
        if (!TextUtils.isEmpty(contentHint)) {
            //提示信息为空，就不作处理，直接使用布局文件的提示
            contentView.setHint(contentHint);
        }

        //设置是否可以编辑
        contentView.setEnabled(isEditable);
        // Enabled state also decides who gets touches and long-clicks: see setOnLongClickListener
        // and onInterceptTouchEvent.
        contentView.setFocusable(isEditable);

        //分割线处理
        showDownDivider(showDivider);

    }


    /**
     * Returns the field's current text, which may be user input when the field is editable.
     */
    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    public void setContentHint(String hint) {
        contentView.setHint(hint);
    }

    public void setContentSize(int size) {
        // The single-argument setTextSize treats size as sp, unlike init, which uses pixels;
        // setTitleSize works the same way.
        contentView.setTextSize(size);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setContentHintColor(int color) {
        contentView.setHintTextColor(color);
    }

    public void setContentAlign(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setInputType(int type) {
        contentView.setInputType(type);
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

    public void addTextChangedListener(TextWatcher watcher) {
        contentView.addTextChangedListener(watcher);
    }

    /**
     * GONE removes the divider from layout, so it takes no space, rather than just hiding it.
     */
    public void showDownDivider(boolean isShow){
        if (isShow) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        // The route is chosen from the enabled state at the moment of the call; changing the state
        // later does not move a listener that is already registered.
        if (!contentView.isEnabled()) {
            super.setOnLongClickListener(listener);
        } else {
            contentView.setOnLongClickListener(listener);
        }
    }

    public EditText getContentET() {
        return contentView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while the field is disabled intercepts every gesture, so the EditText
        // never receives touches and the row's own click and long-click handling applies.
        if (contentView.isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

}
