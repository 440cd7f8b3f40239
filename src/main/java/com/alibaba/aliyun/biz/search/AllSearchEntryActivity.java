/*
 * Runs the search entry screen: saved history, a two-column grid of hot keywords, and live
 * suggestions while the user types. A submitted query is saved to history and passed to
 * AllSearchMainActivity with the current tab and sub-tab. Hot keys come from the intent; if there
 * are none, they are requested, and loadHotKey parses them, picks a random hint and rebuilds the
 * grid through loadGuess. Typing flows through afterTextChanged, startCandidateTask,
 * loadSearchCandidate and buildCandidateView. The shared searchKey holds the latest text so stale
 * suggestion results are dropped, and originKey tags where the next submitted query came from.
 */
package com.alibaba.aliyun.biz.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.biz.search.log.SearchLogger;
import com.alibaba.aliyun.component.ViewReporter;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchHotKeyOccAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AllSearchOccAPI;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchSuggestOccResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.searchview.CommonSearchHistoryView2;
import com.alibaba.aliyun.uikit.searchview.CommonSearchView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSONObject;
import com.ut.mini.internal.UTTeamWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.RandomUtils;

@SPM("a2c3c.SearchHome.0.0")
@Route(path = "/all/search")
public class AllSearchEntryActivity extends AliyunBaseActivity {
    private View back;
    private CommonSearchView commonSearchView;
    /**
     * candidateList and searchHintLayout are shown one at a time; showCandidateView always makes
     * one visible and the other gone.
     */
    private LinearLayout candidateList, searchHintLayout;

    private CommonSearchHistoryView2 commonSearchHistoryView;
    /**
     * Snapshot read from KAllSearchUtils in loadHistory; kept in a field so the delayed runnable
     * there renders the same list.
     */
    private List<CommonSearchHistoryView2.HistoryObject> historyObjectList;

    /**
     * Source tag of the pending search ("history", "recommend", "suggestion"), set by click
     * handlers just before setInput and read and cleared in the search callback.
     */
    private String originKey;
    private String showKey;
    /**
     * tabName and subTab are only forwarded to AllSearchMainActivity; subTab falls back to "all"
     * when the extra is empty.
     */
    private String tabName = "all";
    private String subTab = "all";

    /**
     * Latest query text. afterTextChanged compares against it to skip unchanged text, and both the
     * debounce runnable and the suggestion callback compare against it to discard results for text
     * the user has already changed.
     */
    private String searchKey;
    private Context context;
    /**
     * Created once per screen in onCreate; ties the open log and every search log together.
     */
    private String sessionId;

