/*
 * A stepper control: a minus area, a number field and a plus area in one row, all showing a single
 * integer, currentNumber, that is kept between minNum and maxNum. Taps on either side area move
 * the value by actionFrequency, rewrite the field and notify the callback, or report a refused
 * step through canNotSub or canNotAdd. When the field is editable, typed text is read back,
 * clamped and committed on an IME action or when the soft keyboard closes. initViews adds the
 * children in a fixed order that onMeasure and onLayout both rely on, with the field always at
 * index 1.
 */
package com.alibaba.aliyun.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.edittext.LabelEditText;
import com.alibaba.android.utils.ui.UiKitUtils;

public class AddSubEditWidget extends ViewGroup {

    public Context context;
    /**
     * Watches the soft keyboard so that typed input is committed when it closes;
     * setupKeyboardListener creates it.
     */
    public SoftKeyboardStateHelper keyboardStateHelper;

    public ImageView minusButton;
    public NullMenuEditText numberEditText;
    public ImageView addButton;

    public int textBackground;
    public int minusResource;
    public int addResource;
    public int leftAreaResource;
    public int rightAreaResource;
    /**
     * These defaults are sp or dp counts; the constructor replaces each one with a pixel size,
     * taken either from the attribute or by converting the default.
     */
    public int midTextSize = 15;
    public int verticalPadding = 7;
    public int horizontalPadding = 7;
    public int viewSpace = 0;
    public int buttonSize = 10;

    /**
     * Used only to measure text, not to draw; the constructor sets its text size to midTextSize.
     */
    public Paint paint = new Paint();
    /**
     * Pixel width of maxNum plus the suffix, which onMeasure uses as the field's minimum content
     * width.
     */
    public int textWidth;

    public AddSubWidgetCallback callback;
    public int minNum = 0;
    public int maxNum = Integer.MAX_VALUE;
    /**
     * Step applied per tap on either side area.
     */
    public int actionFrequency = 10;
    /**
     * Number of digits the field accepts; the length filter adds the suffix length to this.
     */
    public int maxInputLength = 7;
    /**
     * Suffix written after the number in the field and in every callback text.
     */
    public String textAppend = "";

    public String numberViewLabel = "";
    public int numberViewLabelSize = 15;
    /**
     * Can fall outside the range after setCurrentNumber or a bound change; getCurrentNumber and
     * committed typed input clamp it.
     */
    public int currentNumber = 0;
    /**
     * Whether the number can be typed; when false, only the side areas change it.
     */
    public boolean etEnabled = false;

    public AddSubEditWidget(Context context) {
        this(context, null);
    }

