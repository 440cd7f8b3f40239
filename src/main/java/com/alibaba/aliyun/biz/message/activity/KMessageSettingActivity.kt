/*
 * Shows the settings screen for one message category, with a subscribe switch and a push switch,
 * and saves each change to the server as an id-list string. `launch` packs the cell, list position
 * and two `PushSubscribeBean` lists into the intent, and `onCreate` reads them lazily to set
 * `subscribed`, `pushed` and both switches. A toggle edits the id string of `blockedMessage` or
 * `noPushMessage` through `parseIds` and the two builders, then sends both id fields of that bean
 * through Mercury. A `"true"` result flips the local flag and posts a `Bus` message, while any
 * other outcome resets the switch from the flag. When the notice extra is set, `topClassIds` and
 * `topClassId` are used in place of `classIds` and `classId`.
 */
package com.alibaba.aliyun.biz.message.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Message
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetBlockedMessageClassIds
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.SetNoPushMessageClassIds
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.CommonDataBean
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.PushSubscribeBean
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.aliyun.widget.MessagePushNoticeDialog
import com.alibaba.aliyun.widget.SwitchButton
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import org.apache.commons.lang3.text.StrBuilder

class KMessageSettingActivity : AliyunBaseActivity() {

  companion object {
    const val POSITION = "position"
    const val SUBSCRIBE = "subscribe"
    const val IS_TOP = "isTop"
    const val PUSHED = "pushed"
    const val BLOCKED_MESSAGE = "blockedMessage"
    const val NO_PUSH_MESSAGE = "noPushMessage"
    const val SHOW_NOTICE_KEY = "showNoticeKey"

    @JvmOverloads
    fun launch(activity: Activity, cell: MessageIndexResult.MessageCenterCell?, position: Int, blockedMessage: PushSubscribeBean?, noPushMessage: PushSubscribeBean?, showNoticeDialog: Boolean = false) {
      val bundle = Intent(activity, KMessageSettingActivity::class.java)
      bundle.putExtra(SHOW_NOTICE_KEY, showNoticeDialog)
      bundle.putExtra(POSITION, position)
      bundle.putExtra("centerCell", cell)
      bundle.putExtra(BLOCKED_MESSAGE, blockedMessage)
      bundle.putExtra(NO_PUSH_MESSAGE, noPushMessage)
      activity.startActivity(bundle)
    }
  }

  private val mHeader by lazy(LazyThreadSafetyMode.NONE) {
    findViewById<KAliyunHeader2>(R.id.common_header)
  }

  private val switchSubscribe by lazy(LazyThreadSafetyMode.NONE) {
    findViewById<SwitchButton>(R.id.switch_subscribe)
  }

  private val switchPush by lazy(LazyThreadSafetyMode.NONE) {
    findViewById<SwitchButton>(R.id.switch_push)
  }

  private val hint by lazy(LazyThreadSafetyMode.NONE) {
    findViewById<TextView>(R.id.hint)
  }

  private val layoutPush by lazy(LazyThreadSafetyMode.NONE) {
    findViewById<View>(R.id.layout_push)
  }

  /**
   * Read once. It picks the top-level id (`topClassId`/`topClassIds`) in every later branch and is
   * sent back as `IS_TOP` on both bus messages.
   */
  private val pushNotice by lazy(LazyThreadSafetyMode.NONE) {
    intent.getBooleanExtra(SHOW_NOTICE_KEY, false)
  }

  /**
   * Set in `onCreate` before any listener is attached, so every builder call sees the resolved id.
   */
  var currentId: String? = null

  val blockedMessage: PushSubscribeBean? by lazy(LazyThreadSafetyMode.NONE) {
    intent?.getParcelableExtra<PushSubscribeBean>(BLOCKED_MESSAGE)
  }
  val noPushMessage: PushSubscribeBean? by lazy(LazyThreadSafetyMode.NONE) {
    intent?.getParcelableExtra<PushSubscribeBean>(NO_PUSH_MESSAGE)
  }

