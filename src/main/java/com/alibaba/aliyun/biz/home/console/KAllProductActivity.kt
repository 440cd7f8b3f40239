/*
 * Shows the user's followed products in a draggable grid above a list of product categories, and
 * lets the user edit and save that list. onCreate builds the views and loads the followed list,
 * from the local cache or from the service when the cache is empty. Only after that does it build
 * the category sections, so followed products can be taken out of the categories that list them.
 * The category grids and the followed grid pass products through two event-bus messages, and
 * fromCategoryMap records which category each followed product goes back to. Leaving edit mode
 * saves the ids to the service, rewrites the cache and broadcasts an update.
 */
package com.alibaba.aliyun.biz.home.console

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.aliyun.R
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest
import com.alibaba.aliyun.base.event.bus.EventBus
import com.alibaba.aliyun.base.event.bus.EventMessage
import com.alibaba.aliyun.base.event.bus.EventReceiver
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.ListMyProduct as QueryFollowedProductsRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.request.UpdateMyProduct as SaveFollowedProductsRequest
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.ListAllProductResult as AllProductResult
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.UpdateMyProductResult as SaveFollowedProductsResult
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity
import com.alibaba.aliyun.uikit.dialog.KGeneralDialog
import com.alibaba.aliyun.uikit.toolkit.ToastUtils
import com.alibaba.aliyun.biz.home.console.CommonConsoleRequest as HomeConsoleService
import com.alibaba.aliyun.widget.ProductIndicator
import com.alibaba.aliyun.widget.recyclerview.DividerGridItemDecorationGap
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener
import com.alibaba.aliyun.widget.recyclerview.SimpleItemTouchHelperCallback
import com.alibaba.android.acache.cache.ACache
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.galaxy.exception.HandlerException
import com.alibaba.android.galaxy.facade.DataCallback
import com.alibaba.android.mercury.fetcher.DataFetcher
import com.alibaba.android.utils.app.TrackUtils
import com.alibaba.fastjson.TypeReference

/**
 * The activity is its own drag listener, so the followed grid's adapter can ask it to start a
 * drag.
 */
class KAllProductActivity : AliyunBaseActivity(), OnStartDragListener {

    companion object {

        const val TAG = "AllProductActivity"

        /**
         * Opens this screen by its router path, with the given activity as the navigation context.
         */
        fun launch(context: Activity) {
            ARouter.getInstance().build("/home/console/product")
                    .navigation(context)
        }
    }

    // Taken when first used: an activity has no inflater before onCreate.
    private val mInflater: LayoutInflater by lazy { LayoutInflater.from(this) }
    /**
     * Starts false and only changeStatus flips it; notifyUI copies it to every adapter.
     */
    private var isEdit = false    //是否处于编辑状态

    private val indicator: ProductIndicator by lazy { findViewById<ProductIndicator>(R.id.indicator) }
    /**
     * Grid of followed products, hidden whenever the followed list is empty.
     */
    private val myCloudProducts: RecyclerView by lazy { findViewById<RecyclerView>(R.id.my_cloud_products) }
    /**
     * Empty hint used in edit mode; unEditEmpty is the one used outside edit mode, and both sit
     * inside emptyLayout.
     */
    private val editEmpty: LinearLayout by lazy{ findViewById<LinearLayout>(R.id.edit_empty)}
    private val unEditEmpty: LinearLayout by lazy{ findViewById<LinearLayout>(R.id.unedit_empty)}
    private val scrollView: NestedScrollView by lazy{ findViewById<NestedScrollView>(R.id.scroll_view)}

    //标题下面的产品区
    private val allProducts: LinearLayout by lazy{ findViewById<LinearLayout>(R.id.all_product)}
    private val emptyLayout: LinearLayout by lazy{ findViewById<LinearLayout>(R.id.empty_layout)}
    /**
     * Inflated once against allProducts without attaching it, so the same view can be appended
     * again after each rebuild of the category sections. It is hidden while editing.
     */
    private val bottomFeedback: View by lazy{
        mInflater.inflate(R.layout.item_all_product_feedback, allProducts, false)
    }

