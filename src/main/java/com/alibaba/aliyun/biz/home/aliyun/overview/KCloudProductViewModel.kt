/*
 * Builds the data for a product catalogue page: it fetches a flat product list, a banner list and
 * a product-link list, and publishes each through LiveData. The product response goes to
 * parseProductData, which clears the shared productNodes list under a static lock and queues a
 * DamonParseRunnable on a single-thread executor. The runnable builds a tree from parent ids,
 * flattens it into heads that each hold one list of children, and posts a copy. setContextRef must
 * be called before parseProductData, because activityRef is lateinit and is handed to each
 * runnable. onCleared shuts the executor down, and after that parse requests are dropped.
 */
package com.alibaba.aliyun.biz.home.aliyun.overview

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.service.AppService
import com.alibaba.aliyun.biz.home.console.ListALLProductLinks
import com.alibaba.aliyun.cache.bean.HomeTopData
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun.request.CommonJsonAPI
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.AliyunProductInfo
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ChildrenBean
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response.ProductInfoResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ProductConfigLinksBean
import com.alibaba.aliyun.uikit.toolkit.KAliyunUI
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.Conditions
import com.alibaba.android.galaxy.facade.GenericsCallback
import com.alibaba.android.mercury.launcher.Mercury
import mtopsdk.mtop.domain.EnvModeEnum
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class KCloudProductViewModel : ViewModel() {

    /**
     * The weak reference lets a queued parse run without keeping a closed activity reachable; it
     * is read only to get the error string when parsing throws.
     */
    private lateinit var activityRef: WeakReference<KCloudProductActivity>

    /**
     * Each value is a separate list posted from the executor thread. It has one entry per
     * top-level head, and each head's childNode holds type 1 second-level nodes, each followed by
     * the fourth-level nodes reached through its third-level nodes.
     */
    var productData: MutableLiveData<List<Node>> = MutableLiveData()

    var bannerData: MutableLiveData<List<HomeTopData.DataBean.InfoListBean>> = MutableLiveData()

    // 初始化全局数据：商品下各个页面链接, 用于做商品跳转
    var linksData: MutableLiveData<Map<String, ProductConfigLinksBean.ModelBean>> = MutableLiveData()

    // 单线程 解析 merak 返回的产品数据
    private val executor = Executors.newSingleThreadExecutor()

    // 二维数组 数据集合
    private val productNodes = mutableListOf<Node>()

    // 控制环境
    private val productUrl: String
    /**
     * Both URLs are fixed once in init from the network environment and never change after that.
     */
    private val bannerUrl: String

    // 数据结构
    data class Node(val node: AliyunProductInfo,
                    val childNode: MutableList<Node>,
                    val childrenBeanList: MutableList<ChildrenBean>,
                    val type: Int = 0)

    /**
     * rootId is the id of the response itself; only items whose parent equals it become top-level
     * heads.
     */
    data class ProductDataTable(val childNode: MutableList<Node>, val rootId: Int)

    /**
     * Consumes data.infoList as it runs: every product it attaches is removed from that list, so
     * parsing the same ProductData again gives a different result. It writes into mapNodes only
     * while holding lock.
     */
    class DamonParseRunnable(val activityRef: WeakReference<KCloudProductActivity>,
                             val data: ProductInfoResult.ProductData,
                             val mapNodes: MutableList<Node>,
                             val finalData: MutableLiveData<List<Node>>) : Runnable {
        companion object {
            /**
             * Shared by all instances, so parseProductData's clear and a running rebuild of the
             * same list never overlap.
             */
            val lock = ReentrantLock()
        }

        override fun run() {
            try {
                val tableList: MutableList<Node> = ArrayList()
                val table = ProductDataTable(tableList, data.id)

                // 原始head
                val tableHead: MutableMap<Int, Node> = mutableMapOf<Int, Node>()

                // 二维数组简单计算方法
                val iterator = data.infoList?.iterator() ?: return
                // for 指定存储结构 ProductDataTable 用于添加数据
                // 遍历产品列表
                while (iterator.hasNext()) {
                    val currPdInfos = iterator.next()

                    // table{ childNode: Node{ node: ArrayList<ChildrenBean> } } 结构
                    if (currPdInfos.parent == table.rootId /* 找到根*/) {
                        // 创建新的 第一层-head
                        val headNode = Node(currPdInfos, ArrayList<Node>(), ArrayList<ChildrenBean>())

                        // 将其二级内容加入 头部
                        headNode.childrenBeanList.addAll(currPdInfos.children)

                        // 将其加入 table中
                        table.childNode.add(headNode)

                        // Removing heads here leaves only non-root items for the attaching passes
                        // below. A duplicate id replaces the earlier head in tableHead.
                        iterator.remove()

                        // 遗留下来的原始head
                        tableHead.put(currPdInfos.id, headNode)
                    }
                }

                // 遍历所有, 如果product.parent 等于 一级 head.id 就可以挂在到一级head中
                // 循环递归遍历
                var sizeBefore: Int
                var sizeAfter: Int
                // Each pass attaches every item whose parent is already registered, then registers
                // that item too. An item listed after its parent is attached in the same pass,
                // while one listed before it waits for the next pass. Example: remaining [C(parent
                // B), B(parent head H)]: pass one attaches only B, so the size goes 2 to 1 and the
                // loop repeats; pass two attaches C, the size reaches 0, and the loop ends.
                do {
                    sizeBefore = data.infoList.size
                    // A fresh iterator is needed each pass because the previous pass shrank the
                    // list.
                    val iterator = data.infoList.iterator()

                    while (iterator.hasNext()) {
                        val productInfo = iterator.next()
                        val matchedHead = tableHead[productInfo.parent]
                        if (matchedHead != null) {
                            // The new node keeps productInfo.children itself as its
                            // childrenBeanList rather than a fresh list, as heads get.
                            val headNode = Node(productInfo, ArrayList<Node>(), productInfo.children)
                            matchedHead.childNode.add(headNode)

                            iterator.remove()
                            tableHead.put(productInfo.id, headNode)
                        }
                    }

                    // Items whose parent chain never reaches a root are never attached and are
                    // left out of the posted result.
                    sizeAfter = data.infoList.size

                // 仍有剩余且本轮有挂载时继续
                } while (sizeAfter in 1 until sizeBefore)

                // from the mapTree to listNodeTree
                // 更新表头数据
                lock.lock()
                // 清空原数据
                mapNodes.clear()

                // Each head is rebuilt as a fresh node with an empty childrenBeanList, so the
                // children beans gathered for heads in the first pass are not carried into the
                // posted list.
                for (i in 0 until table.childNode.size) {
                    val head = table.childNode[i].node
                    val headNode = Node(head, ArrayList<Node>(), ArrayList<ChildrenBean>())
                    mapNodes.add(headNode)


                    for (j in 0 until table.childNode[i].childNode.size) {
                        val node = table.childNode[i].childNode[j].node
                        // Second-level entries are marked with type 1, while the deeper nodes
                        // added below keep the default type 0; this is what tells the two apart in
                        // the single flat list.
                        val newNode = Node(node, ArrayList<Node>(), ArrayList<ChildrenBean>(), 1)
                        headNode.childNode.add(newNode)

                        for (k in 0 until table.childNode[i].childNode[j].childNode.size) {
                            // Third-level nodes themselves are not added, only their children.
                            // Example: head H → A → A1 → {x, y} gives H.childNode = [A(type 1), x,
                            // y].
                            headNode.childNode.addAll(table.childNode[i].childNode[j].childNode[k].childNode)
                        }
                    }
                }

                // Posts a copy of mapNodes, so observers keep their list when the next
                // parseProductData clears the shared one.
                finalData.postValue(ArrayList(mapNodes))
                lock.unlock()
            } catch (throwable: Exception) {
                // Shows the localized error text while the activity is alive, and otherwise the
                // raw exception message.
                val context = activityRef.get()
                if (context != null) {
                    context.getString(R.string.all_product_server_error).let { errorMsg ->
                        KAliyunUI.showToast(errorMsg)
                    }
                } else {
                    KAliyunUI.showToast(throwable.message)
                }
            }

        }
    }

    init {
        // PREPARE mode selects the draft endpoints; every other mode uses the published ones.
        if (ARouter.getInstance().navigation(AppService::class.java).getMtopEnv() == EnvModeEnum.PREPARE) {
            productUrl = DRAFT_PRODUCT_URL
            bannerUrl = DRAFT_BANNER_URL
        } else {
            productUrl = PRODUCT_URL
            bannerUrl = BANNER_URL
        }
    }

    fun setContextRef(aRef: WeakReference<KCloudProductActivity>) {
        activityRef = aRef
    }

    /**
     * Turns the link list into a map keyed by relatedPipId, which is used for product jumps.
     */
    fun buildLinksMap(model: List<ProductConfigLinksBean.ModelBean>?) {
        if (model == null) {
            return
        }

        val linkMap = mutableMapOf<String, ProductConfigLinksBean.ModelBean>()
        for (modelBean in model) {
            val relatedPipId = modelBean?.relatedPipId
            val links = modelBean.links
            // A bean is kept only when it has a buy page or console page link and a relatedPipId.
            // A later bean with the same relatedPipId replaces the earlier one.
            if (links?.buyPage != null || links?.consolePage != null) {
                if (relatedPipId != null) {
                    linkMap.put(relatedPipId, modelBean)
                }
            }
        }
        // The map is posted even when no bean qualifies, so observers then get an empty map; a
        // null model posts nothing.
        linksData.postValue(linkMap)
    }

    /**
     * The shutdown check matters because execute on a shut-down executor throws
     * RejectedExecutionException.
     */
    fun parseProductData(pData: ProductInfoResult.ProductData) {
        // An answer that arrives after onCleared has no page left to fill.
        if (executor.isShutdown) {
            return
        }
        // 清空数据, 覆盖原始二维数据
        DamonParseRunnable.lock.withLock { productNodes.clear() }
        // 使用成员表
        DamonParseRunnable(activityRef, pData, productNodes, productData).apply {
            // The single thread runs queued parses one at a time in submission order. Each one
            // clears and refills the same productNodes, so the last response queued is the last
            // one posted.
            executor.execute(this)
        }
    }

    // 请求商品信息
    fun loadProduct() {
        CommonJsonAPI(productUrl).apply {
            // A null response or null data leaves productData unchanged.
            Mercury.getInstance().fetchData(this, Conditions.make(false, false, false), object :
                    GenericsCallback<ProductInfoResult>() {
                override fun onSuccess(response: ProductInfoResult?) {
                    super.onSuccess(response)

                    // 更新产品 返回内容和表头内容
                    response?.data?.let {
                        // 更新数据, 合成二维数组 返回 +
                        parseProductData(it)
                    }
                }

                override fun onException(exception: HandlerException?) {
                    super.onException(exception)

                    // A failure only shows a toast; any earlier productData value stays.
                    KAliyunUI.showToast(exception?.message)
                }
            })
        }
    }

    // 更新顶部 banner
    fun loadBanner() {
        CommonJsonAPI(bannerUrl).apply {
            Mercury.getInstance().fetchData(this, Conditions.make(true, true, false),
                    object : GenericsCallback<HomeTopData>() {
                        override fun onSuccess(response: HomeTopData?) {
                            super.onSuccess(response)

                            response?.data?.let {
                                // infoList is posted as received, so observers may get null.
                                bannerData.postValue(it.infoList)
                            }
                        }

                        override fun onException(exception: HandlerException?) {
                            super.onException(exception)

                            KAliyunUI.showToast(exception?.message)
                        }
                    })
        }
    }

    fun loadLinks() {
        ListALLProductLinks().apply {
            OneConsoleContainerRequest(appName(), action(), null).apply {
                // There is no onException override here, so a failed links request gets only the
                // base callback's handling and linksData keeps its last value.
                Mercury.getInstance().fetchData(this, Conditions.make(true, true, false),
                        object : GenericsCallback<ProductConfigLinksBean>() {
                            override fun onSuccess(response: ProductConfigLinksBean?) {
                                super.onSuccess(response)

                                // buildLinksMap runs only when success is "true", ignoring case.
                                response?.success?.let { success ->
                                    if (success.equals("true", true)) {
                                        buildLinksMap(response.model)
                                    }
                                }
                            }
                        })
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // shutdown lets a parse that is already queued finish and post, but accepts no new ones.
        executor.shutdown()
    }

    companion object {
        const val DRAFT_PRODUCT_URL = "https://query.example/rest/content-platform.api.deliveryInfoDraft?spm=a2c7g.11825805.0.0.a3235ab97D45tb&id=9890595&byGroup=1&pageSize=999"
        const val PRODUCT_URL = "https://query.example/rest/merak.api/deliveryInfo?id=9890595&byGroup=1&pageSize=999"

        // banner 图
        const val DRAFT_BANNER_URL = "https://query.example/rest/content-platform.api.deliveryInfoDraft?id=12544844"
        const val BANNER_URL = "https://query.example/rest/merak.api/deliveryInfo?id=12544844"
    }
}
