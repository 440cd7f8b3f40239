/*
 * Lets the user type a search term, shows earlier terms kept in the app cache as a JSON string
 * array under a key supplied by the caller, and returns the chosen term as the activity result.
 * onCreate reads the cache key, hint and cap from the intent and wires the views. init then builds
 * the list adapter, and showHistory fills it from loadHistory. Submitting trims the input, stores
 * it at the front of the history through saveHistory and finishes with RESULT_OK. Deleting a row
 * or clearing all rewrites the cache from whatever the adapter holds at that moment.
 */
package com.alibaba.aliyun.biz.products.base.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.utils.TextUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

@Route(path = "/app/common/search_history", extras = -2147483647)
public class CommonSearchHistoryActivity extends AliyunBaseActivity {
    public static final String PARAM_CACHE_KEY = "cache_key";
    public static final String PARAM_HINT = "hint";
    public static final String PARAM_MAX_COUNT = "max_count";
    /**
     * Names the extra that carries the submitted term back in the result intent.
     */
    public static final String RETURN_KEY = "return_key";
    /**
     * Cap used when the launching intent has no max_count extra.
     */
    public final int defaultCount = 10;
    public KAliyunHeader2 header;
    public TextView searchButton;
    public EditText inputView;
    public ImageView clearButton;
    public ListView historyList;
    public ImageView historyClearButton;
    public ArrayAdapter<String> historyAdapter;

    public String cacheKey;
    public String hint;
    /**
     * Applied only when history is read, not when it is written. With 10 stored and a new term "x"
     * submitted, 11 are saved, and the next load keeps the first 10, dropping the oldest. A cap of
     * 0 loads nothing, so the list is hidden.
     */
    public int maxCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_search_history);

        Intent intent = getIntent();

        // Without an intent nothing below runs, so the layout appears with no listeners, adapter
        // or history.
        if (intent == null) {
            return;
        }

        cacheKey = intent.getStringExtra(PARAM_CACHE_KEY);
        hint = intent.getStringExtra(PARAM_HINT);
        maxCount = intent.getIntExtra(PARAM_MAX_COUNT, defaultCount);

        header = (KAliyunHeader2) findViewById(R.id.common_header);
        searchButton = (TextView) findViewById(R.id.search);
        inputView = (EditText) findViewById(R.id.input);
        clearButton = (ImageView) findViewById(R.id.clear);
        historyList = (ListView) findViewById(R.id.his_list);
        historyClearButton = (ImageView) findViewById(R.id.history_clear);

        header.showLeft();

        // left button -> back
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's back button reports cancellation with no data.
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        });

        // clear history
        historyClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the visible list first because saveHistory copies the adapter, so an
                // empty array is written.
                historyAdapter.clear();
                saveHistory(null);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSearch();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
                inputView.clearFocus();
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field holds at least one character.
                clearButton.setVisibility(inputView.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        // Runs last because init uses inputView and historyList, which must already be bound.
        init();
    }

    private void init() {
        inputView.setHint(hint);

        historyAdapter = new ArrayAdapter<String>(this, R.layout.item_common_search_history, R.id.item) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                view.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured when the row was bound, so this bound check avoids
                        // removing past the end if the list shrank before the tap. remove drops
                        // the first entry equal to that text.
                        if (historyAdapter.getCount() > position) {
                            historyAdapter.remove(historyAdapter.getItem(position));
                        }
                        // Persists the adapter's contents even when nothing was removed.
                        saveHistory(null);
                    }
                });
                return view;
            }
        };
        historyList.setAdapter(historyAdapter);

        showHistory();
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * Copies the adapter in display order, so the list on screen is what gets stored. A non-empty
     * key is removed if present and then put at index 0, so repeats move to the top: ["a","b","c"]
     * with key "b" gives ["b","a","c"]. A null key rewrites the list unchanged. The adapter itself
     * is not updated.
     */
    public final void saveHistory(String key) {
        List<String> history = new ArrayList<>();
        for (int i = 0; i < historyAdapter.getCount(); i++) {
            history.add(historyAdapter.getItem(i));
        }

        if (!android.text.TextUtils.isEmpty(key)) {
            history.remove(key);
            history.add(0, key);
        }

        CacheUtils.app.saveString(cacheKey, JSON.toJSONString(history));
    }

    /**
     * Returns null both when nothing is cached and when the cached array is empty. Otherwise it
     * returns at most the first maxCount entries, and a trimmed result is a subList view of the
     * parsed list.
     */
    public final List<String> loadHistory() {
        String history = CacheUtils.app.getString(cacheKey, "");
        if (TextUtils.isEmpty(history)) {
            return null;
        }
        List<String> array = JSON.parseArray(history, String.class);
        if (CollectionUtils.isEmpty(array)) {
            return null;
        }
        return array.size() > maxCount ? array.subList(0, maxCount) : array;
    }

    public final void submitSearch() {
        // Because of the trim, input of only spaces counts as empty and is rejected with a toast.
        String key = this.inputView.getText().toString().trim();

        if (TextUtils.isEmpty(key)) {
            AliyunUI.showToast("请输入搜索内容");
            return;
        }

        hideKeyboard();

        saveHistory(key);

        Intent intent = new Intent();
        intent.putExtra(RETURN_KEY, key);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public final void showHistory() {
        final List<String> history = loadHistory();

        // Called once from init. The adapter is not cleared here, so a second call would append
        // the same entries again.
        if (CollectionUtils.isEmpty(history)) {
            historyList.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            historyAdapter.addAll(history);
            // The item listener is set only when there is history. A tap copies the entry into the
            // input without submitting it.
            historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    inputView.setText(historyAdapter.getItem(position));
                }
            });
        }
    }


}
