/*
 * Supplies a fixed metadata string, in JSON-like form with single quotes, that registers five
 * lazily loaded extensions of the android-phone-wallet-aompnetwork bundle. Three are bridge
 * extensions whose filters name the actions they serve: getSecurityBodyWua,
 * isUseSecurityCloudRequest and request. The other two are normal extensions filtered on the
 * TinyAppRequestPoint interface. The first two have Service scope and the rest App scope.
 */
package com.alipay.android.phone.wallet.aompnetwork;

public class NebulaBundle2AARMetaInfoConfigZZZ {
    public String nebulaMetaInfo() {
        return "{'nebula-metainfo':{'extension':[{'extensionClass':'com.alipay.android.phone.wallet.aompnetwork.securitybodywua.SecurityBodyWuaBridgeExtension','scope':'Service','bundleName':'android-phone-wallet-aompnetwork','filters':'getSecurityBodyWua','isLazy':'true','type':'bridge'},{'extensionClass':'com.alipay.android.phone.wallet.aompnetwork.request.AOMPSecurityCloudJudgementExtension','scope':'Service','bundleName':'android-phone-wallet-aompnetwork','filters':'isUseSecurityCloudRequest','isLazy':'true','type':'bridge'},{'extensionClass':'com.alipay.android.phone.wallet.aompnetwork.request.TinyAppRequestExtension','scope':'App','bundleName':'android-phone-wallet-aompnetwork','filters':'request','isLazy':'true','type':'bridge'},{'extensionClass':'com.alipay.android.phone.wallet.aompnetwork.request.intercepter.TinyTlsWhiteListExtension','scope':'App','bundleName':'android-phone-wallet-aompnetwork','filters':'com.alipay.android.phone.wallet.aompnetwork.request.intercepter.TinyAppRequestPoint','isLazy':'true','type':'normal'},{'extensionClass':'com.alipay.android.phone.wallet.aompnetwork.request.intercepter.TinyAppRequestProxyExtension','scope':'App','bundleName':'android-phone-wallet-aompnetwork','filters':'com.alipay.android.phone.wallet.aompnetwork.request.intercepter.TinyAppRequestPoint','isLazy':'true','type':'normal'}]}}";
    }
}
