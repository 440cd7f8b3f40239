/*
 * Test screen that inflates activity_test_ui and wires its controls to demo widgets: the first
 * button opens a KGeneralDialog, the second a KGeneralCheckDialog, and a selection strip and an
 * add/subtract list report user picks as toasts. The button views are looked up lazily, so they
 * are first touched inside onCreate after setContentView has run. Click work is done in companion
 * functions that take the activity as an argument.
 */
package com.alibaba.aliyun.component.test

import android.os.Bundle
import android.view.View
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.KGeneralCheckDialog
import com.alibaba.aliyun.uikit.dialog.KGeneralDialog
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.uikit.widget.KAddSubWidgetWithList
import com.alibaba.aliyun.uikit.widget.KHorizontalSelectionView

class KTestUIActivity : AliyunBaseActivity() {

    private val test1Btn: View by lazy {
        findViewById<View>(R.id.test_1_btn)
    }

    private val test2Btn: View by lazy {
        findViewById<View>(R.id.test_2_btn)
    }

    private val test3Btn: View by lazy {
        findViewById<View>(R.id.test_3_btn)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_ui)
        val activity = this

        test1Btn.setOnClickListener { v -> showGeneralDialog(activity, v) }

        test2Btn.setOnClickListener { v -> showGeneralCheckDialog(activity, v) }

        test3Btn.setOnClickListener { v -> onTest3Click(v) }

        val view = findViewById<KHorizontalSelectionView>(R.id.selection_view)
        view.setItem(listOf("1小时", "3小时", "6小时", "12小时", "1天", "3天", "其他"), 12, 0)
        view.setSelectListener(object : KHorizontalSelectionView.SelectionListener {
            override fun selectItem(position: Int, text: String?) {
                // Each tap commits the tapped position back to the same view before the toast
                // shows its index and label.
                view.commit(position);
                AliyunUI.showToast("click position = $position, text = $text")
            }
        });

        val list = findViewById<KAddSubWidgetWithList>(R.id.test_add_sub)
        val list1 = listOf("年", "月", "日", "小时", "分钟", "秒")
        list.setList(list1)
        list.setOnNumberChangeListener(object : KAddSubWidgetWithList.OnNumberChangeListener {
            override fun onNumberChange(parent: View?, pos: Int) {
                // pos is used as an index into list1, the same list given to setList, so it must
                // stay within 0..5; any other value makes get throw IndexOutOfBoundsException.
                AliyunUI.showToast("onNumberChange: $pos ，${list1.get(pos)}")
            }
        })
    }

    companion object {
        private fun showGeneralDialog(activity: KTestUIActivity, view: View) {
            val fragment = KGeneralDialog.Instance.create(activity,
                0,
                "测试对话框",
                "这个是为了展示Kotlin的基于DialogFragment的对话框",
                "确认",
                "知道了",
                "取消",
                object : KGeneralDialog.DialogListener() {

                })
            // With isCancelable false, back presses and outside touches do not dismiss the
            // fragment, so it has to be closed from inside the dialog.
            fragment.isCancelable = false
            // showNow commits the fragment transaction at once under tag "0"; the check dialog
            // uses tag "1", so the two can be told apart in the fragment manager.
            fragment.showNow(activity.supportFragmentManager, "0")
        }

        private fun showGeneralCheckDialog(activity: KTestUIActivity, view: View) {
            // The listener overrides only buttonLClick, which receives the checkbox state at the
            // moment the left button is pressed.
            val dialog = KGeneralCheckDialog.Instance.create(activity,
                "测试对话框",
                "为了测试Kotlin版本的GeneralCheckDialog对话框",
                "选择这个复选功能",
                "确认",
                "取消",
                object : KGeneralCheckDialog.DialogListener() {
                    override fun buttonLClick(isChecked: Boolean) {

                    }

                })
            dialog.showNow(activity.supportFragmentManager, "1")
        }

        private fun onTest3Click(view: View) {

        }
    }
}
