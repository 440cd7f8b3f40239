/*
 * Builds one settings-style list row in code: a top divider, a fixed-height content row and a
 * bottom divider, stacked vertically. The row holds an optional icon, a title, a hint and one
 * right-side control chosen by ActionType. Every constructor runs initViews, which creates all
 * child views and then applies XML attributes through setPositionType and setActionType; those two
 * only toggle the visibility of views that already exist. In picker mode a click on the row opens
 * an options picker whose data and listener callers supply afterwards. Nested RoboBinding
 * attribute classes let bound models push hint and option text into the row and receive checkbox
 * and edit-text events.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.android.cdk.ui.ResourceIds;
import com.alibaba.aliyun.uikit.event.AfterTextChangedEvent;
import com.alibaba.android.utils.display.DensityUtil;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;

import java.util.ArrayList;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

/**
 * 列表行：图标、标题、提示，以及右侧的编辑框 / 选择器 / 复选框 / 文本
 */
public class ActionItemView extends LinearLayout {

    /**
     * Computed once per process; initViews uses it to choose setBackground, which needs API 16, or
     * the older setBackgroundDrawable for the dividers.
     */
    private static boolean isCompatibleApiLevel16 = isCompatibleApiLevel(16);

    /**
     * Pixel sizes cached in statics and shared by every row. -1 means not yet loaded; initViews
     * loads them all from the first row's context the first time height_divider is not positive.
     */
    private static int height_divider = -1;
    private static float size_item_text = -1;
    private static int dp12 = -1;
    private static int dp22 = -1;
    private static int dp8 = -1;
    private static int dp4 = -1;
    private static int dp16 = -1;

    /**
     * Row height in dp, converted to pixels for each context in initViews; the 4dp top and bottom
     * padding sits inside it.
     */
    private static final int CONTAINER_HEIGHT = 48;
    private static final int TV_MAX_LENGTH = 120;

    private View dividerTop;
    private View dividerBottom;
    private RelativeLayout itemContainer;
    private TextView itemContent;
    private TextView itemHint;
    EditText actionEditText;
    private ImageView rightArrow;
    private TextView optionTextView;
    private ImageView itemIcon;
    private CheckBox actionCheckBox;

    private Context mContext;
    /**
     * The last type passed to setActionType; getPickerView, setPickerView and getActionCheckBox
     * check it before handing out their views.
     */
    private ActionType mActionType = ActionType.EDITTEXT;

    /**
     * Which control fills the right side of the row; value equals the index in sActionTypeArray,
     * which the XML type attribute indexes.
     */
    public enum ActionType {
        BLANK(0),   // 空白
        EDITTEXT(1),    // 编辑框
        PICKERVIEW(2),    // 选择框
        CHECKBOX(3),    // 选择框
        TEXTVIEW(4);   //文本框

        ActionType(int value) {
            this.value = value;
        }

        final int value;
    }

    /**
     * Both arrays are ordered by value, so an integer read from XML works directly as an index,
     * e.g. a position attribute of 2 selects BOTTOM.
     */
    private static final PositionType[] sPositionTypeArray = {PositionType.TOP, PositionType.MIDDLE, PositionType.BOTTOM, PositionType.SINGLE};
    private static final ActionType[] sActionTypeArray = {ActionType.BLANK, ActionType.EDITTEXT, ActionType.PICKERVIEW, ActionType.CHECKBOX, ActionType.TEXTVIEW};

    /**
     * Where the row sits in a group, which decides the dividers setPositionType shows.
     */
    public enum PositionType {
        TOP(0),
        MIDDLE(1),
        BOTTOM(2),
        SINGLE(3);

        PositionType(int value) {
            this.value = value;
        }

        final int value;
    }
    //创建选项选择器
    OptionsPickerView mPickerView;

    /**
     * The code-only constructor passes null attributes, so no XML defaults run and setActionType
     * is never called; the checkbox, edit text and option text all stay visible until a caller
     * picks a type.
     */
    public ActionItemView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public void setItemContent(String itemContentStr) {
        itemContent.setText(itemContentStr);
    }

