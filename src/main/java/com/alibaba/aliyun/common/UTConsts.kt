/*
 * Compile-time string constants, grouped by their own comments into biz values, fc values naming
 * view-setup or result methods, simple class names, and four short keys; values are case-sensitive
 * and sometimes differ from the constant's name.
 */
package com.alibaba.aliyun.common

object UTConsts {
    // UT biz
    const val BIZ_OM = "OM"
    const val BIZ_RAM = "RAM"
    const val BIZ_MFA = "MFA"
    const val BIZ_AGENT = "Agent"
    const val BIZ_RENEWAL = "Renewal"
    const val BIZ_MINE = "Mine"
    const val BIZ_OSS = "OSS"
    const val BIZ_SCAN = "Scan"
    const val BIZ_DISCOVERY = "Discovery"
    /**
     * The stored value is thirdPay, not Pay, so anything matching on this string must use the
     * value rather than the constant's name.
     */
    const val BIZ_PAY = "thirdPay"

    // UT fc
    const val FC_VAJRA = "initVajraView"
    const val FC_BANNER = "initBannerView"

    const val FC_OSS_INIT_REQUEST_CHART_VIEW = "initRequestChartView"
    const val FC_OSS_INIT_INSTANCE_LIST_VIEW = "initInstanceListView"
    /**
     * Unlike its neighbours, the name omits INIT, but the value still starts with init.
     */
    const val FC_OSS_OVERVIEW_VIEW = "initOverviewView"
    const val FC_OSS_INIT_TOTAL_CHART_VIEW = "initTotalChartView"
    const val FC_OSS_INIT_BANDWIDTH_CHART_VIEW = "initBandwidthChartView"
    const val FC_OSS_INIT_RESOURCE_LIST_VIEW = "initResourcePackageListView"

    const val FC_MINE_INIT_VIEW = "initMineView"
    const val FC_MINE_THIRD = "initMineThirdPartView"
    const val FC_MINE_SECOND = "initMineSecondPartView"
    const val FC_MINE_PROFILE = "initMineProfileView"

    const val FC_DISCOVERY_INIT_VIEW = "initDiscoveryView"
    const val FC_FEED = "initFeedView"

    const val FC_CONSOLE_HAD_LOGIN_VIEW = "initHadLoginView"
    const val FC_CONSOLE_NO_LOGIN_VIEW = "initNoLoginView"

    const val FC_PAY_ALIPAY_VIEW = "initAliPayView"
    const val FC_PAY_UNION_VIEW = "initUnionPayView"

    const val FC_INDICATOR = "initIndicatorView"

    const val FC_SCAN = "getScanResult"

    const val FC_RENEWAL_GO_PAY_VIEW = "goPayView"

    // class
    const val CLZ_MINE = "MineFragment"
    const val CLZ_CONSOLE = "ConsoleFragment"
    const val CLZ_DISCOVERY = "DiscoveryFragment"
    const val CLZ_SCAN = "AlipayScanQrActivity"
    const val CLZ_AGENT = "AIAssistantFragment"

    /**
     * Case differs across these keys: AGENT and DISCOVERY are lowercase while MINE and CONSOLE are
     * capitalized, and MINE holds the same value as BIZ_MINE.
     */
    const val AGENT = "agent"
    const val MINE = "Mine"
    const val CONSOLE = "Console"
    const val DISCOVERY = "discovery"
}
