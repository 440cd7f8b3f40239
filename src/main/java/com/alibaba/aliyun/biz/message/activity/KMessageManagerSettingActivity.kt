/*
 * Shows a screen for managing message subscriptions, splitting the message categories passed in by
 * the caller into a top list and an "other" list, each in its own rounded RecyclerView. Both lists
 * come from intent extras set by launch. The screen separately fetches two PushSubscribeBean
 * results, blocked class ids and no-push class ids, and tapping a row needs both before it opens
 * KMessageSettingActivity for that category. Changes made on that detail screen come back as
 * "set_pushed" and "set_subscribed" bus events, which patch the matching list item and fetch both
 * results again. Receivers are registered in onCreate and removed in onDestroy under this class's
 * name.
 */
package com.alibaba.aliyun.biz.message.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Outline
import android.os.Bundle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.biz.message.adapter.MessageManagerSettingAdapter
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetBlockedMessageClassIds
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.GetNoPushMessageClassIds
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.PushSubscribeBean
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.ui.UiKitUtils
import kotlin.LazyThreadSafetyMode

/**
 * 消息管理设置
 */
@StabilityInferred(parameters = 0)
class KMessageManagerSettingActivity : AliyunBaseActivity() {
    /**
     * Views are looked up on first access, so none of these fields may be read before
     * setContentView has run in onCreate.
     */
    private val header by lazy(LazyThreadSafetyMode.NONE) { findViewById<KAliyunHeader2>(R.id.common_header) }
    private val closeIV by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.close) }
    private val recyclerNotice by lazy(LazyThreadSafetyMode.NONE) { findViewById<RecyclerView>(R.id.recycler_notice) }
    private val recyclerOther by lazy(LazyThreadSafetyMode.NONE) { findViewById<RecyclerView>(R.id.recycler_other) }
    /**
     * Kept as a Lazy object and exposed through topMessageList below; a missing or null extra
     * yields an empty list, so the adapters never receive null.
     */
    private val topMessageListLazy = lazy(LazyThreadSafetyMode.NONE) {
        intent?.getParcelableArrayListExtra<MessageIndexResult.MessageCenterCell>(TOP_MESSAGE_LIST_KEY)
            ?: ArrayList()
    }
    /**
     * Same fallback as the top list, read from NO_TOP_MESSAGE_LIST_KEY.
     */
    private val noTopMessageListLazy = lazy(LazyThreadSafetyMode.NONE) {
        intent?.getParcelableArrayListExtra<MessageIndexResult.MessageCenterCell>(NO_TOP_MESSAGE_LIST_KEY)
            ?: ArrayList()
    }
    private val otherMessageTitle by lazy(LazyThreadSafetyMode.NONE) { findViewById<TextView>(R.id.other_message) }
    /**
     * These lists are handed to the adapters and changed in place by the bus receivers, so
     * positions from a tap and positions echoed back by events index the same items.
     */
    val topMessageList by topMessageListLazy
    val noTopMessageList by noTopMessageListLazy
    private var topAdapter: MessageManagerSettingAdapter? = null
    private var noTopAdapter: MessageManagerSettingAdapter? = null
    /**
     * Both stay null until their own fetch in initData succeeds; row taps are ignored while either
     * is null.
     */
    private var blockedClassIds: PushSubscribeBean? = null
    private var noPushClassIds: PushSubscribeBean? = null

    companion object {
        const val TOP_MESSAGE_LIST_KEY = "topMessageList"
        const val NO_TOP_MESSAGE_LIST_KEY = "noTopMessageList"
        /**
         * Either list may be null; the activity then reads an empty list for that key.
         */
        fun launch(
            activity: Activity,
            topMessageList: ArrayList<MessageIndexResult.MessageCenterCell>?,
            noTopMessageList: ArrayList<MessageIndexResult.MessageCenterCell>?,
        ) {
            val intent = Intent(activity, KMessageManagerSettingActivity::class.java)
            intent.putParcelableArrayListExtra(TOP_MESSAGE_LIST_KEY, topMessageList)
            intent.putParcelableArrayListExtra(NO_TOP_MESSAGE_LIST_KEY, noTopMessageList)
            activity.startActivity(intent)
        }
    }

    /**
     * Starts two independent fetches whose results may arrive in either order; each one fills only
     * its own field, and nothing here waits for both. Exceptions show a toast, while plain
     * failures leave the earlier value in place.
     */
    private fun initData() {
        Mercury.getInstance().fetchData(GetBlockedMessageClassIds(),
            Conditions.make(false, false, false),
            object : GenericsCallback<CommonDataBean<PushSubscribeBean>>() {
                override fun onException(e: HandlerException) {
                    super.onException(e)
                    AliyunUI.showToast(e.message)
                }

                override fun onFail(reason: Any?) {
                    super.onFail(reason)
                }

                override fun onSuccess(response: CommonDataBean<PushSubscribeBean>) {
                    super.onSuccess(response)
                    // Overwrites any value from an earlier call, which happens again after each
                    // bus event.
                    blockedClassIds = response.result
                }
            })
        Mercury.getInstance().fetchData(GetNoPushMessageClassIds(),
            Conditions.make(false, false, false),
            object : GenericsCallback<CommonDataBean<PushSubscribeBean>>() {
                override fun onException(e: HandlerException) {
                    super.onException(e)
                    AliyunUI.showToast(e.message)
                }

                override fun onFail(reason: Any?) {
                    super.onFail(reason)
                }

                override fun onSuccess(response: CommonDataBean<PushSubscribeBean>) {
                    super.onSuccess(response)
                    noPushClassIds = response.result
                }
            })
    }

    private fun initView() {
        closeIV.setOnClickListener {
            // Hides the introduction block for the rest of this screen's life; nothing in this
            // class shows it again.
            findViewById<View>(R.id.cons_top_introduce).visibility = View.GONE
        }
        header.showLeft()
        header.setLeftButtonClickListener { finish() }
        header.setTitle("消息订阅管理")
        recyclerNotice.layoutManager = LinearLayoutManager(this)
        recyclerOther.layoutManager = LinearLayoutManager(this)
        // A tap opens the detail screen with the tapped item, its index in topMessageList and true
        // as the last argument, which the non-top handler omits.
        topAdapter = MessageManagerSettingAdapter(this, topMessageList).setItemClick(object :
            MessageManagerSettingAdapter.ItemClick {
            override fun onItemClick(position: Int) {
                // Early taps made before both class-id results have arrived do nothing, instead of
                // launching with missing data.
                if (blockedClassIds == null || noPushClassIds == null) {
                    return
                }
                KMessageSettingActivity.launch(
                    this@KMessageManagerSettingActivity,
                    topMessageList[position],
                    position,
                    blockedClassIds,
                    noPushClassIds,
                    true
                )
            }
        })
        noTopAdapter =
            MessageManagerSettingAdapter(this, noTopMessageList).setItemClick(object :
                MessageManagerSettingAdapter.ItemClick {
                override fun onItemClick(position: Int) {
                    if (blockedClassIds == null || noPushClassIds == null) {
                        return
                    }
                    // The index passed here is into noTopMessageList, so events that echo it back
                    // must pair it with isTop false to reach the same item.
                    KMessageSettingActivity.launch(
                        this@KMessageManagerSettingActivity,
                        noTopMessageList[position],
                        position,
                        blockedClassIds,
                        noPushClassIds
                    )
                }
            })
        recyclerNotice.adapter = topAdapter
        recyclerOther.adapter = noTopAdapter
        applyRoundOutline(recyclerNotice)
        applyRoundOutline(recyclerOther)
        // The "other" heading is shown only when there is at least one non-top category.
        if (noTopMessageList.isEmpty()) {
            otherMessageTitle.visibility = View.GONE
        } else {
            otherMessageTitle.visibility = View.VISIBLE
        }
    }

    /**
     * Both receivers use the class name as their tag, which onDestroy uses to remove them
     * together.
     */
    private fun registerBusReceivers() {
        //禁推回调
        Bus.getInstance().regist(applicationContext,
            "set_pushed",
            object : Receiver(KMessageManagerSettingActivity::class.java.name) {
                // isTop, position and pushed must each be present and of the expected type;
                // otherwise the event is ignored.
                override fun onReceiver(params: Map<String, *>?, args: Bundle?) {
                    val isTop = params?.get("isTop") ?: return
                    val position = params.get("position") ?: return
                    val pushed = params.get("pushed") ?: return
                    if (isTop is Boolean && position is Int && pushed is Boolean) {
                        // For example, isTop true, position 2 and pushed false set pushed to false
                        // on the third top item, and both class-id results are then fetched again.
                        if (isTop) topMessageList[position].pushed = pushed else noTopMessageList[position].pushed = pushed
                        initData()
                    }
                }
            })
        //订阅回调
        Bus.getInstance().regist(applicationContext,
            "set_subscribed",
            object : Receiver(KMessageManagerSettingActivity::class.java.name) {
                // Same checks as set_pushed, using subscribe instead of pushed and writing it to
                // subScribed.
                override fun onReceiver(params: Map<String, *>?, args: Bundle?) {
                    val isTop = params?.get("isTop") ?: return
                    val position = params.get("position") ?: return
                    val subscribe = params.get("subscribe") ?: return
                    if (isTop is Boolean && position is Int && subscribe is Boolean) {
                        if (isTop) topMessageList[position].subScribed =
                            subscribe else noTopMessageList[position].subScribed = subscribe
                        initData()
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the lazy view fields look up their views
        // on first use.
        setContentView(R.layout.activity_message_manager_setting)
        initView()
        registerBusReceivers()
        // Data is fetched after the adapters exist, and taps are ignored until it arrives.
        initData()
    }

    /**
     * Rounds the view's corners with an 8dp radius converted to pixels; a null view is left
     * unchanged.
     */
    private fun applyRoundOutline(view: View?) {
        view?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline uses the view's size at the moment it is queried, so it follows
                // later layout changes.
                outline.setRoundRect(
                    0, 0, view.width, view.height,
                    UiKitUtils.dp2px(this@KMessageManagerSettingActivity, 8f).toFloat()
                )
            }
        }
        // Clipping makes child rows follow the rounded corners instead of drawing past them.
        view?.clipToOutline = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every receiver registered under this class name, which covers the two registered
        // in onCreate.
        Bus.getInstance()
            .unregist(applicationContext, KMessageManagerSettingActivity::class.java.name)
    }
}
