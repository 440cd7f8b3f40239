/*
 * A compound list-row view for Android settings-style screens, built wholly in code from a top
 * divider, a fixed-height row container and a bottom divider. The row holds an icon, a content
 * label, a hint, and a right-side control, which is a check box, an edit field or an option text
 * with an arrow. Construction sizes and places these children, then applies XML attributes, and
 * setActionType chooses which right-side control is visible. In picker mode, a tap on the row
 * opens an options picker whose selection fills the option text. Nested attribute classes let
 * RoboBinding forward check and text events to commands, and push hint and option text one way
 * into the view.
 */
package com.alibaba.aliyun.uikit.databinding.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.event.AfterTextChangedEvent;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.android.utils.annotation.DoNotConfusion;
import com.alibaba.android.utils.ui.DensityUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;
import org.robobinding.widgetaddon.view.ViewAddOnForView;

/**
 * A vertical LinearLayout whose children are created once in initViews and kept in fields. Every
 * public setter works on those fields, so no setter may run before a constructor has finished.
 */
public class ActionItemView extends LinearLayout{
    /**
     * Filled once when the class loads, by the static block below, and then read in initViews.
     */
    private static boolean isCompatibleApiLevel16 = false;
    private static final int TV_MAX_LENGTH = 120;
    /**
     * Row height in dp, turned into pixels by DensityUtil when the container is laid out.
     */
    private static final int CONTAINER_HEIGHT = 48;

    static{
        isCompatibleApiLevel16 = isCompatibleApiLevel(16);
    }
    /**
     * Pixel sizes shared by every instance. The -1 values mark them as not yet computed, and
     * intDimensions fills them from the first instance's context.
     */
    private static int dp8 = -1;
    private static int dp16 = -1;
    private static int height_divider = -1;
    private static float size_item_text = -1;
    private static int dp4 = -1;

    private static int dp12 = -1;
    private static int dp22 = -1;

    private TextView itemContent;
    private TextView itemHint;
    private ImageView rightArrow;
    private TextView optionTextView;
    private ImageView itemIcon;
    private View dividerTop, dividerBottom;
    private CheckBox actionCheckBox;
    private EditText actionEditText;
    private RelativeLayout itemContainer;
    /**
     * Indexed by the integer value of the itemPositionType XML attribute. The order matches each
     * constant's nativeInt, so 0 gives TOP and 3 gives SINGLE.
     */
    private static final PositionType[] sPositionTypeArray =
            { PositionType.TOP, PositionType.MIDDLE, PositionType.BOTTOM, PositionType.SINGLE };

    /**
     * Indexed by the actionType XML attribute in the order of each constant's value, so 0 gives
     * BLANK and 4 gives TEXTVIEW.
     */
    private static final ActionType[] sActionTypeArray =
            {ActionType.BLANK, ActionType.EDITTEXT, ActionType.PICKERVIEW, ActionType.CHECKBOX, ActionType.TEXTVIEW};

    /**
     * Mode checked by getPickerView, setPickerView and getActionCheckBox. It is set only by
     * setActionType, so it stays EDITTEXT when setActionType is never called.
     */
    private ActionType mActionType = ActionType.EDITTEXT;
    /**
     * Created by initPickerView each time PICKERVIEW mode is chosen, or replaced through
     * setPickerView. It stays null in other modes, so the picker helpers below do nothing then.
     */
    private OptionsPickerView mPickerView;

    /**
     * Where the row sits in a group. It decides, in setPositionType, whether the bottom divider
     * shows.
     */
    public static enum PositionType {
        TOP(0), MIDDLE(1), BOTTOM(2), SINGLE(3);
        final int nativeInt;

        PositionType(int ni) {
            nativeInt = ni;
        }
    }
    /**
     * Which right-side control the row shows. It is applied by setActionType.
     */
    public static enum ActionType {
        BLANK(0), EDITTEXT(1), PICKERVIEW(2), CHECKBOX(3), TEXTVIEW(4);
        final int value;

        ActionType(int value) {
            this.value = value;
        }
    }

