/*
 * Lists the stored sub-user sessions and lets the user switch to one, delete one, or start a new
 * sub-account login. onCreate fills the shared sessions list from SubUserService; if it is empty,
 * it starts a sub-login and closes without building any UI. Otherwise the inner adapter is bound
 * to that same list, and bus receivers reload it on login events, closing the screen after a user
 * change or a successful login. Row clicks and long-clicks call back into the activity's services
 * and refreshList. onDestroy unregisters the receivers by the activity class name they were
 * registered under.
 */
package com.alibaba.aliyun.module.subuser.activity

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.module.account.R
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.aliyun.module.subuser.model.AliyunSubuserSession
import com.alibaba.aliyun.module.subuser.service.SubUserService
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/login/sub_switch")
class MultiSubAccountActivity : AliyunBaseActivity() {

    /**
     * Lazy lookups with no locking; the first read has to come after setContentView in onCreate.
     */
    private val backView by lazy(LazyThreadSafetyMode.NONE){
        findViewById<View>(R.id.back_imageView)
    }
    private val titleView by lazy(LazyThreadSafetyMode.NONE){
        findViewById<TextView>(R.id.title)
    }
    private val addAccountView by lazy(LazyThreadSafetyMode.NONE){
        findViewById<View>(R.id.add_imageView)
    }
    private val subAccountListView by lazy(LazyThreadSafetyMode.NONE){
        findViewById<ListView>(R.id.account_list)
    }
    /**
     * Stays null when onCreate exits early on an empty session list, which is why refreshList uses
     * a safe call.
     */
    private var adapter: SubAccountAdapter? = null

    private val accountService: AccountService = ARouter.getInstance().navigation(AccountService::class.java)
    private val subUserService: SubUserService = ARouter.getInstance().navigation(SubUserService::class.java)

    /**
     * This same list object is handed to the adapter in onCreate, so reloadSessions changes what
     * the adapter holds.
     */
    private val sessions = mutableListOf<AliyunSubuserSession>()

    private fun registerBusReceivers() {
        // Each receiver is tagged with the class name that onDestroy passes to unregist. A user
        // change and a login success both refresh the list and close the screen.
        Bus.getInstance().regist(this, "login_change_user", object : Receiver(MultiSubAccountActivity::class.java.name) {
            override fun onReceiver(id: Map<String, Any>?, param: Bundle?) {
                refreshList()
                finish()
            }
        })
        Bus.getInstance().regist(this, "login_success_finish", object : Receiver(MultiSubAccountActivity::class.java.name) {
            override fun onReceiver(id: Map<String, Any>?, param: Bundle?) {
                refreshList()
                finish()
            }
        })
        // A cancelled login only refreshes the list, so the screen stays open.
        Bus.getInstance().regist(this, "login_cancel_finish", object : Receiver(MultiSubAccountActivity::class.java.name) {
            override fun onReceiver(id: Map<String, Any>?, param: Bundle?) {
                refreshList()
            }
        })
    }

    private fun onBackClick(it: View) {
        finish()
    }

    private fun onAddAccountClick(it: View) {
        accountService.subLogin()
    }

    private fun reloadSessions() {
        // Clearing and refilling in place keeps the list object the adapter already holds.
        sessions.clear()
        sessions.addAll(subUserService.subUserList)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        reloadSessions()
        // With no sessions, no layout is set and no receivers are registered, but onDestroy still
        // calls unregist.
        if (sessions.size <= 0) {
            accountService.subLogin()
            finish()
            return
        }
        setContentView(R.layout.activity_multi_sub_account)

        backView.setOnClickListener { onBackClick(it) }
        titleView.text = getString(R.string.multi_sub_account_manager)

        addAccountView.setOnClickListener { onAddAccountClick(it) }

        adapter = SubAccountAdapter(this)
        adapter!!.setListView(subAccountListView)
        adapter!!.list = sessions
        subAccountListView.adapter = adapter

        registerBusReceivers()
    }

    override fun onDestroy() {
        super.onDestroy()
        Bus.getInstance().unregist(this, MultiSubAccountActivity::class.java.name)
    }

    /**
     * Also called by the bus receivers and by row deletion in the adapter.
     */
    fun refreshList() {
        reloadSessions()
        adapter?.setList(sessions)
    }

    private inner class SubAccountAdapter constructor(activity: Activity):AliyunArrayListAdapter<AliyunSubuserSession>(activity){

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A recycled row carries its holder in the tag. A new row is inflated with no parent,
            // and its holder is built and stored in the tag.
            val holder = convertView?.let { it.tag as SubAccountItemViewHolder } ?:
            LayoutInflater.from(mContext).inflate(R.layout.view_sub_account_item, null).let {
                SubAccountItemViewHolder(it).apply {
                    idView = it.findViewById(R.id.id)
                    nameView = it.findViewById(R.id.name)
                    checkedView = it.findViewById(R.id.checked)
                    it.tag = this
                }
            }

            mList[position]?.let { session ->
                val activity = this@MultiSubAccountActivity
                holder.idView?.let {
                    // With an empty aliyunID, the cookie's login_aliyunid is shown. Otherwise
                    // aliyunID "ops" with parentAlias "team" shows "ops@team".
                    it.text = if (session.aliyunID.isNullOrEmpty()) session.sCookies?.login_aliyunid else (session.aliyunID +"@" + session.parentAlias)
                }
                holder.nameView?.let {
                    // Falls back to aliyunID when the nickname is null or empty.
                    it.text = if (session.nickName.isNullOrEmpty()) session.aliyunID else session.nickName
                }
                holder.checkedView?.let {
                    // INVISIBLE rather than GONE keeps the row layout the same for every row.
                    it.visibility = if (session.isCurrent) View.VISIBLE else View.INVISIBLE
                }

                holder.itemView.setOnClickListener {
                    // Tapping the current session does nothing.
                    if (!session.isCurrent) {
                        // Switching failed: refresh the list and fall back to a new sub-account login
                        if (!activity.subUserService.switch2SubUser(session.aliyunPK)) {
                            // Gives the adapter the service's list directly rather than reloading
                            // the activity's sessions field.
                            activity.adapter?.setList(activity.subUserService.subUserList)
                            accountService.subLogin()
                        }
                    }
                }
                holder.itemView.setOnLongClickListener {
                    // Per the argument order, the right button is OK and the left is Cancel with
                    // no listener.
                    CommonDialog.create(mContext, null, null, activity.getString(R.string.delete_account_content),
                            activity.getString(R.string.action_cancel),
                            null,
                            activity.getString(R.string.action_ok),
                            object : CommonDialog.DialogListener() {
                                override fun buttonRClick() {
                                    // The current session cannot be removed, so a toast is shown
                                    // instead.
                                    if (session.isCurrent) {
                                        AliyunUI.showToast(activity.getString(R.string.delete_current_account_error))
                                    } else {
                                        activity.subUserService.removeSubUser(session.aliyunPK)
                                        activity.refreshList()
                                    }
                                }
                            }).show()


                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    true
                }

           }

            return holder.itemView
        }
    }

    /**
     * The views start out null and are filled in by getView right after construction.
     */
    private class SubAccountItemViewHolder constructor(val itemView: View) {
        var idView: TextView? = null
        var nameView: TextView? = null
        var checkedView: ImageView? = null
    }
}
