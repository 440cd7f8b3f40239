/*
 * Callback contract that receives a selected item's integer index.
 */
package com.alibaba.aliyun.uikit.pickerview.listener

interface KOnItemSelectedListener {
    fun onItemSelected(index: Int)
}
