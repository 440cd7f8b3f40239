/*
 * Fetches the account's certification status with a QueryCertifyStatus request through Mercury,
 * reports it to a caller's callback, and stores the latest result in the user cache. One
 * checkCertification overload routes the status string through handleCertificationInfo to a
 * status-specific callback method. The other passes the raw CertificationInfo to success or
 * signals fail. getCertificationInfo reads the cached value back without a request, so it returns
 * data only after a successful check has saved one. The callback may be null; the fetch and the
 * caching still happen.
 */
package com.alibaba.aliyun.module.certification

import android.content.Context

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult
import com.alibaba.aliyun.module.account.R
import com.alibaba.aliyun.module.account.service.CertificationInfoCallback
import com.alibaba.aliyun.module.account.service.CertificationResultCallback
import com.alibaba.aliyun.module.account.service.model.CertificationInfo
import com.alibaba.aliyun.module.certification.oneconsoleAPI.QueryCertifyStatus
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.io.CacheUtils

object CertificationManager {

    /**
     * This key is written by both checkCertification overloads and read by getCertificationInfo,
     * so they must stay in agreement.
     */
    @JvmField
    val CertificationResultCacheKey = "cache_certification_result"

    /**
     * A non-null result is dispatched by status and then cached. A null result, an exception or a
     * failure all end in checkFailed with a message.
     */
    fun checkCertification(context: Context, callback: CertificationResultCallback?) {
        Mercury.getInstance().fetchData(QueryCertifyStatus(), Conditions.make(false, false,
                false),
                object : GenericsCallback<CommonMobileResult<CertificationInfo>>() {
                    override fun onSuccess(i: CommonMobileResult<CertificationInfo>?) {
                        super.onSuccess(i)
                        if (i?.result != null) {
                            handleCertificationInfo(context, i.result, callback)
                            // The cache is written after the callback has already run, so a
                            // callback that calls getCertificationInfo at once still sees the
                            // previous cached value.
                            CacheUtils.user.saveObject(CertificationResultCacheKey, i.result)
                        } else {
                            callback?.checkFailed(context.getString(R.string.certify_info_fail))
                        }
                    }

                    override fun onException(e: HandlerException?) {
                        super.onException(e)
                        if (e != null) {
                            // The exception's message is passed on as is, even if it is null; the
                            // fallback string is used only when the exception itself is null.
                            callback?.checkFailed(e.message)
                        } else {
                            callback?.checkFailed(context.getString(R.string.certify_info_fail))
                        }
                    }

                    override fun onFail(e: Any?) {
                        super.onFail(e)
                        callback?.checkFailed(context.getString(R.string.certify_info_fail))
                    }

                })
    }

    fun getCertificationInfo(): CertificationInfo? {
        var certificationInfo: CertificationInfo? = null
        try {
            // If nothing is cached, the `as` cast on null throws. The empty catch turns that, and
            // any read error, into a null return.
            certificationInfo = CacheUtils.user.getObject(CertificationResultCacheKey, CertificationInfo::class.java) as CertificationInfo
        } catch (e: Exception) {
        }
        return certificationInfo
    }

    /**
     * success receives the CertificationInfo whatever its status. All error paths collapse into
     * fail() without a reason.
     */
    fun checkCertification(context: Context, callback: CertificationInfoCallback?) {
        Mercury.getInstance().fetchData(QueryCertifyStatus(), Conditions.make(false, false,
                false),
                object : GenericsCallback<CommonMobileResult<CertificationInfo>>() {
                    override fun onSuccess(i: CommonMobileResult<CertificationInfo>?) {
                        super.onSuccess(i)
                        if (i?.result != null) {
                            callback?.success(i.result)
                            CacheUtils.user.saveObject(CertificationResultCacheKey, i.result)
                        } else {
                            callback?.fail()
                        }
                    }

                    override fun onException(e: HandlerException?) {
                        super.onException(e)
                        callback?.fail()
                    }

                    override fun onFail(e: Any?) {
                        super.onFail(e)
                        callback?.fail()
                    }
                })
    }

    // Any status not listed, including a missing one, counts as uncertified.
    fun handleCertificationInfo(context: Context, certificationInfo: CertificationInfo, callback: CertificationResultCallback?) {
        // certify_fail and audit_fail also pass a localized message string. certifying maps to
        // waiting, and certified maps to success.
        when (certificationInfo.certifyStatus) {
            "uncertified" -> callback?.uncertified(certificationInfo)
            "certify_fail" -> callback?.failed(context.getString(R.string.certify_result_fail), certificationInfo)
            "certifying" -> callback?.waiting(certificationInfo)
            "certified" -> callback?.success(certificationInfo)
            "audit_fail" -> callback?.auditFail(context.getString(R.string.certify_result_audit_fail), certificationInfo)
            else -> callback?.uncertified(certificationInfo)
        }
    }
}
