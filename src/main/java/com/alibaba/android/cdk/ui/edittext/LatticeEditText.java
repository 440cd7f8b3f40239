/*
 * Builds a horizontal row of single-character EditText cells, one per configured item, and keeps
 * the text typed across them in one StringBuilder along with the index of the focused cell. Layout
 * settings are read from XML attributes during construction, and every cell is created there from
 * them. Cells are created unfocusable: addFocusInPosition makes one cell focusable and focuses it,
 * and cleanFocusInPosition reverses that. A shared key listener, text watcher and click listener
 * are each given this instance. notifyTextChanged reports partial or full input to a single
 * listener, and the text and focus index survive instance-state saving.
 */
package com.alibaba.android.cdk.ui.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.cdk.ui.ResourceIds;
import com.alibaba.android.utils.display.DensityUtil;

public class LatticeEditText extends LinearLayout {

    private OnTextChangedListener onTextChangedListener;

    /**
     * Static counter shared by every instance; each new cell takes the next value as its view id,
     * so cells get distinct ids across instances.
     */
    private static int itemsInitIdSeq = 85893;

    /**
     * One LayoutParams object is built in loadLayoutParams and set on every cell, so all cells
     * share the same size and margins.
     */
    LinearLayout.LayoutParams latticeLp;
    EditText[] items;
    /**
     * Text entered across the cells, in cell order; getText returns it and notifyTextChanged
     * compares its length with maxItems.
     */
    StringBuilder textContent = new StringBuilder("");

    int maxItems;
    private int inputType;
    private int inputTextColor;
    private int latticeWeigh;
    private int latticeHeigh;
    private int latticeMarginLeft;
    private int latticeMarginRight;
    private int latticeMarginTop;
    private int latticeMarginBottom;
    private int textSize;
    private boolean latticeShowCursor;

    private static final String TEXT_CONTENT_CACHE_FLAG = "tccf";

    private static final String CUEERNT_EDIT_CACHE_FLAG = "cdcf";

    /**
     * Index of the cell that drawLattice, setEnable and restore give focus to; it must lie between
     * 0 and maxItems - 1 whenever focus is moved.
     */
    int currentEdit = 0;

    /**
     * A single listener and a single watcher are attached to every cell, and each is given this
     * view.
     */
    private View.OnKeyListener latticeKeyListener = new LatticeKeyListener(this);
    private TextWatcher latticeTextWatcher = new LatticeTextWatcher(this);

    public LatticeEditText(Context context) {
        this(context, null);
    }

