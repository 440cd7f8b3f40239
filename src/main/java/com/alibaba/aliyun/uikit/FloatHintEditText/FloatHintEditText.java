/*
 * Composite input field: a vertical LinearLayout with a TextView label stacked above an EditText,
 * both set up from the FloatHintEditText styleable attributes. The constructor reads every
 * attribute first, then builds and adds the two children, then applies label text, sizes, colors
 * and margin. The other methods forward to one of the two children.
 */
package com.alibaba.aliyun.uikit.FloatHintEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class FloatHintEditText extends LinearLayout {
    public TextView floatHintView;
    public EditText editText;

    public FloatHintEditText(Context context) {
        this(context, null);
    }

    public FloatHintEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatHintEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FloatHintEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FloatHintEditText, defStyleAttr, defStyleRes);
        // Dimension defaults are raw pixels: without the attribute, the label is 12 px and the gap
        // below it is 12 px.
        int floatHintSize = a.getDimensionPixelSize(R.styleable.FloatHintEditText_floatHintSize, 12);
        int hintSize = a.getDimensionPixelSize(R.styleable.FloatHintEditText_hintSize, 12);
        // The input keeps the EditText's default text size unless hintSize is given, in which case
        // that size applies to typed text and hint alike.
        boolean hasHintSize = a.hasValue(R.styleable.FloatHintEditText_hintSize);
        // Both color defaults are 0, a fully transparent ARGB value, so the label or hint stays
        // invisible unless its color attribute is set.
        int floatHintColor = a.getColor(R.styleable.FloatHintEditText_floatHintColor, 0);
        int hintColor = a.getColor(R.styleable.FloatHintEditText_hintColor, 0);
        String floatHint = a.getString(R.styleable.FloatHintEditText_floatHint);
        String hint = a.getString(R.styleable.FloatHintEditText_hint);
        int hintsMargin = a.getDimensionPixelSize(R.styleable.FloatHintEditText_hintsMargin, 12);
        int inputTextColor = a.getColor(R.styleable.FloatHintEditText_inputTextColor, ContextCompat.getColor(context, R.color.text_subtler));

        setOrientation(LinearLayout.VERTICAL);
        floatHintView = new TextView(context);

        editText = new EditText(context);
        // Padding and background are cleared so the input draws no background and has no inset
        // relative to the label.
        editText.setPadding(0, 0, 0, 0);
        editText.setBackgroundDrawable(null);
        editText.setTextColor(inputTextColor);
        if (hasHintSize) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        }

        addView(floatHintView);
        addView(editText);

        floatHintView.setText(floatHint);
        floatHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, floatHintSize);
        floatHintView.setTextColor(floatHintColor);
        editText.setHint(hint);
        editText.setHintTextColor(hintColor);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = hintsMargin;

        floatHintView.setLayoutParams(layoutParams);

        // Recycling must come after the last attribute read; the TypedArray is not touched after
        // this.
        a.recycle();

    }

    public void setFloatHint(String floatHint) {
        floatHintView.setText(floatHint);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public String getContent() {
        // Appending to an empty string turns the Editable into a String.
        return editText.getText() + "";
    }

    public void setContent(String content) {
        editText.setText(content);
    }

    public void setContentActivated(boolean isActivated) {
        editText.setActivated(isActivated);
    }

    public void setImeOptions(int imeActionNext) {
        editText.setImeOptions(imeActionNext);
    }

    /**
     * Watchers are added, not replaced, so each call attaches one more.
     */
    public void setTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void setEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }
}
