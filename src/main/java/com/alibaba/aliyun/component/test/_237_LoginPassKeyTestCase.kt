/*
 * Registers a test entry in the 登陆 group at index 237, listed under the name returned by getName.
 */
package com.alibaba.aliyun.component.test

import android.view.View

import com.alibaba.android.testentry.DefaultTestCase
import com.alibaba.android.testentry.annotation.UITestCase

@UITestCase(groupName = "登陆", index = 237, isOn = true)
class _237_LoginPassKeyTestCase : DefaultTestCase() {
    override fun getName(): String {
        return "PassKey登录"
    }

    override fun onClickDelegate(view: View?) {

    }

}
