/*
 * Inflates a layout with a name, content field, tips and arrow into this RelativeLayout, then
 * applies the UIInputView1 attributes to those children. initViews must run before
 * applyAttributes, because every setter used there writes to the child views. The remaining public
 * methods are thin forwarders that callers use after construction to change text, hint, focus, tip
 * coloring, dividers and the arrow's visibility.
 */
package com.alibaba.aliyun.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

public class UIInputView1 extends RelativeLayout {

    public static final String TAG = "UIInputView1";

    /**
     * Position codes read from the itemPosition attribute, with NONE as the default. Only TOP and
     * MIDDLE change anything: both show the bottom divider.
     */
    public static final int NONE = 21;
    public static final int TOP = 17;
    public static final int MIDDLE = 19;
    public static final int BOTTOM = 18;
    public static final int SINGLE = 20;

    public TextView nameView;
    public EditText contentView;
    public TextView tipsView;
    /**
     * Kept for the color lookups in setContentActivated.
     */
    public Context context;

    public ImageView rightArrowView;
    public View topDivider;
    public View bottomDivider;

    public UIInputView1(Context context) {
        this(context, null);
    }

    public UIInputView1(Context context, AttributeSet attrs) {
        // The defStyleAttr value reaches only the superclass; applyAttributes reads attributes
        // without a default style.
        this(context, attrs, -1);
    }

    public UIInputView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
        applyAttributes(context, attrs);
    }

    public final void applyAttributes(Context context, AttributeSet attrs) {
        // This overload passes no default style, so values come only from attrs and the theme. The
        // constructor's defStyleAttr plays no part here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.UIInputView1);
        // If any step throws, the remaining attributes are not applied. recycle still runs because
        // it sits after the catch.
        try {
            setName(typedArray.getString(R.styleable.UIInputView1_inputTitle));
            setTips(typedArray.getString(R.styleable.UIInputView1_inputTips));
            setContent(typedArray.getString(R.styleable.UIInputView1_inputContent));

            int backgroundId = typedArray.getResourceId(R.styleable.UIInputView1_contentBackground,
                    R.drawable.bg_valid_rectangle_line);
            contentView.setBackgroundResource(backgroundId);

            int contentColor = typedArray.getColor(R.styleable.UIInputView1_contentColor,
                    ContextCompat.getColor(context, R.color.text_subtle));
            contentView.setTextColor(contentColor);

            int inputType = typedArray.getInt(R.styleable.UIInputView1_contentInputType,
                    InputType.TYPE_CLASS_TEXT);
            contentView.setInputType(inputType);

            // Single line is the default. Only an explicit false calls setSingleLine(false);
            // otherwise the layout's own setting stays.
            boolean singleLine = typedArray.getBoolean(R.styleable.UIInputView1_enableSingleLine, true);
            if(!singleLine){
                contentView.setSingleLine(false);
            }

            // Defaults to 88 dp. It is set as a minimum width, so a longer name still widens the
            // title.
            int titleWidth = typedArray.getDimensionPixelSize(R.styleable.UIInputView1_titleWidth,
                    UiKitUtils.dp2px(context, 88));
            nameView.setMinWidth(titleWidth);
            boolean enableTips = typedArray.getBoolean(R.styleable.UIInputView1_enableTips, false);
            // Tips stay hidden unless enableTips is true in XML, even when inputTips supplies
            // text.
            enableTips(enableTips);

            boolean enableEditable = typedArray.getBoolean(R.styleable.UIInputView1_enableEditable, true);
            enableEditable(enableEditable);
            // This flag can only make the arrow visible. When it is false, the arrow keeps the
            // visibility the layout gave it.
            boolean showRightArrow = typedArray.getBoolean(R.styleable.UIInputView1_showRightArrowIcon, false);
            if (showRightArrow) {
                rightArrowView.setVisibility(VISIBLE);
            }
            int itemPosition = typedArray.getInt(R.styleable.UIInputView1_itemPosition, NONE);
            // BOTTOM, SINGLE and NONE leave the bottom divider as the layout defined it. No
            // attribute here changes topDivider.
            if (itemPosition == TOP || itemPosition == MIDDLE) {
                bottomDivider.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
        }
        typedArray.recycle();
    }

    public final void initViews(Context context) {
        // Inflating with a null parent and adding afterwards means the XML root's layout
        // attributes are ignored. addView gives the child this RelativeLayout's default
        // wrap-content params instead.
        View root = LayoutInflater.from(context).inflate(R.layout.input_view_1, null);
        nameView = (TextView) root.findViewById(R.id.input_name);
        contentView = (EditText) root.findViewById(R.id.input_content);
        tipsView = (TextView) root.findViewById(R.id.input_tips);
        rightArrowView = (ImageView) root.findViewById(R.id.right_arrow);

        topDivider = root.findViewById(R.id.divider_top);
        bottomDivider = root.findViewById(R.id.divider_bottom);

        addView(root);
    }

    public void enableEditable(boolean editable) {
        contentView.setEnabled(editable);
    }

    /**
     * 是否显示tips
     */
    public void enableTips(Boolean isVisible) {
        // The parameter is a boxed Boolean, so passing null throws when it is unboxed.
        if (isVisible) {
            tipsView.setVisibility(View.VISIBLE);
        } else {
            tipsView.setVisibility(View.GONE);
        }
    }

    public String getContent() {
        // Concatenating with an empty string turns the Editable into a String; an empty field
        // yields an empty string.
        return contentView.getText() + "";
    }

    public CharSequence getName() {
        return nameView.getText();
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    /**
     * Sets the activated state on the content field and colors the tips text_error when true, or
     * text_subtlest when false.
     */
    public void setContentActivated(boolean bool) {
        contentView.setActivated(bool);
        if (bool) {
            tipsView.setTextColor(ContextCompat.getColor(context, R.color.text_error));
        } else {
            tipsView.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        }
    }

    public void setContentBackground(@DrawableRes int resId) {
        contentView.setBackgroundResource(resId);
    }

    public void setContentHint(CharSequence hint) {
        contentView.setHint(hint);
    }

    public void setContentSingleLine(boolean singleLine){
        contentView.setSingleLine(singleLine);
    }

    /**
     * Applies to both this container and the content field, so passing false stops either from
     * taking focus.
     */
    public void setFocuable(boolean focuable) {
        setFocusable(focuable);
        contentView.setFocusable(focuable);
    }

    public void setImeOptions(int options) {
        contentView.setImeOptions(options);
    }

    public void setName(CharSequence name) {
        nameView.setText(name);
    }

    public void setNameColor(int color) {
        nameView.setTextColor(color);
    }

    /**
     * Adds rather than replaces, so each call stacks another watcher on the field.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        contentView.addTextChangedListener(textWatcher);
    }

    public void setTips(CharSequence text) {
        tipsView.setText(text);
    }

    public void showRightArrowIcon(boolean showRightArrowIcon) {
        if (showRightArrowIcon) {
            rightArrowView.setVisibility(VISIBLE);
        } else {
            rightArrowView.setVisibility(GONE);
        }
    }

    /**
     * Overload taking a string resource id; the CharSequence version sets literal text.
     */
    public void setContentHint(@StringRes int resId) {
        contentView.setHint(resId);
    }

}
