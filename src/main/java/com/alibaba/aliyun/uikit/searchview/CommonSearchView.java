/*
 * A search bar that inflates its own layout, styles its input box and search button from XML
 * attributes, and reports queries to a ResultListener. Each text change runs through one watcher,
 * which shows or hides the clear icon and decides whether the search button is enabled. It then
 * forwards the edited text to the optional extra TextWatcher. A query can start from a button
 * click, the keyboard's search action or setInput with autoClick; all three reach the same click
 * handler. When the box is empty, that handler falls back to the hint text.
 */
package com.alibaba.aliyun.uikit.searchview;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.button.MainButton;

public class CommonSearchView extends RelativeLayout {
    public ImageView clearButton;
    public MainButton searchButton;
    public EditText inputView;
    public ResultListener resultListener = null;
    public TextWatcher textWatcher = null;

    public CommonSearchView(Context context) {
        super(context);
        init(context, null);
    }

    public CommonSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CommonSearchView(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * In the layout editor this returns at once, so every view field stays null there. At runtime
     * the defaults below hold unless attrs override them.
     */
    public final void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_common_search, this, true);
        setBackgroundColor(ContextCompat.getColor(context, R.color.bg_subtlest));

        clearButton = findViewById(R.id.clear);
        searchButton = findViewById(R.id.search);
        inputView = findViewById(R.id.input);

        int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        int searchTextLeftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());

        // Sizes are turned into pixels here and later applied with COMPLEX_UNIT_PX, so they are
        // not scaled twice. For example, 13sp at a scaled density of 2 gives 26px.
        int hintTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics());
        int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        int searchTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());

        String hintString = null;
        int hintColor = ContextCompat.getColor(context, R.color.text_subtlest);
        int textColor = ContextCompat.getColor(context, R.color.text_subtle);
        int searchButtonColor = ContextCompat.getColor(context, R.color.text_primary);
        int searchTextColor = ContextCompat.getColor(context, R.color.white);
        int inputBackgroundColor = ContextCompat.getColor(context, R.color.white);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchView);

            hintString = typedArray.getString(R.styleable.CommonSearchView_CSV_hint);
            hintColor = typedArray.getColor(R.styleable.CommonSearchView_CSV_hint_Color, ContextCompat.getColor(context, R.color.text_subtlest));
            // CSV_TextSize sets the size of the typed text, held in hintTextSize, because it is
            // the value applied to inputView below.
            hintTextSize = typedArray.getDimensionPixelSize(R.styleable.CommonSearchView_CSV_TextSize, hintTextSize);

            textColor = typedArray.getColor(R.styleable.CommonSearchView_CSV_TextColor, ContextCompat.getColor(context, R.color.text_subtle));

            searchButtonColor = typedArray.getColor(R.styleable.CommonSearchView_CSV_Search_Color, ContextCompat.getColor(context, R.color.text_primary));
            searchTextColor = typedArray.getColor(R.styleable.CommonSearchView_CSV_Search_TextColor, ContextCompat.getColor(context, R.color.text_always_white));
            inputBackgroundColor = typedArray.getColor(R.styleable.CommonSearchView_CSV_Search_Background, ContextCompat.getColor(context, R.color.bg_subtlest));
            // With attributes present, the button text falls back to the 14sp size. Without
            // attributes, the else branch uses the 13sp input size instead.
            searchTextSize = typedArray.getDimensionPixelSize(R.styleable.CommonSearchView_CSV_Search_TextSize, textSize);

            typedArray.recycle();
        } else {
            searchTextSize = hintTextSize;
        }

        inputView.setHint(hintString);
        inputView.setHintTextColor(hintColor);
        inputView.setTextColor(textColor);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);

        inputView.setBackgroundColor(inputBackgroundColor);

        // The button starts disabled and becomes enabled only through the text watcher, setHint or
        // a listener's isValid.
        searchButton.setEnabled(false);
        searchButton.setBackgroundColor(searchButtonColor);
        searchButton.setTextColor(searchTextColor);
        searchButton.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, searchTextSize);
        clearButton.setVisibility(GONE);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resultListener != null) {
                    // Typed text wins. Only when it is empty is the hint used, and isQueryFromHint
                    // records that. For example, empty text with hint "ecs" calls search("ecs",
                    // true). Empty text and an empty hint call search("", false).
                    String queryString = inputView.getText() == null ? "" : inputView.getText().toString();
                    boolean isQueryFromHint = false;
                    if (TextUtils.isEmpty(queryString)) {
                        queryString = inputView.getHint() == null ? "" : inputView.getHint().toString();
                        isQueryFromHint = true;
                    }
                    if (!queryString.isEmpty()) {
                        resultListener.search(queryString, isQueryFromHint);
                    } else {
                        resultListener.search("", false);
                    }

                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The first pass depends only on length. Non-empty text enables the button. Empty
                // text leaves it enabled only when a hint exists, so the hint can still be
                // searched.
                if (editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                    searchButton.setEnabled(true);
                } else {
                    clearButton.setVisibility(View.GONE);
                    searchButton.setEnabled(!TextUtils.isEmpty(inputView.getHint()));
                }
                // A listener's isValid overrides the first pass. With the default isValid, the
                // text "a" enables the button. If an override rejects "a" and there is no hint,
                // the button ends up disabled.
                if (resultListener != null) {
                    if (resultListener.isValid(editable.toString())) {
                        searchButton.setEnabled(true);
                    } else {
                        searchButton.setEnabled(!TextUtils.isEmpty(inputView.getHint()));
                    }
                }

                // The caller's watcher runs last, after the clear icon and button state are
                // already updated, and it receives only afterTextChanged.
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(editable);
                }
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // 收起键盘
                        hideSoftKeyboard();
                        // The keyboard's search key triggers a query only when the button is
                        // enabled. Returning true consumes the action even when no search runs.
                        if (searchButton.isEnabled()) {
                            searchButton.performClick();
                        }
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    /**
     * A non-empty hint enables the button. An empty or null hint leaves the current state
     * unchanged rather than disabling it.
     */
    public void setHint(String hint) {
        inputView.setHint(hint);
        if (!TextUtils.isEmpty(hint)) {
            searchButton.setEnabled(true);
        }
    }

    /**
     * Both methods have defaults, so a subclass can override only what it needs. Unless
     * overridden, isValid accepts any non-empty text.
     */
    public abstract static class ResultListener {
        public void search(String result, boolean isQueryFromHint) {
        }

        public boolean isValid(String str) {
            return !TextUtils.isEmpty(str);
        }
    }

    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public void setTextChangedListener(TextWatcher listener) {
        this.textWatcher = listener;
    }

    /**
     * content must be non-null because its length places the cursor at the end. setText fires the
     * watcher first, so the button state is updated before the optional click runs the search.
     */
    public void setInput(String content, boolean autoClick) {
        inputView.setText(content);
        inputView.setSelection(content.length());
        if (autoClick) {
            searchButton.performClick();
        }
    }

    /**
     * 清空搜索输入框，相当于 setInput("",false);
     */
    public void clear() {
        // Setting empty text fires the watcher, which hides the clear icon and recomputes the
        // button state from the hint.
        inputView.setText("");
    }
}
