/*
 * Search list adapter that hands row creation and binding to a KSearchModel, so the same adapter
 * can serve different search models while the model decides layout and content.
 */
package com.alibaba.aliyun.biz.products.base.search

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter

class KCommonSearchAdapter @JvmOverloads constructor(val context: Activity,
                                                     val searchModel: KSearchModel,
                                                     val onRequestedListener: OnRequestedListener) : AliyunArrayListAdapter<Any>(context) {

    private val inflater: LayoutInflater

    private var light = -1;

    private var domainSuffix = ""

    init {
        inflater = LayoutInflater.from(context)
    }

    interface OnRequestedListener {
        fun onRequested()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Recycled views are reused as they are; new ones come from the model's buildView, which
        // must set a KSearchModel.ViewHolder tag or the cast below fails.
        val view = convertView ?: searchModel.buildView(LayoutInflater.from(context))
        // The whole list, this adapter and its listView are passed on, so the model binds by
        // position itself.
        searchModel.showView(mList, position, view.tag as KSearchModel.ViewHolder, this, listView)
        return view
    }

    fun setDomainSuffix(domainSuffix: String) {
        this.domainSuffix = domainSuffix
    }

    fun setLight(pos: Int) {
        light = pos
    }

    companion object {
        const val TAG = "CommonSearchAdapter"
    }

}