    public AddSubEditWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddSubEditWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (getChildCount() > 0) throw new RuntimeException("no child view allowed!");
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddSubEditWidget);
        textBackground = typedArray.getResourceId(R.styleable.AddSubEditWidget_TextBackground, R.drawable.bg_left);
        minusResource = typedArray.getResourceId(R.styleable.AddSubEditWidget_MinusResource, R.drawable.ic_minus_black);
        addResource = typedArray.getResourceId(R.styleable.AddSubEditWidget_AddResource, R.drawable.ic_add_black);
        leftAreaResource = typedArray.getResourceId(R.styleable.AddSubEditWidget_LeftAreaResource, R.drawable.bg_left);
        rightAreaResource = typedArray.getResourceId(R.styleable.AddSubEditWidget_RightAreaResource, R.drawable.bg_right);
        // An attribute supplies pixels directly; the fallback converts the default, so 15 becomes
        // the pixel size of 15sp.
        midTextSize = typedArray.getDimensionPixelSize(R.styleable.AddSubEditWidget_MidTextSize, UiKitUtils.sp2px(context, midTextSize));
        verticalPadding = typedArray.getDimensionPixelSize(R.styleable.AddSubEditWidget_VerticalPadding, UiKitUtils.dp2px(context, verticalPadding));
        horizontalPadding = typedArray.getDimensionPixelSize(R.styleable.AddSubEditWidget_HorizontalPadding, UiKitUtils.dp2px(context, horizontalPadding));
        viewSpace = typedArray.getDimensionPixelSize(R.styleable.AddSubEditWidget_ViewSpace, UiKitUtils.dp2px(context, viewSpace));
        buttonSize = typedArray.getDimensionPixelSize(R.styleable.AddSubEditWidget_ButtonSize, UiKitUtils.dp2px(context, buttonSize));
        maxNum = typedArray.getInt(R.styleable.AddSubEditWidget_MaxNum, maxNum);
        minNum = typedArray.getInt(R.styleable.AddSubEditWidget_MinNum, minNum);
        currentNumber = minNum;
        actionFrequency = typedArray.getInt(R.styleable.AddSubEditWidget_ActionFrequency, actionFrequency);
        textAppend = typedArray.getString(R.styleable.AddSubEditWidget_TextAppend);

        numberViewLabel = typedArray.getString(R.styleable.AddSubEditWidget_NumberViewLabel);
        numberViewLabelSize = typedArray.getDimensionPixelSize(R.styleable.AddSubEditWidget_NumberViewLabelSize, UiKitUtils.dp2px(context, numberViewLabelSize));
        // getString yields null when the attribute is absent; without this check, concatenation
        // would show the text "null" after the number.
        if (textAppend == null) {
            textAppend = "";
        }

        if (numberViewLabel == null) {
            numberViewLabel = "";
        }

        etEnabled = typedArray.getBoolean(R.styleable.AddSubEditWidget_Edtext_enabled, etEnabled);
        typedArray.recycle();

        paint.setTextSize(midTextSize);
        // Width of the widest expected value; e.g. maxNum 999 with suffix "kg" measures "999kg",
        // and the default maxNum measures "2147483647".
        textWidth = (int) (paint.measureText(maxNum + textAppend));

        // Must run last, because building the children reads every field set above.
        initViews();
    }

    /**
     * Clamps currentNumber into range and stores the result; e.g. min 0, max 10 and a stored 15
     * give 10.
     */
    public int getCurrentNumber() {
        if (currentNumber > maxNum) {
            currentNumber = maxNum;
        } else if (currentNumber < minNum) {
            currentNumber = minNum;
        }

        return currentNumber;
    }

    /**
     * Reads the stored field without clamping, so a value set out of range is shown as it is.
     */
    public String getCurrentText() {
        return String.valueOf(currentNumber + textAppend);
    }

    /**
     * Parses the field after removing the suffix; e.g. "12kg" with suffix "kg" gives 12, while a
     * missing or empty field, or text that does not parse, gives 0.
     */
    public int getNumETNum() {
        if (numberEditText == null || TextUtils.isEmpty(numberEditText.getText())) {
            return 0;
        }
        String value = numberEditText.getText().toString();
        if (!TextUtils.isEmpty(textAppend)) {
            value = value.replace(textAppend, "");
        }

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the raw field text, suffix included, or null before initViews has created the field.
     */
    public String getNumberText() {
        if (numberEditText != null) {
            return numberEditText.getText().toString();
        }

        return null;
    }

    /**
     * Called from onMeasure, so changes to maxNum or to the suffix reach the field width on the
     * next measure pass.
     */
    public final void measureTextWidth() {
        textWidth = (int) (paint.measureText(maxNum + textAppend));
    }

    /**
     * Children are added as minus area (index 0), field (index 1) and plus area (index 2); one
     * buttonSize square LayoutParams serves both icons.
     */
    public final void initViews() {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        LinearLayout subLayout = new LinearLayout(context);
        subLayout.setGravity(Gravity.CENTER);
        subLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subLayout.setBackgroundResource(leftAreaResource);
        addView(subLayout);
        minusButton = new ImageView(context);
        minusButton.setLayoutParams(buttonParams);
        minusButton.setImageResource(minusResource);
        // The listener covers the whole left area, not only the icon. A step is refused rather
        // than clamped: value 5, step 10 and min 0 give -5, so canNotSub fires and the value stays
        // 5.
        subLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    if (currentNumber - actionFrequency < minNum) {
                        if (callback != null) {
                            callback.canNotSub(currentNumber, currentNumber + textAppend);
                        }
                    } else {
                        currentNumber = currentNumber - actionFrequency;
                        refreshNumber();
                    }
                }
            }
        });

        subLayout.addView(minusButton);

        numberEditText = new NullMenuEditText(context);
        numberEditText.showDel(false);
        ViewGroup.LayoutParams editTextParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        numberEditText.setLayoutParams(editTextParams);
        numberEditText.setBackgroundResource(textBackground);
        numberEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, midTextSize);
        numberEditText.setText(currentNumber + textAppend);
        numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The cursor stays hidden until the keyboard opens while the field has focus.
        numberEditText.setCursorVisible(false);
        // TextView runs input filters on programmatic setText too, so the suffix's length is
        // added to maxInputLength.
        numberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength + textAppend.length())});
        numberEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.icon_title));
        // With a label the text is vertically centred: the left padding becomes a fixed 18dp,
        // replacing the attribute value, and the right padding equals the 10dp label margin.
        if (!TextUtils.isEmpty(numberViewLabel)) {
            numberEditText.setLabelTextSize(numberViewLabelSize);
            numberEditText.setLabelText(numberViewLabel);
            int labelMargin = UiKitUtils.dp2px(context, 10);
            numberEditText.setLabelTextMargin(labelMargin);
            numberEditText.setLabelTextColor(ContextCompat.getColor(getContext(), R.color.text_subtle));
            horizontalPadding = UiKitUtils.dp2px(context, 18);
            numberEditText.setPadding(horizontalPadding, verticalPadding, labelMargin, verticalPadding);

            numberEditText.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            numberEditText.setGravity(Gravity.CENTER);
            numberEditText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        }

        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setupKeyboardListener();
        numberEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // These five IME actions commit the typed value; any other action id is ignored.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_PREVIOUS
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    if (numberEditText != null) {
                        numberEditText.setCursorVisible(false);
                        //取数字处理
                        int result = getNumETNum();

                        // Typed values are clamped, not refused; e.g. min 0, max 100 and typed
                        // "150" give 100, which is then written back to the field.
                        if (result < minNum) {
                            result = minNum;
                        } else if (result > maxNum) {
                            result = maxNum;
                        }

                        numberEditText.setSelection(numberEditText.getText().length());
                        // Rewriting also normalises the text; e.g. typed "007" becomes "7" plus
                        // the suffix.
                        numberEditText.setText(result + textAppend);

                        // The callback fires only when the committed value differs from the stored
                        // one.
                        if (result != currentNumber) {
                            currentNumber = result;
                            if (callback != null) {
                                callback.onNumberChange(result, result + textAppend);
                            }
                        }
                    }
                }

                // Returning false leaves the action unconsumed, so the platform's default handling
                // for it still runs.
                return false;
            }
        });
        // Applied before the field is added, so the attribute value decides from the start whether
        // typing is possible.
        setETEnabled(etEnabled);
        addView(numberEditText);

        LinearLayout addLinear = new LinearLayout(context);
        ViewGroup.LayoutParams addLinearParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addLinear.setGravity(Gravity.CENTER);
        addLinear.setLayoutParams(addLinearParams);
        addLinear.setBackgroundResource(rightAreaResource);
        addView(addLinear);

        addButton = new ImageView(context);
        addButton.setLayoutParams(buttonParams);
        addButton.setImageResource(addResource);
        // Same rule as on the minus side: value 95, step 10 and max 100 give 105, so canNotAdd
        // fires and the value stays 95.
        addLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled()) {
                    if (currentNumber + actionFrequency > maxNum) {
                        if (callback != null) {
                            callback.canNotAdd(currentNumber, currentNumber + textAppend);
                        }
                    } else {
                        currentNumber = currentNumber + actionFrequency;
                        refreshNumber();
                    }
                }
            }
        });

        addLinear.addView(addButton);

        // Writes the initial text; the callback is still null during construction, so nothing is
        // notified.
        refreshNumber();
    }

    /**
     * Shows currentNumber and notifies the callback; this runs after each successful tap.
     */
    public final void refreshNumber() {
        updateNumberView(true);
    }

    /**
     * Passing false, as setCurrentNumber does, updates the text silently; the text comes from
     * getCurrentText, so it is not clamped.
     */
    public final void updateNumberView(boolean needCallback) {
        numberEditText.setText(getCurrentText());
        if (callback != null && needCallback) {
            callback.onNumberChange(currentNumber, getCurrentText());
        }
    }

    public final void setupKeyboardListener() {
        keyboardStateHelper = new SoftKeyboardStateHelper(getRootView());
        keyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {
                // When the keyboard opens, a focused field shows its cursor at the end of the
                // text.
                if (numberEditText != null && numberEditText.isFocused()) {
                    numberEditText.setCursorVisible(true);
                    numberEditText.setSelection(numberEditText.getText().length());
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Same commit as the editor-action path: parse, clamp, rewrite the field, then
                // notify only on a change, and only while the field has focus.
                if (numberEditText != null && numberEditText.isFocused()) {
                    numberEditText.setCursorVisible(false);
                    //取数字处理
                    int result = getNumETNum();

                    if (result < minNum) {
                        result = minNum;
                    } else if (result > maxNum) {
                        result = maxNum;
                    }

                    numberEditText.setSelection(numberEditText.getText().length());
                    numberEditText.setText(result + textAppend);

                    if (result != currentNumber) {
                        currentNumber = result;
                        if (callback != null) {
                            callback.onNumberChange(currentNumber, currentNumber + textAppend);
                        }
                    }
                }
            }
        });

    }

    /**
     * Places the children left to right from this view's origin at their measured sizes, with
     * viewSpace between neighbours but not after the last; e.g. widths 40, 80, 40 with space 5
     * give 0–40, 45–125 and 130–170.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int cl = 0, ct = 0, cr = 0, cb = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            cr = cl + child.getMeasuredWidth();
            cb = ct + child.getMeasuredHeight();
            child.layout(cl, ct, cr, cb);
            if (i != count - 1) {
                cl = cr;
                cl += viewSpace;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures every child against the parent's specs to learn the field's
        // natural size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        measureTextWidth();

        View editText = getChildAt(1);
        int editTextMeasuredHeight;
        int editTextMeasuredWidth;

        editTextMeasuredHeight = editText.getMeasuredHeight();
        editTextMeasuredWidth = editText.getMeasuredWidth();
        // Without a label, the field grows to fit textWidth plus both paddings; e.g. 60px of text
        // with 7px padding gives at least 74px.
        if (TextUtils.isEmpty(numberViewLabel)) {
            if (editTextMeasuredWidth < textWidth + horizontalPadding * 2) {
                editTextMeasuredWidth = textWidth + horizontalPadding * 2;
            }
        }

        editText.measure(MeasureSpec.makeMeasureSpec(editTextMeasuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(editTextMeasuredHeight, MeasureSpec.EXACTLY));

        int measuredHeight = editTextMeasuredHeight;
        int measuredWidth = editTextMeasuredWidth;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Both side areas are forced into squares of the field's height, and each adds that
            // height to the total width.
            if (i != 1) {
                View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                measuredWidth += measuredHeight;
            }
        }

        // Two gaps for three children; e.g. a field of 80×40 with space 5 gives 80 + 40 + 40 + 10
        // = 170 wide and 40 high.
        measuredWidth += viewSpace * 2;

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Shows minNum in the field without changing currentNumber or calling the callback.
     */
    public void setMinNum2View() {
        numberEditText.setText(minNum + textAppend);
    }

    // public setters

    public void setActionFrequency(int actionFrequency) {
        // Takes effect on the next tap; the shown value stays the same.
        this.actionFrequency = actionFrequency;
    }

    public void setCallback(AddSubWidgetCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the value as given, without clamping, and updates the text without notifying the
     * callback.
     */
    public void setCurrentNumber(int currentNumber) {
        this.currentNumber = currentNumber;
        updateNumberView(false);
    }

    /**
     * Focus, touch focus and the enabled state are switched together, so a disabled field cannot
     * be focused or typed into.
     */
    public void setETEnabled(boolean etEnabled) {
        this.etEnabled = etEnabled;
        if (etEnabled) {
            numberEditText.setFocusable(true);
            numberEditText.setFocusableInTouchMode(true);
            numberEditText.setEnabled(true);
        } else {
            numberEditText.setFocusable(false);
            numberEditText.setFocusableInTouchMode(false);
            numberEditText.setEnabled(false);
        }
    }

    /**
     * Only stores the bound; currentNumber and the field text are not adjusted here, and textWidth
     * is refreshed at the next measure.
     */
    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Only stores the bound; the stored value is checked against it on the next minus tap or
     * getCurrentNumber call.
     */
    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }

    public void setTextAppend(String textAppend) {
        this.textAppend = textAppend;
        // The filter is rebuilt so that maxInputLength still counts digits only; e.g. 7 plus "kg"
        // allows 9 characters. The argument must be non-null because its length is read, and the
        // current text is not rewritten.
        numberEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength + textAppend.length())});
    }

    /**
     * 触发加减号的回调
     */
    public interface AddSubWidgetCallback {
        /**
         * Called after a successful tap, and when a committed typed value differs from the stored
         * one.
         */
        void onNumberChange(int currentNumber, String currentText);

        /**
         * Called when a plus tap would pass maxNum; the value is left unchanged.
         */
        void canNotAdd(int currentNumber, String currentText);

        /**
         * Called when a minus tap would go below minNum; the value is left unchanged.
         */
        void canNotSub(int currentNumber, String currentText);
    }

    /**
     * 禁止弹出系统菜单
     */
    public static class NullMenuEditText extends LabelEditText {

        /**
         * The two-argument form is the one used for inflation from layout XML; both constructors
         * run the same blocking setup.
         */
        public NullMenuEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            blockSelectionMenu();
        }

        /**
         * Turns off long-press and text selection, and returns false from onCreateActionMode so
         * that no selection action mode starts.
         */
        private void blockSelectionMenu() {
            setLongClickable(false);
            setTextIsSelectable(false);
            setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        }

        /**
         * initViews uses this constructor, which applies the same blocking setup as the
         * two-argument one. The overrides below still apply.
         */
        public NullMenuEditText(Context context) {
            super(context);
            blockSelectionMenu();
        }

        /**
         * Each of these methods reports its clipboard or selection action as unavailable.
         */
        public boolean canCut() {
            return false;
        }

        public boolean canCopy() {
            return false;
        }

        public boolean canPaste() {
            return false;
        }

        public boolean canSelectAll() {
            return false;
        }

        public boolean canShare() {
            return false;
        }

        public boolean canReplace() {
            return false;
        }

        // Swallows every text context menu action
        @Override
        public boolean onTextContextMenuItem(int id) {
            // Returning true reports every item as handled, so the platform's own cut, copy and
            // paste handling never runs.
            return true;
        }

    }
}
