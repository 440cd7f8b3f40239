/*
 * Runs a search entry screen that shows a hint, the saved search history, paired rows of hot keys
 * and a list of suggestions shown while the user types. Text typed into the search view updates
 * keyword and starts a 500 ms delayed suggestion request. That request, and the response it gets,
 * are used only if keyword still matches by then. Tapping a history item, suggestion or hot key
 * sets keyword and searchSource before putting the text into the search view. A search that is
 * submitted saves the history, opens the results screen and sends a log tagged with searchSource
 * and the sessionId created in onCreate.
 */
package com.alibaba.aliyun.biz.search

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.biz.search.slsLog.SLSLogUtils
import com.alibaba.aliyun.component.UTTrackerHelper
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.SearchType
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.AllSearchOccAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchHotKeyOccAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.response.SearchSuggestOccResult
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.searchview.CommonSearchHistoryView2
import com.alibaba.aliyun.uikit.searchview.CommonSearchView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.fastjson.JSON
import com.ut.mini.internal.UTTeamWork

import org.apache.commons.lang3.RandomUtils

@SPM("a2c3c.SearchHome.0.0")
@Route(path = "/all/search")
class KAllSearchEntryActivity : AliyunBaseActivity(){
    private val backView: View by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.back) }
    private val commonSearchView: CommonSearchView by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<CommonSearchView>(R.id.searchView).apply {
            setResultListener(object : CommonSearchView.ResultListener() {
                // Runs for every submitted search, but a null or empty key does nothing beyond the
                // super call, so no history, navigation or log is produced for it.
                override fun search(key: String?, isHint: Boolean) {
                    super.search(key, isHint)
                    key?.takeIf { it.isNotEmpty() }?.let {
                        saveHistory(it)
                        KAllSearchMainActivity.launch(
                            this@KAllSearchEntryActivity,
                            it,
                            tabName,
                            subTabName
                        )
                        // A search started from history, a suggestion or a hot key already has its
                        // searchSource set, so only a search with no source recorded is tagged as
                        // typed by hand.
                        if (searchSource.isNullOrEmpty()) {
                            searchSource = "by-hand"
                        }
                        SLSLogUtils.sendLog(SLSLogUtils.buildSearch(sessionId, it, searchSource))
                        TrackUtils.count("Search", "Action")
                        // Reset after each log so that the next search does not inherit this
                        // source.
                        searchSource = null
                    }
                }
            })
            setTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Comparing against keyword means text set by the click handlers, which assign
                // keyword first, schedules no suggestion request; only text that differs from
                // keyword starts one.
                override fun afterTextChanged(text: Editable?) {
                    if (text != null && text.isNotEmpty()) {
                        if (text.toString() != keyword) {
                            keyword = text.toString()
                            scheduleSuggest(keyword)
                        }
                    } else {
                        // Clearing the input also drops any pending source and the typed
                        // keyword, so a later typed search is not attributed to an earlier click
                        // and a pending suggestion for the old text is not shown.
                        searchSource = null
                        keyword = null
                        showCandidates(false)
                    }
                }
            })
        }
    }
    private val candidateList: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.candidateList) }
    private val searchHintLayout: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.searchHintLayout) }

    /**
     * Holds "history", "suggestion", "recommend", "by-hand" or null, and lives from the tap that
     * sets it until the next submitted search reads and clears it.
     */
    private var searchSource: String? = null
    private val historyView: CommonSearchHistoryView2 by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<CommonSearchHistoryView2>(R.id.historyView).apply {
            setActionListener(object : CommonSearchHistoryView2.ActionListener{
                override fun clear() {
                    KAllSearchUtils.cleanSearchHistory()
                    // Hides the history block straight away rather than reloading it, since the
                    // stored history has just been cleared.
                    historyView.visibility = View.GONE
                }

                override fun select(historyObject: CommonSearchHistoryView2.HistoryObject?) {
                    historyObject?.name?.takeIf { it.isNotEmpty() }?.let {
                        UTTrackerHelper.viewClickReporter(
                            this@KAllSearchEntryActivity,
                            "History",
                            object : HashMap<String?, String?>() {
                                init {
                                    put("content", historyObject.name)
                                }
                            }
                        )
                        // Setting keyword before setInput makes the text watcher see unchanged
                        // text, so picking a history item does not start a suggestion request.
                        keyword = historyObject.name
                        searchSource = "history"
                        commonSearchView.setInput(historyObject.name, true)
                    }
                }
            })
        }
    }
    private val guessLayout: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.guessLayout) }
    private val guessList: LinearLayout by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.guessList) }
    private val goAiView: View by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.layout_ai) }

    /**
     * Seeded from the launching intent. It is refilled by onHotKeysLoaded, which clears it first,
     * so repeated loads replace the list rather than growing it.
     */
    private var hotKeys: MutableList<AllSearchHotKey> = mutableListOf()
    /**
     * The text the user is currently working with. Both the delayed suggestion request and the
     * suggestion response compare against it to drop stale work.
     */
    private var keyword: String? = null
    private var hintText: String? = null
    private var sessionId: String? = null
    private var historyObjects: List<CommonSearchHistoryView2.HistoryObject>? = null
    /**
     * Passed on to the results screen with every search, together with subTabName; both fall back
     * to "all".
     */
    private var tabName = "all"
    private var subTabName = "all"

    /**
     * Reads the extras before setContentView, then sets up the views. sessionId is created before
     * the open log is sent, and every later search log reuses that same session.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let { intent ->
            hotKeys = intent.getParcelableArrayListExtra("hotKey") ?: mutableListOf()
            hintText = intent.getStringExtra("showKey")
            tabName = intent.getStringExtra("tab_") ?: "all"
            subTabName = intent.getStringExtra("subTab_") ?: "all"
            // Covers an extra that is present but empty, which the ?: fallback above does not
            // catch.
            if (TextUtils.isEmpty(subTabName)) {
                subTabName = "all"
            }
            keyword = intent.getStringExtra("keyword_")
        }
        setContentView(R.layout.activity_all_search_entry)
        UTTeamWork.getInstance().startExpoTrack(this)
        if (!hintText.isNullOrEmpty()) {
            commonSearchView.setHint(hintText)
        }
        // If this fills the input, keyword already equals the text, so the watcher schedules no
        // suggestion for the prefilled keyword.
        if (!keyword.isNullOrEmpty()) {
            commonSearchView.setInput(keyword, false)
        }
        historyView.setMaxItemLength(15)
        sessionId = SLSLogUtils.newSession()
        backView.setOnClickListener { this.onBackClicked(it) }
        loadSearchHistory(true)
        refreshGuess()
        // Reloads the history list whenever another screen posts a history change. The receiver is
        // keyed by this class name, which is the key onDestroy uses to unregister it.
        Bus.getInstance().regist(this, "message_all_search_history_change", object : Receiver(KAllSearchEntryActivity::class.java.name) {
            override fun onReceiver(message: Map<String, Any>?, from: Bundle?) {
                loadSearchHistory(true)
            }
        })
        SLSLogUtils.sendLog(SLSLogUtils.buildOpenParams(sessionId))
        goAiView.setOnClickListener { this.onGoAiClicked(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unregist(this, KAllSearchEntryActivity::class.java.name)
    }

    fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Leaves search for the home screen, opened on its "agent" tab through the router.
     */
    fun onGoAiClicked(view: View) {
        ARouter.getInstance().build("/app/home")
            .withString("tab_", "agent")
            .navigation(this)
    }

    /**
     * On devices below API 24 the search still runs, but it is never added to the history.
     */
    private fun saveHistory(searchKey: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            KAllSearchUtils.saveHistory(searchKey)
        }
    }

    private fun refreshHistoryView() {
        historyView.setHistory(historyObjects, historyView.width)
    }

    /**
     * Hides the history block when the stored history is empty. The view's width is 0 until it has
     * been laid out, so the needRefresh path waits 100 ms before passing the width to setHistory.
     */
    private fun loadSearchHistory(needRefresh: Boolean) {
        historyObjects = KAllSearchUtils.loadSearchHistory()
        if (historyObjects.isNullOrEmpty()) {
            historyView.visibility = View.GONE
        } else {
            historyView.visibility = View.VISIBLE
            historyView.clearHistory()
            if (needRefresh) {
                historyView.postDelayed({
                    refreshHistoryView()
                }, 100)
            } else {
                historyView.setHistory(historyObjects, historyView.width)
            }
        }
    }

    /**
     * The candidate list and the hint layout are never visible at the same time; hiding one shows
     * the other.
     */
    private fun showCandidates(show: Boolean) {
        if (show) {
            candidateList.visibility = View.VISIBLE
            searchHintLayout.visibility = View.GONE
        } else {
            candidateList.visibility = View.GONE
            searchHintLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the suggestion list from scratch, adding each entry as a TextView followed by a 1
     * px divider. At most maxCandidateCount entries are shown; with 12 items only indexes 0 to 7
     * are added, giving 16 child views.
     */
    private fun buildCandidateView(keyList: List<String>) {
        candidateList.removeAllViews()
        val textParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        val lineParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            1
        )
        for (i in keyList.indices) {
            if (i == maxCandidateCount) {
                break
            }
            val candidate = keyList[i]
            val tv = TextView(this)
            tv.setSingleLine()
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.setTextColor(ContextCompat.getColor(this, R.color.text_subtle))
            tv.setBackgroundResource(R.drawable.bg_white_view)
            tv.textSize = 13f
            tv.gravity = Gravity.CENTER_VERTICAL
            // Highlight the typed keyword inside the suggestion, ignoring case
            keyword?.let {
                // Matches without regard to case, so keyword "ecs" against "ECS instance" gives
                // index 0 and colours characters 0 to 3. Only the first match is coloured.
                val index = candidate.indexOf(it, 0, true)
                val ssb = SpannableStringBuilder(candidate)
                if (index >= 0) ssb.setSpan(
                    ForegroundColorSpan(Color.rgb(0, 100, 200)),
                    index,
                    (index + it.length),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (index >= 0) {
                    tv.text = ssb
                } else {
                    tv.text = candidate
                }
            } ?: let {
                tv.text = candidate
            }
            tv.setPadding(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    16f,
                    tv.resources.displayMetrics
                ).toInt(), 0, 0, 0
            )
            // A raw pixel value, unlike the left padding above, which is 16 dp converted to pixels
            // for the screen's density.
            tv.minHeight = 120
            tv.setOnClickListener {
                onCandidateClicked(it)
            }
            candidateList.addView(tv, textParams)
            val line = View(this)
            line.setBackgroundColor(ContextCompat.getColor(this, R.color.border_bold))
            candidateList.addView(line, lineParams)
            // The exposure id embeds the suggestion text, so each distinct suggestion is reported
            // under its own id.
            val expoId = String.format("Suggest_%s", candidate)
            UTTrackerHelper.viewExposureReporter(tv, "SearchHome", expoId, expoId, object :
                HashMap<String?, String?>() {
                init {
                    put("content", keyword)
                    put("suggest", candidate)
                }
            })
        }
        showCandidates(true)
    }

    /**
     * Reads the displayed text back from the tapped row, which gives the full suggestion even when
     * part of it was coloured.
     */
    fun onCandidateClicked(view: View) {
        if (view is TextView) {
            val text = view.text.toString()
            UTTrackerHelper.viewClickReporter(
                this, "Suggest",
                object : HashMap<String?, String?>() {
                    init {
                        put("content", keyword)
                        put("suggest", text)
                    }
                }
            )
            // keyword and searchSource are set before setInput so that the watcher skips a new
            // request and any search from this input is logged as "suggestion".
            if (!TextUtils.isEmpty(text)) {
                keyword = text
                searchSource = "suggestion"
                commonSearchView.setInput(keyword, true)
            }
            showCandidates(false)
        }
    }

    /**
     * Shared by both slots of every GuessView row; the hot key is taken from the tapped view's
     * text rather than from hotKeys.
     */
    fun onGuessClicked(view: View) {
        if (view is TextView) {
            val text = view.text.toString()
            UTTrackerHelper.viewClickReporter(
                this,
                "Recommend",
                object : HashMap<String?, String?>() {
                    init {
                        put("content", text)
                    }
                })
            if (!TextUtils.isEmpty(text)) {
                keyword = text
                searchSource = "recommend"
                commonSearchView.setInput(text, true)
            }
        }
    }

    /**
     * With no hot keys it fetches them instead. onHotKeysLoaded calls back here only when parsing
     * gave at least one key, so an empty result does not loop into another fetch.
     */
    private fun refreshGuess() {
        if (hotKeys.isEmpty()) {
            loadHotKeys()
        } else {
            guessList.removeAllViews()
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Hot keys are laid out in pairs: an even index starts a new row, the following odd index fills its second slot
            var one: GuessView? = null
            hotKeys.forEachIndexed { index, hotKey ->
                if (index % 2 == 0) {
                    // An even index creates a new row and fills its first slot. With 5 keys this
                    // makes 3 rows, and the last row's second slot keeps whatever the layout holds
                    // by default.
                    one = GuessView(this, this::onGuessClicked).apply {
                        textOne.text = hotKey.word
                        // A key marked hot shows the hot icon even when it is also new; the label
                        // is hidden when neither applies.
                        if (hotKey.isHot) {
                            labelOne.visibility = View.VISIBLE
                            labelOne.setImageResource(R.drawable.icon_hot)
                        } else if (hotKey.isNew) {
                            labelOne.visibility = View.VISIBLE
                            labelOne.setImageResource(R.drawable.icon_new)
                        } else {
                            labelOne.visibility = View.GONE
                        }
                        guessList.addView(this@apply, params)
                    }
                } else {
                    // Fills the second slot of the row created by the previous even index.
                    one?.let { oneView ->
                        oneView.textTwo.text = hotKey.word
                        if (hotKey.isHot) {
                            oneView.labelTwo.visibility = View.VISIBLE
                            oneView.labelTwo.setImageResource(R.drawable.icon_hot)
                        } else if (hotKey.isNew) {
                            oneView.labelTwo.visibility = View.VISIBLE
                            oneView.labelTwo.setImageResource(R.drawable.icon_new)
                        } else {
                            oneView.labelTwo.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private fun loadHotKeys() {
        // Both the value fetchData returns and the value passed to onSuccess go to
        // onHotKeysLoaded. It may therefore run more than once, and each run replaces the list.
        val request = SearchHotKeyOccAPI()
        // Both the value returned by fetchData and the one delivered to the callback are handled
        onHotKeysLoaded(Mercury.getInstance().fetchData(
            OneConsoleContainerRequest(
                request.appName(),
                request.action(),
                request.buildJsonParams()
            ), Conditions.make(true, true, true), object : GenericsCallback<List<String>?>() {
                override fun onSuccess(resultList: List<String>?) {
                    super.onSuccess(resultList)
                    this@KAllSearchEntryActivity.onHotKeysLoaded(resultList)
                }
            }
        ))
    }

    /**
     * A null response leaves hotKeys empty and the screen unchanged. Each non-empty entry is
     * parsed as a JSON object with "label" and "word" fields.
     */
    fun onHotKeysLoaded(response: List<String>?) {
        hotKeys.clear()
        response?.let { hotKeyList ->
            try {
                for (hotKey in hotKeyList) {
                    // Null or empty entries are skipped. An exception from any entry ends parsing:
                    // keys parsed before it stay in hotKeys, but the hint and guess list are not
                    // refreshed.
                    hotKey?.takeIf { it.isNotEmpty() }?.let {
                        JSON.parseObject(it).let { obj ->
                            val hotKeyItem = AllSearchHotKey()
                            hotKeyItem.label = obj.getString("label")
                            hotKeyItem.word = obj.getString("word")
                            hotKeys.add(hotKeyItem)
                        }
                    }
                }
                if (!hotKeys.isEmpty()) {
                    // The upper bound is exclusive, so with 6 keys the index is between 0 and 5. A
                    // random key becomes the search hint, and the guess rows are rebuilt from the
                    // new list.
                    RandomUtils.nextInt(0, hotKeys.size).let { randomIndex ->
                        hintText = hotKeys[randomIndex].word
                        commonSearchView.setHint((hintText))
                        refreshGuess()
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Declared here, but initialised when the object is constructed, so it is already set before
     * any candidate view is built.
     */
    private val maxCandidateCount: Int = 8
    /**
     * Does not cancel earlier posts, so every change in the text queues its own request.
     * requestSuggest drops all of them except one whose key still equals keyword.
     */
    private fun scheduleSuggest(key: String?) {
        MainLooper.getInstance().postDelayed({
            requestSuggest(key)
        }, 500)
    }

    fun requestSuggest(key: String?) {
        // Example: typing "e", "ec" and then "ecs" within 500 ms queues three calls, but only the
        // "ecs" one gets past this check, once keyword is "ecs".
        key?.takeIf { it.isNotEmpty() && it == keyword }?.let {
            fetchSuggestions(it)
        }
    }

    private fun fetchSuggestions(key: String) {
        val request = AllSearchOccAPI()
        request.query = key
        // Asks for suggestions from three search types in one request.
        request.searchType.add(SearchType.HELPDOCUMENTSUGGESS.getType())
        request.searchType.add(SearchType.YUNQIDOCUMENTSSUGGEST.getType())
        request.searchType.add(SearchType.MOBILEWIDGETSUGGEST.getType())
        Mercury.getInstance().fetchData(
            OneConsoleContainerRequest(
                request.appName(),
                request.action(),
                request.buildJsonParams()
            ), Conditions.make(true, true, true), object : GenericsCallback<List<SearchSuggestOccResult>>() {
                override fun onSuccess(resultList: List<SearchSuggestOccResult>?) {
                    // Only the first result entry's items are used.
                    val result = resultList?.takeIf { it.isNotEmpty() }?.get(0)?.result
                    // A response is shown only if keyword still equals the query it was made for;
                    // otherwise a slow reply for older text is dropped.
                    result?.items?.takeIf { it.isNotEmpty() && keyword == request.query }?.let {
                        buildCandidateView(it)
                    }
                }
            }
        )
    }

    /**
     * One row of the hot key grid with two text slots and their labels, inflated from a layout
     * into this LinearLayout.
     */
    class GuessView(context: Context?, listener: View.OnClickListener): LinearLayout(context) {
        val clickListener: View.OnClickListener = listener

        var labelOne: ImageView
        var textOne: TextView
        var labelTwo: ImageView
        var textTwo: TextView

        /**
         * The same listener is attached to both text views, so the handler tells slots apart only
         * by the tapped view's text.
         */
        init {
            LayoutInflater.from(context).inflate(
                R.layout.view_all_search_guess, this
            )
            labelOne = findViewById(R.id.labelOne)
            textOne = findViewById(R.id.textOne)
            labelTwo = findViewById(R.id.labelTwo)
            textTwo = findViewById(R.id.textTwo)
            textOne.setOnClickListener(clickListener)
            textTwo.setOnClickListener(clickListener)
        }
    }
}
