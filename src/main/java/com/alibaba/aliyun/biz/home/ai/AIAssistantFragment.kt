/*
 * Hosts a web agent page inside the fragment and links it to a native voice and text input view.
 * initParams builds the page URL from intent extras. When the intent's session ID matches the
 * cached one, loadH5 first uploads the cached images to object storage and has a server endpoint
 * check each one. It then rebuilds the URL's options with the images that passed and loads the
 * page. Native input events reach the page through notifyToJs, and h5Event keeps the answer that
 * is streaming in answerMsg. Login messages and page callbacks show or hide the native input.
 */
package com.alibaba.aliyun.biz.home.ai

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.annotations.SPM
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult
import com.alibaba.aliyun.base.event.bus.Bus
import com.alibaba.aliyun.base.event.bus.Receiver
import com.alibaba.aliyun.base.service.TrackerService
import com.alibaba.aliyun.biz.home.MainV5Activity
import com.alibaba.aliyun.biz.home.MainViewModel
import com.alibaba.aliyun.biz.home.ai.data.OssConfigData
import com.alibaba.aliyun.biz.home.ai.view.AIAgentHeader
import com.alibaba.aliyun.biz.home.ai.view.AIAgentHeader.FuncItem
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI
import com.alibaba.aliyun.uikit.dialog.CommonDialog
import com.alibaba.aliyun.uikit.dialog.CommonDialog.DialogListener
import com.alibaba.aliyun.uikit.dialog.KWaitingDialog
import com.alibaba.aliyun.uikit.toolkit.AliyunUI
import com.alibaba.aliyun.utils.PhoneDeviceChecker
import com.alibaba.aliyun.windvane.activity.WindvaneALYFragment
import com.alibaba.aliyun.windvane.ui.DeepThinkingView.OnDeepThinkingStatusListener
import com.alibaba.aliyun.windvane.ui.VoiceInputView.VoiceInputListener
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import com.alibaba.android.utils.app.MainLooper
import com.alibaba.android.utils.io.CacheUtils
import com.alibaba.android.utils.ui.ImageUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.uc.webview.export.WebView
import com.ut.mini.UTAnalytics
import java.net.URLEncoder
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The class overrides the base fragment's loadH5, loadH5Page, h5Event, h5Error and h5Finished
 * hooks to gate and adjust how the agent page loads.
 */
@SPM("a2c3c.agent.0.0")
public class AIAssistantFragment : WindvaneALYFragment() {
    /**
     * Set in initParams from the activeKeyboard intent extra, false when that extra or the intent
     * is absent.
     */
    private var keyboardActive = false
    /**
     * The query string built in initParams; loadAgentUrl puts it in front of the options, and
     * loadH5Page compares it with the MAIN_TAB string to decide whether to gate the load.
     */
    private var bizSceneQuery: String? = null
    /**
     * Once true, a MAIN_TAB loadH5Page call goes through, and the bus receiver ignores every later
     * load message; it is set by that receiver and by reloadAI and never cleared.
     */
    private var reloadRequested = false
    /**
     * Captured in onViewCreated; being lateinit, reading it before then throws.
     */
    private lateinit var webViewLayoutParams: ViewGroup.LayoutParams
    private var agentHeader: AIAgentHeader? = null
    /**
     * Backing field for isNativeInputView, true until the property is set.
     */
    private var nativeInputEnabled = true
    /**
     * Non-null from onStartAnswer until an onFinishAnswer carrying the same three IDs; stop
     * requests and isAnswering read it.
     */
    private var answerMsg: SessionMsg? = null
    /**
     * Upload-config URL prefixes; the generated fileId is appended, and getUploadConfigUrl picks
     * one by envCode.
     */
    private val prePath = "https://pre-t.portal.example/abs/online-support/uploadConfig?type=image&uploadMode=sts&fileId="
    private val path = "https://t.portal.example/abs/online-support/uploadConfig?type=image&uploadMode=sts&fileId="
    /**
     * Image-check endpoints, picked by getFilesCheckUrl in the same way.
     */
    private val preCheckPath = "https://pre-t.portal.example/abs/online-support/filesCheck"
    private val checkPath = "https://t.portal.example/abs/online-support/filesCheck"
    /**
     * True only when the intent carries a non-zero session ID equal to the cached one; it makes
     * loadH5 take the image upload path.
     */
    private var fromCachedSession = false
    /**
     * Shown by loadH5 during uploads and dismissed by either the success path or showUploadError.
     */
    private var waitingDialog: KWaitingDialog? = null
    /**
     * Initialised only when the activity is a MainV5Activity, so other hosts must not touch it.
     */
    private lateinit var mainViewModel: MainViewModel

