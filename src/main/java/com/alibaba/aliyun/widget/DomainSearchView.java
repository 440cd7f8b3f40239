/*
 * Search bar that combines a domain-name field with a suffix label and reports the joined text to
 * an OnSearchClickListener. It starts read-only, and setEditable switches focusability, the clear
 * button, the suffix label, the icons and the suffix selector's width together. A search fires
 * from the keyboard's done, search or send action or an Enter key press, passing getSearchContent,
 * which appends the suffix only while the selector is visible. The clear button empties the field
 * and forces the soft keyboard open. The suffix selector launches DomainSelectSuffixActivity from
 * an Activity context.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.DomainSelectSuffixActivity;
import com.alibaba.android.utils.ui.UiKitUtils;

public class DomainSearchView extends LinearLayout implements TextWatcher, View.OnClickListener {
    public TextView suffixText;
    public TextView searchText;
    public ImageView clearButton, arrowIcon, searchIcon;
    public View suffixSelect;
    public EditText domainInput;
    public OnSearchClickListener searchClickListener;
    public float textSize;

    @Override
    public void afterTextChanged(Editable charSequence) {
        // Shows the clear button only when the field can take focus and holds text, so in
        // read-only mode it stays hidden even after setSearchContent fills the field.
        clearButton.setVisibility(domainInput.isFocusable() && charSequence.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    public DomainSearchView(Context context) {
        this(context, null);
    }

    public DomainSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DomainSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DomainSearchView);
        // The fallback of 16 is in pixels, because initViews applies textSize with
        // COMPLEX_UNIT_PX.
        textSize = typedArray.getDimension(0, 16.f);
        typedArray.recycle();
        // Must run after textSize is read, because initViews applies it to both text views.
        initViews();
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_domain_search, this, true);
        domainInput = (EditText) findViewById(R.id.domain);
        clearButton = (ImageView) findViewById(R.id.clear);
        arrowIcon = (ImageView) findViewById(R.id.arrow);
        searchText = (TextView) findViewById(R.id.search_text);
        searchIcon = (ImageView) findViewById(R.id.search_icon);
        suffixSelect = findViewById(R.id.select_suffix);
        suffixText = (TextView) findViewById(R.id.domain_suffix);
        domainInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        domainInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        suffixText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        domainInput.addTextChangedListener(this);
        suffixSelect.setOnClickListener(this);
        // Runs after setOnClickListener, which makes suffixSelect clickable, so that the read-only
        // state really leaves it unclickable.
        setEditable(false);

        domainInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_SEND ||
                    (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                if (searchClickListener != null) {
                    searchClickListener.onSearchClick(getSearchContent());
                }
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the listener.
            return false;
        });
    }

    public void setDomainSuffix(String suffix) {
        // "com" becomes ".com", while ".com", an empty string or null are set unchanged.
        if (!TextUtils.isEmpty(suffix) && !suffix.startsWith(".")) {
            suffixText.setText(String.format(".%s", suffix));
        } else {
            suffixText.setText(suffix);
        }
    }

    public String getDomainSuffix() {
        return suffixText.getText().toString();
    }

    public String getSearchContent() {
        // Joins field and suffix while the selector is visible, so "aliyun" + ".com" gives
        // "aliyun.com". Only suffixSelect's visibility counts, so a suffix label hidden by
        // setEditable(false) is still appended.
        if (suffixSelect.getVisibility() == View.VISIBLE)
            return domainInput.getText().toString() + suffixText.getText().toString();
        else
            return domainInput.getText().toString();
    }

    public void setHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            domainInput.setHint(hint);
        }
    }

    @Override
    public IBinder getWindowToken() {
        // Returns the input field's token instead of this layout's own.
        return domainInput.getWindowToken();
    }

    public boolean searchEnable() {
        // With a visible, non-empty suffix this is true even when the field is empty, because "" +
        // ".com" is not empty.
        return !TextUtils.isEmpty(getSearchContent());
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            domainInput.setText("");
            domainInput.requestFocus();
            ((InputMethodManager) getContext().getSystemService("input_method")).showSoftInput(domainInput, InputMethodManager.SHOW_FORCED);
        } else if (v == suffixSelect && getContext() instanceof Activity) {
            // Does nothing when the context isn't an Activity, since launching for a result needs
            // one; the current suffix is passed along.
            DomainSelectSuffixActivity.launchForResult((Activity) getContext(), suffixText.getText().toString());
        }
    }

    public void setEditable(boolean editable) {
        domainInput.setFocusable(editable);
        domainInput.setFocusableInTouchMode(editable);
        // When turning editable, the button keeps its current visibility instead of being
        // recomputed; afterTextChanged updates it on the next text change.
        clearButton.setVisibility(editable ? clearButton.getVisibility() : View.GONE);
        suffixText.setVisibility(editable ? View.VISIBLE : View.GONE);
        arrowIcon.setImageResource(editable ? R.drawable.arrow_down_white : R.drawable.domain_search_white);
        suffixSelect.setClickable(editable);
        searchIcon.setVisibility(editable ? View.VISIBLE : View.GONE);

        // The cast assumes suffixSelect sits directly in a LinearLayout.
        LinearLayout.LayoutParams params = (LayoutParams) suffixSelect.getLayoutParams();
        // 80dp when editable, 55dp when read-only.
        params.width = UiKitUtils.dp2px(getContext(), editable ? 80.0f : 55.0f);
        suffixSelect.setLayoutParams(params);
    }

    public void setSuffixSelectVisible(boolean visible) {
        suffixSelect.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnSearchClickListener(OnSearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }

    public OnSearchClickListener getOnSearchClickListener() {
        return searchClickListener;
    }

    public void setSearchContent(String content) {
        if (!content.contains(".")) {
            domainInput.setText(content);
        } else {
            int index = content.indexOf(".");
            if (index != -1) {
                String prefix = content.substring(0, index);
                domainInput.setText(prefix);
                suffixText.setText(content.substring(index));
            }
        }
    }

    public void showSearchIcon(boolean showIcon) {
        // The arrow icon and the search text are shown alternately, never both.
        if (showIcon) {
            arrowIcon.setVisibility(VISIBLE);
            searchText.setVisibility(GONE);
        } else {
            arrowIcon.setVisibility(GONE);
            searchText.setVisibility(VISIBLE);
        }
    }

    public void setSearchText(String text) {
        searchText.setText(text);
    }

    public void showSuffix(boolean show) {
        suffixSelect.setVisibility(show ? VISIBLE : GONE);
    }

    public interface OnSearchClickListener {
        void onSearchClick(String domain);

    }
}