    /**
     * Called only from initViews while height_divider is unset, so later rows reuse the first
     * row's pixel values.
     */
    private void intDimensions(Resources res, final Context context) {
        height_divider = res.getDimensionPixelSize(R.dimen.single_list_item_divider_height);
        size_item_text = res.getDimensionPixelSize(R.dimen.single_list_item_text_size);
        dp12 = DensityUtil.dp2px(context, 12);
        dp22 = DensityUtil.dp2px(context, 22);
        dp8 = DensityUtil.dp2px(context, 8);
        dp4 = DensityUtil.dp2px(context, 4);
        dp16 = DensityUtil.dp2px(context, 16);
    }

    private void initViews(final Context context, AttributeSet attrs) {
        mContext = context;
        final Resources res = context.getResources();
        if (height_divider <= 0) {
            intDimensions(res, context);
        }
        // Children are added top to bottom (top divider, content row, bottom divider), so
        // setPositionType can hide either divider without touching the row.
        setOrientation(VERTICAL);
        dividerTop = new View(context);
        LayoutParams topParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_divider);
        addView(dividerTop, topParams);

        itemContainer = new RelativeLayout(context);
        itemContainer.setPadding(dp16, dp4, dp16, dp4);
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, CONTAINER_HEIGHT));
        addView(itemContainer, contentParams);

        dividerBottom = new View(context);
        LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height_divider);
        addView(dividerBottom, bottomParams);

        // Any failure loading the row background or the divider drawable is swallowed, leaving
        // those views without a background; one drawable instance is set on both dividers.
        try {
            itemContainer.setBackgroundResource(R.drawable.action_item_view_bg_enable);
            Drawable divider = res.getDrawable(R.drawable.item_divider);
            if (isCompatibleApiLevel16) {
                dividerTop.setBackground(divider);
                dividerBottom.setBackground(divider);

            } else {
                //noinspection deprecation
                dividerTop.setBackgroundDrawable(divider);
                //noinspection deprecation
                dividerBottom.setBackgroundDrawable(divider);

            }

        } catch (Throwable e) {
        }

        // The icon is a fixed 22dp square at the left edge. Later children anchor to it by id, so
        // its setId must run before their rules are built.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 22), DensityUtil.dp2px(context, 22));
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.rightMargin = dp12;
        itemIcon = new ImageView(context);
        itemIcon.setId(R.id.itemIcon);
        itemContainer.addView(itemIcon, iconParams);



        RelativeLayout.LayoutParams contentViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentViewParams.addRule(RelativeLayout.RIGHT_OF, itemIcon.getId());
        // alignWithParent makes the title fall back to the parent's left edge when the icon is
        // GONE, as it is when XML leaves the icon flag off.
        contentViewParams.alignWithParent = true;
        itemContent = new TextView(context);
        itemContent.setId(R.id.itemContent);
        itemContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_item_text);
        itemContent.setTextColor(res.getColorStateList(R.color.text_color_enable_selector));
        // The title takes the container's pressed and enabled state, so its color selector follows
        // the whole row.
        itemContent.setDuplicateParentStateEnabled(true);
        itemContent.setGravity(Gravity.RIGHT);
        itemContainer.addView(itemContent, contentViewParams);

        RelativeLayout.LayoutParams txtHintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtHintParams.addRule(RelativeLayout.CENTER_VERTICAL);
        txtHintParams.addRule(RelativeLayout.RIGHT_OF, itemContent.getId());
        // The hint follows the title and likewise falls back to the parent as anchor if the title
        // is GONE.
        txtHintParams.alignWithParent = true;
        txtHintParams.leftMargin = dp4;
        itemHint = new TextView(context);
        itemHint.setId(R.id.txtHint);
        itemHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_item_text);
        itemHint.setTextColor(res.getColor(R.color.CT_2));
        itemContainer.addView(itemHint, txtHintParams);

        // The checkbox, edit text and arrow all align to the right edge and overlap. After
        // setActionType at most one of the checkbox and edit text is visible, and the arrow has
        // its own flag.
        RelativeLayout.LayoutParams checkbox = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkbox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkbox.addRule(RelativeLayout.CENTER_VERTICAL);
        actionCheckBox = new CheckBox(context);
        // Starts checked, so isChecked returns true until the user or setChecked changes it.
        actionCheckBox.setChecked(true);
        actionCheckBox.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_bg));
        itemContainer.addView(actionCheckBox, checkbox);

        RelativeLayout.LayoutParams text = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        text.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        text.addRule(RelativeLayout.CENTER_VERTICAL);
        actionEditText = new EditText(context);
        // Dropping the background removes the usual underline, so the field reads as plain
        // right-aligned text.
        actionEditText.setBackgroundDrawable(null);
        actionEditText.setMaxLines(1);
        actionEditText.clearFocus();
        actionEditText.setMinWidth(DensityUtil.dp2px(context, 64));
        actionEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_item_text);
        actionEditText.setGravity(Gravity.RIGHT);
        itemContainer.addView(actionEditText, text);

        RelativeLayout.LayoutParams arrow = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrow.addRule(RelativeLayout.CENTER_VERTICAL);
        arrow.setMargins(dp4, 0, 0, 0);
        rightArrow = new ImageView(context);
        rightArrow.setId(R.id.iv_arrow);
        // A failure loading the arrow drawable is ignored, leaving the arrow view with no image.
        try {
            rightArrow.setImageResource(R.drawable.arrow_right);
        } catch (Throwable e) {
        }
        itemContainer.addView(rightArrow, arrow);

        RelativeLayout.LayoutParams mate = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mate.addRule(RelativeLayout.CENTER_VERTICAL);
        mate.addRule(RelativeLayout.LEFT_OF, rightArrow.getId());
        // With alignWithParent the option text sits at the right edge when the arrow is GONE, and
        // just left of the arrow otherwise.
        mate.alignWithParent = true;
        optionTextView = new TextView(context);
        optionTextView.setMinWidth(DensityUtil.dp2px(context, 64));
        optionTextView.setId(R.id.itemOption);
        optionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_item_text);
        optionTextView.setTextColor(res.getColor(R.color.CT_1));
        optionTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        optionTextView.setDuplicateParentStateEnabled(true);
        optionTextView.setGravity(Gravity.RIGHT);
        itemContainer.addView(optionTextView, mate);


        // Each attribute is read in its own try, so one bad value does not stop the rest; the
        // TypedArray is recycled after all reads.
        if (attrs != null) {
            TypedArray attributeArray = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.ActionItemView);
            try {
                // An absent value (-1) or one out of range is skipped, leaving both dividers
                // visible as created.
                int ordinal = attributeArray.getInt(5, -1);
                if (ordinal >= 0 && ordinal < sPositionTypeArray.length) {
                    setPositionType(sPositionTypeArray[ordinal]);
                }
            } catch (Throwable e) {
            }
            try {
                Drawable drawable = attributeArray.getDrawable(6);
                itemIcon.setImageDrawable(drawable);
                // With no flag the icon is hidden, even if a drawable was given.
                boolean showIcon = attributeArray.getBoolean(8, false);
                itemIcon.setVisibility(showIcon ? VISIBLE : GONE);
            } catch (Throwable e) {
            }
            try {
                String title = attributeArray.getString(7);
                itemContent.setText(title);
            } catch (Throwable e) {
            }

            try {
                // The hint text is read only when the hint is shown; with no flag the hint is
                // GONE.
                boolean show = attributeArray.getBoolean(2, false);
                itemHint.setVisibility(show ? VISIBLE : GONE);
                if (show) {
                    String hint = attributeArray.getString(1);
                    itemHint.setText(hint);
                }
            } catch (Throwable e) {
            }
            try {
                // An absent type defaults to 0, which is BLANK, not the field's EDITTEXT default.
                // A value past the array throws and is swallowed, so setActionType is skipped and
                // mActionType stays EDITTEXT.
                int type = attributeArray.getInt(0, 0);
                setActionType(sActionTypeArray[type]);

            } catch (Throwable e) {
            }

            try {
                // The arrow is shown unless this attribute turns it off.
                boolean show = attributeArray.getBoolean(9, true);
                rightArrow.setVisibility(show ? VISIBLE : GONE);
            } catch (Throwable e) {
            }

            try {
                // The raw integer goes straight to setInputType, so it uses the platform InputType
                // flag values.
                int inputFilter = attributeArray.getInt(3, 0);
                actionEditText.setInputType(inputFilter);
            } catch (Throwable e) {
            }

            try {
                final String optionText = attributeArray.getString(4);
                optionTextView.setText(optionText);
            } catch (Throwable e) {
            }

            attributeArray.recycle();
        }
    }

    /**
     * Finds this row's arrow by the id set in initViews; the 10 maximums are raw pixels, not dp.
     */
    public void setArrowImageResource(int ArrowImageResource){
        ImageView iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        iv_arrow.setImageResource(ArrowImageResource);
        iv_arrow.setMaxHeight(10);
        iv_arrow.setMaxWidth(10);
    }

    /**
     * TOP and MIDDLE hide the bottom divider and fall through to the SINGLE break; BOTTOM matches
     * no case and keeps it. The top divider is always shown, so a group of TOP, MIDDLE and BOTTOM
     * rows draws four lines: each row's top line plus the last row's bottom line.
     */
    public void setPositionType(PositionType type) {
        int dividerBottomVisibility = VISIBLE;
        switch (type) {
            case TOP:
            case MIDDLE:
                dividerBottomVisibility = GONE;
            case SINGLE:
                break;
        }
        dividerTop.setVisibility(VISIBLE);
        dividerBottom.setVisibility(dividerBottomVisibility);
    }

    /**
     * Only the checkbox, edit text and option text change visibility; the arrow is left as it was.
     * BLANK and TEXTVIEW give the same layout here and differ only in the stored type.
     */
    public void setActionType(ActionType type) {
        mActionType = type;
        switch (type) {
            case CHECKBOX:
                // 选择框
                actionCheckBox.setVisibility(VISIBLE);
                actionEditText.setVisibility(GONE);
                optionTextView.setVisibility(GONE);
                break;
            case PICKERVIEW:
                // 选择框
                actionCheckBox.setVisibility(GONE);
                actionEditText.setVisibility(GONE);
                optionTextView.setVisibility(VISIBLE);
                // Each switch into PICKERVIEW builds a fresh picker and row click listener and
                // discards any picker set earlier, so setPickerView must come after
                // setActionType(PICKERVIEW).
                initPickerView();
                break;
            case EDITTEXT:
                // 编辑框
                actionCheckBox.setVisibility(GONE);
                actionEditText.setVisibility(VISIBLE);
                optionTextView.setVisibility(GONE);
                break;
            case BLANK:
                actionCheckBox.setVisibility(GONE);
                actionEditText.setVisibility(GONE);
                optionTextView.setVisibility(VISIBLE);
                break;
            case TEXTVIEW:
                actionCheckBox.setVisibility(GONE);
                actionEditText.setVisibility(GONE);
                optionTextView.setVisibility(VISIBLE);
                break;
        }
    }

    public void setItemContent(int resId) {
        if (itemContent != null) {
            itemContent.setText(resId);
        }
    }


    public void setItemContentColor(int color) {
        if (itemContent != null) {
            itemContent.setTextColor(color);
        }
    }

    public void setHint(CharSequence c) {
        if (itemHint != null) {
            itemHint.setText(c);
        }
    }

    public void setHint(int resid) {
        if (itemHint != null) {
            itemHint.setText(resid);
        }
    }

    public void setHint(SpannableStringBuilder s) {
        if (itemHint != null) {
            itemHint.setText(s);
        }
    }

    /**
     * EditText 回填内容
     */
    public void setEditableText(String text) {
        // Replacing the text fires any TextWatchers added through addTextChangedListener or
        // TextChangedAttribute.
        actionEditText.setText(text);
    }


    public void setOptionTextView(CharSequence c) {
        if (optionTextView != null) {
            optionTextView.setText(c);
        }
    }
    public void setOptionTextColor(int color) {
        if (optionTextView != null) {
           optionTextView.setTextColor(color);
        }
    }
    public void setOptionTextView(int resid) {
        if (optionTextView != null) {
            optionTextView.setText(resid);
        }
    }

    /**
     * 设置显示提示view
     */
    public void setHintViewVisibility(int visibility) {
        if (itemHint != null) {
            itemHint.setVisibility(visibility);
        }
    }

    /**
     * 添加 TextChangedListener
     */
    public void addTextChangedListener(TextWatcher watcher) {
        if (actionEditText != null) {
            actionEditText.addTextChangedListener(watcher);
        }
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        if (actionEditText != null) {
            actionEditText.removeTextChangedListener(watcher);
        }
    }

    /**
     * 初始化选择器
     */
    private void initPickerView() {
        // Clicks anywhere in the content row open the picker. The listener reads mPickerView at
        // click time, so a picker passed later to setPickerView is the one shown.
        mPickerView = new OptionsPickerView<>(mContext);
        itemContainer.setOnClickListener(view -> {
            mPickerView.show();
        });
        // 不循环滚动
        mPickerView.setCyclic(false);
    }

    public OptionsPickerView getPickerView() {
        // Throws IllegalStateException unless the current type is PICKERVIEW, even if a picker
        // remains from an earlier type switch.
        if(mActionType != ActionType.PICKERVIEW){
            throw  new IllegalStateException("current item mActionType != pickerview!");
        }
        return mPickerView;
    }

    /**
     * 设置选择器
     */
    public void setPickerView(OptionsPickerView pickerView) {
        // Guarded like getPickerView; a picker set here does not get the setCyclic(false) that
        // initPickerView applies.
        if(mActionType != ActionType.PICKERVIEW){
            throw  new IllegalStateException("current item mActionType != pickerview!");
        }
        mPickerView = pickerView;
    }

    /**
     * 设置选择器数据
     */
    public void setPickerOption1(ArrayList aList) {
        // With no picker the data is dropped, but the option text still shows the first entry. A
        // null or empty list leaves the option text unchanged; for a list of "A","B" the row shows
        // A before any selection.
        if (null != mPickerView) {
            mPickerView.setPicker(aList);
            mPickerView.setCyclic(false);// 不循环滚动
        }
        if(null != aList && aList.size() > 0){
            setOptionTextView(aList.get(0).toString());
        }
    }

    public void setOnOptionsSelectedListener(OptionsPickerView.OnOptionsSelectListener onoptionsSelectListener) {
        // Goes through getPickerView, so it throws unless the type is PICKERVIEW.
        getPickerView().setOnoptionsSelectListener(onoptionsSelectListener);
    }

    /**
     * 设置是否显示箭头
     */
    public void setShowArrow(Boolean showArrow) {
        // showArrow is unboxed, so a null Boolean throws NullPointerException.
        if (showArrow) {
            rightArrow.setVisibility(VISIBLE);
        } else {
            rightArrow.setVisibility(GONE);
        }
    }

    public boolean isChecked(){
        // Works in any type, unlike getActionCheckBox, because the checkbox always exists after
        // construction.
        return actionCheckBox == null ? false: actionCheckBox.isChecked();
    }
    /**
     * 是否可以编辑
     */
    public void enableCheckbox(boolean enable) {
        if(actionCheckBox != null){
            actionCheckBox.setEnabled(enable);
        }
    }

    public void setChecked(boolean check) {
        if(actionCheckBox != null){
            actionCheckBox.setChecked(check);
        }
    }

    public CheckBox getActionCheckBox(){
        // Throws IllegalStateException unless the type is CHECKBOX, so callers must set that type
        // first.
        if(mActionType != ActionType.CHECKBOX){
            throw  new IllegalStateException("current item mActionType != checkbox!");
        }
        return actionCheckBox;
    }

    /**
     * 设置是否显示icon
     */
    public void setShowIcon(Boolean showIcon) {
        if (showIcon) {
            itemIcon.setVisibility(VISIBLE);
        } else {
            itemIcon.setVisibility(GONE);
        }
    }

    /**
     * True when the running SDK level is at least level; used for the static API 16 flag.
     */
    public static boolean isCompatibleApiLevel(int level) {
        return Build.VERSION.SDK_INT >= level;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled state reaches the edit text, option text, title and checkbox, but not the icon,
        // hint or arrow. The arrow instead dims to 30% alpha, and the option text switches between
        // CT_1 and CT_2, replacing any color set by setOptionTextColor.
        super.setEnabled(enabled);
        actionEditText.setEnabled(enabled);
        optionTextView.setEnabled(enabled);
        itemContent.setEnabled(enabled);
        actionCheckBox.setEnabled(enabled);
        Resources res = getContext().getResources();
        if (enabled) {
            optionTextView.setTextColor(res.getColor(R.color.CT_1));
            rightArrow.setAlpha(1f);
        } else {
            optionTextView.setTextColor(res.getColor(R.color.CT_2));
            rightArrow.setAlpha(0.30f);
        }
    }

    /**
     * RoboBinding calls updateView with each new value of the bound property, and the value is
     * forwarded to setHint.
     */
    public static class HintAttribute implements OneWayPropertyViewAttribute<ActionItemView, CharSequence> {
        @Override
        public void updateView(ActionItemView view, CharSequence value) {
            view.setHint(value);
        }
    }

    /**
     * Same pattern for the option text on the right side.
     */
    public static class OptionTextAttribute implements OneWayPropertyViewAttribute<ActionItemView, CharSequence> {
        @Override
        public void updateView(ActionItemView view, CharSequence value) {
            view.setOptionTextView(value);
        }
    }


    /**
     * Binding replaces any OnCheckedChangeListener already on the checkbox, since a CheckBox keeps
     * only one; each toggle then invokes the command.
     */
    public static class onCheckboxChangedAttribute implements EventViewAttribute<ActionItemView, ViewAddOnForView> {
        @Override
        public void bind(ViewAddOnForView viewAddOn, final Command command, ActionItemView prototypeView) {
            prototypeView.actionCheckBox.setOnCheckedChangeListener(((buttonView, isChecked) -> invokeCommand(command, buttonView, isChecked)));
        }

        /**
         * Wraps the button and its new state in the event type that getEventType reports.
         */
        static void invokeCommand(Command command, CompoundButton buttonView, boolean isChecked) {
            command.invoke(new CheckedChangeEvent(buttonView, isChecked));
        }

        @Override
        public Class<?> getEventType() {
            return CheckedChangeEvent.class;
        }
    }

    /**
     * Adds a watcher to the edit text rather than replacing one, so bound watchers sit alongside
     * those from addTextChangedListener; getEventType declares AfterTextChangedEvent for the
     * command.
     */
    public static class TextChangedAttribute implements EventViewAttribute<ActionItemView, ViewAddOnForView> {
        @Override
        public void bind(ViewAddOnForView viewAddOn, final Command command, ActionItemView prototypeView) {
            prototypeView.actionEditText.addTextChangedListener(new ActionItemTextWatcher(this,
                    command, prototypeView));
        }

        @Override
        public Class<?> getEventType() {
            return AfterTextChangedEvent.class;
        }
    }
}
