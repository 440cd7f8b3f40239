/*
 * Sends structured log entries to an SLS log store through one shared producer client, and renews
 * its access credentials when the service rejects uploads. initProducer must run first: it caches
 * the device id and the salt, then builds the config and a client whose callback watches send
 * results. addLog fills a Log with the caller's fields plus device and user data and hands it to
 * that client. When the callback sees an unauthorized or invalid-parameter result,
 * requestAccessKey sends a signed request, and on success updateAccessKey writes the new keys into
 * the shared config. failureCount and requestingAccessKey are shared between the producer callback
 * and the request handlers to limit retries.
 */
package com.alibaba.android.utils.slsLog

import android.content.Context

import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.module.account.service.AccountService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.Logger
import com.alibaba.android.utils.text.EncodeUtils
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerException
import com.aliyun.sls.android.producer.LogProducerResult
import com.taobao.wireless.security.sdk.SecurityGuardManager
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent
import com.ut.device.UTDevice

import java.util.concurrent.atomic.AtomicBoolean

object SLSLog {
    /**
     * Compared against failureCount in the producer callback; each failed or empty key response
     * adds one, and a response with credentials resets it to zero.
     */
    private const val maxFailureCount: Int = 3
    private const val logTag: String = "SLSLog"

    private const val endpoint = "cn-zhangjiakou.log.aliyuncs.com"
    private const val project = "aliyun-app-client"
    private const val logStore = "app-client"
    /**
     * Written by the request handlers and read by the producer callback.
     */
    @Volatile
    private var failureCount = 0
    /**
     * salt and utdId are cached once non-empty; both feed the sign in requestAccessKey, so they
     * must be loaded before any key request.
     */
    private var salt: String = ""
    private var utdId: String = ""

    /**
     * Null until initProducer succeeds; addTag, setSource, setTopic and updateAccessKey do nothing
     * while it is null.
     */
    private var producerConfig: LogProducerConfig? = null
    private var producerClient: LogProducerClient? = null

    @JvmStatic
    fun initProducer(ctx: Context) {
        try {
            // Setup is skipped only when both are set; if an earlier attempt created the config
            // but not the client, the whole setup runs again and replaces the config.
            if (null != producerConfig && null != producerClient) {
                Logger.debug(logTag, "SLS do not initialize the product repeatedly!!! ")
                return
            }

            // The id and salt are cached first so that a key request triggered by an early upload
            // can already build its sign.
            getUtdId(ctx)
            obtainSalt(ctx)

            // Initialize producer config class
            LogProducerConfig(ctx, endpoint, project, logStore).let {
                it.setDropDelayLog(0)
                it.setDropUnauthorizedLog(0)
                producerConfig = it
            }


            // init producer client
            val producerCallback = object : LogProducerCallback {
                // Runs for each send result; only the two key-related results lead to any action,
                // and every other code, success included, is ignored.
                override fun onCall(resultCode: Int, reqId: String, errorMessage: String, logBytes: Int, compressedBytes: Int) {
                    val result = LogProducerResult.fromInt(resultCode)

                    when (result) {
                        LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED, LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID -> {
                            // A new key is requested while failureCount is at most 3, so after
                            // four failed requests in a row the callback stops asking.
                            if (failureCount <= maxFailureCount) {
                                Logger.debug(logTag, "onCall: " + result.name + " isRequestAK : " + requestingAccessKey.get())
                                // Skips when a request is already in flight, so repeated
                                // rejections during one request do not start parallel ones.
                                if (!requestingAccessKey.get()) {
                                    requestAccessKey()
                                }
                            } else {
                                // stop requesting a new access key after too many failures
                                return
                            }
                        }
                    }
                }
            }
            // If this constructor throws, producerConfig stays set but producerClient stays null,
            // so addLog throws until initProducer runs again.
            producerClient = LogProducerClient(producerConfig, producerCallback)
        } catch (e: LogProducerException) {
            e.printStackTrace()
        }
    }

    // 测试
    fun sendTestLog() {
        // 构造一条 SLS 日志
        val log = Log()
        // Mixed-type values and null keys or values are added, and the log is handed over only if
        // a client exists; no result is reported back.
        log.putContent("content_key_1", 123456)
        log.putContent("content_key_2", 23.34f)
        log.putContent("content_key_3", "中文\uFE0F")
        log.putContent(null, "null")
        log.putContent("null", null)

        // 发送到 SLS Log
        val addLogResult: LogProducerResult
        producerClient?.let {
            it.addLog(log)
        }
        addLogResult = LogProducerResult.LOG_PRODUCER_OK
    }

    fun addTag(key: String, value: String) {
        producerConfig?.addTag(key, value)
    }

    /**
     * Looks up the account service through ARouter on every call; it returns the current user's
     * aliUid, or "" when any step is null or throws.
     */
    fun getUserId(): String {
        var userId = ""

        try {
            userId = run {
                var currentAccount = ""
                val provider = ARouter.getInstance().navigation(AccountService::class.java)
                if (null != provider && null != provider.currentUser && null != provider.currentUser.account) {
                    currentAccount = provider.currentUser.account.aliUid
                }
                return@run currentAccount
            }
        } catch (ignore: Exception) {

        }

        return userId
    }