    private LinearLayout guessLayout;
    private LinearLayout guessList;
    /**
     * Rendered two words per grid row by loadGuess; either taken from the intent or rebuilt by
     * loadHotKey.
     */
    private List<AllSearchHotKey> hotKeyList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_all_search_entry);
        // Extras are read before the views are bound so hint, keyword and hot keys are ready when
        // the listeners and grid are set up below.
        if(getIntent()!=null){
            hotKeyList = getIntent().getParcelableArrayListExtra("hotKey");
            showKey=getIntent().getStringExtra("showKey");
            tabName = getIntent().getStringExtra("tab_");
            subTab = getIntent().getStringExtra("subTab_");
            if(TextUtils.isEmpty(subTab)){
                subTab = "all";
            }
            searchKey = getIntent().getStringExtra("keyword_");
        }
        UTTeamWork.getInstance().startExpoTrack(this);
        back = findViewById(R.id.back);
        commonSearchView = (CommonSearchView) findViewById(R.id.searchView);
        candidateList = (LinearLayout) findViewById(R.id.candidateList);
        searchHintLayout = (LinearLayout) findViewById(R.id.searchHintLayout);
        commonSearchHistoryView = (CommonSearchHistoryView2) findViewById(R.id.action_history_view);

        guessLayout = (LinearLayout) findViewById(R.id.guessLayout);
        guessList = (LinearLayout) findViewById(R.id.guessList);

        // Empty keys are ignored; a real key is saved to history before launching results so
        // returning to this screen shows it.
        commonSearchView.setResultListener(new CommonSearchView.ResultListener() {
            @Override
            public void search(String key, boolean showKeyboard) {
                super.search(key, showKeyboard);
                if(!TextUtils.isEmpty(key)) {
                    saveHistory(key);
                    AllSearchMainActivity.launch(AllSearchEntryActivity.this, key, tabName, subTab);
                    // A query with no tag set by a click handler is logged as typed by hand, e.g.
                    // text entered and submitted directly.
                    if(TextUtils.isEmpty(originKey)){
                        originKey = "by-hand";
                    }
                    SearchLogger.sendLog(
                            SearchLogger.buildSearch(sessionId, key, originKey));
                    // Reset after logging so a later typed query is not credited to the previous
                    // history or suggestion click.
                    originKey = null;
                    TrackUtils.count("Search", "Action");
                }
            }
        });

        if(!TextUtils.isEmpty(showKey)){
            commonSearchView.setHint(showKey);
        }

        // Prefilled before the TextWatcher is registered below, so this text does not start a
        // suggestion request.
        if(!TextUtils.isEmpty(searchKey)){
            commonSearchView.setInput(searchKey,false);
        }

        commonSearchHistoryView.setActionListener(new CommonSearchHistoryView2.ActionListener() {
            @Override
            public void select(final CommonSearchHistoryView2.HistoryObject item) {
                // searchKey is set before setInput so afterTextChanged sees identical text and
                // does not fire a suggestion request for the history item.
                if(item!=null && !TextUtils.isEmpty(item.name)){
                    ViewReporter.viewClickReporter(context, "History", new HashMap<String,String>(){{
                        put("content", item.name);
                    }});
                    searchKey = item.name;
                    originKey = "history";
                    commonSearchView.setInput(item.name,true);
                }
            }

            @Override
            public void clear() {
                // Clears stored history and hides the view at once rather than waiting for a
                // reload.
                KAllSearchUtils.INSTANCE.cleanSearchHistory();
                commonSearchHistoryView.setVisibility(View.GONE);
            }
        });
        commonSearchHistoryView.setMaxItemLength(15);

        /**
         * 候选词发送网络请求
         */
        commonSearchView.setTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text starts a debounced suggestion lookup only when it differs from
                // searchKey; empty text clears the tag and key and switches back to the history
                // and hint area.
                if (editable != null && editable.length() > 0) {
                    if (!editable.toString().equals(searchKey)) {
                        searchKey = editable.toString();
                        startCandidateTask(searchKey);
                    }
                } else {
                    originKey = null;
                    searchKey = "";
                    //隐藏候选词列表
                    showCandidateView(false);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The session must exist before loadHistory and the open log, since search logs reuse it.
        sessionId = SearchLogger.newSession();
        // delay is true because the history view's width is passed to setHistory and may still be
        // zero this early in onCreate.
        loadHistory(true);
        loadGuess();
        // Reloads history when another screen changes it; the receiver is keyed by this class
        // name, the same key used to unregister in onDestroy.
        EventBus.getInstance().regist(this, "message_all_search_history_change", new EventReceiver(AllSearchEntryActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> arg0, Bundle arg1) {
                loadHistory(true);
            }
        });

        SearchLogger.sendLog(SearchLogger.buildOpenParams(sessionId));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregist(this,AllSearchEntryActivity.class.getName());
    }

    /**
     * Non-empty history is cleared and redrawn with the view's current width; empty or null
     * history hides the view.
     */
    private void loadHistory(boolean delay) {
        historyObjectList = KAllSearchUtils.INSTANCE.loadSearchHistory();
        if (historyObjectList != null && historyObjectList.size() > 0) {
            commonSearchHistoryView.setVisibility(View.VISIBLE);
            commonSearchHistoryView.clearHistory();
            if (delay) {
                // Posting 100 ms later gives the view time to be laid out so getWidth returns a
                // measured value.
                commonSearchHistoryView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commonSearchHistoryView.setHistory(historyObjectList, commonSearchHistoryView.getWidth());
                    }
                }, 100);
            } else {
                commonSearchHistoryView.setHistory(historyObjectList, commonSearchHistoryView.getWidth());
            }
            return;
        }
        commonSearchHistoryView.setVisibility(View.GONE);
    }

    private void saveHistory(String textfieldInfo) {
        KAllSearchUtils.INSTANCE.saveHistory(textfieldInfo);
    }

    private void loadGuess() {
        // With no hot keys this only starts the request; loadHotKey calls back here once the list
        // is filled, and an empty response never calls back, so there is no loop.
        if (hotKeyList == null || hotKeyList.size() == 0) {
            initHotKeyRequest();
            return;
        }
        guessList.removeAllViews();

        LinearLayout.LayoutParams LLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One listener serves every grid word: it reads the clicked TextView's text, so it needs
        // no per-item state.
        View.OnClickListener toClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    final String key = ((TextView) v).getText().toString();
                    ViewReporter.viewClickReporter(context, "Recommend", new HashMap<String, String>() {{
                        put("content", key);
                    }});
                    if (!TextUtils.isEmpty(key)) {
                        // As with history, searchKey is set first so the text change does not
                        // start a suggestion request.
                        searchKey = key;
                        originKey = "recommend";
                        commonSearchView.setInput(key, true);
                    }
                }
            }
        };
        GuessView guess = null;
        // Even indexes create a row and fill its first slot, odd indexes fill the second slot of
        // that row; five words give rows 0–1, 2–3 and 4 with the second slot left unset. A word
        // marked both hot and new shows the hot icon.
        for (int i = 0; i < hotKeyList.size(); i++) {
            if (i % 2 == 0) {
                guess = new GuessView(this, toClick);
                guess.textOne.setText(hotKeyList.get(i).word);
                if (hotKeyList.get(i).isHot()) {
                    guess.labelOne.setVisibility(View.VISIBLE);
                    guess.labelOne.setImageResource(R.drawable.icon_hot);
                } else if (hotKeyList.get(i).isNew()) {
                    guess.labelOne.setVisibility(View.VISIBLE);
                    guess.labelOne.setImageResource(R.drawable.icon_new);
                } else {
                    guess.labelOne.setVisibility(View.GONE);
                }
                guessList.addView(guess, LLP);
            } else {
                guess.textTwo.setText(hotKeyList.get(i).word);
                if (hotKeyList.get(i).isHot()) {
                    guess.labelTwo.setVisibility(View.VISIBLE);
                    guess.labelTwo.setImageResource(R.drawable.icon_hot);
                } else if (hotKeyList.get(i).isNew()) {
                    guess.labelTwo.setVisibility(View.VISIBLE);
                    guess.labelTwo.setImageResource(R.drawable.icon_new);
                } else {
                    guess.labelTwo.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initHotKeyRequest() {
        SearchHotKeyOccAPI request = new SearchHotKeyOccAPI();
        OneConsoleContainerRequest containerRequest =
                new OneConsoleContainerRequest(request.appName(),
                        request.action(),
                        request.buildJsonParams());
        // the cached result, if any, is shown at once; the callback delivers the fresh one
        loadHotKey(MercuryClient.getInstance().fetchData(containerRequest, FacadeFactory.make(true, true, true), new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> response) {
                super.onSuccess(response);
                loadHotKey(response);
            }
        }));
    }

    /**
     * Clears the list first so a second call (fresh after cached) replaces rather than appends.
     * Each non-empty string is parsed as a JSON object with "label" and "word"; a parse exception
     * ends the loop and skips the hint and grid update.
     */
    private void loadHotKey(List<String> response) {
        if(hotKeyList==null){
            hotKeyList = new ArrayList<>();
        }
        hotKeyList.clear();
        if (response != null && response.size() > 0) {
            try {
                for (String str : response) {
                    if(TextUtils.isEmpty(str)){
                        continue;
                    }
                    JSONObject object = JSONObject.parseObject(str);
                    AllSearchHotKey hotKey = new AllSearchHotKey();
                    hotKey.label = object.getString("label");
                    hotKey.word = object.getString("word");
                    hotKeyList.add(hotKey);
                }
                if (hotKeyList.size() > 0) {
                    // RandomUtils.nextInt excludes the upper bound, so with six words the index is
                    // 0 to 5 and always valid.
                    int index = RandomUtils.nextInt(0, hotKeyList.size());
                    showKey = hotKeyList.get(index).word;
                    commonSearchView.setHint(showKey);
                    loadGuess();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Debounce: every changed text schedules a check 500 ms later, and only the runnable whose key
     * still equals searchKey fetches; typing "ec" then "ecs" within 500 ms drops the "ec" run.
     */
    private void startCandidateTask(final String key) {
        MainLooper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(key) && key.equals(searchKey)) {
                    loadSearchCandidate(key);
                }
            }
        }, 500);
    }

    private void loadSearchCandidate(String key) {
        AllSearchOccAPI request = new AllSearchOccAPI();
        request.query = key;
        // Three suggestion types are requested together, but only the first response entry's items
        // are rendered.
        request.searchType.add(SearchType.HELPDOCUMENTSUGGESS.getType());
        request.searchType.add(SearchType.YUNQIDOCUMENTSSUGGEST.getType());
        request.searchType.add(SearchType.MOBILEWIDGETSUGGEST.getType());
        OneConsoleContainerRequest containerRequest =
                new OneConsoleContainerRequest(request.appName(),
                        request.action(),
                        request.buildJsonParams());
        MercuryClient.getInstance().fetchData(containerRequest, FacadeFactory.make(true, true, true), new RequestCallback<List<SearchSuggestOccResult>>() {
            @Override
            public void onSuccess(List<SearchSuggestOccResult> responses) {
                if (responses != null && responses.size() > 0 && responses.get(0) != null) {
                    SearchSuggestOccResult.SuggestObject resultBody = responses.get(0).result;
                    if (resultBody != null && resultBody.items != null && resultBody.items.size() > 0) {
                        // Checked again because the user may keep typing while the request is in
                        // flight; a reply for older text is ignored.
                        if (searchKey.equals(request.query)) {
                            buildCandidateView(resultBody.items);
                        }
                    }
                }
            }
        });
    }

    /**
     * Caps how many suggestions are drawn, however many the server returns.
     */
    private final int MAX_CANDIDATE = 8;

    private void buildCandidateView(final List<String> candidateStings) {
        candidateList.removeAllViews();
        LinearLayout.LayoutParams tagLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);

        // Each drawn candidate adds a text row and a 1 px divider, so eight candidates give
        // sixteen children.
        int i = 0;
        for (final String keyItem : candidateStings) {
            if (i == MAX_CANDIDATE) {
                break;
            }
            ++i;
            TextView tagView = new TextView(this);
            tagView.setSingleLine();
            tagView.setEllipsize(TextUtils.TruncateAt.END);
            tagView.setTextColor(ContextCompat.getColor(this, R.color.text_color));
            tagView.setBackgroundResource(R.drawable.bg_view_white_pressed);
            tagView.setTextSize(13);
            tagView.setGravity(Gravity.CENTER_VERTICAL);
            tagView.setText(keyItem);
            // The 16 dp left padding is converted to pixels for the current screen; the minimum
            // height of 120 is in raw pixels.
            tagView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()), 0, 0, 0);
            tagView.setMinHeight(120);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        final String key = ((TextView) v).getText().toString();
                        // The map initializer runs before searchKey is reassigned below, so
                        // "content" records the typed text and "suggest" the chosen candidate.
                        ViewReporter.viewClickReporter(context, "Suggest", new HashMap<String, String>() {{
                            put("content", searchKey);
                            put("suggest", key);
                        }});
                        if (!TextUtils.isEmpty(key)) {
                            // Setting searchKey before setInput keeps the text watcher from
                            // requesting suggestions for the picked candidate; the list is then
                            // hidden.
                            searchKey = key;
                            originKey = "suggestion";
                            commonSearchView.setInput(searchKey, true);
                        }
                        showCandidateView(false);
                    }
                }
            });
            candidateList.addView(tagView, tagLP);
            View vieww = new View(this);
            vieww.setBackgroundColor(ContextCompat.getColor(this, R.color.C5));
            candidateList.addView(vieww, LP);

            // Each candidate gets its own exposure id built from its text, e.g. "Suggest_ecs",
            // with the current query attached.
            final String spm = String.format("Suggest_%s", keyItem);
            ViewReporter.viewExposureReporter(tagView, "SearchHome", spm, spm, new HashMap<String, String>() {{
                put("content", searchKey);
                put("suggest", keyItem);
            }});
        }
        showCandidateView(true);
    }

    /**
     * true shows suggestions over the history and hint area; false restores that area.
     */
    private void showCandidateView(boolean show) {
        if (show) {
            candidateList.setVisibility(View.VISIBLE);
            searchHintLayout.setVisibility(View.GONE);
        } else {
            candidateList.setVisibility(View.GONE);
            searchHintLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One grid row holding two word slots, each with an optional label icon; both texts share the
     * listener passed in, which tells them apart by the clicked view's text.
     */
    private static class GuessView extends LinearLayout {
        public TextView textOne;
        public TextView textTwo;
        public ImageView labelOne;
        public ImageView labelTwo;
        private View.OnClickListener listener;

        public GuessView(Context context, View.OnClickListener listener) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.view_all_search_guess, this);
            labelOne = (ImageView) findViewById(R.id.labelOne);
            textOne = (TextView) findViewById(R.id.textOne);
            labelTwo = (ImageView) findViewById(R.id.labelTwo);
            textTwo = (TextView) findViewById(R.id.textTwo);
            this.listener = listener;
            textOne.setOnClickListener(listener);
            textTwo.setOnClickListener(listener);
        }
    }
}
