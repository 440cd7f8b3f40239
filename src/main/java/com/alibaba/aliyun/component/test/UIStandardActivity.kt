/*
 * Demo of standard UI parts: a main button and its label are enabled only while the second edit
 * text holds text, and three anchor views each open their own action menu with the same two items.
 * onCreate inflates the layout, disables the button pair, installs the text watcher and then calls
 * buildActionView, which fills the three menus and attaches click listeners to the anchors. Each
 * click sets a new item listener on its menu and shows the menu on its anchor; the listener turns
 * the reported action id into a toast. editText1 is looked up but plays no part in this logic.
 */
package com.alibaba.aliyun.component.test

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.actionbar.KActionItem
import com.alibaba.aliyun.uikit.actionbar.KActionViewBase
import com.alibaba.aliyun.uikit.actionbar.KActionViewImpl
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.button.MainButton
import com.alibaba.aliyun.uikit.toolkit.AliyunUI

class UIStandardActivity : AliyunBaseActivity() {
    /**
     * LazyThreadSafetyMode.NONE skips locking, since these views are read only on the main thread;
     * reading one before setContentView would cache the null from findViewById.
     */
    private val mainButton by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<MainButton>(R.id.main_button)
    }

    private val editText1 by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<EditText>(R.id.et_test_1)
    }

    private val editText2 by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<EditText>(R.id.et_test_2)
    }

    private val buttonText by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextView>(R.id.button_text)
    }

    private val actionLeft by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.action_left)
    }

    private val actionCenter by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.action_center)
    }

    private val actionRight by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<View>(R.id.action_right)
    }

    /**
     * These three keep the default synchronized lazy and are built with the activity as context on
     * first access, which happens in buildActionView.
     */
    private val actionViewLeft by lazy {
        KActionViewImpl(this, false, 0, -10, 0, 1)
    }

    private val actionViewCenter by lazy {
        KActionViewImpl(this, false, 1, 0, 0, 3)
    }

    private val actionViewRight by lazy {
        KActionViewImpl(this, false, 2, 10, 0, 2)
    }

    /**
     * Ids carried by the KActionItems; the item listeners compare the reported actionId with
     * addActionId and treat every other id as the batch item.
     */
    private val addActionId = 1

    private val batchActionId = 2

    private fun buildActionView() {
        val addItem = KActionItem(addActionId, "添加",
                ContextCompat.getDrawable(this,
                        R.drawable.ic_add_white_24dp))
        val batchItem = KActionItem(batchActionId, "批量",
                ContextCompat.getDrawable(this,
                        R.drawable.ic_batch_white))
        // The same two KActionItem instances go into all three menus, so each menu offers 添加 with
        // id 1 and 批量 with id 2.
        actionViewLeft.addActionItem(addItem)
        actionViewLeft.addActionItem(batchItem)
        actionViewCenter.addActionItem(addItem)
        actionViewCenter.addActionItem(batchItem)
        actionViewRight.addActionItem(addItem)
        actionViewRight.addActionItem(batchItem)
        val activity = this
        actionLeft.setOnClickListener { v -> showLeftActionMenu(activity, v) }
        actionCenter.setOnClickListener { v -> showCenterActionMenu(activity, v) }
        actionRight.setOnClickListener { v -> showRightActionMenu(activity, v) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ui_standard)
        // Both start disabled; only the watcher below turns them on, once editText2 holds text.
        mainButton.setEnabled(false)
        buttonText.setEnabled(false)
        editText2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?,
                                           start: Int,
                                           count: Int,
                                           after: Int) {

            }

            override fun onTextChanged(s: CharSequence?,
                                       start: Int,
                                       before: Int,
                                       count: Int) {

            }

            // Typing "a" gives length 1 and enables both; deleting back to an empty text disables
            // both; a null Editable leaves them as they were.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.isNotEmpty()) {
                        mainButton.setEnabled(true)
                        buttonText.setEnabled(true)
                    } else {
                        mainButton.setEnabled(false)
                        buttonText.setEnabled(false)
                    }
                }
            }
        })
        // Runs after setContentView so the lazy anchor lookups inside it find their views.
        buildActionView()
    }

    companion object {
        private fun showLeftActionMenu(activity: UIStandardActivity, view: View) {
            // The listener is set again on each click and replaces the previous one; id 1 shows 添加
            // and any other id, here 2, shows 批量.
            activity.actionViewLeft.setOnActionItemClickListener(object :
                    KActionViewBase.OnActionItemClickListener {
                override fun onItemClick(source: KActionViewBase?, pos: Int, actionId: Int) {
                    if (actionId == activity.addActionId) {
                        AliyunUI.showToast("添加")
                    } else {
                        AliyunUI.showToast("批量")
                    }
                }

            })
            // The menu is shown on activity.actionLeft, not on the view parameter; they are the
            // same view when called from that view's click listener.
            activity.actionViewLeft.show(activity.actionLeft)
        }

        private fun showCenterActionMenu(activity: UIStandardActivity, view: View) {
            // Same flow as the left menu, using actionViewCenter and the actionCenter anchor.
            activity.actionViewCenter.setOnActionItemClickListener(object :
                    KActionViewBase.OnActionItemClickListener {
                override fun onItemClick(source: KActionViewBase?, pos: Int, actionId: Int) {
                    if (actionId == activity.addActionId) {
                        AliyunUI.showToast("添加")
                    } else {
                        AliyunUI.showToast("批量")
                    }
                }

            })
            activity.actionViewCenter.show(activity.actionCenter)
        }

        private fun showRightActionMenu(activity: UIStandardActivity, view: View) {
            // Same flow as the left menu, using actionViewRight and the actionRight anchor.
            activity.actionViewRight.setOnActionItemClickListener(object :
                    KActionViewBase.OnActionItemClickListener {
                override fun onItemClick(source: KActionViewBase?, pos: Int, actionId: Int) {
                    if (actionId == activity.addActionId) {
                        AliyunUI.showToast("添加")
                    } else {
                        AliyunUI.showToast("批量")
                    }
                }

            })
            activity.actionViewRight.show(activity.actionRight)
        }
    }
}