  val centerCell: MessageIndexResult.MessageCenterCell? by lazy(LazyThreadSafetyMode.NONE) {
    intent?.getParcelableExtra<MessageIndexResult.MessageCenterCell>("centerCell")
  }

  /**
   * These mirror the server state. They change only inside a `"true"` success callback, and the
   * failure paths set the switches back from them.
   */
  var subscribed: Boolean = false
  var pushed: Boolean = false

  var pushNoticeDialog: MessagePushNoticeDialog? = null

  private val tag = "MessageSettingActivity"

  /**
   * Defaults to 0 when the extra is missing. It is echoed back on both bus messages as `POSITION`.
   */
  val itemPosition: Int by lazy(LazyThreadSafetyMode.NONE) {
    intent.getIntExtra(POSITION, 0)
  }

  @SuppressLint("MissingInflatedId")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Safe to call before `setContentView`, because it reads only intent extras through the lazy
    // `centerCell`.
    currentId = resolveCurrentId()

    if(centerCell != null) {
      subscribed = centerCell!!.subScribed
      pushed = centerCell!!.pushed
    }

    // Must come before the first access to the lazy view fields. Otherwise `findViewById` would
    // return null, the lazy would cache it, and every later use would fail.
    setContentView(R.layout.activity_message_setting)

    mHeader.showLeft()
    mHeader.setLeftButtonClickListener { onBackClicked(it) }
    mHeader.setTitle("${centerCell?.title.orEmpty()}设置")

    switchSubscribe.setOnCheckedChangeListener { button, isChecked ->
      onSubscribeChanged(button, isChecked)
    }
    switchPush.setOnCheckedChangeListener { button, isChecked ->
      onPushChanged(button, isChecked)
    }