    private val editEmptyFeedback: TextView by lazy { findViewById<TextView>(R.id.edit_empty_feedback) }
    /**
     * Set by initMyProductView, which the local load in onCreate always reaches, so it exists
     * before any click can call changeStatus.
     */
    private lateinit var itemTouchCallback: SimpleItemTouchHelperCallback
    private val dragTip: TextView by lazy { findViewById<TextView>(R.id.drag_tip) }
    private val editor: TextView by lazy { findViewById<TextView>(R.id.editor) }
    private val close: ImageView by lazy { findViewById<ImageView>(R.id.close) }

    // 产品编辑区
    private lateinit var productManagerAdapter: KProductManagerAdapter
    private var myFollowedList = mutableListOf<Product>() //我的列表,用于保存和获取
    /**
     * Maps productId to Product for followed items. The same map is handed to every
     * KCategoryProductAdapter, and initMyProduct and the add event fill it.
     */
    private val myFollowedMap = mutableMapOf<String, Product>()
    /**
     * Rebuilt together with each new callback; the previous helper is detached first.
     */
    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * Column count shared by the followed grid and every category grid.
     */
    private var spanCount = 4 //横向排列个数

    // 分标题
    private val titles = mutableListOf<String>()
    /**
     * Holds one productId-to-Product map per built category. Its indexes match categoryAdapterList
     * because both skip the same null categories, and getProductByProductId searches it.
     */
    private val categoryProducts = mutableListOf<MutableMap<String, Product>>() //所有分类下的产品
    private val categoryAdapterList = mutableListOf<KCategoryProductAdapter>() //所有分类下的产品适配器
    /**
     * Raw category list from the service or its cache; null entries stay here and are skipped when
     * sections are built.
     */
    private val productList = mutableListOf<AllProductResult.ProductCategory>()

