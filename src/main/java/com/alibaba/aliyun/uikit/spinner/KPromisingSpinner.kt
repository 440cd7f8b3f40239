/*
 * Forwards onItemSelected even when the same position is selected again, which Spinner does not
 * report on its own. Both setSelection overloads compare against the current position before
 * calling super.
 */
package com.alibaba.aliyun.uikit.spinner

import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

// Notifies the listener even when the already selected position is selected again
class KPromisingSpinner : Spinner {
    override fun setSelection(position: Int, animate: Boolean) {
        val sameItem = position == selectedItemPosition
        super.setSelection(position, animate)
        if (sameItem) {
            // A listener must be set: with none, re-selecting the current position throws on the
            // !!.
            onItemSelectedListener!!.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {}

    override fun setSelection(position: Int) {
        val sameItem = position == selectedItemPosition
        super.setSelection(position)
        if (sameItem) {
            onItemSelectedListener!!.onItemSelected(this, selectedView, position, selectedItemId)
        }
    }
}