    /**
     * Held so that initPickerView and hideSoftInput, which run after construction, can build the
     * picker and reach the input method service.
     */
    private Context mContext;

    /**
     * With no AttributeSet the attribute block in initViews is skipped, so setActionType is not
     * called. The check box, edit field and option text all stay visible until the caller picks a
     * mode.
     */
    public ActionItemView(Context context){
        super(context);
        initViews(context, null);
    }

    public ActionItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context, attrs);
    }

    public ActionItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs,defStyle);
        initViews(context, attrs);
    }

    /**
     * Sets the left-hand label. Unlike the resource-id overload, it has no null guard and relies
     * on initViews having created the label.
     */
    public void setItemContent(String content){
        itemContent.setText(content);
    }

    /**
     * Reads divider height and text size from resources, then converts the fixed dp paddings and
     * margins to pixels for this device's density. With density 2.0, for example, dp16 becomes 32
     * px.
     */
    private void intDimensions(Resources res, Context context){
        height_divider = res.getDimensionPixelSize(R.dimen.single_list_item_divider_height);
        size_item_text = res.getDimensionPixelSize(R.dimen.single_list_item_text_size);
        dp12 = DensityUtil.dp2px(context, 12);
        dp22 = DensityUtil.dp2px(context, 22);
        dp8 = DensityUtil.dp2px(context, 8);
        dp4 = DensityUtil.dp2px(context, 4);
        dp16 = DensityUtil.dp2px(context, 16);
    }

    /**
     * Builds the whole hierarchy in a fixed order: dividers and container first, then the
     * container's children. This order matters because later RelativeLayout rules refer to ids of
     * views added before them. XML attributes are read last, so they override the defaults set
     * here.
     */
    private void initViews(Context context, AttributeSet attrs){
        mContext = context;
        Resources res = context.getResources();
        // The shared dimensions start at -1, so only the first instance computes them. Later
        // instances reuse the stored pixels.
        if(height_divider <= 0){
            intDimensions(res , context);
        }

        // Vertical orientation stacks top divider, row and bottom divider in the order they are
        // added.
        setOrientation(VERTICAL);

        dividerTop = new View(context);
        LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height_divider);
        addView(dividerTop, params1);

        itemContainer = new RelativeLayout(context);
        // Gives 16 dp of side padding and 4 dp of top and bottom padding inside the 48 dp row.
        // With the default right-aligned children, the control ends 16 dp from the edge.
        itemContainer.setPadding(dp16, dp4, dp16, dp4);
        params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(context, CONTAINER_HEIGHT));
        addView(itemContainer, params1);

        dividerBottom = new View(context);
        params1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height_divider);
        addView(dividerBottom, params1);

        // Background lookups are wrapped so that a missing or failing drawable leaves the row
        // without a background rather than stopping construction.
        try {
            itemContainer.setBackgroundResource(R.drawable.action_item_view_bg_enable);
            Drawable divider = res.getDrawable(R.drawable.item_divider);
            if(isCompatibleApiLevel16){
                dividerTop.setBackgroundDrawable(divider);
                dividerBottom.setBackgroundDrawable(divider);
            }else{
                dividerTop.setBackgroundDrawable(divider);
                dividerBottom.setBackgroundDrawable(divider);
            }
        } catch (Throwable t) {
            // avoid any exception
        }


        // The icon is a 22 dp square pinned to the left and centred vertically, with 12 dp before
        // the label.
        RelativeLayout.LayoutParams rParms1 = new RelativeLayout.LayoutParams(
                DensityUtil.dp2px(context, 22), DensityUtil.dp2px(context, 22));
        rParms1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rParms1.addRule(RelativeLayout.CENTER_VERTICAL);
        rParms1.rightMargin = dp12;
        itemIcon = new ImageView(context);
        itemIcon.setId(R.id.itemIcon);
        itemContainer.addView(itemIcon,rParms1);

        rParms1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParms1.addRule(RelativeLayout.CENTER_VERTICAL);
        rParms1.addRule(RelativeLayout.RIGHT_OF, itemIcon.getId());
        // alignWithParent makes the label fall back to the parent's left edge when the icon is
        // GONE, so a hidden icon leaves no gap.
        rParms1.alignWithParent = true;

        itemContent = new TextView(context);
        itemContent.setId(R.id.itemContent);
        itemContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_item_text);
        itemContent.setTextColor(res.getColorStateList(R.color.text_color_enable_selector));
        // The label takes its pressed or enabled state from the container, so its color selector
        // follows the whole row's state.
        itemContent.setDuplicateParentStateEnabled(true);
        itemContent.setGravity(Gravity.RIGHT);
        itemContainer.addView(itemContent, rParms1);

        rParms1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParms1.addRule(RelativeLayout.CENTER_VERTICAL);
        rParms1.addRule(RelativeLayout.RIGHT_OF, itemContent.getId());
        rParms1.alignWithParent = true;
        rParms1.leftMargin = dp4;

        itemHint = new TextView(context);
        itemHint.setId(R.id.txtHint);
        itemHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_item_text);
        itemHint.setTextColor(res.getColor(R.color.CT_2));
        itemContainer.addView(itemHint, rParms1);

        rParms1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParms1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParms1.addRule(RelativeLayout.CENTER_VERTICAL);

        actionCheckBox = new CheckBox(context);
        // Starts checked. isChecked therefore returns true until the user or setChecked changes
        // it.
        actionCheckBox.setChecked(true);
        actionCheckBox.setButtonDrawable(ContextCompat.getDrawable(context, R.drawable.checkbox_bg));
        itemContainer.addView(actionCheckBox, rParms1);

        rParms1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rParms1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParms1.addRule(RelativeLayout.CENTER_VERTICAL);
        // The edit field fills the row height and is right-aligned with a 12 dp right margin. Its
        // minimum width of 128 dp stops an empty field from collapsing.
        rParms1.rightMargin= dp12;
        actionEditText = new EditText(context);
        actionEditText.setBackgroundResource(R.drawable.select_enable_line_bg);
        actionEditText.setMaxLines(1);
        actionEditText.clearFocus();
        actionEditText.setPadding(16, 0, 16, 0);
        actionEditText.setCursorVisible(true);
        actionEditText.setMinWidth(DensityUtil.dp2px(context, 128));
        actionEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size_item_text);
        actionEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        itemContainer.addView(actionEditText, rParms1);

        // PickerView || TextView 后面的右箭头
        rParms1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The arrow is pinned to the right edge, so the option text placed LEFT_OF it ends just
        // before the arrow.
        rParms1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rParms1.addRule(RelativeLayout.CENTER_VERTICAL);
        rParms1.setMargins(dp4, 0, 0, 0);

        rightArrow = new ImageView(context);
        rightArrow.setId(R.id.iv_arrow);
        try {
            rightArrow.setImageResource(R.drawable.arrow_right);
        } catch (Throwable t) {
            // avoid any exception.
        }
        itemContainer.addView(rightArrow, rParms1);

        // PickerView || TextView 右边的文本显示
        rParms1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParms1.addRule(RelativeLayout.CENTER_VERTICAL);
        // The option text sits between the label side and the arrow. It is capped at one line, and
        // the END ellipsis cuts long text that does not fit.
        rParms1.addRule(RelativeLayout.LEFT_OF, rightArrow.getId());
        rParms1.addRule(RelativeLayout.RIGHT_OF, itemContent.getId());
        // RelativeLayout keeps one anchor per rule verb, so this second RIGHT_OF replaces the
        // previous one. The option text is therefore placed right of the hint, or of the parent's
        // edge when the hint is GONE.
        rParms1.addRule(RelativeLayout.RIGHT_OF, itemHint.getId());

        rParms1.alignWithParent = true;
        rParms1.rightMargin = dp12;
        rParms1.leftMargin = dp22;
        optionTextView = new TextView(context);
        optionTextView.setId(R.id.itemOption);
        optionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size_item_text);
        optionTextView.setTextColor(res.getColor(R.color.CT_1));
        optionTextView.setEllipsize(TextUtils.TruncateAt.END);
        optionTextView.setDuplicateParentStateEnabled(true);
        optionTextView.setGravity(Gravity.RIGHT);
        optionTextView.setMaxLines(1);
        itemContainer.addView(optionTextView, rParms1);

        // Each attribute is read in its own try block, so one malformed attribute does not stop
        // the others from being applied.
        if(attrs != null){
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.ActionItemView);

            int positionTypeIndex = -1;
            try {
                positionTypeIndex = ta.getInt(R.styleable.ActionItemView_itemPositionType, -1);
                // The range check skips absent or unknown values. For example, -1, the absent
                // default, or 4 leave the dividers as constructed, with both visible.
                if (positionTypeIndex >= 0 && positionTypeIndex < sPositionTypeArray.length) {
                    setPositionType(sPositionTypeArray[positionTypeIndex]);
                }
            } catch (Throwable t) {
                // avoid any exception
            }
            try {
                Drawable icon = ta.getDrawable(R.styleable.ActionItemView_itemIconSrc);
                itemIcon.setImageDrawable(icon);
                // The icon is hidden unless itemShowIcon is true, even when itemIconSrc supplies a
                // drawable.
                boolean showIcon = ta.getBoolean(R.styleable.ActionItemView_itemShowIcon, false);
                itemIcon.setVisibility(showIcon ? VISIBLE : GONE);
            } catch (Throwable t) {
                // avoid any exception
            }
            try {
                String content = ta.getString(R.styleable.ActionItemView_itemContentText);
                itemContent.setText(content);
            } catch (Throwable t) {
                // avoid any exception
            }

            try {
                // The hint text is read only when the hint is shown. With itemShowHint false,
                // itemtHint is ignored and the hint view is GONE.
                final boolean showHint = ta.getBoolean(R.styleable.ActionItemView_itemShowHint, false);
                itemHint.setVisibility(showHint ? VISIBLE : GONE);
                if (showHint) {
                    String itemHint = ta.getString(R.styleable.ActionItemView_itemtHint);
                    setHint(itemHint);
                }
            } catch (Throwable t) {
                // avoid any exception
            }

            try {
                // An absent attribute reads as 0 and selects BLANK, which shows the option text. A
                // value outside 0 to 4 throws on the array index, the catch swallows it, and
                // setActionType is never called.
                int actionType = ta.getInt(R.styleable.ActionItemView_actionType, 0);
                setActionType(sActionTypeArray[actionType]);
            } catch (Throwable t) {
                // avoid any exception
            }
            try {
                // The arrow defaults to visible, so it also shows in check box and edit modes
                // unless itemShowArrowIcon is false.
                boolean showArrow = ta.getBoolean(R.styleable.ActionItemView_itemShowArrowIcon, true);
                rightArrow.setVisibility(showArrow ? VISIBLE : GONE);
            } catch (Throwable t) {
                // avoid any exception
            }
            try {
                // An absent attribute keeps the edit field's current input type.
                int inputType = ta.getInt(R.styleable.ActionItemView_itemEditInputType, actionEditText.getInputType());
                actionEditText.setInputType(inputType);
            } catch (Throwable t) {
                // avoid any exception
            }

            try {
                String optionText = ta.getString(R.styleable.ActionItemView_itemOptionText);
                optionTextView.setText(optionText);
            }catch (Throwable t) {
                // avoid any exception
            }

            // Recycled only after every read above, because the TypedArray must not be used
            // afterwards.
            ta.recycle();
        }
    }
    /**
     * Looks the arrow up by its id within this view and replaces its image. It also caps its
     * maximum size at 10 by 10 pixels.
     */
    public void setArrowImageResource(int resId){
        ImageView imageView = (ImageView) findViewById(R.id.iv_arrow);
        imageView.setImageResource(resId);
        imageView.setMaxHeight(10);
        imageView.setMaxWidth(10);
    }

    /**
     * 设置上下文状态 使其显示对应上下边线
     */
    public void setPositionType(ActionItemView.PositionType positionType) {
        // TOP and MIDDLE hide the bottom divider so that stacked rows don't show doubled lines.
        // BOTTOM and SINGLE keep it. The top divider is shown in every case.
        int bottomVisi = View.VISIBLE;
        switch (positionType) {
            case TOP:
            case MIDDLE:
                bottomVisi = View.GONE;
                break;
        }
        dividerTop.setVisibility(View.VISIBLE);
        dividerBottom.setVisibility(bottomVisi);
    }

    /**
     * 显示下线
     */
    public void setOnlyShowBottomDivider() {
        // Unlike setPositionType, this hides the top line and keeps only the bottom one.
        dividerTop.setVisibility(View.GONE);
        dividerBottom.setVisibility(View.VISIBLE);
    }

    /**
     * 设置显示类型
     */
    public void setActionType(ActionType type) {
        // Stored first so that getPickerView, setPickerView and getActionCheckBox see the new
        // mode. The rest of the method only toggles visibility: the arrow, icon and hint keep
        // their own settings.
        mActionType = type;

        switch (type) {
            case CHECKBOX:
                actionCheckBox.setVisibility(VISIBLE);
                actionEditText.setVisibility(GONE);
                optionTextView.setVisibility(GONE);
                break;
            case PICKERVIEW:
                actionCheckBox.setVisibility(GONE);
                actionEditText.setVisibility(GONE);
                optionTextView.setVisibility(VISIBLE);
                // Each call in PICKERVIEW mode creates a fresh picker and discards any data or
                // listener set on the previous one. Data must therefore be set after choosing this
                // mode.
                initPickerView();
                break;
            case EDITTEXT:
                actionCheckBox.setVisibility(GONE);
                actionEditText.setVisibility(VISIBLE);
                optionTextView.setVisibility(GONE);
                break;
            // BLANK and TEXTVIEW give the same visibility as each other. Neither installs a picker
            // or a click listener.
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
        if (itemContent != null)
            itemContent.setText(resId);
    }

    public void setItemContentSize(int size){
        if(itemContent != null)
            itemContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setItemContentColor(int color){
        if(itemContent != null)
            itemContent.setTextColor(color);
    }

    public void setHint(CharSequence hint) {
        if (itemHint != null)
            itemHint.setText(hint);
    }

    public void setHint(int resId) {
        if (itemHint != null)
            itemHint.setText(resId);
    }

    public void setHint(SpannableStringBuilder stringBuilder) {
        if (itemHint != null)
            itemHint.setText(stringBuilder);
    }

    public void setEditableText(String editableText) {
        actionEditText.setText(editableText);
    }

    /**
     * Reads the edit field's current text as a plain String. It returns "" only when the field was
     * never created.
     */
    public String getEditableText() {
        if (actionEditText != null)
            return actionEditText.getEditableText().toString();
        else
            return "";
    }

    public void setEditTextActivated(boolean activated) {
        if (actionEditText != null)
            actionEditText.setActivated(activated);
    }

    public void setOptionTextView(CharSequence option){
        if(optionTextView != null){
            optionTextView.setText(option);
        }
    }

    public String getOptionText() {
        // Styled text, such as a SpannableStringBuilder, is returned as its plain string.
        return optionTextView != null ? optionTextView.getText().toString() : null;
    }

    public void setOptionTextColor(int color){
        if(optionTextView != null){
            optionTextView.setTextColor(color);
        }
    }

    public void setOptionTextView(int option) {
        if (optionTextView != null) {
            optionTextView.setText(option);
        }
    }

    public void setHintViewVisibility(int visibility) {
        if (itemHint != null)
            itemHint.setVisibility(visibility);
    }

    public void addTextChangedListener(TextWatcher textChangedListener){
        if(actionEditText != null)
            actionEditText.addTextChangedListener(textChangedListener);
    }

    public void removeTextChangedListener(TextWatcher textChangedListener){
        if(actionEditText != null)
            actionEditText.removeTextChangedListener(textChangedListener);
    }

    /**
     * Overrides the View method so that the listener reports focus changes of the inner edit field
     * rather than of this layout.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener){
        if(actionEditText != null){
            actionEditText.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    /**
     * 初始化选项选择器及对应点击事件
     */
    private void initPickerView(){
        // Builds the picker from the stored context. It wires the row's container click, rather
        // than this whole view's click, to open the picker.
        mPickerView = new OptionsPickerView(mContext);
        // The null check in the click handler covers a picker later cleared by
        // setPickerView(null).
        itemContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerView != null) {
                    hideSoftInput();
                    mPickerView.show();
                }
            }
        });
        mPickerView.setCyclic(false);
    }

    /**
     * 收起软键盘
     */
    private void hideSoftInput(){
        // Uses the container's window token, so it works only while the view is attached. It
        // closes any keyboard left open by an edit field before the picker appears.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(itemContainer.getWindowToken(), 0);
    }

    /**
     * Throws IllegalStateException in every mode except PICKERVIEW, so picker setup calls must
     * follow setActionType(PICKERVIEW).
     */
    public OptionsPickerView getPickerView() {
        if (mActionType == ActionType.PICKERVIEW)
            return mPickerView;
        else
            throw new IllegalStateException("current item mActionType != pickerview!");
    }

    /**
     * Allowed only in PICKERVIEW mode. The new picker is not wired to the row click, which still
     * shows the picker held in mPickerView at click time.
     */
    public void setPickerView(OptionsPickerView pickerView) {
        if (mActionType == ActionType.PICKERVIEW)
            mPickerView = pickerView;
        else
            throw new IllegalStateException("current item mActionType != pickerview!");
    }

    /**
     * Loads single-column data into the picker when one exists. It always shows the first item as
     * the option text. For example, ["A", "B"] displays "A". An empty or null list leaves the text
     * unchanged.
     */
    public void setPickerOption1(ArrayList data1){
        if (mPickerView != null) {
            mPickerView.setPicker(data1);
            mPickerView.setCyclic(false); //设置是否无限循环
        }

        // The text comes from each item's toString. For PickerOption items that is the object's
        // default string, not getPickerViewText.
        if (data1 !=null && data1.size()>0) setOptionTextView(data1.get(0).toString());
    }

    /**
     * Like the one-argument form but preselects an index. With ["A", "B"] and index 1 it shows "B"
     * and moves the picker to it. With index 2 neither the selection nor the text changes.
     */
    public void setPickerOption1(ArrayList data1, int selectionIndex){
        if (mPickerView != null) {
            mPickerView.setPicker(data1);
            mPickerView.setCyclic(false); //设置是否无限循环
            if (data1 != null && data1.size() > selectionIndex) {
                mPickerView.setSelectOptions(selectionIndex);
            }
        }

        if (data1 !=null && data1.size() > selectionIndex)
            setOptionTextView(data1.get(selectionIndex).toString());
    }

    /**
     * Goes through getPickerView, so it throws unless the row is in PICKERVIEW mode.
     */
    public void setOnOptionsSelectedListener(OptionsPickerView.OnOptionsSelectListener listener) {
        getPickerView().setOnoptionsSelectListener(listener);
    }

    public void setShowArrow(Boolean bShowArrow) {
        if (bShowArrow) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            rightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the check box state whatever the current mode, so it may return true for a row whose
     * check box is hidden.
     */
    public boolean isChecked() {
        if (actionCheckBox != null)
            return actionCheckBox.isChecked();
        else
            return false;
    }

    public void enableCheckbox(boolean enabled) {
        if (actionCheckBox != null) {
            actionCheckBox.setEnabled(enabled);
        }
    }

    public void setChecked(boolean checked) {
        if (actionCheckBox != null) {
            actionCheckBox.setChecked(checked);
        }
    }

    /**
     * Only CHECKBOX mode exposes the check box. Every other mode throws IllegalStateException.
     */
    public CheckBox getActionCheckBox() {
        if (mActionType == ActionType.CHECKBOX)
            return actionCheckBox;
        else
            throw new IllegalStateException("current item mActionType != checkbox!");
    }

    public void setShowIcon(Boolean bShowIcon) {
        if (bShowIcon) {
            itemIcon.setVisibility(View.VISIBLE);
        } else {
            itemIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 兼容性检测
     * @param apiLevel 要求的最低API版本
     */
    public static boolean isCompatibleApiLevel(int apiLevel){
        // Compares the running platform's SDK level with the required minimum. For example, level
        // 15 against 16 returns false.
        int currentLevel = Build.VERSION.SDK_INT;
        return currentLevel >= apiLevel;

    }

    /**
     * Propagates the enabled state to each control, then adjusts colors that have no selector.
     * Disabled rows get the secondary text color and an arrow at 30% opacity.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // 当设置为 ! enable 的时候每个显示区域都设置为 disable 跟随行为
        actionEditText.setEnabled(enabled);
        optionTextView.setEnabled(enabled);
        itemContent.setEnabled(enabled);
        actionCheckBox.setEnabled(enabled);
        itemContainer.setEnabled(enabled);

        Resources res = getContext().getResources();
        if (enabled) {
            optionTextView.setTextColor(res.getColor(R.color.CT_1));
            rightArrow.setAlpha(1f);
        } else {
            optionTextView.setTextColor(res.getColor(R.color.CT_2));
            rightArrow.setAlpha(0.3f);
        }
    }

    /**
     * Moves the picker to a given index. An out-of-range index throws IndexOutOfBoundsException
     * inside the picker, which is caught and printed instead of rethrown.
     */
    public void setPickerSelection(int selection) {
        if (mPickerView != null) {
            try{
                mPickerView.setSelectOptions(selection);
            }catch(IndexOutOfBoundsException ignore){
                ThrowableExtension.printStackTrace(ignore);
            }
        }
    }

    // 自定义一些  ViewAttribute
    public static class CheckedChangedAttribute implements EventViewAttribute<ActionItemView, ViewAddOnForView> {
        @Override
        public void bind(ViewAddOnForView viewAddOnForView, final Command cmd, final ActionItemView propertyView) {
            // Binding installs the check box's only OnCheckedChangeListener, replacing any set
            // earlier. Each check toggle then invokes the bound command with the button and its
            // new state.
            propertyView.actionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    cmd.invoke(new CheckedChangeEvent(compoundButton, b));
                }
            });
        }

        @Override
        public Class<?> getEventType() {
            return CheckedChangeEvent.class;
        }


    }

    /*
   监听输入框文本变化事件
   */
    public static class EditTextChangedAttribute implements EventViewAttribute<ActionItemView, ViewAddOnForView>{
        @Override
        public void bind(ViewAddOnForView viewAddOnForView, final Command cmd, final ActionItemView propertyView) {
            // Adds a new watcher on each bind. Only afterTextChanged is forwarded, carrying the
            // edit field and its Editable to the command.
            propertyView.actionEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    cmd.invoke(new AfterTextChangedEvent(propertyView.actionEditText, editable));
                }
            });
        }

        @Override
        public Class<?> getEventType() {
            return AfterTextChangedEvent.class;
        }
    }

    /**
     * One-way binding: each change of the bound value is pushed into the hint view through
     * setHint.
     */
    public static class HintAttribute implements OneWayPropertyViewAttribute<ActionItemView, CharSequence> {
        @Override
        public void updateView(ActionItemView propertyView, CharSequence value) {
            propertyView.setHint(value);
        }
    }

    public static class OptionTextAttribute implements OneWayPropertyViewAttribute<ActionItemView, CharSequence> {
        @Override
        public void updateView(ActionItemView propertyView, CharSequence value) {
            propertyView.setOptionTextView(value);
        }
    }

    /**
     * Key and display text pair used as a picker item.
     */
    public static class PickerOption {

        public String key;
        public String value; // getPickerViewText() 优先展示该字符串，为空时展示 key

        public PickerOption(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @DoNotConfusion
        public String getPickerViewText() {
            // Shows value unless it is null or empty, and then falls back to key. For example,
            // ("k", "") returns "k", and ("k", "Label") returns "Label".
            if (TextUtils.isEmpty(value)) {
                return key;
            } else {
                return value;
            }
        }
    }
}