    /**
     * Pairs the signed URL with the object's fileId; encodePromptWithImages writes both into
     * imageList.
     */
    data class OSSFileMeta(
        val url: String,
        val fileId: String
    )

    /**
     * Equality as a data class compares all three IDs, so onFinishAnswer clears answerMsg only for
     * the matching answer.
     */
    data class SessionMsg(
        val parentMsgId: String,
        val msgId: String,
        val sessionId: String
    )

    /**
     * Decodes the base64 string to a bitmap, re-encodes it to bytes and puts it at dir + fileId in
     * the configured bucket on the IO dispatcher. It returns fileId on status 200 and null on any
     * other status or on an exception from putObject.
     */
    private suspend fun uploadBase64ToOss(
        ossConfigData: OssConfigData,
        fileId: String,
        base64Image: String
    ): String? {
        return withContext(Dispatchers.IO) {
            // Each token request builds the federation token from the config fields returned with
            // this fileId's upload config.
            val ossCredentialProvider = object : OSSFederationCredentialProvider() {
                override fun getFederationToken(): OSSFederationToken {
                    return OSSFederationToken(
                        ossConfigData.ossAccessKeyId,
                        ossConfigData.accessKeySecret,
                        ossConfigData.signature,
                        ossConfigData.expiration
                    )
                }
            }
            // The endpoint is the host with the "bucketName." prefix removed; for example, host
            // "b.region.example" with bucket "b" gives "region.example", and a null host gives a
            // null endpoint.
            val endpoint = ossConfigData.host?.replace("${ossConfigData.bucketName}.", "")


            val ossClient = OSSClient(requireContext(), endpoint, ossCredentialProvider)

            // Building the request sits outside the try, so a decode or encode exception escapes
            // to uploadImagesToAI, whose outer catch shows the upload error.
            val request = PutObjectRequest(ossConfigData.bucketName, ossConfigData.dir + fileId, ImageUtils.convertBitmapToBytes(ImageUtils.convertBase64ToBitmap(base64Image)))
            try {
                val result = ossClient.putObject(request)
                // Only status 200 counts as uploaded; any other code falls through to null.
                if (result != null && result.statusCode == 200) {
                    return@withContext fileId
                }
            } catch (e: Exception) {
                // a failed upload yields null
            }
            return@withContext null
        }
    }

    /**
     * Same flow as uploadBase64ToOss, except the bitmap is encoded directly with no base64 step; a
     * failed put yields null.
     */
    private suspend fun uploadBitmapToOss(
        ossConfigData: OssConfigData,
        fileId: String,
        bitmap: Bitmap
    ): String? {
        return withContext(Dispatchers.IO) {
            val ossCredentialProvider = object : OSSFederationCredentialProvider() {
                override fun getFederationToken(): OSSFederationToken {
                    return OSSFederationToken(
                        ossConfigData.ossAccessKeyId,
                        ossConfigData.accessKeySecret,
                        ossConfigData.signature,
                        ossConfigData.expiration
                    )
                }
            }
            val endpoint = ossConfigData.host?.replace("${ossConfigData.bucketName}.", "")


            val ossClient = OSSClient(requireContext(), endpoint, ossCredentialProvider)

            val request = PutObjectRequest(ossConfigData.bucketName, ossConfigData.dir + fileId, ImageUtils.convertBitmapToBytes(bitmap))
            try {
                val result = ossClient.putObject(request)
                if (result != null && result.statusCode == 200) {
                    return@withContext fileId
                }
            } catch (e: Exception) {
                // a failed upload yields null
            }
            return@withContext null
        }
    }

