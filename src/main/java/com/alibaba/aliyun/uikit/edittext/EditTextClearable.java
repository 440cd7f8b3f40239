/*
 * An EditText that shows a clear icon on the right while it has text and deletion is enabled, and
 * clears the text on a tap near the right edge. It can draw an optional suffix just after the
 * typed text. It can also offer a list of options in a dropdown popup. The popup opens when the
 * field is clicked or emptied, closes once text is typed, and writes the chosen option back into
 * the field. Click handling is split between a fixed default listener and a user listener that the
 * overridden setOnClickListener only stores.
 */
package com.alibaba.aliyun.uikit.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownWindow;

import java.util.ArrayList;
import java.util.List;

public class EditTextClearable extends EditText {

    /**
     * 默认右侧绑定删除Icon
     */
    public boolean deleteEnabled = true;

    public Context context;

    public Paint suffixPaint;
    public String suffix;
    public int suffixColor;
    public float suffixSize;

    public Rect textBounds;

    public OnClickListener userClickListener;

    public OnClickListener defaultClickListener;

    /**
     * The popup stays null until setOptions receives a non-empty list, and every popup branch
     * below checks for that.
     */
    public ListPopDownWindow<ListPopDownWindow.FilterOption> optionsPopup;

    public EditTextClearable(Context context) {
        this(context, null);
    }

    public EditTextClearable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EditTextClearable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public final void init() {
        suffixColor = getCurrentTextColor();
        suffixSize = getTextSize();
        suffixPaint = new Paint();
        // The alignment is switched to LEFT by setSuffix before any suffix is drawn.
        suffixPaint.setTextAlign(Paint.Align.RIGHT);
        textBounds = new Rect();

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The icon is refreshed on every edit, so it appears with the first character and
                // disappears when the text is cleared.
                refreshClearIcon(EditTextClearable.this);
                if (optionsPopup != null) {
                    // Typing closes the dropdown, and emptying the field, including through the
                    // clear gesture, opens it again.
                    if (editable.length() > 0) {
                        if (optionsPopup.isShowing()) {
                            optionsPopup.dismiss();
                        }
                    } else {
                        optionsPopup.showAsDropDown(EditTextClearable.this);
                    }
                }
            }
        });

        updateClearDrawable();
        defaultClickListener = new OnClickListener() {
            // The user's listener runs first, and then the popup opens if it has options and is
            // not already showing.
            @Override
            public void onClick(View v) {
                if (userClickListener != null) {
                    userClickListener.onClick(v);
                }
                if (optionsPopup != null) {
                    if (optionsPopup.getOptionCount() > 0) {
                        if (!optionsPopup.isShowing()) {
                            optionsPopup.showAsDropDown(EditTextClearable.this);
                        }
                    } else {
                        optionsPopup.dismiss();
                    }
                }
            }
        };
        // The superclass setter is called directly because this class's override only stores the
        // listener.
        super.setOnClickListener(defaultClickListener);
    }

    public final void updateClearDrawable() {
        // The icon needs both non-empty text and deletion enabled. Either one missing removes all
        // compound drawables.
        if (getText().length() < 1 || !isDeleteEnabled()) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(context, R.drawable.ic_delete_circle_gray),
                    null);
        }
    }

    public final boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    /**
     * 允许外部快速设置后缀
     */
    public void setSuffix(String text, int color, float size) {

        this.suffix = text;
        this.suffixColor = color;
        // A negative size means "use the field's text size", so for example setSuffix("GB", color,
        // -1) matches the typed text.
        if (size < 0) {
            this.suffixSize = getTextSize();
        } else {
            this.suffixSize = size;
        }

        suffixPaint.setColor(suffixColor);
        suffixPaint.setTextAlign(Paint.Align.LEFT);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(suffix)) {

            String text = getText().toString();
            // The typed text is measured at the field's own size, and only then is the paint
            // switched to the suffix size for drawing.
            suffixPaint.setTextSize(getTextSize());
            suffixPaint.getTextBounds(text, 0, text.length(), textBounds);
            //根据后缀内容重置字体大小
            suffixPaint.setTextSize(suffixSize);

            Paint.FontMetricsInt fontMetrics = suffixPaint.getFontMetricsInt();
            // This centers the font box vertically. With a height of 100, top -30 and bottom 8,
            // the baseline is (100 - 8 - 30) / 2 + 30 = 61.
            int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            // The suffix starts 20 px after the left edge plus the width of the typed text, with
            // 10 px on each side of that width.
            canvas.drawText(suffix, 10 + com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(textBounds) + 10, baseline, suffixPaint);
        }

        //设置删除item
        updateClearDrawable();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // An ACTION_UP within 50 px of the right edge clears the text while deletion is enabled;
        // super still receives the event.
        if (event.getAction() == MotionEvent.ACTION_UP
                && isDeleteEnabled()
                && (getWidth() - event.getX()) < 50) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    /**
     * 如果直接setOnClickListener会导致popDown不出来
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Listeners set from outside are invoked by defaultClickListener, so the popup keeps
        // working.
        userClickListener = listener;
    }

    public void setOptions(List<String> options) {
        // A null or empty list is ignored, so any earlier options and the existing popup stay in
        // place.
        if (options == null || options.size() == 0) {
            return;
        }
        if (optionsPopup == null) {
            optionsPopup = new ListPopDownWindow<>(context);
            optionsPopup.setOutsideTouchable(true);
            optionsPopup.setOnDropdownItemSelectedListener(new ListPopDownWindow.OnDropdownItemSelectedListener<ListPopDownWindow.FilterOption>() {
                @Override
                public void onDropdownItemSelected(int position, ListPopDownWindow.FilterOption item) {
                    // setText fires afterTextChanged, and because the text is not empty that
                    // closes the popup. The cursor is then moved to the end of the chosen text.
                    EditTextClearable.this.setText(item.display);
                    EditTextClearable.this.setSelection(item.display.length());
                }
            });
        }
        List<ListPopDownWindow.FilterOption> opts = new ArrayList<>();
        for (final String s : options) {
            // Each string is wrapped in a FilterOption whose display field is set in an instance
            // initializer.
            opts.add(new ListPopDownWindow.FilterOption() {{
                display = s;
            }});
        }
        optionsPopup.setDisplayOptions(opts);
    }

    /**
     * 更新del
     */
    public static void refreshClearIcon(EditTextClearable editText) {
        //需要根据输入内容更新drawable
        editText.updateClearDrawable();
    }

    public void showDel(boolean enabled) {
        // Only the flag changes here. The icon and the tap gesture follow it on the next draw,
        // edit or touch.
        deleteEnabled = enabled;
    }
}
