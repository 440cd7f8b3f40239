/*
 * Shows two tabs of order lists, cloud product orders and Hichina orders, in a KTabSlideView
 * reached by the route "/order/management". onCreate reads launch extras for the starting tab and
 * a payment-status filter. initView then wires the header and the tab builder, and only after that
 * is the starting page chosen. A positive filter is passed to each tab's fragment as
 * "param_status", and each tab change is counted through TrackUtils.
 */
package com.alibaba.aliyun.biz.order

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.widget.KAliyunHeader
import com.alibaba.aliyun.uikit.widget.KTabSlideView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.utils.app.TrackUtils

/**
 * 订单管理界面
 */
@Route(path = "/order/management", extras = Int.MIN_VALUE + 3)
class KOrderManagerActivity : AliyunBaseActivity() {

    val commonHeader: KAliyunHeader by lazy(LazyThreadSafetyMode.NONE) { findViewById<KAliyunHeader>(R.id.common_header_view) }
    val mTabSV: KTabSlideView by lazy(LazyThreadSafetyMode.NONE) { findViewById<KTabSlideView>(R.id.tab_slide_view) }

    private var mYunFragment: YunProductFragment? = null
    private var mHichinaFragment: HichinaProductFragment? = null
    /**
     * -1 means no filter. It is set from the "pay_" extra, and an "unpaid" extra equal to "1" (any
     * case) forces it to 1, overriding "pay_".
     */
    private var payStatus = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_manager)

        // Replaces the companion's default titles with the localized array; because TITLES lives
        // in the companion, every instance shares it.
        TITLES = resources.getStringArray(R.array.order_manager_titles)

        var tabString: String? = null
        intent?.run {
            tabString = getStringExtra("tab_")
            payStatus = getIntExtra("pay_", -1)
            if("1".equals(getStringExtra("unpaid"), true)){
                payStatus = 1
            }
        }

        // Runs before setCurrentPage so that the tab builder and listener are in place when a page
        // is selected.
        initView()

        // Only "netcn", in any case, opens the second tab; a missing or other value opens the
        // first.
        if ("netcn".equals(tabString, true)) {
            //指定打开万网订单
            mTabSV.setCurrentPage(1)
        } else {
            mTabSV.setCurrentPage(0)
        }
    }

    private fun initView() {
        commonHeader.showLeft()
        commonHeader.setLeftButtonClickListener {
            finish()
        }
        commonHeader.setTitle(getString(R.string.mine_order_manager))

        mTabSV.setTabBuilder(this, TabBuilderImpl())
        mTabSV.setTabChangeEventListener(TabChangeListenerImpl())
    }

    private inner class TabBuilderImpl : KTabSlideView.TabBuilder {
        override val tabCount: Int
            get() = TITLES.size

        override fun getTabTitle(position: Int): String {
            // Positions outside the title array get an empty title instead of throwing.
            return if (position in 0..TITLES.lastIndex) TITLES[position] else ""
        }

        override fun buildFragment(position: Int): Fragment {

            val bundle = Bundle()
            // For example, unpaid=1 puts param_status=1 in the bundle, while the default -1 leaves
            // the bundle empty.
            if (payStatus > 0) {
                bundle.putInt("param_status", payStatus)
            }

            // Position 0 gives the cloud fragment and any other position the Hichina one. Each is
            // created once and cached, so its arguments reflect payStatus only at the time of that
            // first build.
            return if (position == 0) {
                if (null == mYunFragment) {
                    mYunFragment = YunProductFragment()
                    mYunFragment?.arguments = bundle
                }
                mYunFragment!!
            } else {
                if (null == mHichinaFragment) {
                    mHichinaFragment = HichinaProductFragment()
                    mHichinaFragment?.arguments = bundle
                }
                mHichinaFragment!!
            }
        }
    }

    private inner class TabChangeListenerImpl : KTabSlideView.TabChangeListener {
        override fun tabChangeEvent(page: Int) {
            if (page == 0) {
                TrackUtils.count("Order", "CloudList")
            } else {
                TrackUtils.count("Order", "NetcnList")
            }
        }
    }

    companion object {
        const val MESSAGE_FRESH_YUN = "fresh_yun"
        const val MESSAGE_FRESH_HICHINA = "fresh_hichina"

        private const val TAB_YUN = "cloud"
        private const val TAB_NETCN = "netcn"

        /**
         * These defaults apply only until onCreate overwrites them.
         */
        private var TITLES = arrayOf("云产品订单", "万网订单")
    }

}
