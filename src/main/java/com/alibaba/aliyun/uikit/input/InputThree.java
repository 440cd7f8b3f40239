/*
 * Builds a row from view_input_three with a tip label, an EditText and an optional prompt label,
 * all filled from the InputThree XML attributes in initView. The prompt label is removed from the
 * layout when no prompt text is given, and a hint is set only when one is provided. The remaining
 * methods delegate to the EditText, and setETBackground switches its background between two
 * drawables.
 */
package com.alibaba.aliyun.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

public class InputThree extends LinearLayout {
    public String tipText;
    public String edText;
    public String promptText;
    public String hintText;

    public TextView tipsView;
    public TextView promptView;
    public EditText editText;

    public InputThree(Context context) {
        this(context, null);
    }

    public InputThree(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputThree(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are resolved through the theme with defStyleAttr and recycled once
        // initView has copied the strings out.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputThree, defStyleAttr, 0);
        initView(context, a);
        a.recycle();
    }

    public final void initView(Context context, TypedArray a) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_input_three, this);
        editText = (EditText) root.findViewById(R.id.input_three_desc);
        tipsView = (TextView) root.findViewById(R.id.input_three_tips);
        promptView = (TextView) root.findViewById(R.id.input_three_prompt);

        tipText = a.getString(R.styleable.InputThree_IThree_TipText);
        edText = a.getString(R.styleable.InputThree_IThree_EDText);
        promptText = a.getString(R.styleable.InputThree_IThree_PromptText);
        hintText = a.getString(R.styleable.InputThree_IThree_HintText);


        tipsView.setText(tipText);
        if (!TextUtils.isEmpty(promptText)) {
            promptView.setText(promptText);
        } else {
            // GONE rather than INVISIBLE is used, so a missing prompt takes no space.
            promptView.setVisibility(View.GONE);
        }
        editText.setText(edText);
        // An empty hint attribute leaves in place any hint set by the inflated layout.
        if(!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
        }
    }

    /**
     * Add a TextChangedListener to observe edittext change.
     *
     * @param textWatcher
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    /*
        Get text content;
     */
    public CharSequence getText() {
        // Returns the EditText's live Editable, which changes as the user types; call toString on
        // it to get a snapshot.
        return editText.getText();
    }

    public void setText(CharSequence text){
        editText.setText(text);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }


    public void setETDefaultBg(){
        editText.setBackgroundResource(R.drawable.bg_edit_primary_border);
    }

    /**
     * true restores the default border drawable, and false sets
     * bg_red_600_empty_white_full_round_2.
     */
    public void setETBackground(boolean result) {
        if (result) {
            setETDefaultBg();
        } else {
            editText.setBackgroundResource(R.drawable.bg_red_600_empty_white_full_round_2);
        }
    }

}
