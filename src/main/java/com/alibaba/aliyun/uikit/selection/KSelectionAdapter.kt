package com.alibaba.aliyun.uikit.selection

import android.widget.BaseAdapter
import android.widget.ListView

/**
 * A base adapter for operate selection list view
 */
abstract class KSelectionAdapter : BaseAdapter() {

    /**
     * The list view this adapter is shown in, null until assigned.
     */
    var listView: ListView? = null
}