    public LatticeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LatticeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are loaded first because drawLattice sizes the items array and styles each
        // cell from the fields they set.
        loadLayoutParams(context, attrs);
        drawLattice(context);
        setOnClickListener(new LatticeClickListener(this));
    }

    /**
     * Replaces items with a new array of nulls; cells are only created by drawLattice in the
     * constructor.
     */
    public LatticeEditText setMaxItems(int maxItems) {
        this.maxItems = maxItems;
        this.items = new EditText[this.maxItems];
        return this;
    }

    public LatticeEditText setInputType(int INPUTTYPE) {
        this.inputType = INPUTTYPE;
        return this;
    }

    public LatticeEditText setInputTextColor(int inputTextColor) {
        this.inputTextColor = inputTextColor;
        return this;
    }

    public LatticeEditText setLatticeWeigh(int latticeWeigh) {
        this.latticeWeigh = latticeWeigh;
        return this;
    }

    public LatticeEditText setLatticeHeigh(int latticeHeigh) {
        this.latticeHeigh = latticeHeigh;
        return this;
    }


    public LatticeEditText setLatticeMarginLeft(int latticeMarginLeft) {
        this.latticeMarginLeft = latticeMarginLeft;
        return this;
    }

    public LatticeEditText setLatticeMarginTop(int latticeMarginTop) {
        this.latticeMarginTop = latticeMarginTop;
        return this;
    }

    public LatticeEditText setLatticeMarginRight(int latticeMarginRight) {
        this.latticeMarginRight = latticeMarginRight;
        return this;
    }

    public LatticeEditText setLatticeMarginBottom(int latticeMarginBottom) {
        this.latticeMarginBottom = latticeMarginBottom;
        return this;
    }

    public LatticeEditText setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public LatticeEditText setLatticeShowCursor(boolean latticeShowCursor) {
        this.latticeShowCursor = latticeShowCursor;
        return this;
    }

    /**
     * 加载布局参数，并添加默认值
     */
    private void loadLayoutParams(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.StyleableRes.LatticeEditText);
        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeMaxItems)) {
            int mitems = array.getInteger(ResourceIds.StyleableRes.LatticeEditText_latticeMaxItems, 0);
            setMaxItems(mitems);
        } else {
            setMaxItems(0);
        }

        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeInputType)) {
            int intype = array.getInteger(ResourceIds.StyleableRes.LatticeEditText_latticeInputType, InputType.TYPE_CLASS_NUMBER);
            // Any configured input type other than TYPE_CLASS_NUMBER becomes TYPE_CLASS_TEXT.
            setInputType(intype == InputType.TYPE_CLASS_NUMBER ? intype : InputType.TYPE_CLASS_TEXT);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeTextColor)) {
            int txtColor = array.getColor(ResourceIds.StyleableRes.LatticeEditText_latticeTextColor, Color.BLACK);
            setInputTextColor(txtColor);
        } else {
            setInputTextColor(Color.BLACK);
        }

        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeWeigh)) {
            int latticeWeigh = array.getInteger(ResourceIds.StyleableRes.LatticeEditText_latticeWeigh, 30);
            setLatticeWeigh(latticeWeigh);
        } else {
            setLatticeWeigh(30);
        }
        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeHeigh)) {
            // Height is read in dp, but a negative value such as the default WRAP_CONTENT reaches
            // LayoutParams unconverted, while positive values go through dp2px. The width is
            // always converted.
            int latticeHeigh = array.getInteger(ResourceIds.StyleableRes.LatticeEditText_latticeHeigh, LayoutParams.WRAP_CONTENT);
            setLatticeHeigh(latticeHeigh);
        } else {
            setLatticeHeigh(LayoutParams.WRAP_CONTENT);
        }
        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeMarginLeft)) {
            int latticeMarginLeft = array.getInteger(ResourceIds.StyleableRes.LatticeEditText_latticeMarginLeft, 5);
            setLatticeMarginLeft(latticeMarginLeft);
        } else {
            setLatticeMarginLeft(5);
        }
        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeMarginTop)) {
            int latticeMarginTop = array.getInteger(ResourceIds.StyleableRes.LatticeEditText_latticeMarginTop, 10);
            setLatticeMarginTop(latticeMarginTop);
        } else {
            setLatticeMarginTop(10);
        }
        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeMarginRight)) {
            int latticeMarginRight = array.getInteger(ResourceIds.StyleableRes.LatticeEditText_latticeMarginRight, 5);
            setLatticeMarginRight(latticeMarginRight);
        } else {
            setLatticeMarginRight(5);
        }
        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeMarginBottom)) {
            int latticeMarginBottom = array.getInteger(ResourceIds.StyleableRes.LatticeEditText_latticeMarginBottom, 10);
            setLatticeMarginBottom(latticeMarginBottom);
        } else {
            setLatticeMarginBottom(10);
        }

        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeTextSize)) {
            int textSize = array.getInteger(ResourceIds.StyleableRes.LatticeEditText_latticeTextSize, 25);
            setTextSize(textSize);
        } else {
            setTextSize(25);
        }

        if (array.hasValue(ResourceIds.StyleableRes.LatticeEditText_latticeShowCursor)) {
            boolean showCursor = array.getBoolean(ResourceIds.StyleableRes.LatticeEditText_latticeShowCursor, false);
            setLatticeShowCursor(showCursor);
        } else {
            setLatticeShowCursor(false);
        }
        array.recycle();

        //建立布局参数，方便统一修改样式
        this.latticeLp = new LayoutParams(DensityUtil.dp2px(context, this.latticeWeigh),
                this.latticeHeigh < 0 ? this.latticeHeigh : DensityUtil.dp2px(context, this.latticeHeigh));

        // Margins are given in dp like the cell width and converted the same way.
        this.latticeLp.setMargins(DensityUtil.dp2px(context, this.latticeMarginLeft),
                DensityUtil.dp2px(context,this.latticeMarginTop), DensityUtil.dp2px(context,this.latticeMarginRight),
                DensityUtil.dp2px(context, this.latticeMarginBottom));

    }

    /**
     * 绘制字型框。
     */
    private void drawLattice(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        //新建N个字型框
        for (int index = 0; index < this.maxItems; index++) {
            EditText item = new EditText(context);
            item.setInputType(this.inputType);
            item.setId(itemsInitIdSeq++);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(this.latticeLp);
            item.setTextColor(this.inputTextColor);
            item.setCursorVisible(latticeShowCursor);
            // Cells start unfocusable, so neither touch nor the keyboard can enter a cell until
            // addFocusInPosition grants it focus.
            item.setFocusable(false);
            item.setFocusableInTouchMode(false);
            item.setTextSize(this.textSize);
            item.addTextChangedListener(latticeTextWatcher);
            // The length filter caps every cell at one character.
            item.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            item.setOnKeyListener(latticeKeyListener);

            // API levels above 16 use setBackground; lower levels use setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT > 16) {
                item.setBackground(getResources().getDrawable(ResourceIds.Drawable2.verification_lattice_bg));
            } else {
                item.setBackgroundDrawable(getResources().getDrawable(ResourceIds.Drawable2.verification_lattice_bg));
            }
            this.addView(item);
            this.items[index] = item;
        }
        //让第一个格子获得焦点
        if (this.items.length > 0 && this.items[0] != null) {
            // With zero items the array is empty and no cell gets focus or the keyboard. Otherwise
            // cell currentEdit, which is 0 at construction, is focused and the soft keyboard is
            // requested for cell 0.
            addFocusInPosition(currentEdit);
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this.items[0], InputMethodManager.SHOW_FORCED);
        }
    }
    
    /**
     * 清除焦点
     */
    final void cleanFocusInPosition(int position) {
        // Position must be a valid cell index, since it is not range-checked. Clearing both
        // focusable flags also stops a touch from refocusing the cell.
        items[position].setFocusable(false);
        items[position].setFocusableInTouchMode(false);
        items[position].clearFocus();
    }
    
    /**
     * 调整焦点
     */
    final void addFocusInPosition(int position) {
        // The cell is made focusable before requestFocus because requestFocus does not give focus
        // to a view that is not focusable.
        items[position].setFocusable(true);
        items[position].setFocusableInTouchMode(true);
        items[position].requestFocus();
    }

    /**
     * 文本发生变化时的通知
     */
    final void notifyTextChanged() {
        // With maxItems 4, "12" calls onTextChange("12") and "1234" calls onFullComplete("1234").
        // Empty text notifies nothing, except when maxItems is 0, where length 0 already counts as
        // full.
        if (onTextChangedListener != null) {
            int txSize = textContent.length();
            if (txSize >= maxItems) {
                onTextChangedListener.onFullComplete(textContent.toString());
            } else if (txSize > 0) {
                onTextChangedListener.onTextChange(textContent.toString());
            }
        }
    }

    /**
     * 启用或禁用本控件
     *
     * @param isEnabled true，启动，false禁用
     */
    final void setEnable(boolean isEnabled) {
        // Every cell loses focus, then focus returns to currentEdit even when disabling, so at
        // least one cell must exist.
        for (int i = 0; i < maxItems; i++) {
            items[i].setEnabled(isEnabled);
            cleanFocusInPosition(i);
        }
        setClickable(isEnabled);
        addFocusInPosition(currentEdit);
    }

    private void setTextContent(String textContent) {
        // Character i goes into cell i, so the string must be no longer than maxItems. Cells past
        // its end keep their current text, and null or empty input changes nothing.
        if (!TextUtils.isEmpty(textContent)) {
            for (int i = 0; i < textContent.length(); i++) {
                items[i].setText(String.valueOf(textContent.charAt(i)));
            }
        }
    }

    /**
     * Adds or removes the shared watcher on every cell, so cell text can be changed without
     * reaching LatticeTextWatcher.
     */
    private void setTextChangedWatcher(boolean addWatcher) {
        if (addWatcher) {
            for (int i = 0; i < maxItems; i++) {
                items[i].addTextChangedListener(latticeTextWatcher);
            }
        } else {
            for (int i = 0; i < maxItems; i++) {
                items[i].removeTextChangedListener(latticeTextWatcher);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent state is wrapped under its own key so onRestoreInstanceState can unwrap it
        // before calling the superclass.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putString(TEXT_CONTENT_CACHE_FLAG, textContent.toString());
        bundle.putInt(CUEERNT_EDIT_CACHE_FLAG, currentEdit);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle skips the local restore and goes straight to the
        // superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            currentEdit = bundle.getInt(CUEERNT_EDIT_CACHE_FLAG, 0);
            String restored = bundle.getString(TEXT_CONTENT_CACHE_FLAG, null);
            // Watchers are detached so that refilling the cells does not reach LatticeTextWatcher.
            // textContent is rebuilt directly from the saved string.
            setTextChangedWatcher(false);
            setTextContent(restored);
            setTextChangedWatcher(true);
            // The buffer is emptied before appending so a restore never doubles the text; a
            // missing string leaves it empty.
            textContent.setLength(0);
            if (restored != null) {
                textContent.append(restored);
            }
            if (maxItems > 0) {
                // Cell 0 was focused by drawLattice, so it is released before focus moves to the
                // saved index.
                cleanFocusInPosition(0);
                addFocusInPosition(currentEdit);
            }
            // Unwraps the parent state saved under "instanceState" so the superclass receives the
            // Parcelable it produced.
            state = ((Bundle) state).getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * 获取整个文本内容
     */
    public String getText() {
        // Returns the accumulated buffer rather than reading the cells.
        return textContent.toString();
    }

    /**
     * 清空所有文本
     */
    public void clearText() {
        for (int i = 0; i < maxItems; i++) {
            // Watchers stay attached here, so clearing each cell reaches LatticeTextWatcher;
            // textContent and currentEdit are reset afterwards in any case.
            items[i].setText(null);
        }
        currentEdit = 0;
        this.textContent.setLength(0);
        // With no cells, setEnable would index items[0], so the method stops after resetting
        // state.
        if (maxItems == 0) {
            return;
        }
        // setEnable(true) re-enables every cell and focuses cell 0 before the keyboard is shown
        // for it.
        setEnable(true);
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(items[currentEdit], InputMethodManager.SHOW_FORCED);
    }

    /**
     * 文本变化时的监听器，当文本发或者生变化时，将触发onTextChange()事件
     */
    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        // Only one listener is kept: a later call replaces it, and null stops notifications.
        this.onTextChangedListener = onTextChangedListener;
    }

    /**
     * onTextChange receives partial input; onFullComplete receives the text once its length
     * reaches maxItems.
     */
    public static interface OnTextChangedListener {
        void onTextChange(String content);

        void onFullComplete(String content);
    }
}