    /**
     * Values index categoryProducts and categoryAdapterList. An entry means the product was taken
     * out of that category and goes back there when it is removed.
     */
    private val fromCategoryMap = mutableMapOf<String, Int>() //从哪个分类内的展过来的

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_product)
        initView()
        // Runs after initView so the load can toggle views at once. Until the categories arrive,
        // getProductByProductId returns null, and bus messages then change nothing.
        loadMyProduct()
        initBus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops both receivers, which were registered with this class name as their tag.
        EventBus.getInstance().unregist(this, KAllProductActivity::class.java.name)
    }

    private fun initBus() {
        // Expects productId as a String and categoryIndex as an Int. A missing key or another type
        // throws inside the try, and the message is then ignored.
        EventBus.getInstance().regist(this, "followed_product_add", object : EventReceiver(KAllProductActivity::class.java.name) {
            override fun onReceiver(params: MutableMap<String, Any>?, bundle: Bundle?) {
                if (params == null) return
                try {
                    val productId = params["productId"] as String
                    var categoryIndex = params["categoryIndex"] as Int//从哪个分类进入
                    // Kept so that a later removal puts the product back in the category it was
                    // taken from, not in the first category that lists it.
                    fromCategoryMap[productId] = categoryIndex
                    if (!productId.isNullOrEmpty()) {  //先跟新右边的，在跟新左边的
                        productManagerAdapter?.apply {
                            // Looks the product up among the loaded categories; the pair's first
                            // is the Product.
                            getProductByProductId(productId)?.apply {
                                this@KAllProductActivity.productManagerAdapter.addProduct(first)
                                myFollowedMap[first.productId] = first
                            }
                        }
                        // The grid is revealed only when myFollowedList is non-empty; that is the
                        // list instance the adapter was built with.
                        if(!myFollowedList.isNullOrEmpty()){
                            emptyLayout.visibility = View.GONE
                            myCloudProducts.visibility = View.VISIBLE
                            dragTip.visibility = View.VISIBLE
                        }

                    }
                } catch (e: Exception) {

                }

            }

        })
        // Reverses an add. It puts the product back into its recorded category grid, forgets the
        // category and drops the product from myFollowedMap.
        EventBus.getInstance().regist(this, "followed_product_remove", object : EventReceiver(KAllProductActivity::class.java.name) {
            override fun onReceiver(params: MutableMap<String, Any>?, bundle: Bundle?) {
                if (params == null) return

                try {
                    val productId = params["productId"] as String

                    if(productId.isNullOrEmpty()){return}
                    var product = getProductByProductId(productId)

                    if(fromCategoryMap.containsKey(productId)){
                        var index = fromCategoryMap[productId]
                        index?.apply {
                            // An index beyond the current number of category grids skips the
                            // re-add, but the entry is still removed below.
                            if(this < categoryAdapterList.size){
                                product?.apply {
                                    categoryAdapterList[index].addProduct(product.first)
                                }
                            }
                        }
                        fromCategoryMap.remove(productId)
                    }

                        product?.apply {
                            myFollowedMap.remove(first.productId)
                        }
                    // With nothing left followed, the edit-mode empty hint replaces the grid.
                    if(myFollowedList.isNullOrEmpty()){
                        emptyLayout.visibility = View.VISIBLE
                        editEmpty.visibility = View.VISIBLE
                        unEditEmpty.visibility = View.GONE
                        myCloudProducts.visibility = View.GONE
                    }

                } catch (e: Exception) {


                }

            }

        })
    }

    private fun initView() {
        close.setOnClickListener { finish() }

        // isEdit is still false here, so the editor starts with the edit label and the drag tip
        // hidden.
        if (isEdit) {
            editor.text = getString(R.string.action_complete)
            dragTip.visibility = View.VISIBLE
        } else {
            editor.text = getString(R.string.edit)
            dragTip.visibility = View.GONE
        }
        indicator.setOnTabListener(object : ProductIndicator.OnTabListener {
            override fun onTabSelected(position: Int) {
                // 定位到对应分类的位置
                val top = allProducts.getChildAt(position).top
                scrollView.smoothScrollTo(0,top)
            }
        })
        // Tapping either empty view or the editor toggles edit mode.
        emptyLayout.setOnClickListener {
            changeStatus()
        }

        editEmptyFeedback.setOnClickListener {
            toFeedbackPage()
        }

        editor.setOnClickListener {
            changeStatus()
        }

        unEditEmpty.setOnClickListener {
            changeStatus()
        }

    }

    //更改状态
    private fun changeStatus() {
        // Leaving edit mode: adapters are told false, dragging stops, the footer returns and the
        // list is saved.
        if (isEdit) {//编辑-->非编辑
            isEdit = false
            editor.text = getString(R.string.edit)
            notifyUI()
            // Long-press drag is on only in edit mode; onStartDrag also checks isEdit.
            itemTouchCallback.isLongPressDragEnabled = false
            dragTip.visibility = View.GONE
            bottomFeedback.visibility = View.VISIBLE
            //保存我的列表
            if (myFollowedList.isNullOrEmpty()) {
                emptyLayout.visibility = View.VISIBLE
                editEmpty.visibility = View.GONE
                unEditEmpty.visibility = View.VISIBLE
                myCloudProducts.visibility = View.GONE
                // An empty list is still sent, so the saved list becomes empty too.
                pushFollowedProductList()
            } else {
                emptyLayout.visibility = View.GONE
                myCloudProducts.visibility = View.VISIBLE
                // More than four products, for example five, first show a notice and save only
                // from its button. Four or fewer save at once.
                if(myFollowedList.size > 4){
                    val message = getString(R.string.follow_product_show_only_4)
                    showCommonDialog(message)
                }else{
                    pushFollowedProductList()
                }
            }

            TrackUtils.count("Console", "Product_Done")
        } else {
            //非编辑-->编辑
            isEdit = true
            editor.text = getString(R.string.action_complete)
            itemTouchCallback.isLongPressDragEnabled = true
            dragTip.visibility = View.VISIBLE
            bottomFeedback.visibility = View.GONE
            // Runs after isEdit is set to true, so every adapter receives the new mode.
            notifyUI()
            if (myFollowedList.isNullOrEmpty()) {
                emptyLayout.visibility = View.VISIBLE
                editEmpty.visibility = View.VISIBLE
                unEditEmpty.visibility = View.GONE
                myCloudProducts.visibility = View.GONE
            } else {
                emptyLayout.visibility = View.GONE
                myCloudProducts.visibility = View.VISIBLE
            }
            TrackUtils.count("Console", "Product_Edit")
        }

    }

    /**
     * Shows a notice with only a middle button, and the save is wired to that button alone.
     */
    private fun showCommonDialog(message: String){
        var dialog = KGeneralDialog.create(this, title = getString(R.string.security_tips), content = message, btnLText = null,
                btnMText = getString(R.string.action_get_it), btnRText = null, listener = object : KGeneralDialog.DialogListener() {
            override
            fun buttonMClick() {
                super.buttonMClick()
                pushFollowedProductList()
            }
        })

        dialog.showNow(supportFragmentManager, "showFollowedPage")
    }

    /**
     * 保存用户自己的列表
     */
    private fun pushFollowedProductList() {

        // Ids are kept in followed order and products with empty ids are skipped. An empty list
        // sends an empty id list.
        var productIdList = mutableListOf<String>()
        if(!myFollowedList.isNullOrEmpty()){
            var collect = myFollowedList.filter { !it.productId.isNullOrEmpty() }
            productIdList.addAll(collect.map { it.productId })
        }

        var request = SaveFollowedProductsRequest().apply {
            this.productIdList = productIdList
        }
        // The cache update, toast and broadcast happen only on success; an exception reaches only
        // the base callback.
        DataFetcher.getInstance().fetchData(OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), object : DataCallback<SaveFollowedProductsResult>(){
            override fun onSuccess(response: SaveFollowedProductsResult?) {
                super.onSuccess(response)
                finishEdit()
            }

            override fun onException(exception: HandlerException?) {
                super.onException(exception)
            }
        })
    }

    private fun finishEdit(){
        var request = QueryFollowedProductsRequest()
        // The query request's container id is the cache key, the same key
        // loadMyProductFromLocalData reads, so the next visit shows the saved order without a
        // service call.
        var containerRequest = OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams())
        if(myFollowedList.isNullOrEmpty()){
            // An empty list removes the entry, so the next visit queries the service instead.
            ACache.getInstance().remove(containerRequest.id)
        }else{
            ACache.getInstance().set(containerRequest.id, myFollowedList, false)
        }

        ToastUtils.showToast(getString(R.string.domain_template_save_succ))
        // Tells other receivers to reload their followed list; the message carries an empty map.
        EventBus.getInstance().send(this, EventMessage("update_followed_product_list", HashMap()))
    }
    /**
     * 加载我的列表。
     */
    private fun loadMyProduct() {
       // A non-empty cached list skips the service query. In both paths the category request runs
       // after the followed list has been loaded.
       if(!loadMyProductFromLocalData()){

           loadMyProductFromService()
       }else{
           doProductsRequest()
       }
    }

    /**
     * Always clears the list and runs initMyProduct, so the followed grid and its adapter exist
     * even when nothing is cached. Returns true only when a cached product with a non-empty id
     * remains.
     */
    private fun loadMyProductFromLocalData():Boolean{
        var request = QueryFollowedProductsRequest()
        myFollowedList.clear()
       var productList =  ACache.getInstance()
                .get<List<Product>?>(OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()).id, object : TypeReference<List<Product>>() {}.getType())
        // Nothing cached yet (first visit) reads as an empty list.
        myFollowedList.addAll(productList ?: emptyList())
        initMyProduct()
        return !myFollowedList.isNullOrEmpty()
    }

    /**
     * Fetches the followed list when the cache gave none, then requests the categories whatever
     * the result.
     */
    private fun loadMyProductFromService(){
        var request = QueryFollowedProductsRequest()
        DataFetcher.getInstance().fetchData(OneConsoleContainerRequest(request.appName(), request.action(), request.buildJsonParams()), object : DataCallback<List<Product>>() {
            override fun onSuccess(response: List<Product>?) {
                super.onSuccess(response)
                // A null or empty response keeps the empty followed grid from the local load and
                // only builds the categories.
                if (response == null || response.isEmpty()){
                    doProductsRequest()
                    return
                }
                // Replaces the contents in place and rebuilds the grid with a new adapter.
                myFollowedList.clear()
                myFollowedList.addAll(response)
                initMyProduct()
                doProductsRequest()
            }

        })
    }

    /**
     * Drops entries without an id through the iterator, which allows removal inside the loop, and
     * indexes the rest by id. Example: ids a, empty, b leave the list [a, b] and map entries a and
     * b.
     */
    private fun initMyProduct() {
        val iterator = myFollowedList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.productId.isNullOrEmpty()) {
                iterator.remove()
            } else {
                myFollowedMap[item.productId] = item
            }
        }
        if (myFollowedList.isNullOrEmpty()) {
            emptyLayout.visibility = View.VISIBLE
            unEditEmpty.visibility = View.VISIBLE
            editEmpty.visibility = View.GONE
            myCloudProducts.visibility = View.GONE
        } else {
            emptyLayout.visibility = View.GONE
            myCloudProducts.visibility = View.VISIBLE
        }
        // The drag tip stays hidden until edit mode is entered.
        dragTip.visibility = View.GONE
        initMyProductView()

    }

    /**
     * 我的列表View
     */
    private fun initMyProductView() {
        // The adapter gets the same list instance and the activity as its drag listener.
        productManagerAdapter = KProductManagerAdapter(this, myFollowedList, spanCount, this)
        var layoutManager = object : GridLayoutManager(this, spanCount) {
            // Reports no vertical scrolling, so the grid does not scroll by itself.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val itemdivider = DividerGridItemDecorationGap(this)

        myCloudProducts.layoutManager = layoutManager
        myCloudProducts.isFocusable = false
        // This method can run twice, once for the cache and once for the service; removing the
        // earlier divider keeps the gaps from stacking.
        if (myCloudProducts.itemDecorationCount > 0) {
            myCloudProducts.removeItemDecorationAt(0)
        }
        myCloudProducts.addItemDecoration(itemdivider)
        myCloudProducts.adapter = productManagerAdapter

        var callback = SimpleItemTouchHelperCallback(productManagerAdapter)
        itemTouchCallback = callback
        // Detaches the previous helper so only one handles touches on the grid.
        if (::itemTouchHelper.isInitialized) {
            itemTouchHelper.attachToRecyclerView(null)
        }
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(myCloudProducts)

    }

    /**
     * Pushes the current edit flag to every category adapter and to the followed-grid adapter.
     */
    private fun notifyUI() {
        //全部产品
        for (index in 0 until categoryAdapterList.size) {
            categoryAdapterList[index]?.apply {
                this.setEdit(isEdit)
            }
        }
        productManagerAdapter?.setEdit(isEdit)
    }

    private fun doProductsRequest() {
        // A category list loaded before is reused without a new request.
        var result = HomeConsoleService.getListAllProduct()
        if (result != null) {
            productList.clear()
            productList.addAll(result!!.productMap)
            initAllProduct()
        }else{
            HomeConsoleService.ListAllProductRequest(this, object : DataCallback<MutableList<AllProductResult.ProductCategory>>() {
                override fun onSuccess(response: MutableList<AllProductResult.ProductCategory>?) {
                    super.onSuccess(response)
                    // A null response keeps the current sections unchanged.
                    if (response == null) {
                        return
                    }
                    productList.clear()
                    productList.addAll(response)
                    initAllProduct()
                }

                override fun onException(exception: HandlerException?) {
                    super.onException(exception)
                }

            })
        }
    }

    /**
     * Builds one id map per category. For each followed product not yet placed, it records the
     * first category that lists it. Example: a followed product listed in categories 0 and 2 is
     * recorded under 0. categoryProducts.size at that point is the index the current map will get.
     */
    private fun initAllProduct() {
        titles.clear()
        categoryProducts.clear()
        for (index in 0 until productList.size) {
            // Uses the same skip condition as initAllProductView, which keeps both index spaces
            // aligned.
            if (productList[index] == null || productList[index].productList == null)
                continue
            titles.add(productList[index].categoryName)
            val map = mutableMapOf<String, Product>()
            var innerList = productList[index].productList
            if(!innerList.isNullOrEmpty()){
                for (e in 0 until productList[index].productList.size) {
                    var product = productList[index].productList[e]
                    if(product != null){
                        map[product.productId] = product
                        // 如果是用户自字的， 默认显示在第一个分类下
                        if(myFollowedMap.containsKey(product.productId) &&
                                !fromCategoryMap.containsKey(product.productId)){
                            fromCategoryMap[product.productId] = categoryProducts.size
                        }
                    }
                }
            }

            categoryProducts.add(map)
        }

        initAllProductView()

        indicator.setTitles(titles)
    }

    /**
     * Rebuilds every category section from productList, appends the footer, and then removes
     * followed products from their categories.
     */
    private fun initAllProductView() {
        allProducts?.apply {
            this.removeAllViews()
            categoryAdapterList.clear()
            for (index in 0 until productList.size) {
                var innerList = productList[index]
                if (innerList == null || innerList.productList == null) {
                    continue
                }
                var rootView = mInflater.inflate(R.layout.item_product_manager_ly_new, this, false)
                val productTitle = rootView.findViewById<TextView>(R.id.product_title)
                // Only the section at list position 0 hides its title.
                productTitle.visibility = if (index == 0) View.GONE else View.VISIBLE

                productTitle.text = innerList.categoryName
                // Each adapter gets its own category index, the shared followed map and its
                // section view.
                var adapter = KCategoryProductAdapter(this@KAllProductActivity, innerList.productList, categoryAdapterList.size, myFollowedMap, spanCount, rootView)
                categoryAdapterList.add(adapter)

                var productGridView = rootView.findViewById<RecyclerView>(R.id.product_gridview)
                productGridView.isNestedScrollingEnabled = false
                var adapterLayoutManager = object : GridLayoutManager(this@KAllProductActivity, spanCount) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }

                val itemDivider = DividerGridItemDecorationGap(this@KAllProductActivity)
                productGridView.layoutManager = adapterLayoutManager
                productGridView.addItemDecoration(itemDivider)
                productGridView.adapter = adapter
                productGridView.setFocusable(false)
                // Sections with no products are hidden but still added, so child positions stay
                // aligned with titles.
                if (adapter.itemCount == 0) {
                    rootView.visibility = View.GONE
                } else {
                    rootView.visibility = View.VISIBLE
                }
                this@KAllProductActivity.allProducts.addView(rootView)
            }

            // 加反馈
            bottomFeedback.findViewById<TextView>(R.id.tv_feedback).setOnClickListener {
                toFeedbackPage()
            }
            this@KAllProductActivity.allProducts.addView(bottomFeedback)

            // 从分类中移除用户已选的产品
            for (pair in fromCategoryMap) {
                if (pair.value < categoryAdapterList.size) {
                    var categoryProduct = categoryAdapterList[pair.value]
                        val product = getProductByProductId(pair.key)
                        categoryProduct.deleteProduct(product?.first)
                }
            }

        }
    }

    // 用户反馈
    private fun toFeedbackPage() {
        // Opens the feedback page in the in-app web container.
        ARouter.getInstance().build("/h5/windvane")
                .withString("url_", "https://app.example/apps/market/connect/add-suggest.html?wh_weex=true")
                .navigation(this)
    }

    /**
     * Searches the categories in order and returns the product with the index of the first
     * category that holds it. Example: an id in categories 1 and 3 gives (product, 1). It returns
     * null for an empty id, before the categories load, or when no category has the id.
     */
    private fun getProductByProductId(id: String): Pair<Product, Int>? {
        if (categoryProducts.isEmpty() || id.isNullOrEmpty()) {
            return null
        }
        for (index in 0 until categoryProducts.size) {
            var map = categoryProducts.get(index)
            var product = map?.get(id)
            if (product != null) {
                return Pair(product, index)
            }
        }
        return null
    }


    /**
     * Called by the followed grid's adapter. Drags start only in edit mode.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        if (isEdit) {
            itemTouchHelper.startDrag(viewHolder)
        }
    }
}