    layoutPush.visibility = if (subscribed) View.VISIBLE else View.GONE
    hint.visibility = if (subscribed) View.VISIBLE else View.GONE
    switchSubscribe.isChecked = subscribed
    // The push switch shows the inverse of `pushed`: checked when `pushed` is false.
    switchPush.isChecked = !pushed
  }

  /**
   * Converts the cell's id to text so it can be compared with the strings produced by `parseIds`.
   * For example, classId 12 becomes `"12"`. Returns null when no cell was passed.
   */
  fun resolveCurrentId() = if (centerCell != null && centerCell != null) if (pushNotice) "${centerCell!!.topClassId}" else "${centerCell!!.classId}" else null

  /**
   * The rows are shown or hidden at once, before the server answers. A successful response
   * recomputes them from `subscribed`.
   */
  private fun onSubscribeChanged(button: SwitchButton, isChecked: Boolean) {
    layoutPush.visibility = if (isChecked) View.VISIBLE else View.GONE
    hint.visibility = if (isChecked) View.VISIBLE else View.GONE
    // Notice mode: unchecking adds the id to `topClassIds` only after the dialog confirms, and the
    // dialog is built once and reused. Checking removes the id and sends the request right away.
    if (pushNotice) {
      if (!isChecked) {
        if (pushNoticeDialog == null) {
          pushNoticeDialog = MessagePushNoticeDialog(this, button, {
            onNoticeConfirmed(it)
          })
        }
        pushNoticeDialog?.show()
      } else {
        if (blockedMessage != null) {
          blockedMessage!!.topClassIds = buildIdsWithoutId(parseIds(blockedMessage!!.topClassIds), currentId)
          setBlockedMessageClassIds()
        }
      }
    } else {
      // This branches on the current `subscribed`, not on `isChecked`. If `subscribed` is true,
      // the id is added to `classIds`; otherwise it is removed. The request is sent even when
      // `blockedMessage` is null, and then both fields go out empty.
      if (subscribed) {
        if (blockedMessage != null) {
          blockedMessage!!.classIds = buildIdsWithId(parseIds(blockedMessage!!.classIds), currentId)
        }
      } else {
        if (blockedMessage != null) {
          blockedMessage!!.classIds = buildIdsWithoutId(parseIds(blockedMessage!!.classIds), currentId)
        }
      }

      setBlockedMessageClassIds()
    }
  }

  private fun onNoticeConfirmed(isConfirmed: Boolean) {
    if (isConfirmed) {
      if (blockedMessage != null) {
        blockedMessage!!.topClassIds = buildIdsWithId(parseIds(blockedMessage!!.topClassIds), currentId)
        setBlockedMessageClassIds()
      }
    } else {
      // Same two views that `onSubscribeChanged` hid when the switch was unchecked.
      layoutPush.visibility = View.VISIBLE
      hint.visibility = View.VISIBLE
    }
  }

  /**
   * While `pushed` is true, the id is added to the no-push list; otherwise it is removed. When
   * `noPushMessage` is null, the else branch does nothing, yet the request is still sent with
   * empty fields.
   */
  private fun onPushChanged(button: SwitchButton, isChecked: Boolean) {
    if (pushed && noPushMessage != null) {
      if (pushNotice) {
        if (noPushMessage != null) {
          noPushMessage!!.topClassIds = buildIdsWithId(parseIds(noPushMessage!!.topClassIds), currentId)
        }
      } else {
        if (noPushMessage != null) {
          noPushMessage!!.classIds = buildIdsWithId(parseIds(noPushMessage!!.classIds), currentId)
        }
      }
    } else {
      if (pushNotice) {
        if (noPushMessage != null) {
          noPushMessage!!.topClassIds = buildIdsWithoutId(parseIds(noPushMessage!!.topClassIds), currentId)
        }
      } else {
        if (noPushMessage != null) {
          noPushMessage!!.classIds = buildIdsWithoutId(parseIds(noPushMessage!!.classIds), currentId)
        }
      }
    }
    setNoPushMessageClassIds()
  }

  /**
   * Sends both id fields together, so the server always receives the full blocked state. A null
   * bean sends two empty strings.
   */
  fun setBlockedMessageClassIds() {
    val params = HashMap<String, String>()
    params["topClassIds"] = blockedMessage?.topClassIds.orEmpty()
    params["classIds"] = blockedMessage?.classIds.orEmpty()

    val request = SetBlockedMessageClassIds(params)
    Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), object : GenericsCallback<CommonDataBean<String>>() {
      override fun onException(exception: HandlerException) {
        super.onException(exception)
        AliyunUI.showToast(exception.message)
        // 修改UI状态
        switchSubscribe.isChecked = subscribed
      }

      override fun onFail(why: Any?) {
        super.onFail(why)
        // 修改UI状态
        switchSubscribe.isChecked = subscribed
      }

      override fun onSuccess(response: CommonDataBean<String>?) {
        super.onSuccess(response)
        if (response == null)
          return

        // Only the exact string `"true"` counts as success. The flag is toggled, not copied from
        // the switch, which assumes exactly one request for each user change.
        if ("true" == response.result) {
          subscribed = !subscribed
          layoutPush.visibility = if (subscribed) View.VISIBLE else View.GONE
          hint.visibility = if (subscribed) View.VISIBLE else View.GONE
          // Listeners get `isTop`, `position` and the new `subscribe` value, which is enough to
          // update that row elsewhere.
          Bus.getInstance().send(this@KMessageSettingActivity, Message("set_subscribed", object : HashMap<String, Any>() {
            init {
              put(IS_TOP, pushNotice)
              put(POSITION, itemPosition)
              put(SUBSCRIBE, subscribed)
            }
          }))
        } else {
          AliyunUI.showToast("消息订阅失败")
          // 修改UI状态
          switchSubscribe.isChecked = subscribed
        }
      }
    })
  }

  /**
   * Mirrors `setBlockedMessageClassIds` for the no-push lists. Failures restore `switchPush` to
   * `!pushed`.
   */
  fun setNoPushMessageClassIds() {
    val params = HashMap<String, String>()
    params["topClassIds"] = noPushMessage?.topClassIds.orEmpty()
    params["classIds"] = noPushMessage?.classIds.orEmpty()

    val request = SetNoPushMessageClassIds(params)
    Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), object : GenericsCallback<CommonDataBean<String>>() {
      override fun onException(exception: HandlerException) {
        super.onException(exception)
        AliyunUI.showToast(exception.message)
        // 修改UI状态
        switchPush.isChecked = !pushed
      }

      override fun onFail(why: Any?) {
        super.onFail(why)
        // 修改UI状态
        switchPush.isChecked = !pushed
      }

      override fun onSuccess(response: CommonDataBean<String>?) {
        super.onSuccess(response)
        if (response == null) return

        if ("true" == response.result) {
          // Toggled only after the server accepts the change. The new value then goes out as
          // `PUSHED` on the `"set_pushed"` message.
          pushed = !pushed
          Bus.getInstance().send(this@KMessageSettingActivity, Message("set_pushed", object : HashMap<String, Any>() {
            init {
              put(IS_TOP, pushNotice)
              put(POSITION, itemPosition)
              put(PUSHED, pushed)
            }
          }))
        } else {
          AliyunUI.showToast("免打扰设置失败")
          // 修改UI状态
          switchPush.isChecked = !pushed
        }
      }
    })
  }

  /**
   * Drops the first and last characters whatever they are, trims one stray comma at each end,
   * splits on commas and removes duplicates in first-seen order. For example, `"[3,5,3]"` gives
   * `["3","5"]` and `"[,4,]"` gives `["4"]`. Input of length 2 or less, other than the cases
   * above, gives an empty list. Entries are not trimmed, so `"[1, 2]"` yields `"1"` and `" 2"`.
   */
  fun parseIds(ids: String): MutableList<String> {
    if ("" == ids || "[]" == ids) {
      return ArrayList()
    }

    if (ids.length > 2) {
      var idsList = ids.substring(1, ids.length - 1)

      if (idsList.startsWith(","))
        idsList = idsList.substring(1)
      if (idsList.endsWith(","))
        idsList = idsList.substring(0, idsList.length - 1)

      val origin = idsList.split(",")

      val result: MutableList<String> = ArrayList()
      for (item in origin) {
        if (!result.contains(item)) {
          result.add(item)
        }
      }
      return result
    }
    return ArrayList()
  }

  /**
   * Writes the list back in order and appends the id only when it is absent. With `["3","5"]`, id
   * `"7"` gives `"[3,5,7]"` and id `"5"` gives `"[3,5]"`. An empty list gives `"[7]"`.
   */
  fun buildIdsWithId(classIds: MutableList<String>, id: String?): String {
    if (classIds.isEmpty()) {
      return "[$id]"
    }

    val value = StrBuilder("[")


    for (i in 0 until classIds.size) {
      if (i == 0) {
        value.append(classIds[i])
      } else {
        value.append("," + classIds[i])
      }
    }

    if (classIds.contains(id)) {
      value.append("]")
    } else {
      value.append("," + id + "]")
    }

    return value.toString()
  }

  /**
   * Mutates the caller's list in place. With `["3","5"]`, id `"3"` gives `"[5]"`, and removing the
   * only entry gives `"[]"`. The `!!` is reached only when `contains` matched, and a list of
   * non-null strings never contains null.
   */
  fun buildIdsWithoutId(classIds: MutableList<String>, id: String?): String {
    if (classIds.size == 0) {
      return "[]"
    }

    if (classIds.contains(id)) {
      classIds.remove(id!!)
    }

    if (classIds.size == 0) {
      return "[]"
    }

    val value = StrBuilder("[")

    for (i in 0 until classIds.size) {
      if (i == classIds.size - 1) {
        value.append(classIds[i] + "]")
      } else {
        value.append(classIds[i] + ",")
      }
    }
    return value.toString()
  }

  /**
   * Just finishes the activity. Successful changes have already been posted on the `Bus`.
   */
  private fun onBackClicked(view: View) {
    finish()
  }

}
