package com.alibaba.aliyun.biz.message.activity

import android.view.View
import android.widget.ListAdapter
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.request.DeleteGlobalMessage
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response.MessageIndexResult
import com.alibaba.aliyun.uikit.activity.AliyunListActivity
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2
import com.alibaba.aliyun.utils.NotificationsUtils
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.TrackUtils
import kotlin.LazyThreadSafetyMode

/**
 * Base class encapsulate common action for Message manager activity
 *
 * @param T Adapter.
 */
abstract class KMessageBaseListActivity<T : ListAdapter> : AliyunListActivity<T>() {

    // Dialog instance for deleting the message items.
    private var dialog: CommonDialog? = null

    /** Header view of the activity. **/
    protected val header: KAliyunHeader2 by lazy(LazyThreadSafetyMode.NONE) {
        // Resolved on first access, so the header must not be read before the layout holding
        // common_header is set.
        findViewById<KAliyunHeader2>(R.id.common_header)
    }

    // List of the message items which are marked as top.
    protected val topMessageList by lazy(LazyThreadSafetyMode.NONE) {
        // A missing extra yields an empty list, never null. The unsynchronised lazy assumes access
        // from the main thread only.
        intent?.getParcelableArrayListExtra<MessageIndexResult.MessageCenterCell>("topMessageList")
            ?: arrayListOf()
    }

    // List of the message items which are not marked as top.
    protected val noTopMessageList by lazy(LazyThreadSafetyMode.NONE) {
        intent?.getParcelableArrayListExtra<MessageIndexResult.MessageCenterCell>("noTopMessageList")
            ?: arrayListOf()
    }

    /**
     * [View.OnClickListener#onClick] of the setting button.
     */
    fun onSettingClick(v: View) {
        TrackUtils.count("Msg", "GoSetting")
        // Settings open only when notifications are enabled; otherwise the user is sent to enable
        // them and settings are not opened.
        if (NotificationsUtils.isNotificationEnabled(this)) {
            KMessageManagerSettingActivity.launch(this, topMessageList, noTopMessageList)
        } else {
            // If notification disabled, guide user to open it
            NotificationsUtils.openNotification(this)
            TrackUtils.count("Msg", "AcceptNewMessage")
        }
    }

    fun onBackClick(v: View) {
        finish()
    }

    /**
     * Delete message with certain Global id.
     */
    protected fun deleteMessage(position: Int, globalMessageId: String?) {
        val item = (adapter as? AliyunArrayListAdapter<*>)?.list?.getOrNull(position)
        Mercury.getInstance().fetchData(
            DeleteGlobalMessage(globalMessageId),
            Conditions.make(false, false, false),
            object : GenericsCallback<CommonMobileResult<Boolean>>() {
                override fun onException(exception: HandlerException) {
                    super.onException(exception)
                    AliyunUI.showToast(getString(R.string.msg_api_delete_fail))
                }

                override fun onFail(response: Any?) {
                    super.onFail(response)
                    AliyunUI.showToast(getString(R.string.msg_api_delete_fail))
                }

                override fun onSuccess(response: CommonMobileResult<Boolean>?) {
                    super.onSuccess(response)
                    // Success needs a non-null response, a result of true and an
                    // AliyunArrayListAdapter; anything else falls through to the failure toast
                    // below.
                    if (response != null && response.result == true && adapter != null && adapter is AliyunArrayListAdapter<*>) {
                        (adapter as AliyunArrayListAdapter<*>).apply {
                            // The row is found again by the item taken when the delete was sent,
                            // as the list may have changed since; a row no longer in the list is
                            // not removed.
                            val index = list?.indexOf(item) ?: -1
                            if (item != null && index >= 0) {
                                list.removeAt(index)
                                notifyDataSetChanged()
                                // Returning here skips the failure toast after a successful
                                // removal.
                                return
                            }
                        }
                    }

                    // Got some unexpected situations
                    // Including: null response / false result / other adapter / position out of bound
                    AliyunUI.showToast(getString(R.string.msg_api_delete_fail))
                }
            })
    }

    /**
     * Show dialog for deleting message items.
     */
    fun showDeleteDialog(position: Int, globalMessageId: String?) {
        val item = (adapter as? AliyunArrayListAdapter<*>)?.list?.getOrNull(position)
        // The previous dialog is passed in and the field is replaced by the result.
        dialog = CommonDialog.create(this, dialog, getString(R.string.msgcenter_sure_to_delete_msg),
                null, "取消", null, "确定", object : CommonDialog.DialogListener() {
            override fun buttonRClick() {
                deleteMessage(if (item != null) (adapter as AliyunArrayListAdapter<*>).list.indexOf(item) else position, globalMessageId)
            }
        }).apply {
            // create's result may be null; the colour is set and the dialog shown only when it is
            // not.
            if (this != null) {
                // 设置右键按钮的颜色
                setBtnRTextColor(ContextCompat.getColor(this@KMessageBaseListActivity, R.color.text_primary))
                show()
            }
        }
    }

    override fun setTitle() {
        header.showLeft()
        header.showRight()
        header.setRightViewRes(R.drawable.ic_msg_setting)
        header.setRightButtonClickListener { v: View -> onSettingClick(v) }
        header.setLeftButtonClickListener { v: View -> onBackClick(v) }
    }
}
