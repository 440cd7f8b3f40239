/*
 * Builds a row of single-character input boxes for a fixed-length code, keeping the typed
 * characters in one shared buffer and a cursor index that says which box holds focus. Attributes
 * are read first to size the box array and the shared layout parameters, then the boxes are
 * created with a text watcher, a key listener and a paste filter. Typing in a box appends to the
 * buffer and moves focus right, and the delete key clears the previous box and moves left. A full
 * buffer reports completion and disables the boxes. A long press on the row opens a paste menu
 * that fills all boxes from the clipboard when it holds exactly as many digits as there are boxes.
 */
package com.alibaba.aliyun.uikit.edittext;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.ui.UiKitUtils;

/**
 * 自定义编辑框组件
 */
public class LatticeEditText extends LinearLayout {

    /**
     * Receives the buffer after each change: onTextChange while it is partly filled,
     * onFullComplete once its length reaches maxItems.
     */
    public interface OnTextChangedListener {
        /**
         * 内容更改
         *
         * @param content 内容
         */
        void onTextChange(String content);

        /**
         * 输入满了
         *
         * @param content 全部内容
         */
        void onFullComplete(String content);
    }

    /**
     * Bundle keys under which onSaveInstanceState stores the cursor index and the buffer text;
     * onRestoreInstanceState reads the same keys back.
     */
    public static final String POSITION_KEY = "cdcf";
    public static final String TEXT_KEY = "tccf";

    /**
     * Milliseconds a press must stay within 20 pixels of its start before longPressRunnable opens
     * the paste menu.
     */
    public static final int LONG_PRESS_DELAY_MS = 500;

    /**
     * Counter shared by all instances and bumped for each new box, so no two boxes created in this
     * process get the same id.
     */
    public static int nextViewId = 85893;

    public int maxItems;
    public int textSize;
    public int inputType;
    public int textColor;
    /**
     * One box per item; setMaxItems allocates the array and initItems fills it.
     */
    public EditText[] editTexts;
    /**
     * Characters entered so far, in box order; while input goes through the watcher, key listener
     * or paste, its length equals the number of filled boxes.
     */
    public StringBuilder content = new StringBuilder("");
    /**
     * Index of the box that currently holds focus, from 0 to maxItems - 1.
     */
    public int position = 0;
    /**
     * Box width and height in dp as read by readAttributes; a negative height is a layout constant
     * and is not converted.
     */
    public int weigh;
    public int heigh;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public boolean showCursor;
    public OnTextChangedListener onTextChangedListener;
    /**
     * A single LayoutParams instance that every box shares.
     */
    public LayoutParams layoutParams;
    /**
     * Press position in this view's coordinates, used for the long-press move check and for the
     * paste menu's horizontal placement.
     */
    public float touchDownX;
    public float touchDownY;

    /**
     * Created on the first long press and reused after that.
     */
    public PastePopMenu pasteMenu;

    /**
     * Handler on the thread that created the view, used only to schedule and cancel the long
     * press.
     */
    public Handler handler = new Handler();

