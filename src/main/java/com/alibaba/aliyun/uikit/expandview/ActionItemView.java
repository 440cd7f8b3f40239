/*
 * Builds one 48dp settings row: a vertical stack of a top divider, a padded RelativeLayout row and
 * a bottom divider. The row holds an icon, a content label, a hint, a checkbox, an edit field, an
 * arrow and an option label. setActionType decides which of the checkbox, edit field and option
 * label is shown, and for the picker type it also creates the options picker that opens when the
 * row is tapped. Sizes are computed once into static fields and shared by every row. XML
 * attributes are applied only after all child views exist.
 */
package com.alibaba.aliyun.uikit.expandview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.android.utils.annotation.DoNotConfusion;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;

public class ActionItemView extends LinearLayout {
    /**
     * Evaluated once, when the class loads, by comparing the running SDK level against JELLY_BEAN.
     */
    public static boolean COMPATIBLE_API_16 = isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN);
    public static final int DEFAULT_WIDTH_DP = 120;
    public static final int ITEM_HEIGHT_DP = 48;
    /**
     * -1 means not yet computed; initViews calls initDimens while dividerHeight is still not
     * positive. From then on, every row uses the pixel values taken from the first context's
     * resources.
     */
    public static int dividerHeight = -1, smallMargin = -1, mediumMargin = -1, spacing8Dp = -1, tinyPadding = -1, horizontalPadding = -1;
    /**
     * Stored as a pixel size, so every setTextSize call that uses it passes COMPLEX_UNIT_PX.
     */
    public static float textSize = -1;

    public View bottomDivider; // 底部分割线
    /**
     * getActionCheckBox, getPickerView and setPickerView throw unless this matches the type they
     * need. Rows inflated from XML get BLANK when the actionType attribute is absent.
     */
    public ActionType mActionType = ActionType.EDITTEXT;
    public EditText mEditText;
    public RelativeLayout mContainer;
    public OptionsPickerView mPickerView;
    public TextView mHint;
    public CheckBox mCheckBox;
    public TextView mOption;
    public ImageView mArrow;
    public ImageView mIcon;
    public TextView mContent;
    public View mTopDivider; // 顶部分割线
    /**
     * Kept for hideSoftInput and for the colors looked up in setEnabled.
     */
    public Context mContext;

    public ActionItemView(Context context) {
        super(context);
        this.initViews(context, null);
    }

    public ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context, attrs);
    }

    public ActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initViews(context, attrs);
    }

    public static boolean isCompatibleApiLevel(int apiLevel) {
        return (Build.VERSION.SDK_INT >= apiLevel);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        if (this.mEditText != null) {
            this.mEditText.addTextChangedListener(watcher);
        }
    }

    /**
     * Uses the row container's window token, so it hides the keyboard of whatever window the row
     * is attached to.
     */
    public final void hideSoftInput() {
        InputMethodManager im = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(mContainer.getWindowToken(), 0);
    }

    /**
     * Each call builds a new picker and replaces both mPickerView and the container's click
     * listener. Any picker or options set earlier are dropped.
     */
    public final void initPickerView() {
        this.mPickerView = new OptionsPickerView(this.mContext);
        this.mContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the field at click time, so a picker installed later through
                // setPickerView is the one that opens.
                if (mPickerView == null) {
                    return;
                }
                // The keyboard is dismissed before the picker is shown.
                hideSoftInput();
                mPickerView.show();
            }
        });
        this.mPickerView.setCyclic(false);
    }

    /**
     * The order matters. Dimensions are loaded first because every LayoutParams below uses them.
     * Ids are set on the anchor views before the RelativeLayout rules refer to them. Attributes
     * are read last because setPositionType and setActionType change views created here.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        this.mContext = context;
        Resources r = context.getResources();
        // Only the first row constructed computes the shared dimensions.
        if (dividerHeight <= 0) {
            initDimens(r, context);
        }
        this.setOrientation(LinearLayout.VERTICAL);
        mTopDivider = new View(context);
        LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        this.addView(mTopDivider, topLayoutParams);
        mContainer = new RelativeLayout(context);
        mContainer.setPadding(horizontalPadding, tinyPadding, horizontalPadding, tinyPadding);
        LinearLayout.LayoutParams mContainerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                UiKitUtils.dp2px(context, ITEM_HEIGHT_DP));
        this.addView(mContainer, mContainerLayoutParams);

        // bottom divider
        bottomDivider = new View(context);
        LinearLayout.LayoutParams bottomLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dividerHeight);
        this.addView(bottomDivider, bottomLayoutParams);
        // If any of these resources fail to load, the row is left without backgrounds instead of
        // crashing.
        try {
            mContainer.setBackgroundResource(R.drawable.bg_actionbar_item_enable);
            mTopDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold));
            bottomDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.border_bold));
        } catch (Throwable throwable) {
            //ignore
        }
        RelativeLayout.LayoutParams mIconParams = new RelativeLayout.LayoutParams(UiKitUtils.dp2px(context, 22), UiKitUtils.dp2px(context, 22));
        mIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mIconParams.rightMargin = smallMargin;
        mIcon = new ImageView(context);
        mIcon.setId(R.id.itemIcon);
        mContainer.addView(mIcon, mIconParams);
        // icon end
        // item text view
        RelativeLayout.LayoutParams mContentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mContentParams.addRule(RelativeLayout.RIGHT_OF, mIcon.getId());
        // With alignWithParent, a GONE icon makes the content label fall back to the container's
        // left edge.
        mContentParams.alignWithParent = true;
        mContent = new TextView(context);
        mContent.setId(R.id.itemContent);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mContent.setTextColor(r.getColorStateList(R.color.text_color_enable_selector));
        mContent.setDuplicateParentStateEnabled(true);
        mContent.setGravity(Gravity.RIGHT);
        mContainer.addView(mContent, mContentParams);
        // item hint
        RelativeLayout.LayoutParams mHintParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mHintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mHintParams.addRule(RelativeLayout.RIGHT_OF, mContent.getId());
        mHintParams.alignWithParent = true;
        // Places the hint a small gap to the right of the content label.
        mHintParams.leftMargin = tinyPadding;
        mHint = new TextView(context);
        mHint.setId(R.id.txtHint);
        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mHint.setTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        mContainer.addView(mHint, mHintParams);
        // checkbox item
        RelativeLayout.LayoutParams mCheckBoxParams = new RelativeLayout.LayoutParams(UiKitUtils.dp2px(context, 48), UiKitUtils.dp2px(context, 30));
        mCheckBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mCheckBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // The style comes from the theme wrapper, and defStyle is 0. The checkbox starts checked.
        mCheckBox = new CheckBox(new ContextThemeWrapper(context, R.style.aliyun_switch_checkbox), null, 0);
        mCheckBox.setChecked(true);
        mContainer.addView(mCheckBox, mCheckBoxParams);
        // EditText item, right align EditText
        RelativeLayout.LayoutParams mEditTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        mEditTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mEditTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mEditTextParams.rightMargin = smallMargin;
        // Styled the same way through a theme wrapper.
        mEditText = new EditText(new ContextThemeWrapper(context, R.style.AliyunEditText), null, 0);
        mEditText.setBackgroundResource(R.drawable.select_enable_line_bg);
        mEditText.setMaxLines(1);
        mEditText.clearFocus();
        // These values are raw pixels, unlike the dp-based sizes elsewhere.
        mEditText.setPadding(16, 0, 16, 0);
        mEditText.setCursorVisible(true);
        //设置EditText控件最小长度
        mEditText.setMinWidth(UiKitUtils.dp2px(context, 128));
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mEditText.setTextColor(ContextCompat.getColor(context, R.color.text_subtle));
        mEditText.setHintTextColor(ContextCompat.getColor(context, R.color.text_subtlest));
        mEditText.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mContainer.addView(mEditText, mEditTextParams);
        // more arrow
        RelativeLayout.LayoutParams mArrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mArrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mArrowParams.setMargins(tinyPadding, 0, 0, 0);
        mArrow = new ImageView(context);
        mArrow.setId(R.id.iv_arrow);
        // If the drawable is missing, the arrow is added without an image.
        try {
            mArrow.setImageResource(R.drawable.ic_right_arrow_more_gray);
        } catch (Throwable e) {
            //ignore
        }
        mContainer.addView(mArrow, mArrowParams);
        // Option : option text, left text align right
        RelativeLayout.LayoutParams mOptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mOptionParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mOptionParams.addRule(RelativeLayout.LEFT_OF, mArrow.getId());
        mOptionParams.addRule(RelativeLayout.RIGHT_OF, mContent.getId());
        // addRule keeps one anchor per verb, so this RIGHT_OF replaces the previous one. The
        // option sits between the hint and the arrow, and falls back to a parent edge when either
        // of them is GONE.
        mOptionParams.addRule(RelativeLayout.RIGHT_OF, mHint.getId());
        mOptionParams.alignWithParent = true;
        mOptionParams.rightMargin = smallMargin;
        mOptionParams.leftMargin = mediumMargin;
        mOption = new TextView(context);
        mOption.setId(R.id.itemOption);
        mOption.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mOption.setTextColor(ContextCompat.getColor(context, R.color.text_subtle));
        // A long option text stays on one line and ends in an ellipsis.
        mOption.setEllipsize(TruncateAt.END);
        mOption.setDuplicateParentStateEnabled(true);
        mOption.setGravity(Gravity.RIGHT);
        mOption.setMaxLines(1);
        mContainer.addView(mOption, mOptionParams);

        // attrs is non-null only when the view is inflated from XML. Each attribute sits in its
        // own try block, so one bad value does not skip the rest.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ActionItemView);
            try {
                int mPositionType = typedArray.getInt(R.styleable.ActionItemView_itemPositionType, -1);
                // The default of -1 and any out-of-range value leave the dividers as they were
                // built. For example, 3 maps to SINGLE.
                if (mPositionType >= 0 && mPositionType < POSITION_TYPES.length) {
                    setPositionType(POSITION_TYPES[mPositionType]);
                }
            } catch (Throwable throwable) {
                //ignore
            }
            try {
                final Drawable iconDrawable = typedArray.getDrawable(R.styleable.ActionItemView_itemIconSrc);
                mIcon.setImageDrawable(iconDrawable);
                final boolean showIcon = typedArray.getBoolean(R.styleable.ActionItemView_itemShowIcon, false);
                // The icon is hidden unless itemShowIcon is true.
                mIcon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            } catch (Throwable throwable) {
                //ignore
            }
            try {
                final String contentStr = typedArray.getString(R.styleable.ActionItemView_itemContentText);
                mContent.setText(contentStr);
            } catch (Throwable throwable) {
                //ignore
            }
            try {
                // The hint text is read only when itemShowHint is true. Otherwise the hint stays
                // GONE and empty.
                final boolean showHint = typedArray.getBoolean(R.styleable.ActionItemView_itemShowHint, false);
                mHint.setVisibility(showHint ? VISIBLE : GONE);
                if (showHint) {
                    final String hintStr = typedArray.getString(R.styleable.ActionItemView_itemtHint);
                    mHint.setText(hintStr);
                }
            } catch (Throwable throwable) {
                //ignore
            }
            try {
                // A missing attribute gives 0, which means BLANK. For example, 3 gives CHECKBOX.
                // An index past the array throws, the exception is swallowed, and the type is left
                // unchanged.
                final int actionType = typedArray.getInt(R.styleable.ActionItemView_actionType, 0);
                setActionType(ACTION_TYPES[actionType]);
            } catch (Throwable throwable) {
                //ignore
            }
            try {
                // The arrow is shown unless itemShowArrowIcon is false.
                final boolean showArrow = typedArray.getBoolean(R.styleable.ActionItemView_itemShowArrowIcon, true);
                mArrow.setVisibility(showArrow ? VISIBLE : GONE);
            } catch (Throwable throwable) {
                //ignore
            }
            try {
                // A missing attribute keeps the edit field's current input type.
                final int inputType = typedArray.getInt(R.styleable.ActionItemView_itemEditInputType, mEditText.getInputType());
                mEditText.setInputType(inputType);
            } catch (Throwable throwable) {
                //ignore
            }
            try {
                final String optionStr = typedArray.getString(R.styleable.ActionItemView_itemOptionText);
                mOption.setText(optionStr);
            } catch (Throwable throwable) {
                //ignore
            }
            // Every read above catches its own exceptions, so recycle is always reached.
            typedArray.recycle();
        }
    }

    public void enableCheckbox(boolean enabled) {
        if (mCheckBox != null) {
            mCheckBox.setEnabled(enabled);
        }
    }

    public final void initDimens(Resources r, Context context) {
        dividerHeight = r.getDimensionPixelSize(R.dimen.single_list_item_divider_height);
        textSize = r.getDimensionPixelSize(R.dimen.single_list_item_text_size);
        smallMargin = UiKitUtils.dp2px(context, 12);
        mediumMargin = UiKitUtils.dp2px(context, 22);
        spacing8Dp = UiKitUtils.dp2px(context, 8);
        tinyPadding = UiKitUtils.dp2px(context, 4);
        horizontalPadding = UiKitUtils.dp2px(context, 16);
    }

    /**
     * Throws unless the type is CHECKBOX, even though the checkbox exists for every type.
     */
    public CheckBox getActionCheckBox() {
        if (mActionType != ActionType.CHECKBOX) {
            throw new IllegalStateException("current item mActionType != checkbox!");
        }
        return this.mCheckBox;
    }

    /**
     * Reads the live editable content, so it returns the current text the user typed.
     */
    public String getEditableText() {
        return this.mEditText != null ? this.mEditText.getEditableText().toString() : "";
    }

    public String getOptionText() {
        // Returns the displayed label, which the setPickerOption1 methods set from the chosen
        // item's toString.
        return this.mOption != null ? this.mOption.getText().toString() : null;
    }

    /**
     * setOnOptionsSelectedListener goes through here, so it throws the same way for any other
     * type.
     */
    public OptionsPickerView getPickerView() {
        if (mActionType != ActionType.PICKERVIEW) {
            throw new IllegalStateException("current item mActionType != pickerview!");
        }
        return this.mPickerView;
    }

    /**
     * A missing checkbox reads as unchecked.
     */
    public boolean isChecked() {
        return this.mCheckBox == null ? false : this.mCheckBox.isChecked();
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        if (this.mEditText != null) {
            this.mEditText.removeTextChangedListener(watcher);
        }
    }

    /**
     * Each case sets the visibility of all three views, so switching types never leaves two of
     * them shown. BLANK and TEXTVIEW look the same. Leaving PICKERVIEW does not remove the
     * container click listener.
     */
    public void setActionType(ActionType actionType) {
        this.mActionType = actionType;
        switch (actionType) {
            case CHECKBOX:
                mCheckBox.setVisibility(VISIBLE);
                mEditText.setVisibility(GONE);
                mOption.setVisibility(GONE);
                break;
            case PICKERVIEW:
                mCheckBox.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mOption.setVisibility(VISIBLE);
                // Calling this again with PICKERVIEW builds a fresh picker and discards the one
                // already configured.
                initPickerView();
                break;
            case EDITTEXT:
                mCheckBox.setVisibility(GONE);
                mEditText.setVisibility(VISIBLE);
                mOption.setVisibility(GONE);
                break;
            case BLANK:
                mCheckBox.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mOption.setVisibility(VISIBLE);
                break;
            case TEXTVIEW:
                mCheckBox.setVisibility(GONE);
                mEditText.setVisibility(GONE);
                mOption.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the same ImageView as mArrow by its id and caps its size at 10 pixels.
     */
    public void setArrowImageResource(int resId) {
        ImageView ivRightUp = (ImageView) findViewById(R.id.iv_arrow);
        ivRightUp.setImageResource(resId);
        ivRightUp.setMaxHeight(10);
        ivRightUp.setMaxWidth(10);
    }

    public void setChecked(boolean checked) {
        if (this.mCheckBox != null) {
            this.mCheckBox.setChecked(checked);
        }
    }

    public void setEditTextActivated(boolean activated) {
        if (this.mEditText != null) {
            this.mEditText.setActivated(activated);
        }
    }

    /**
     * Unlike most setters here, this one has no null check.
     */
    public void setEditableText(String txt) {
        this.mEditText.setText(txt);
    }

    /**
     * Enabling also requests focus for the edit field. Disabling clears that focus, grays the
     * option text and dims the arrow to 30% alpha.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
        if (enabled) {
            mEditText.requestFocus();
        } else {
            mEditText.clearFocus();
        }
        mOption.setEnabled(enabled);
        mContent.setEnabled(enabled);
        mCheckBox.setEnabled(enabled);
        mContainer.setEnabled(enabled);
        getContext().getResources();
        if (enabled) {
            mOption.setTextColor(ContextCompat.getColor(mContext, R.color.text_subtle));
            mArrow.setAlpha(1f);
        } else {
            mOption.setTextColor(ContextCompat.getColor(mContext, R.color.text_subtlest));
            mArrow.setAlpha(0.3f);
        }
    }

    public void setHint(CharSequence hintStr) {
        if (this.mHint != null) {
            this.mHint.setText(hintStr);
        }
    }

    public void setHintViewVisibility(int visibility) {
        if (this.mHint != null) {
            this.mHint.setVisibility(visibility);
        }
    }

    public void setItemContent(String content) {
        this.mContent.setText(content);
    }

    public void setItemContentColor(int color) {
        if (this.mContent != null) {
            this.mContent.setTextColor(color);
        }
    }

    public void setItemContentSize(int px) {
        if (this.mContent != null) {
            this.mContent.setTextSize(px);
        }
    }

    /**
     * Overrides the row's own focus listener and sends it to the edit field. Focus changes of the
     * row itself are therefore never reported through this method.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        if (this.mEditText != null) {
            this.mEditText.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    /**
     * Throws IllegalStateException unless the type is PICKERVIEW.
     */
    public void setOnOptionsSelectedListener(OptionsPickerView.OnOptionsSelectListener listener) {
        getPickerView().setOnoptionsSelectListener(listener);
    }

    /**
     * Used when the row should only be closed off below, without a top line.
     */
    public void setOnlyShowBottomDivider() {
        this.mTopDivider.setVisibility(GONE);
        this.bottomDivider.setVisibility(VISIBLE);
    }

    public enum PositionType {
        TOP(0), MIDDLE(1), BOTTOM(2), SINGLE(3);

        final int nativeInt;

        PositionType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * The position in this array is the integer value of the itemPositionType XML attribute.
     */
    public static final PositionType[] POSITION_TYPES = {
            PositionType.TOP, PositionType.MIDDLE, PositionType.BOTTOM, PositionType.SINGLE
    };

    /**
     * The order matches each constant's value, so the XML actionType value n selects the type
     * whose value is n.
     */
    public static final ActionType[] ACTION_TYPES = {
            ActionType.BLANK, ActionType.EDITTEXT, ActionType.PICKERVIEW, ActionType.CHECKBOX, ActionType.TEXTVIEW
    };

    public enum ActionType {
        BLANK(0), EDITTEXT(1), PICKERVIEW(2), CHECKBOX(3), TEXTVIEW(4);

        final int value;

        ActionType(int value) {
            this.value = value;
        }
    }

    public void setOptionTextColor(int color) {
        if (mOption != null) {
            mOption.setTextColor(color);
        }

    }

    public void setOptionTextView(CharSequence txt) {
        if (this.mOption != null) {
            this.mOption.setText(txt);
        }
    }

    /**
     * When no picker exists, only the label changes. With options ["a","b"], the label becomes
     * "a". An empty or null list leaves the label as it was.
     */
    public void setPickerOption1(ArrayList options) {
        if (mPickerView != null) {
            mPickerView.setPicker(options);
            mPickerView.setCyclic(false);
        }
        if (options != null && options.size() > 0) {
            setOptionTextView(options.get(0).toString());
        }
    }

    /**
     * 设置选项并默认选中 index 位置
     */
    public void setPickerOption1(ArrayList options, int index) {
        // The index is checked only against the list size. With 3 options, index 2 selects and
        // shows the third item, while index 3 changes neither the picker selection nor the label.
        if (mPickerView != null) {
            mPickerView.setPicker(options);
            mPickerView.setCyclic(false);
            if (options != null && options.size() > index) {
                mPickerView.setSelectOptions(index);
            }
        }
        if (options != null && options.size() > index) {
            setOptionTextView(options.get(index).toString());
        }
    }

    /**
     * An out-of-range position is caught and printed, and the option label is not updated here.
     */
    public void setPickerSelection(int position) {
        if (this.mPickerView != null) {
            try {
                this.mPickerView.setSelectOptions(position);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the picker made by initPickerView. The existing click listener will then show this
     * one.
     */
    public void setPickerView(OptionsPickerView pickerView) {
        if (mActionType != ActionType.PICKERVIEW) {
            throw new IllegalStateException("current item mActionType != pickerview!");
        }
        this.mPickerView = pickerView;
    }

    /**
     * The top divider is always shown. The bottom divider is hidden for TOP and MIDDLE and shown
     * for BOTTOM and SINGLE. A TOP, MIDDLE, BOTTOM stack therefore draws one line at each seam
     * plus a closing line under the last row.
     */
    public void setPositionType(PositionType positionType) {
        boolean autoHideTopDivider;
        switch (positionType) {
            case TOP:   // 第一个item显示顶部Top,底部隐藏bottom
            case MIDDLE:   // 中间的item隐藏底部divider
                autoHideTopDivider = true;
                break;
            default:
                autoHideTopDivider = false;
                break;
        }
        mTopDivider.setVisibility(VISIBLE);
        bottomDivider.setVisibility(autoHideTopDivider ? GONE : VISIBLE);
    }

    /**
     * 是否展示右侧箭头
     */
    public void setShowArrow(Boolean flag) {
        // The parameter is a boxed Boolean, so passing null throws a NullPointerException when it
        // is unboxed.
        if(flag){
            mArrow.setVisibility(VISIBLE);
        } else {
            mArrow.setVisibility(GONE);
        }
    }

    /**
     * 是否展示左侧icon
     */
    public void setShowIcon(Boolean flag) {
        if(flag){
            mIcon.setVisibility(VISIBLE);
        } else {
            mIcon.setVisibility(GONE);
        }
    }

    public void setItemContent(int txtRes) {
        if (this.mContent != null) {
            this.mContent.setText(txtRes);
        }
    }

    public void setHint(int hintStrRes) {
        if (this.mHint != null) {
            this.mHint.setText(hintStrRes);
        }
    }

    public void setOptionTextView(int txtRes) {
        if (this.mOption != null) {
            this.mOption.setText(txtRes);
        }
    }

    public void setHint(SpannableStringBuilder builder) {
        if (this.mHint != null) {
            this.mHint.setText(builder);
        }
    }

    /**
     * Each item shows its value, or its key when the value is null or empty. For example, key "k1"
     * with value "" shows "k1".
     */
    public static class KeyValueForPickView {
        public String key;
        public String value;

        public KeyValueForPickView(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @DoNotConfusion
        public String getPickerViewText() {
            return TextUtils.isEmpty(this.value) ? this.key : value;
        }

        @Override
        public String toString() {
            // Delegates to getPickerViewText, so setPickerOption1 shows the same text that this
            // item reports.
            return getPickerViewText();
        }
    }
}
