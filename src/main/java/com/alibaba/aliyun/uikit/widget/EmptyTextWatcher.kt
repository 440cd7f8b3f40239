/*
 * A TextWatcher whose three callbacks do nothing; KAddSubEditWidget attaches one to the number
 * field it builds.
 */
package com.alibaba.aliyun.uikit.widget

import android.text.Editable
import android.text.TextWatcher

internal class EmptyTextWatcher : TextWatcher {

    override fun afterTextChanged(s: Editable) {

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }
}
