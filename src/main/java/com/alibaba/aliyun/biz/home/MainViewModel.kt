package com.alibaba.aliyun.biz.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.biz.search.AllSearchHotKey
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.SearchHotKeyOccAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetUnreadCountIgnoreBlocked
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.UnreadCountIgnoreBlocked
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.fastjson.JSON
import kotlin.random.Random

/**
 * State the main screen shares with its tab fragments: the top padding under the status bar,
 * the search hot keys and the unread message count.
 */
class MainViewModel : ViewModel() {

    val mainPaddingTop = MutableLiveData<Int>()

    /** The hot key shown in the search boxes, picked at random from hotKeyList. */
    val curHotKey = MutableLiveData<String>()

    val hotKeyList = ArrayList<AllSearchHotKey>()

    val unReadMessageCount = MutableLiveData<UnreadCountIgnoreBlocked>()

    fun setMainPaddingTop(paddingTop: Int) {
        mainPaddingTop.value = paddingTop
    }

    /** Loads the search hot keys: the cached list at once, the fresh one when it arrives. */
    fun loadHotKey() {
        val request = SearchHotKeyOccAPI()
        val cached = Mercury.getInstance().fetchData(
            OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()),
            Conditions.make(true, true, true),
            object : GenericsCallback<List<String>?>() {
                override fun onSuccess(response: List<String>?) {
                    super.onSuccess(response)
                    onHotKeysLoaded(response)
                }
            })
        onHotKeysLoaded(cached)
    }

    /** Each entry is a JSON object with "label" and "word"; blank entries are skipped. */
    fun onHotKeysLoaded(response: List<String>?) {
        if (response == null) {
            return
        }
        val keys = ArrayList<AllSearchHotKey>()
        try {
            for (entry in response) {
                if (entry.isNullOrEmpty()) {
                    continue
                }
                val obj = JSON.parseObject(entry)
                keys.add(AllSearchHotKey().apply {
                    label = obj.getString("label")
                    word = obj.getString("word")
                })
            }
        } catch (e: Exception) {
            return
        }
        hotKeyList.clear()
        hotKeyList.addAll(keys)
        if (keys.isNotEmpty()) {
            curHotKey.postValue(keys[Random.nextInt(keys.size)].word)
        }
    }

    fun getUnreadMessageCount() {
        Mercury.getInstance().fetchData(
            GetUnreadCountIgnoreBlocked(),
            Conditions.make(false, false, true),
            object : GenericsCallback<UnreadCountIgnoreBlocked?>() {
                override fun onSuccess(response: UnreadCountIgnoreBlocked?) {
                    super.onSuccess(response)
                    response?.let { unReadMessageCount.postValue(it) }
                }
            })
    }

    fun clearUnreadMessageCount() {
        unReadMessageCount.value = UnreadCountIgnoreBlocked()
    }
}
