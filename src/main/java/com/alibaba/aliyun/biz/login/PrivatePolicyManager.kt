/*
 * Tracks whether the user must be shown an updated privacy agreement, keeping one record in the
 * app cache. On first load the record starts confirmed at version "0". updatePrivatePolicy queries
 * the server at most MAX_CHECK_COUNT times per day window and passes the returned model to
 * updateFromAgreement. That method stores a new version, link and prompt text, and may clear
 * confirmation. isShowUpdate and getPolicy read the record; confirm marks it accepted and saves
 * it.
 */
package com.alibaba.aliyun.biz.login

import android.content.Context

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch.request.QueryAgreement
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch.response.AgreementInfo
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.launch.response.QueryAgreementResult
import com.alibaba.aliyun.utils.viper.ViperConsts
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.io.CacheUtils

import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PrivatePolicyManager {
    private const val PRIVATE_CACHE_KEY = "private_policy_record"
    /**
     * The time after lateTime that must pass before canRemind resets the check count.
     */
    const val ONE_DAY_MILLIS = 86400000L
    const val MAX_CHECK_COUNT = 3

    class PrivatePolicy {
        var url: String? = null
        var remind: String? = null
    }

    class PrivatePolicyRecord {
        /**
         * 检测时间
         */
        var lateTime: Long = 0

        /**
         * 检测次数
         */
        var checkCount = 0

        /**
         * 隐私协议同意弹窗内容
         */
        var remindContent: String? = null

        /**
         * 服务器提供的具体协议版本
         */
        var agreementVersion: String? = null

        /**
         * 服务器提供的协议地址
         */
        var agreementVersionUrl: String? = null

        /**
         * 本地确认
         */
        var isConfirm = true
    }

    /**
     * Loaded from the app cache when the object initializes, before the init block below, which
     * fills it in if the cache has nothing.
     */
    @JvmField
    var record: PrivatePolicyRecord? =
        CacheUtils.app.getObject(PRIVATE_CACHE_KEY, PrivatePolicyRecord::class.java)

    /** 获取今天0时 时间戳  */
    val todayStartMillis: Long
        get() {
            // Uses the default time zone, so the result is local midnight.
            val c = Calendar.getInstance()
            c[Calendar.HOUR_OF_DAY] = 0
            c[Calendar.MINUTE] = 0
            c[Calendar.SECOND] = 0
            c[Calendar.MILLISECOND] = 0
            return c.timeInMillis
        }

    init {
        if (record == null) {
            val newRecord = PrivatePolicyRecord()
            newRecord.lateTime = todayStartMillis
            newRecord.checkCount = 0
            newRecord.remindContent = ""
            // Version "0" marks a record never updated from the server; updateFromAgreement uses
            // it to leave the first fetched version confirmed.
            newRecord.agreementVersion = "0"
            newRecord.isConfirm = true
            val aboutLaw = ViperConsts.getAboutLaw()
            newRecord.agreementVersionUrl =  aboutLaw ?: "https://terms.aliyun.com/legal-agreement/terms/suit_bu1_ali_cloud/suit_bu1_ali_cloud202107091605_49213.html"
            record = newRecord
            CacheUtils.app.saveObject(PRIVATE_CACHE_KEY, newRecord)
        }
    }

    /**
     * True only when a record exists and its latest agreement version is unconfirmed.
     */
    fun isShowUpdate(): Boolean = if (record != null) !record!!.isConfirm else false

    /**
     * 当天没有超出检测最大限制；跨天则重置检测次数
     */
    fun canRemind(): Boolean {
        var canRemind = false
        if (record != null) {
            // lateTime holds a midnight, so with lateTime at Monday 00:00 a call on Monday at
            // 23:00 keeps the count, while one on Tuesday at 00:01 resets it. The reset stays in
            // memory until the next save.
            if (record!!.lateTime < System.currentTimeMillis() - ONE_DAY_MILLIS) {
                record!!.lateTime = todayStartMillis
                record!!.checkCount = 0
            }
            // With MAX_CHECK_COUNT at 3, counts 0, 1 and 2 allow a fetch; count 3 blocks fetching
            // until the window resets.
            canRemind = record!!.checkCount < MAX_CHECK_COUNT
        }
        return canRemind
    }

    fun updateFromAgreement(agreement: AgreementInfo) {
        if (record != null) {
            // Version fields change only when the server asks to remind and sends a non-empty
            // version that differs, ignoring case, from the stored one.
            if ("y" == agreement.isNeedRemind) {
                if (!agreement.version.isNullOrEmpty() && !agreement.version
                        .equals(record!!.agreementVersion, ignoreCase = true)
                ) {
                    record!!.agreementVersionUrl = agreement.publishLink
                    record!!.remindContent = agreement.remindContent
                    // This reads the old version before it is overwritten: moving from the initial
                    // "0" stays confirmed, while any later change requires confirmation again.
                    record!!.isConfirm = "0".equals(record!!.agreementVersion, ignoreCase = true)
                    record!!.agreementVersion = agreement.version
                }
            }
            // Every handled response counts as a check, whether or not the version changed.
            record!!.checkCount++
            CacheUtils.app.saveObject(PRIVATE_CACHE_KEY, record)
        }
    }

    fun confirm() {
        if (record != null) {
            record!!.isConfirm = true
        }
        CacheUtils.app.saveObject(PRIVATE_CACHE_KEY, record)
    }

    /**
     * Returns empty strings instead of nulls when the record or a field is missing.
     */
    fun getPolicy(): PrivatePolicy {
        val result = PrivatePolicy()
        result.url = record?.agreementVersionUrl ?: ""
        result.remind = record?.remindContent ?: ""
        return result
    }

    /**
     * 更新隐私协议
     */
    fun updatePrivatePolicy(context: Context) {
        // Does nothing once the day's limit is reached. The count rises only when a response with
        // a model arrives.
        if (canRemind()) {
            val queryAgreement = QueryAgreement()
            queryAgreement.agreementLink = record?.agreementVersionUrl ?: ""
            Mercury.getInstance().fetchData(
                OneConsoleContainerRequest(
                    queryAgreement.appName(),
                    queryAgreement.action(),
                    queryAgreement.buildJsonParams()
                ),
                Conditions.make(false, false, false),
                object : GenericsCallback<QueryAgreementResult?>() {
                    override fun onSuccess(response: QueryAgreementResult?) {
                        // The model is applied on a background dispatcher; a null response or
                        // model leaves the record and count untouched.
                        CoroutineScope(Dispatchers.Default).launch {
                            response?.model?.let { model -> updateFromAgreement(model) }
                        }
                    }
                }
            )
        }
    }
}