    /**
     * envCode 0 selects path, and any other value selects prePath.
     */
    private fun getUploadConfigUrl():String {
        return if (appService.envCode == 0) {
            path
        } else {
            prePath
        }
    }

    /**
     * envCode 0 selects checkPath, and any other value selects preCheckPath.
     */
    private fun getFilesCheckUrl():String {
        return if (appService.envCode == 0) {
            checkPath
        } else {
            preCheckPath
        }
    }

    /**
     * Turns the Mercury callback into a suspend call. It resumes with r.data when the result's
     * success flag is true; otherwise it throws HandlerException with the server or exception
     * message, or the localized fallback when that is null.
     */
    private suspend fun fetchOssConfig(url: String, fileId: String): OssConfigData {
        return withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                val api = CommonJsonAPI(url)
                // The request needs a login and carries a fixed Referer header, as checkImage
                // does.
                api.setLogin(true)
                api.setHeaders(mapOf("Referer" to "https://t.portal.example/"))
                Mercury.getInstance().fetchData(api, Conditions.make(false, false, false), object : GenericsCallback<CommonOneConsoleResult<OssConfigData>>() {
                    override fun onException(e: HandlerException?) {
                        super.onException(e)
                        continuation.resumeWithException(HandlerException(e?.message ?: getString(R.string.ai_get_oss_configuration_error)))
                    }

                    override fun onSuccess(r: CommonOneConsoleResult<OssConfigData>?) {
                        super.onSuccess(r)
                        if (r?.success == true) {
                            continuation.resume(r.data)
                        } else {
                            continuation.resumeWithException(HandlerException(r?.message ?: getString(R.string.ai_get_oss_configuration_error)))
                        }
                    }

                })
            }
        }
    }

    /**
     * Posts fileId and type=image to the check endpoint and returns true only when data is exactly
     * true; a null result or null data gives false. A request exception resumes with
     * HandlerException, whose message defaults to an empty string.
     */
    private suspend fun checkImage(fileId: String): Boolean {
        return withContext(Dispatchers.IO) {
            suspendCoroutine { continuation ->
                val api = CheckImageRequest(getFilesCheckUrl())
                api.setClientRequestParams(mapOf("fileId" to  fileId, "type" to "image"))
                api.setLogin(true)
                api.setHeaders(mapOf("Referer" to "https://t.portal.example/"))
                Mercury.getInstance().fetchData(api, Conditions.make(false, false, false), object : GenericsCallback<CommonOneConsoleResult<Boolean>>() {
                    override fun onException(e: HandlerException?) {
                        super.onException(e)
                        continuation.resumeWithException(HandlerException(e?.message ?: ""))
                    }

                    override fun onSuccess(t: CommonOneConsoleResult<Boolean>?) {
                        super.onSuccess(t)
                        continuation.resume(t?.data == true)
                    }
                })
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_ai_assistant
    }

    /**
     * Builds a JSON object with message set to the intent's prompt and imageList set to one
     * {fileId, url} object per non-null entry. It URL-encodes the object as UTF-8 and hands it to
     * loadAgentUrl, which only updates loadUrl; the caller still has to trigger the load.
     */
    private fun encodePromptWithImages(checkResults: List<OSSFileMeta?>) {
        val prompt = requireActivity().intent?.getStringExtra("prompt")
        val array = JSONArray()

        checkResults.forEach {
            if (it != null) {
                val json = JSONObject().apply {
                    put("fileId", it.fileId)
                    put("url", it.url)
                }
                array.add(json)
            }
        }
        val json = JSONObject().apply {
            put("message", prompt)
            put("imageList", array)
        }

        val encodePrompt = URLEncoder.encode(JSON.toJSONString(json), "UTF-8")
        loadAgentUrl(encodePrompt)
    }

    /**
     * Sets loadUrl without loading it. A non-empty "url" intent extra replaces the whole URL and
     * ignores the query; otherwise the overview address is chosen by envCode.
     */
    private fun loadAgentUrl(encodePrompt: String) {
        // Expects initParams to have set bizSceneQuery, or the template writes "null". For
        // example, with the MAIN_TAB query and encodePrompt "X" this gives
        // "_console_base_disable_=TOP&_biz_scene_=MAIN_TAB&options=X", and with "" it gives just
        // the query.
        val urlQueryParams = "$bizSceneQuery${if (encodePrompt.isEmpty()) "" else "&options=$encodePrompt"}"
        val intentUrl = requireActivity().intent?.getStringExtra("url")
        val url = if (intentUrl.isNullOrEmpty()) {
            if (appService.envCode == 0) {
                "https://m.console.portal.example/ai-agent/overview?$urlQueryParams"
            } else {
                "https://pre-m.console.portal.example/ai-agent/overview?$urlQueryParams"
            }
        } else {
            intentUrl
        }

        loadUrl = url
    }

    /**
     * Builds the header's function list in the order more, newChat, voice (the last with an icon
     * URL), serialises it under "func" and passes it to agentHeader, doing nothing when the header
     * is null.
     */
    private fun setupHeaderFuncs() {
        val data = JSONObject()
        val funcs = ArrayList<FuncItem>()
        val moreItem = FuncItem()
        moreItem.funcName = "more"
        funcs.add(moreItem)
        val newChatFuncItem = FuncItem()
        newChatFuncItem.funcName = "newChat"
        funcs.add(newChatFuncItem)

        val enableDeepThinkingFuncItem = FuncItem()
        enableDeepThinkingFuncItem.funcName = "voice"
        enableDeepThinkingFuncItem.funcIcon =
            "https://gw.cdn.example/imgextra/i2/O1CN014CyHgZ1FQLT2fRAir_!!6000000000481-2-tps-40-40.png"
        funcs.add(enableDeepThinkingFuncItem)

        data["func"] = funcs
        agentHeader?.setData(data.toJSONString(), object :
            AIAgentHeader.FuncCallback {
            override fun clickFunc(funcName: String) {
                "onActivityCreated: $funcName"
            }

        })
    }

    /**
     * Reads the bizScene, prompt, session ID and keyboard extras, decides whether the cached
     * images belong to this launch, and sets the initial URL with a prompt-only options value.
     */
    override fun initParams() {
        super.initParams()
        val bizScene = requireActivity().intent?.getStringExtra("bizScene") ?: "MAIN_TAB"
        val prompt = requireActivity().intent?.getStringExtra("prompt")
        // getLongExtra returns 0 when the extra is absent, which skips the cache match below.
        val sessionId = requireActivity().intent?.getLongExtra("imageBase64ListSessionID", 0L)
        // Known scenes map to fixed strings, with ALARM_NOTI also enabling BACK and setting level
        // 0. Any other scene is embedded as given, so "X" gives
        // "_console_base_disable_=TOP&_biz_scene_=X".
        bizSceneQuery = when (bizScene) {
            "AI_PANEL" -> "_console_base_disable_=TOP&_biz_scene_=AI_PANEL"
            "ALARM_NOTI" -> "_console_base_disable_=TOP&_console_base_enable_=BACK&_biz_scene_=ALARM_NOTI&_console_base_level_=0"
            "MAIN_TAB" -> "_console_base_disable_=TOP&_biz_scene_=MAIN_TAB"
            else -> "_console_base_disable_=TOP&_biz_scene_=$bizScene"
        }
        keyboardActive = requireActivity().intent?.getBooleanExtra("activeKeyboard", false) ?: false
        if (sessionId != 0L) {
            val cachedSessionId = AICacheUtils.getSessionId()
            if (cachedSessionId == sessionId) {
                fromCachedSession = true
            }
        }
        // A null or empty prompt gives "", so loadAgentUrl adds no options parameter; otherwise
        // options carries the encoded object with only the message field.
        val encodePrompt = if (prompt.isNullOrEmpty()) "" else {
            val json = JSONObject().apply {
                put("message", prompt)
            }
            URLEncoder.encode(JSON.toJSONString(json), "UTF-8")
        }

        loadAgentUrl(encodePrompt)

    }

    /**
     * Under MainV5Activity, applies the shared top padding whenever it is positive, so zero leaves
     * the existing padding. It shows the native input only for logged-in users and wires the
     * input's listeners to the page.
     */
    override fun initView() {
        super.initView()
        if (requireActivity() is MainV5Activity) {
            mainViewModel =
                ViewModelProvider(requireActivity())[MainViewModel::class.java]
            mainViewModel.mainPaddingTop.observe(
                viewLifecycleOwner
            ) { padding ->
                if (padding > 0) {
                    getContentView().setPadding(0, padding, 0, 0)
                }
            }
        }
        agentHeader = getContentView().findViewById<AIAgentHeader>(R.id.ai_agent_header)
        if (isLogin) {
            showNativeInputView()
            // Input stays disabled until h5Event receives AIAgent.onPageReady and enables it.
            enableNativeInputView(false)
        } else {
            hideNativeInputView()
        }
        voiceInputView.setVoiceInputListener(object : VoiceInputListener {
            override fun inputFocus(editTextFocus: Boolean) {
                if (editTextFocus) {
                    // The page is told about focus changes before setFocus applies them natively.
                    getAliyunWVWebView().notifyToJs("AIAgent.onInputFocus","")
                } else {
                    getAliyunWVWebView().notifyToJs("AIAgent.onInputBlur", "")
                }
                setFocus(editTextFocus)
            }

            // A null message shows the empty-input toast here; blank text is caught again by
            // sendTextMessage.
            override fun sendMsg(message: String?, fromVoice: Boolean) {
                if (message != null) {
                    sendTextMessage(message, fromVoice)
                } else {
                    AliyunUI.showToast(
                        getString(R.string.ai_voice_input_empty)
                    )
                }


            }

            override fun stop() {
                // Does nothing when no answer is in progress; otherwise sends that answer's three
                // IDs so the page can stop it.
                answerMsg?.apply {
                    val json = JSONObject()
                    json["sessionId"] = sessionId
                    json["msgId"] = msgId
                    json["parentMsgId"] = parentMsgId
                    getAliyunWVWebView().notifyToJs("AIAgent.onStopAnswer", json.toString())
                }
            }

            // When the timer ends, any captured text is sent as voice input; a null message is
            // dropped without a toast.
            override fun timeEnd(message: String?) {
                if (message!=null) {
                    sendTextMessage(message, true)
                }
            }

            override fun cancel() {

            }

        })
        voiceInputView.setDeepThinkingStatusListener(object : OnDeepThinkingStatusListener {
            // Forwards the toggle as {"isEnabled": enabled}; sendTextMessage reads the current
            // value separately for each message.
            override fun statusChanged(enabled: Boolean) {
                val json = JSONObject()
                json["isEnabled"] = enabled
                getAliyunWVWebView().notifyToJs("AIAgent.onDeepThinkingChanged", json.toString())
            }
        })
    }

    override var isNativeInputView: Boolean
        get() = nativeInputEnabled
        set(nativeInputView) {
            nativeInputEnabled = nativeInputView
        }

    /**
     * Stores false under the key that isTipShown reads with a default of true, so after one
     * acknowledgement the risk dialog stops appearing.
     */
    fun saveTipDismissed() {
        CacheUtils.app.saveObject("aliyun_ai_tip_show", false)
    }

    /**
     * Only under MainV5Activity: it clears isCloseActivity and registers a load-message receiver
     * tagged with this class's name, which onDestroy later unregisters. The receiver acts at most
     * once, because it sets reloadRequested before calling loadH5Page.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.also {
            if (it is MainV5Activity) {
                isCloseActivity = false
                Bus.getInstance().regist(it, "message_load_ai_assistant", object : Receiver(
                    AIAssistantFragment::class.java.name) {
                    override fun onReceiver(resultMap: MutableMap<String, Any>?, bundle: Bundle?) {
                        if (reloadRequested) {
                            return
                        }
                        reloadRequested = true
                        loadH5Page()
                    }
                })
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both steps run before super.onViewCreated, so the layout params and pre-init state are
        // captured before the base class sets up the view.
        webViewLayoutParams = getAliyunWVWebView().layoutParams
        getAliyunWVWebView().setPreInitState(true)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Toasts, dismisses the waiting dialog and still loads the page. loadUrl then keeps the
     * prompt-only URL from initParams, unless encodePromptWithImages has already replaced it.
     */
    private fun showUploadError() {
        AliyunUI.showToast(requireActivity().getString(R.string.ai_upload_image_error))
        waitingDialog?.dismiss()
        loadH5Impl()
    }

    fun setDeepThinkingEnabled(isEnabled: Boolean) {
        voiceInputView.setDeepThinkingEnabled(isEnabled)
    }


    /**
     * onStartAnswer records the answer and switches the input to answering mode. onFinishAnswer
     * clears answerMsg only for the same IDs but always ends answering mode, and onPageReady
     * enables input. Missing IDs become "", and other events are ignored.
     */
    override fun h5Event(eventObject: JSONObject) {
        when (eventObject.getString("event")) {
            "AIAgent.onFinishAnswer" -> {
                val param = eventObject.getJSONObject("param")
                param?.apply {
                    val sessionMsg = SessionMsg(getString("parentMsgId") ?: "", getString("msgId") ?: "", getString("sessionId") ?: "")
                    // For example, a start for (p1, m1, s1) followed by a finish for (p1, m2, s1)
                    // leaves answerMsg set, so isAnswering stays true.
                    if (sessionMsg == answerMsg) {
                        answerMsg = null
                    }
                }
                voiceInputView.setAnswerEnd()
            }
            "AIAgent.onStartAnswer" -> {
                val param = eventObject.getJSONObject("param")
                param?.apply {
                    answerMsg = SessionMsg(getString("parentMsgId") ?: "", getString("msgId") ?: "", getString("sessionId") ?: "")
                }
                voiceInputView.setAiAnswering()
            }
            "AIAgent.onPageReady" -> {
                voiceInputView.enableInputView(true)
            }
        }
    }

    /**
     * Returns true when nothing is stored yet, so the dialog shows until saveTipDismissed runs.
     */
    private fun isTipShown(): Boolean {
        return CacheUtils.app.getObject("aliyun_ai_tip_show", Boolean::class.java) ?: true
    }

    /**
     * Looks up TrackerService through ARouter; nothing happens if the activity or the service is
     * null.
     */
    private fun registerPageTracker() {
        val tracker = ARouter.getInstance().navigation(TrackerService::class.java)
        activity?.apply {
            tracker?.addPageTracker(this, this@AIAssistantFragment)
        }
    }

    override fun h5Error(webView: WebView?, statusCode: Int, description: String?, url: String?) {
        // Hides the native input 1500 ms after a page error, posted on the main looper.
        MainLooper.getInstance().postDelayed({ hideNativeInputView() }, 1500)
    }

    /**
     * For each item it fetches an upload config and uploads in parallel in lifecycleScope. It then
     * checks the uploaded images one by one and keeps those that pass. With at least one kept
     * image it rebuilds the options and loads the page; with none, or on any thrown failure, it
     * shows the upload error. Only String and Bitmap items are uploaded.
     */
    private fun <T> uploadImagesToAI(bitMapList: List<T>) {
        lifecycleScope.launch {
            val configUrl = getUploadConfigUrl()
            try {
                val successFileIds = mutableListOf<OSSFileMeta>()
                val deferredTasks = bitMapList.map { item ->
                    val fileId = UUID.randomUUID().toString() + "_${System.currentTimeMillis()}.jpg"
                    async {
                        // A config failure yields null for this item only, so the other items
                        // still upload.
                        val urlFileId = try {
                            fetchOssConfig("$configUrl$fileId", fileId)
                        } catch (e: Exception) {
                            return@async null
                        }
                        val uploadResult = when (item) {
                            is String -> uploadBase64ToOss(urlFileId, fileId, item)
                            is Bitmap -> uploadBitmapToOss(urlFileId, fileId, item)
                            else -> {
                                showUploadError()
                                return@async null
                            }
                        }
                        val signedUrl = urlFileId.signedUrl
                        // Both a successful upload and a non-null signed URL are needed; otherwise
                        // the item yields null.
                        return@async if (uploadResult != null && signedUrl != null) OSSFileMeta(
                            signedUrl,
                            fileId
                        ) else null

                    }
                }
                // Reached only for an empty input list, which shows the error at once.
                if (deferredTasks.isEmpty()) {
                    showUploadError()
                } else {
                    // If an async block throws, awaitAll rethrows it and the outer catch calls
                    // showUploadError.
                    val results = deferredTasks.awaitAll()

                    // Checks run one after another; a false result or an exception drops just that
                    // image.
                    results.forEach {
                        if (it != null) {
                            try {
                                val checkResult = checkImage(it.fileId)
                                if (checkResult) {
                                    successFileIds.add(
                                        OSSFileMeta(
                                            it.url,
                                            it.fileId
                                        )
                                    )
                                }
                            } catch (e: Exception) {
                                // an image that fails the check is skipped
                            }
                        }
                    }
                }

                if (successFileIds.isNotEmpty()) {
                    encodePromptWithImages(successFileIds)
                    waitingDialog?.dismiss()
                    loadH5Impl()
                } else {
                    showUploadError()
                }
            } catch (e: Exception) {
                showUploadError()
            }
        }
    }

    /**
     * The upload path runs only for a cached session, preferring the base64 list over the bitmap
     * list; with neither list it falls back to a plain load. The waiting dialog is created after
     * the upload coroutine is launched, and that coroutine's completion paths dismiss it through
     * waitingDialog.
     */
    override fun loadH5() {
        if (fromCachedSession) {
            when {
                AICacheUtils.getImageBase64List().isNotEmpty() -> {
                    uploadImagesToAI(AICacheUtils.getImageBase64List())
                }
                AICacheUtils.getImageList().isNotEmpty() -> {
                    uploadImagesToAI(AICacheUtils.getImageList())
                }
                else -> {
                    super.loadH5()
                    return
                }
            }
            waitingDialog =
                KWaitingDialog.Instance.create(
                    requireActivity(),
                    getString(R.string.ai_analyzing)
                )
            waitingDialog?.show(childFragmentManager, "AIWaitingDialog")
        } else {
            super.loadH5()
        }
    }

    /**
     * For the MAIN_TAB scene a logged-in user's load waits until reloadRequested is set by the bus
     * message or reloadAI; logged-out users and every other scene load at once.
     */
    override fun loadH5Page() {
        if (bizSceneQuery == "_console_base_disable_=TOP&_biz_scene_=MAIN_TAB") {
            try {
                // throws while the fragment is not attached, which skips the load
                requireActivity()
                if (reloadRequested || !isLogin) {
                    super.loadH5Page()
                }
            } catch (e: Exception) {

            }
        } else {
            super.loadH5Page()
        }
    }

    /**
     * Each of the three login-related messages shows the native input after a 1000 ms delay, while
     * logout hides it immediately. All four clear the voice token, and other message types are
     * ignored.
     */
    override fun loginMessage(messageType: String) {
        when (messageType) {
            "login_change_user" -> {
                MainLooper.getInstance().postDelayed({ showNativeInputView() }, 1000)
                voiceInputView.clearToken()
            }
            "message_update_cookie_success" -> {
                MainLooper.getInstance().postDelayed({ showNativeInputView() }, 1000)
                voiceInputView.clearToken()
            }
            "logout_app_user" -> {
                hideNativeInputView()
                voiceInputView.clearToken()
            }
            "login_success_finish" -> {
                MainLooper.getInstance().postDelayed({ showNativeInputView() }, 1000)
                voiceInputView.clearToken()
            }
        }
    }

    /**
     * True from an onStartAnswer until a matching onFinishAnswer.
     */
    fun isAnswering(): Boolean {
        return answerMsg != null
    }

    /**
     * Only shows the input; enabling it waits for AIAgent.onPageReady in h5Event.
     */
    override fun h5Finished(webView: WebView?, url: String?) {
        if (isLogin) {
            showNativeInputView()
        }
    }

    /**
     * Setting the flag first lets a MAIN_TAB loadH5Page through, and also makes the bus receiver
     * ignore later load messages.
     */
    fun reloadAI() {
        reloadRequested = true
        loadH5Page()
    }

    fun showHeader(isShow: Boolean) {
        // GONE also frees the header's layout space.
        agentHeader?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Text that is blank after trimming shows the empty-input toast. Otherwise the untrimmed text
     * is sent with inputMode "asr" or "keyboard" and the current deep-thinking flag; for example,
     * " hi " typed by keyboard sends inputText " hi " with inputMode "keyboard".
     */
    private fun sendTextMessage(message: String, fromVoice: Boolean) {
        if (message.trim().length > 0) {
            val json = JSONObject()
            json["inputText"] = message
            json["inputMode"] = if (fromVoice) "asr" else "keyboard"
            json["enableDeepThinking"] = voiceInputView.deepThinkingEnabled
            getAliyunWVWebView().notifyToJs("AIAgent.onSendMsg", json.toString())
        } else {
            AliyunUI.showToast(
                getString(R.string.ai_voice_input_empty)
            )
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unregisters with the same class-name tag used in onCreateView, then releases the voice input
     * view.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.also {
            if (it is MainV5Activity) {
                Bus.getInstance().unregist(it, AIAssistantFragment::class.java.name)
            }
        }
        voiceInputView.relase()
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onPause() {
        // Page disappearance is reported before super.onPause, and appearance in onResume before
        // super.onResume.
        activity?.also { UTAnalytics.getInstance().defaultTracker.pageDisAppear(it) }
        super.onPause()
    }

    override fun onResume() {
        activity?.also { UTAnalytics.getInstance().defaultTracker.pageAppearDonotSkip(it) }
        super.onResume()
        // On devices where this check is false, onResume returns here, so only devices where it is
        // true get the risk dialog.
        if (!PhoneDeviceChecker.isOppo()) {
            return
        }
        // Only the button callback saves the dismissal, so the dialog appears again on every
        // resume until that button is tapped.
        if (isTipShown()) {
            CommonDialog.create(
                activity, null,
                getString(R.string.ai_risk_warning),
                getString(R.string.ai_risk_warning_content),
                null,
                getString(R.string.action_i_know), null,
                object : DialogListener() {
                    override fun buttonMClick() {
                        super.buttonMClick()
                        saveTipDismissed()
                    }
                }).show()
        }
    }
}