    /**
     * Reads from the security store only while the cached salt is empty; after a failure or a
     * missing entry it stays "", so the next call tries again.
     */
    fun obtainSalt(ctx: Context): String {
        if (salt.isEmpty()) {
            try {
                val secOnlineStaticDataStore: IStaticDataStoreComponent? =
                    SecurityGuardManager.getInstance(ctx)?.staticDataStoreComp
                salt = secOnlineStaticDataStore?.getExtraData("goc_sls_access_key_salt") ?: ""
            } catch (e: Exception) {
                Logger.error(logTag, "obtainSalt: " + e.message)
            }
        }
        return salt
    }

    fun getUtdId(ctx: Context): String {
        if (utdId.isEmpty()) {
            // Kept as returned; if it is empty, the next call asks UTDevice again.
            utdId = UTDevice.getUtdid(ctx)
        }
        return utdId
    }

    fun requestAccessKey() {
        // Marks a request as in flight; each handler below clears the flag when it finishes,
        // whether or not it succeeded.
        requestingAccessKey.compareAndSet(false, true)

        val stsInfoRequest = StsInfoForSlsRequest()
        // The two values are joined before hashing, e.g. salt "ab" and id "xy" are hashed as
        // "abxy"; an empty salt leaves only the id.
        stsInfoRequest.sign = EncodeUtils.MD5(salt + utdId)
        stsInfoRequest.utdId = utdId

        val request = OneConsoleContainerRequest(stsInfoRequest.appName(), stsInfoRequest.action(), stsInfoRequest.buildJsonParams())
        Mercury.getInstance()
            .fetchData(
                request,
                Conditions.make(true, true, false),
                object : GenericsCallback<STSInfoBean>() {
                    override fun onException(exception: HandlerException?) {
                        super.onException(exception)
                        failureCount += 1
                        Logger.error(logTag, "requestAccessKey Exception " + exception?.message)
                        requestingAccessKey.compareAndSet(true, false)
                    }

                    override fun onFail(why: Any?) {
                        super.onFail(why)
                        failureCount += 1
                        Logger.error(logTag, "requestAccessKey Fail $why")
                        requestingAccessKey.compareAndSet(true, false)
                    }

                    override fun onSuccess(response: STSInfoBean?) {
                        super.onSuccess(response)
                        // Only a response that reaches credentials counts as success: it resets
                        // failureCount and installs the keys, passing null fields as "".
                        response?.model?.data?.credentials?.run {
                            failureCount = 0
                            updateAccessKey(this.accessKeyId?: "", this.accessKeySecret?: "", this.securityToken?: "")
                        }?:run {
                            failureCount += 1
                            Logger.error(logTag, "requestAccessKey error")
                        }
                        requestingAccessKey.compareAndSet(true, false)
                    }
                }
            )
    }

    fun setSource(source: String) {
        producerConfig?.setSource(source)
    }

    fun setTopic(topic: String) {
        producerConfig?.setTopic(topic)
    }

    fun updateAccessKey(accessKeyId: String, accessKeySecret: String, securityToken: String) {
        // Without a token only the plain key pair is set; with one, the id, the secret and the
        // token are replaced together in one call.
        if (securityToken.isEmpty()) {
            producerConfig?.setAccessKeyId(accessKeyId)
            producerConfig?.setAccessKeySecret(accessKeySecret)
        } else {
            producerConfig?.resetSecurityToken(accessKeyId, accessKeySecret, securityToken)
        }
    }

    /**
     * Shared by the producer callback and the request handlers; true while a key request is
     * pending.
     */
    private var requestingAccessKey = AtomicBoolean(false)

    @JvmStatic
    fun addLog(logParams: LogParams) {
        val log = Log()
        log.putContent("bizName", logParams.bizName)
        log.putContent("traceID", logParams.traceID)
        log.putContent("className", logParams.className)
        log.putContent("methodName", logParams.methodName)
        log.putContent("status", logParams.status)
        log.putContent("cost", logParams.cost)
        // errorBlock is added only when status is the string "0".
        if ("0" == logParams.status) {
            log.putContent("errorBlock", logParams.errorBlock)
        }
        // The cached value, which is empty if initProducer has not run.
        log.putContent("utdid", utdId)
        log.putContent("userId", getUserId())
        log.putContent("os", "Android-${Build.VERSION.getRELEASE()}")
        log.putContent("device", "${Build.getBRAND()}-${Build.getMODEL()}")

        producerClient?.run {
            val addLogResult = addLog(log)
            // A rejected add is only logged; the entry is not retried.
            if (!addLogResult.isLogProducerResultOk) {
                Logger.error(logTag, "addLog error: $addLogResult")
            }
        }?:run{
            // Reached when there is no client, either because initProducer never ran or because
            // its client construction threw.
            throw IllegalStateException("LogProducerClient is null, please SLSLog.initProducer() first!!!")
        }
    }
}