    /**
     * 长按callback
     */
    public Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if no up, cancel or far move has removed this runnable within
            // LONG_PRESS_DELAY_MS.
            showPasteMenu();
        }
    };

    /**
     * key监听器
     * 监听键盘按下的事件，删除时触发
     */
    public OnKeyListener keyListener = new OnKeyListener(){
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            // 删除按下的时候才触发
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                    && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // 处理删除的逻辑
                if (editTexts.length > 0 && position > 0) {
                    // Example with position 3 and buffer "123": box 3 loses focus, box 2 is
                    // emptied, position becomes 2 and box 2 takes focus, then the buffer becomes
                    // "12" and listeners get onTextChange("12"). At position 0 nothing happens.
                    unfocusEditText(position);
                    // Setting null text fires the watcher with empty text, and the watcher returns
                    // at once, so the buffer is not appended to.
                    editTexts[position - 1].setText(null);
                    position = position - 1;
                    focusEditText(position);
                    content.setLength(content.length() - 1);
                    notifyListener();
                }
            }
            // Returning false lets the box handle the key as well.
            return false;
        }
    };

    /**
     * 文本改变监听器
     * 常规输入
     */
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // The length filter keeps each non-empty change to one character, which is appended to the
        // buffer before focus moves.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing a box with setText(null) lands here and must leave the buffer unchanged.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            content.append(s);
            notifyListener();
            // Example with maxItems 6: input in boxes 0 to 4 moves focus one box right. Input in
            // box 5 makes the buffer six long, reports onFullComplete, toggles the soft keyboard,
            // resets position to 0 and disables every box.
            if (position < maxItems - 1) {
                unfocusEditText(position);
                position = position + 1;
                focusEditText(position);
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                // Reset before setEnable so that focus goes back to the first box.
                position = 0;
                setEnable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public LatticeEditText(Context context) {
        this(context, null);
    }

    public LatticeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LatticeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes must be read before initItems, because readAttributes allocates the box array
        // and builds the layout parameters that the boxes use.
        super(context, attrs, defStyleAttr);
        // 加载属性
        readAttributes(context, attrs);

        // 初始化布局
        initItems(context);

        // 点击唤醒软键盘
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the row focuses the current box again and asks for the keyboard on
                // it.
                focusEditText(position);
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editTexts[position], InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * 清空内容
     */
    public void clearText() {
        // Each setText(null) fires the watcher, which ignores empty text.
        for (int i = 0; i < maxItems; i++) {
            editTexts[i].setText(null);
        }
        position = 0;
        content.setLength(0);
        // With no boxes there is nothing to enable or focus.
        if (maxItems == 0) {
            return;
        }
        // 重新唤醒键盘
        setEnable(true);
        // setEnable(true) above re-enables boxes that were disabled on completion and focuses box
        // 0, then the keyboard is forced open on that box.
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editTexts[position], InputMethodManager.SHOW_FORCED);
    }

    /**
     * 是否是指定位数的纯数字
     * @param word 输入内容
     * @param size 校验位数
     * @return true or false
     */
    public static boolean isSixDigitNumber(String word, int size) {
        // Matches only strings of exactly size digits: with size 6, "123456" passes while "12345",
        // "1234567" and "12a456" fail. With size 0 only the empty string passes.
        String pattern = "^\\d{" + size + "}$";
        return word.matches(pattern);
    }

    /**
     * 设置是否可点击/可输入
     *
     * @param enable 可用与否
     */
    private void setEnable(boolean enable) {
        // Every box is unfocused first, so that only the box at position ends up focused.
        for (int i = 0; i < maxItems; i++) {
            editTexts[i].setEnabled(enable);
            unfocusEditText(i);
        }
        setClickable(enable);
        focusEditText(position);
    }

    /**
     * 设置文本改变监听器
     *
     * @param isEnable 可用与否
     */
    private void setTextChangedWatcher(boolean isEnable) {
        // Programmatic fills remove the watcher first, because otherwise each setText would append
        // to the buffer again and move focus.
        if (isEnable) {
            for (int i = 0; i < maxItems; i++) {
                editTexts[i].addTextChangedListener(textWatcher);
            }
        } else {
            for (int i = 0; i < maxItems; i++) {
                editTexts[i].removeTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * 恢复内容（不触发change）
     *
     * @param content 内容
     */
    private void setTextContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Precondition: the text is at most maxItems long, since character i goes into box i.
        for (int i = 0; i < content.length(); i++) {
            char number = content.charAt(i);
            editTexts[i].setText(String.valueOf(number));
        }
    }

    /**
     * 获取当前输入的内容
     *
     * @return 当前内容
     */
    public String getText() {
        // Returns the buffer rather than reading the boxes.
        return content.toString();
    }

    /**
     * 重新聚焦到当前框
     *
     * @param index 位置
     */
    public final void focusEditText(int index) {
        // All boxes except the current one are kept non-focusable, so focus is moved by making the
        // target focusable before requesting focus.
        editTexts[index].setFocusable(true);
        editTexts[index].setFocusableInTouchMode(true);
        editTexts[index].requestFocus();
    }

    /**
     * 拷贝粘贴文本，复值框体
     *
     * @param s 从剪切板拷贝的剪切板
     */
    public final void pasteText(CharSequence s) {
        // 文本复值时候不需要走change
        setTextChangedWatcher(false);
        // 先清空所有内容
        clearText();
        // clearText has reset position to 0 and emptied the buffer, so the buffer now holds
        // exactly the pasted text, written one character per box.
        content.append(s);
        for (int i = 0; i < content.length(); i++) {
            char word = content.charAt(i);
            editTexts[i].setText(String.valueOf(word));
        }
        // The watcher is reattached only after every box has been filled.
        setTextChangedWatcher(true);
        // Listeners are told after 500 ms on the main looper rather than at once; a full-length
        // paste reports onFullComplete.
        MainLooper.getInstance().postDelayed(this::notifyListener, 500);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The gesture is only watched here; the superclass result is returned, so the boxes still
        // receive the touch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 捕获按下位置
                touchDownX = ev.getX();
                touchDownY = ev.getY();

                // 若一直按下不动，触发长按事件
                handler.postDelayed(longPressRunnable, LONG_PRESS_DELAY_MS);
                break;
            case MotionEvent.ACTION_UP:
                // 手指松开，取消长按
                handler.removeCallbacks(longPressRunnable);
                break;

            case MotionEvent.ACTION_CANCEL:
                // 手指响应其他事件，取消长按
                handler.removeCallbacks(longPressRunnable);
                break;

            case MotionEvent.ACTION_MOVE:
                // 若手指移动，取消长按
                if (Math.abs(ev.getX() - touchDownX) > 20 || Math.abs(ev.getY() - touchDownY) > 20) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Accepts the Bundle built by onSaveInstanceState; any other state goes straight to the
        // superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            position = bundle.getInt(POSITION_KEY, 0);
            // The buffer is rebuilt from the saved text, or left empty if the text is absent.
            content = new StringBuilder(bundle.getString(TEXT_KEY, ""));
            setTextChangedWatcher(false);
            setTextContent(bundle.getString(TEXT_KEY, null));
            setTextChangedWatcher(true);
            // initItems already focused box 0, so focus is moved from there to the saved position.
            if (maxItems > 0) {
                unfocusEditText(0);
                focusEditText(position);
            }
            // The superclass gets back the state it produced, which was stored under
            // "instanceState".
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Wraps the superclass state so that restore can unwrap it, and adds the buffer and the
        // cursor.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putString(TEXT_KEY, content.toString());
        bundle.putInt(POSITION_KEY, position);
        return bundle;
    }

    /**
     * 去除每个框的焦点
     *
     * @param index 位置
     */
    public final void unfocusEditText(int index) {
        // A non-focusable box cannot take focus on touch, so only focusEditText passes focus
        // between boxes.
        editTexts[index].setFocusable(false);
        editTexts[index].setFocusableInTouchMode(false);
        editTexts[index].clearFocus();
    }

    /**
     * 初始化子控件的方法
     *
     * @param context 上下文
     */
    public final void initItems(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // Boxes start non-focusable and each gets the same watcher and key listener, plus a
        // one-character filter that also catches full-length pastes.
        for (int i = 0; i < maxItems; i++) {
            EditText editText = new EditText(context);
            editText.setInputType(inputType);
            // Ids come from the static counter, so boxes of different instances never share an id.
            editText.setId(nextViewId++);
            editText.setGravity(Gravity.CENTER);
            editText.setLayoutParams(layoutParams);
            // 样式
            editText.setTextColor(textColor);
            editText.setCursorVisible(showCursor);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setTextSize(textSize);
            // 开启监听
            editText.addTextChangedListener(textWatcher);
            // Limits each box to one character; PasteInterceptFilter handles the paste case.
            editText.setFilters(
                    new InputFilter[]{new PasteInterceptFilter(1)});
            editText.setOnKeyListener(keyListener);
            // 背景
            editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_border_bold_empty));
            // 添加进View
            addView(editText);

            editTexts[i] = editText;
        }

        // Focuses the box at position, which is 0 on the first build, and forces the keyboard
        // open.
        if (editTexts[0] != null) {
            // 首次加载焦点，并且直接唤醒键盘
            focusEditText(position);

            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(editTexts[0], InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 加载属性
     *
     * @param context 上下文
     * @param attrs   属性定义
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        // Each attribute falls back to a default when absent: no boxes, number input, black text,
        // a 30 dp width with wrap-content height, margins of 5, 10, 5 and 10, and text size 25
        // without a cursor.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LatticeEditText);
        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeMaxItems)) {
            // setMaxItems also allocates the box array, so this has to run before initItems.
            setMaxItems(
                    typedArray.getInteger(R.styleable.LatticeEditText_latticeMaxItems, 0));
        } else {
            setMaxItems(0);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeInputType)) {
            int type = typedArray.getInteger(R.styleable.LatticeEditText_latticeInputType, InputType.TYPE_CLASS_NUMBER);
            // Any type other than TYPE_CLASS_NUMBER becomes TYPE_CLASS_TEXT.
            setInputType(type == InputType.TYPE_CLASS_NUMBER ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        } else {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeTextColor)) {
            setInputTextColor(
                    typedArray.getColor(R.styleable.LatticeEditText_latticeTextColor, Color.BLACK));
        } else {
            setInputTextColor(Color.BLACK);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeWeigh)) {
            setLatticeWeigh(
                    typedArray.getInteger(R.styleable.LatticeEditText_latticeWeigh, 30));
        } else {
            setLatticeWeigh(30);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeHeigh)) {
            setLatticeHeigh(
                    typedArray.getInteger(R.styleable.LatticeEditText_latticeHeigh, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            setLatticeHeigh(LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeMarginLeft)) {
            setLatticeMarginLeft(
                    typedArray.getInteger(R.styleable.LatticeEditText_latticeMarginLeft, 5));
        } else {
            setLatticeMarginLeft(5);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeMarginTop)) {
            setLatticeMarginTop(
                    typedArray.getInteger(R.styleable.LatticeEditText_latticeMarginTop, 10));
        } else {
            setLatticeMarginTop(10);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeMarginRight)) {
            setLatticeMarginRight(
                    typedArray.getInteger(R.styleable.LatticeEditText_latticeMarginRight, 5));
        } else {
            setLatticeMarginRight(5);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeMarginBottom)) {
            setLatticeMarginBottom(
                    typedArray.getInteger(R.styleable.LatticeEditText_latticeMarginBottom, 10));
        } else {
            setLatticeMarginBottom(10);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeTextSize)) {
            setTextSize(
                    typedArray.getInteger(R.styleable.LatticeEditText_latticeTextSize, 25));
        } else {
            setTextSize(25);
        }

        if (typedArray.hasValue(R.styleable.LatticeEditText_latticeShowCursor)) {
            setLatticeShowCursor(
                    typedArray.getBoolean(R.styleable.LatticeEditText_latticeShowCursor, false));
        } else {
            setLatticeShowCursor(false);
        }
        // Recycled once all values have been read; the typed array must not be used after this.
        typedArray.recycle();

        // Width and margins are converted from dp, while a negative height such as WRAP_CONTENT is
        // a layout constant and passes through unchanged.
        layoutParams = new LayoutParams(UiKitUtils.dp2px(context, weigh),
                heigh < 0 ? heigh : UiKitUtils.dp2px(context, heigh));
        // 设置左上右下的间距
        layoutParams.setMargins(
                UiKitUtils.dp2px(context, marginLeft),
                UiKitUtils.dp2px(context, marginTop),
                UiKitUtils.dp2px(context, marginRight),
                UiKitUtils.dp2px(context, marginBottom)
        );
    }

    public final void notifyListener() {
        // Nothing is reported without a listener, or when the buffer is empty and maxItems is
        // above 0.
        if (onTextChangedListener == null) {
            return;
        }
        int length = content.length();
        // Example with maxItems 6: length 3 gives onTextChange and length 6 gives onFullComplete.
        // With maxItems 0 every call gives onFullComplete, even on an empty buffer.
        if (length >= maxItems) {
            onTextChangedListener.onFullComplete(content.toString());
        } else if (length > 0) {
            onTextChangedListener.onTextChange(content.toString());
        }
    }

    /**
     * 文本颜色
     *
     * @param inputTextColor 颜色
     */
    public LatticeEditText setInputTextColor(int inputTextColor) {
        // Setters store the value and return this for chaining, so they shape the boxes only when
        // called before initItems, as readAttributes does.
        this.textColor = inputTextColor;
        return this;
    }

    /**
     * 文本样式
     *
     * @param inputType 样式
     */
    public LatticeEditText setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    /**
     * 高度
     *
     * @param heigh 高
     */
    public LatticeEditText setLatticeHeigh(int heigh) {
        this.heigh = heigh;
        return this;
    }

    /**
     * 下边距
     *
     * @param marginBottom 下边距
     */
    public LatticeEditText setLatticeMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        return this;
    }

    /**
     * 左边距
     *
     * @param marginLeft 左边距
     */
    public LatticeEditText setLatticeMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    /**
     * 右边距
     *
     * @param marginRight 右边距
     */
    public LatticeEditText setLatticeMarginRight(int marginRight) {
        this.marginRight = marginRight;
        return this;
    }

    /**
     * 上边距
     *
     * @param marginTop 上边距
     */
    public LatticeEditText setLatticeMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    /**
     * 展示光标
     *
     * @param showCursor 是否展示
     */
    public LatticeEditText setLatticeShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
        return this;
    }

    /**
     * 宽度
     *
     * @param weigh 宽
     */
    public LatticeEditText setLatticeWeigh(int weigh) {
        this.weigh = weigh;
        return this;
    }

    /**
     * 个数限制
     *
     * @param maxItems 个数
     */
    public LatticeEditText setMaxItems(int maxItems) {
        this.maxItems = maxItems;
        // Allocates a new empty array of that length, which initItems then fills.
        editTexts = new EditText[maxItems];
        return this;
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.onTextChangedListener = listener;
    }

    /**
     * 字体大小
     *
     * @param textSize 字体大小
     */
    public LatticeEditText setTextSize(int textSize) {
        // Passed to EditText.setTextSize in initItems, which reads the value as scaled pixels.
        this.textSize = textSize;
        return this;
    }

    /**
     * 显示自定义粘贴菜单（替代系统菜单）
     */
    public final void showPasteMenu() {
        // The menu is built once and calls pasteFromClipboard when its paste item is tapped.
        if (pasteMenu == null) {
            pasteMenu = new PastePopMenu(getContext(), this::pasteFromClipboard);
        }
        // 在按下的横坐标处显示; the menu takes screen coordinates.
        int[] location = new int[2];
        // Screen x is the view's left edge plus the press x, and screen y is the view's top plus
        // its pivot y, which by default is half the view's height.
        getLocationOnScreen(location);
        pasteMenu.show(this, location[0] + (int) touchDownX, location[1] + (int) getPivotY());
    }

    /**
     * 从剪贴板粘贴内容
     */
    public final void pasteFromClipboard() {
        Context context = getContext();
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 获取剪贴板中的数据
            ClipData clipData = com.alibaba.wireless.security.aopsdk.replace.android.content.ClipboardManager.getPrimaryClip(clipboard);
            // Only the first clip item is used, and it is coerced to text.
            if (clipData != null && clipData.getItemCount() > 0) {
                // 获取剪贴板数据中的第一个项目
                ClipData.Item item = clipData.getItemAt(0);
                // 取到粘贴内容
                CharSequence pasteText = item.coerceToText(context);
                // The clipboard text must be exactly maxItems digits; anything else shows a toast
                // and leaves the boxes as they are.
                if (isSixDigitNumber(String.valueOf(pasteText), maxItems)) {
                    // 粘贴到当前输入框中
                    pasteText(pasteText);
                } else {
                    AliyunUI.showNewToast(context.getString(R.string.action_paste_illegal), 2);
                }
            } else {
                AliyunUI.showNewToast(context.getString(R.string.action_paste_none), 2);
            }
        } catch (Exception e) {
            // An exception while reading the clipboard is logged, and the boxes stay as they were.
            Log.e("LatticeEditText", "tryToGetClipMfaCode: " + e.getMessage(), e);
        }
    }

    /**
     * 拦截粘贴的情况
     */
    public class PasteInterceptFilter extends InputFilter.LengthFilter {

        /**
         * The max given here, 1 in initItems, is the length limit for typed input.
         */
        public PasteInterceptFilter(int max) {
            super(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A source of exactly maxItems digits, as when a whole code is pasted into one box,
            // fills every box through pasteText and hides the keyboard. The empty string returned
            // then keeps this edit out of the box itself.
            if (isSixDigitNumber(source.toString(), maxItems)) {
                // 设置文本内容
                pasteText(source.toString());
                // 收起键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);

                return "";
            }

            // Other input is cut to the length limit.
            return super.filter(source, start, end, dest, dstart, dend);
        }
    }

}
