/*
 * Runs the ECS instance search screen: typing in the search view updates the keyword field and
 * schedules a delayed suggestion request, and a response is drawn as a tappable list only if it
 * still matches the current text. Submitting a non-empty keyword saves it through
 * EcsAllSearchUtils and opens EcsAllSearchResultActivity. The history view is filled from the same
 * utility on create and again whenever a history-change message arrives on the Bus. Opening the
 * screen and each submitted search are logged under one SLS session id made in onCreate.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchSuggest;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchSuggestResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.searchview.CommonSearchHistoryView;
import com.alibaba.aliyun.uikit.searchview.CommonSearchView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.MainLooper;

import java.util.List;
import java.util.Map;

@SPM("a2c3c.10426913")
@Route(extras = -2147483647, path = "/ecs/search/result")
public class EcsAllSearchActivity extends AliyunBaseActivity {
    public View backButton;
    public CommonSearchView searchView;
    public LinearLayout candidateList;
    public LinearLayout searchHintLayout;
    public CommonSearchHistoryView historyView;

    /**
     * Caps both the page size sent in the suggestion request and the number of rows
     * renderSuggestions draws.
     */
    public final int MAX_SUGGEST_SIZE = 8;
    public List<CommonSearchHistoryView.HistoryObject> historyCache;

    /**
     * Latest non-empty text in the search box, or null when it is empty; the delayed runnable and
     * the network callback compare against it to drop stale work.
     */
    public String keyword;
    public String sessionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecs_all_search);

        backButton = findViewById(R.id.back);

        searchView = (CommonSearchView) findViewById(R.id.searchView);
        candidateList = (LinearLayout) findViewById(R.id.candidateList);
        searchHintLayout = (LinearLayout) findViewById(R.id.searchHintLayout);

        historyView = (CommonSearchHistoryView) findViewById(R.id.historyView);
        // Only non-input events with a non-empty keyword record history, open the result screen
        // and log; input events do nothing here.
        searchView.setResultListener(new CommonSearchView.ResultListener() {
            @Override
            public void search(String keyword, boolean isInputEvent) {
                super.search(keyword, isInputEvent);
                if (!TextUtils.isEmpty(keyword)) {
                    if (!isInputEvent) {
                        addHistory(keyword);
                        EcsAllSearchResultActivity.launch(EcsAllSearchActivity.this, keyword);

                        SLSLogUtils.sendLog(SLSLogUtils.buildSearch(sessionId, EcsAllSearchActivity.this.keyword, "by-hand"));
                    }
                }
            }
        });

        String hint = "\u8bf7\u8f93\u5165\u5b9e\u4f8bID/IP/\u540d\u79f0\u641c\u7d22";
        if (!TextUtils.isEmpty(hint)) {
            searchView.setHint(hint);
        }
        historyView.setActionListener(new CommonSearchHistoryView.ActionListener() {
            @Override
            public void select(CommonSearchHistoryView.HistoryObject history) {
                // The keyword is set before setInput so that, if the text changes,
                // afterTextChanged finds it equal to keyword and schedules no suggestion request.
                if (history != null && !TextUtils.isEmpty(history.name)) {
                    keyword = history.name;
                    searchView.setInput(history.name, true);
                }
            }

            @Override
            public void clear() {
                // Empties the shared in-memory history and, when logged in, the stored copy, then
                // hides the panel.
                EcsAllSearchUtils.cleanSearchHistory();
                historyView.setVisibility(View.GONE);
            }
        });
        historyView.setMaxItemLength(15);
        searchView.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "ab" after "a" sets keyword to "ab" and schedules
                // delaySearch("ab"), while clearing the box sets keyword to null and brings back
                // the hint layout.
                if (s != null && s.length() > 0) {
                    if (!s.toString().equals(keyword)) {
                        keyword = s.toString();
                        delaySearch(keyword);
                    }
                } else {
                    keyword = null;
                    showSuggestionList(false);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // True defers drawing until the view has been laid out.
        loadHistory(true);

        // The receiver is tagged with the class name, and onDestroy unregisters with the same tag;
        // each message reloads the history panel.
        Bus.getInstance().regist(this, EcsAllSearchUtils.MESSAGE_ECS_SEARCH_HISTORY_CHANGE, new Receiver(EcsAllSearchActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> message, Bundle data) {
                loadHistory(true);
            }
        });
        sessionId = SLSLogUtils.newSession();

        SLSLogUtils.sendLog(SLSLogUtils.buildOpenParams(sessionId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unregist(this, EcsAllSearchActivity.class.getName());
    }

    private void addHistory(final String search) {
        EcsAllSearchUtils.saveHistory(search);
    }

    public final void renderSuggestions(List<SearchSuggestResult.Suggestion> list) {
        // Removes earlier rows so each response replaces the list instead of adding to it.
        candidateList.removeAllViews();
        int i = 0;
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams vLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

        // The counter stops the loop at MAX_SUGGEST_SIZE: a list of 10 suggestions yields 8 text
        // rows, each followed by a 1-pixel divider, so 16 children.
        for (SearchSuggestResult.Suggestion suggestion : list) {
            if (i == MAX_SUGGEST_SIZE) {
                break;
            } else {
                i++;
                TextView tv = new TextView(this);
                tv.setTextColor(ContextCompat.getColor(this, R.color.text_subtle));
                tv.setBackgroundResource(R.drawable.bg_white_view);
                tv.setTextSize(13);
                tv.setGravity(Gravity.CENTER_VERTICAL);

                if (!TextUtils.isEmpty(suggestion.attributeValue)) {
                    tv.setText(suggestion.attributeValue);
                }
                // Converts 16dp to pixels for the current screen; at density 2.0 this gives 32 px.
                int leftPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                tv.setPadding(leftPadding, 0, 0, 0);
                // The minimum height is in raw pixels, not dp.
                tv.setMinHeight(120);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped row's displayed text becomes the keyword; a row whose
                        // attributeValue was empty gives an empty string.
                        if (v instanceof TextView) {
                            String word = ((TextView) v).getText().toString();
                            keyword = word;
                            showSuggestionList(false);
                            searchView.setInput(keyword, true);
                        }
                    }
                });
                candidateList.addView(tv, textLp);

                View v = new View(this);
                v.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold));
                candidateList.addView(v, vLp);
            }
        }
        // Only reached with a non-empty list, since requestSuggestions calls this only then.
        showSuggestionList(true);
    }

    public final void loadHistory(boolean asyncRender) {
        // loadSearchHistory returns a new list, so this field does not share its list with the
        // utility's static cache.
        historyCache = EcsAllSearchUtils.loadSearchHistory();

        if (historyCache != null && historyCache.size() > 0) {
            historyView.setVisibility(View.VISIBLE);
            historyView.clearHistory();

            if (asyncRender) {
                // wait for the layout pass so the view width is known
                historyView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyView.setHistory(historyCache, historyView.getWidth());
                    }
                }, 100);
            } else {
                // Without the delay the width read here can still be 0 if layout has not happened
                // yet.
                historyView.setHistory(historyCache, historyView.getWidth());
            }
        } else {
            historyView.setVisibility(View.GONE);
        }
    }

    public final void requestSuggestions(final String currentKeyword) {
        final SearchSuggest request = new SearchSuggest();
        // The query is read from the keyword field at call time.
        request.query = keyword;
        request.searchType = "resources";
        request.tagType = "suggest";
        request.pageSize = MAX_SUGGEST_SIZE;
        request.productCode = "Ecs";
        OneConsoleContainerRequest realRquest = new OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams());
        Mercury.getInstance().fetchData(realRquest, Conditions.make(true, true, true), new GenericsCallback<List<SearchSuggestResult>>() {
            @Override
            public void onSuccess(List<SearchSuggestResult> result) {
                // Only the first result's suggestions are used, and only if currentKeyword still
                // equals keyword, so a slow reply for "ab" cannot overwrite the screen after the
                // user has typed "abc".
                if (result != null && result.size() > 0) {
                    SearchSuggestResult data = result.get(0);
                    if (data != null) {
                        List<SearchSuggestResult.Suggestion> searchSuggestions = data.suggestions;
                        if (searchSuggestions != null && searchSuggestions.size() > 0) {
                            if (currentKeyword.equals(keyword)) {
                                renderSuggestions(searchSuggestions);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The suggestion list and the hint layout are always shown one at a time.
     */
    public final void showSuggestionList(boolean show) {
        if (show) {
            candidateList.setVisibility(View.VISIBLE);
            searchHintLayout.setVisibility(View.GONE);
        } else {
            candidateList.setVisibility(View.GONE);
            searchHintLayout.setVisibility(View.VISIBLE);
        }
    }

    // requests suggestions only if the input is unchanged after the delay
    public final void delaySearch(final String query) {
        // With a 500 ms delay, typing "a", "ab" and "abc" quickly posts three runnables, but only
        // the one holding "abc" matches keyword and sends a request.
        MainLooper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(query)) {
                    if (query.equals(keyword)) {
                        requestSuggestions(query);
                    }
                }
            }
        }, 500);
    }
}
