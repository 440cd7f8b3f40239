/*
 * Shows a column of menu rows beside a popup page, and each row owns a page of selectable items.
 * Callers supply page contents through setAllItems or setPageItems, which fill pageMap and seed
 * selectedItems from items flagged oriSelected. setMenuItem then builds one inflated row per
 * title. A row click goes through MenuItemClickListener, which moves the highlight, records
 * selectedPosition and opens that position's page through openPage. Choices come back through each
 * page's own listener, which updates selectedItems and reports the chosen PageItem objects of the
 * stored pages to itemsListener.
 */
package com.alibaba.aliyun.uikit.menu

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.menu.KNavigationPage.PageItem
import com.alibaba.android.utils.ui.UiKitUtils
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics

class KNavigationView : LinearLayout {
    /**
     * Passed to the page on each open; under MODE_SINGLE a new choice on one page also wipes the
     * stored choices of every other page.
     */
    private var choiceMode = KNavigationPage.ChoiceMode.MODE_SINGLE
    /**
     * Keyed by page index, which matches the menu row position; a row with no entry still
     * highlights but opens nothing.
     */
    private var pageMap = mutableMapOf<Int, Page>()
    private lateinit var page: KNavigationPage

    /**
     * Maps page index to chosen item indices; it is read when a page opens to preselect items and
     * is turned into PageItem lists for itemsListener.
     */
    private var selectedItems = mutableMapOf<Int, List<Int>>()
    private var itemsListener: NavigationItemsListener? = null

    private var foldEnabled = true
    private var menuListener: NavigationMenuListener? = null
    /**
     * Index in menuContainer of the highlighted row, or -1 for none; resetSelection and the click
     * listener read the child at this index.
     */
    private var selectedPosition = -1
    /**
     * These sizes are pixels converted from sp and applied with COMPLEX_UNIT_PX, so they are not
     * scaled a second time.
     */
    private var menuTextSize = 0
    private var menuTextColor = 0
    private var selectedTextSize = 0
    private var selectedTextColor = 0

    /**
     * Resolved on first use, which needs view_navigation_menu already inflated into this view;
     * both constructors inflate it before anything reads this. NONE skips the lazy initializer's
     * locking.
     */
    private val menuContainer: LinearLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.menu_container)
    }

    /**
     * Defaults are 12sp for unselected text and 14sp for selected text.
     */
    constructor(context: Context) : super(context) {
        page = KNavigationPage(context)
        inflateMenuLayout(context)
        menuTextSize = UiKitUtils.sp2px(context, 12F)
        menuTextColor = ContextCompat.getColor(context, R.color.color_676c77)
        selectedTextSize = UiKitUtils.sp2px(context, 14F)
        selectedTextColor = ContextCompat.getColor(context, R.color.main_color)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        page = KNavigationPage(context)
        inflateMenuLayout(context)
        // Each attribute falls back to the same default as the one-argument constructor, and ta is
        // recycled once all values are read.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationView)
        menuTextSize = ta.getInteger(R.styleable.NavigationView_NV_MenuTexiSize, UiKitUtils.sp2px(context, 12F))
        menuTextColor = ta.getColor(
            R.styleable.NavigationView_NV_MenuTextColor,
            ContextCompat.getColor(context, R.color.color_676c77),
        )
        selectedTextSize =
            ta.getInteger(R.styleable.NavigationView_NV_MenuSelectedTextSize, UiKitUtils.sp2px(context, 14F))
        selectedTextColor = ta.getColor(
            R.styleable.NavigationView_NV_MenuSelectedTextColor,
            ContextCompat.getColor(context, R.color.main_color),
        )
        ta.recycle()
    }

    /**
     * Replaces all rows. Any current highlight is cleared first, while the old rows still exist,
     * because resetSelection reads the child at selectedPosition and also dismisses the page. One
     * listener instance serves every row, since it finds each row's data through the view tag.
     */
    private fun setMenuItemViews(itemList: List<View>) {
        if (selectedPosition != -1) {
            resetSelection()
        }
        menuContainer.removeAllViews()
        val menuItemClickListener = MenuItemClickListener()
        for (item in itemList) {
            item.setOnClickListener(menuItemClickListener)
            // Each row fills the width and is 48dp tall.
            val layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(context, 48F),
            )
            menuContainer.addView(item, layoutParams)
        }
    }

    /**
     * Appends one row after the existing ones, so its position equals the current child count;
     * e.g. with 3 rows the new one gets position 3 and opens pageMap[3] if that entry is set.
     */
    open fun addMenuItem(title: String) {
        val inflater = LayoutInflater.from(context)
        val position = menuContainer.childCount
        // Inflated without a parent; addItemView supplies the layout params.
        val itemView = inflater.inflate(R.layout.item_navigation_menu, null)
        val viewHolder =
            MenuItemViewHolder(itemView)
        // The click listener and resetSelection read the holder back from this tag, so every row
        // must carry one.
        itemView.tag = viewHolder
        viewHolder.titleView.text = title
        viewHolder.titleView.setTextColor(menuTextColor)
        viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize.toFloat())
        viewHolder.position = position
        addItemView(itemView)
    }

    private fun addItemView(item: View) {
        item.setOnClickListener(MenuItemClickListener())
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(context, 48F),
        )
        menuContainer.addView(item, layoutParams)
    }

    private fun inflateMenuLayout(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.view_navigation_menu, this)
    }

    /**
     * Restores the highlighted row to unselected styling, forgets the selection and dismisses the
     * page. It needs selectedPosition to name an existing row, because getChildAt returns null for
     * -1 and the cast of the tag would then fail.
     */
    private fun resetSelection() {
        val preSelection: View = menuContainer.getChildAt(selectedPosition)
        val preSelectionViewHolder = preSelection.tag as MenuItemViewHolder
        preSelectionViewHolder.tipsView.setBackgroundColor(
            ContextCompat.getColor(context, R.color.transparent),
        )
        preSelectionViewHolder.titleView.setTextColor(menuTextColor)
        preSelectionViewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize.toFloat())
        preSelection.setBackgroundColor(
            ContextCompat.getColor(context, R.color.body_background),
        )
        selectedPosition = -1
        page.dismiss()
    }

    /**
     * 重要：该函数提供了供外部主导关闭的流程
     */
    fun closePage() {
        // Runs only while the page is showing, so closing with nothing open leaves the styling and
        // selectedPosition untouched.
        if (page.isShowing) {
            resetSelection()
        }
    }

    /**
     * Copies this page's stored indices into a set, or passes null when there are none; e.g.
     * stored [0, 2] becomes {0, 2}. The page gets the screen width minus this view's width, this
     * view's height, and the page's listener, so choices flow back to pageSelected.
     */
    private fun openPage(config: Page) {
        var selectedItems: HashSet<Int>? = null
        val selects = this.selectedItems[config.pageNum]
        if (selects?.isNotEmpty() == true) {
            selectedItems = HashSet()
            for (item in selects) {
                selectedItems.add(item)
            }
        }
        page.setPageItems(
            choiceMode,
            config.style,
            config.items,
            selectedItems,
            this,
            DisplayMetrics.getwidthPixels(resources.displayMetrics) - width,
            height,
            config.listener,
        )
    }

    /**
     * Reopens the highlighted row's page with the current selections; it does nothing when no row
     * is selected or that row has no page.
     */
    fun refreshCurrentPage() {
        val config = pageMap[selectedPosition]
        if (config != null) {
            openPage(config)
        }
    }

    /**
     * 重要：该函数提供了供外部主导打开的流程
     */
    fun showPage(menuPosition: Int) {
        // Positions with no row are ignored.
        if (menuContainer.getChildAt(menuPosition) == null) {
            return
        }
        // A simulated tap runs the same path as a user click, so showing the already highlighted
        // row folds it closed when foldEnabled is set.
        menuContainer.getChildAt(menuPosition).performClick()
    }

    open fun isPageOpen(): Boolean {
        return page.isShowing
    }

    /**
     * Rebuilds everything. Pages are indexed by their order in pages and rows by their order in
     * pageTitles, so the two lists line up by position.
     */
    open fun setAllItems(
        mode: KNavigationPage.ChoiceMode,
        style: KNavigationPage.NavigationPageStyle,
        pageTitles: List<String>,
        pages: List<List<PageItem>>,
        itemsListener: NavigationItemsListener?,
    ) {
        choiceMode = mode
        this.itemsListener = itemsListener
        // Earlier selections are dropped; setPageItems stores a page's entry only when one of its
        // items has oriSelected.
        pageMap.clear()
        selectedItems.clear()
        var pageNum = 0
        for (item in pages) {
            setPageItems(style, pageNum, item)
            pageNum++
        }
        setMenuItem(pageTitles)
    }

    open fun setChoiceMode(mode: KNavigationPage.ChoiceMode) {
        choiceMode = mode
    }

    open fun setItemSelectListener(listener: NavigationItemsListener) {
        itemsListener = listener
    }

    /**
     *
     * @param menus 每个菜单名字，传递多少个即为多少个菜单
     */
    open fun setMenuItem(menus: List<String>) {
        val inflater = LayoutInflater.from(context)
        val menuViews: MutableList<View> = ArrayList()
        var menuPosition = 0
        for (menu in menus) {
            val itemView = inflater.inflate(R.layout.item_navigation_menu, null)
            val viewHolder =
                MenuItemViewHolder(itemView)
            itemView.tag = viewHolder
            viewHolder.titleView.text = menu
            viewHolder.titleView.setTextColor(menuTextColor)
            viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, menuTextSize.toFloat())
            viewHolder.position = menuPosition
            menuViews.add(itemView)
            menuPosition++
        }
        setMenuItemViews(menuViews)
    }

    /**
     * 设置每个菜单的内容（内容以页面维度存在）
     * @param pageIndex 菜单位置（0开始）
     * @param items 内容
     */
    open fun setPageItems(
        style: KNavigationPage.NavigationPageStyle,
        pageIndex: Int,
        items: List<PageItem>,
    ) {
        // Each page gets its own listener, which remembers pageIndex in its page field.
        val pageListener: KNavigationPage.NavigationPageListener =
            object : KNavigationPage.NavigationPageListener {
                var page: Int
                override fun pageSelected(items: List<Int>) {
                    // In single mode only the latest page's choice survives; e.g. choosing on page
                    // 1 after page 0 leaves only the entry for page 1.
                    if (choiceMode == KNavigationPage.ChoiceMode.MODE_SINGLE) {
                        selectedItems!!.clear()
                    }
                    // The list is stored even when empty; the report below skips empty lists.
                    selectedItems!![page] = items
                    if (itemsListener == null) {
                        return
                    }
                    val selectedPageItems: MutableMap<Int, List<PageItem>> =
                        HashMap()
                    // The report covers the whole selection state, not only this page. Each stored
                    // page's indices are mapped to its PageItem objects, and pages missing from
                    // pageMap or holding no items are dropped.
                    val itemsEntries: Set<Map.Entry<Int, List<Int>>> = selectedItems!!.entries
                    val pageIterator: Iterator<Map.Entry<Int, List<Int>>> = itemsEntries.iterator()
                    while (pageIterator.hasNext()) {
                        val entry = pageIterator.next()
                        val entryItems: List<Int> = entry.value
                        if (entryItems.isNotEmpty()) {
                            val pageItemList = mutableListOf<PageItem>()
                            val pageConfig = pageMap[entry.key]
                            if (pageConfig != null && pageConfig.items.isNotEmpty()) {
                                for (index in entryItems) {
                                    // Indices past the page's item count are skipped; e.g. [1, 5]
                                    // on a 3-item page yields only item 1.
                                    if (pageConfig.items.size > index) {
                                        pageItemList.add(pageConfig.items[index])
                                    }
                                }
                                selectedPageItems[entry.key] = pageItemList
                            }
                        }
                    }
                    itemsListener?.itemsSelected(selectedPageItems)
                }

                init {
                    page = pageIndex
                }
            }
        val config = Page(pageIndex, style, items, pageListener)

        // Items flagged oriSelected seed the initial selection, so the page opens with them
        // chosen. A page with none gets no entry and keeps whatever was stored for it before.
        val selectedItemList: MutableList<Int> = mutableListOf()
        for ((index, item) in items.withIndex()) {
            if (item.oriSelected) {
                selectedItemList.add(index)
            }
        }
        if (selectedItemList.size > 0) {
            selectedItems!![config.pageNum] = selectedItemList
        }
        // Replaces any earlier config for the same index.
        pageMap[pageIndex] = config
    }

    open fun setFold(foldEnable: Boolean) {
        foldEnabled = foldEnable
    }

    open fun setMenuListener(menuListener: NavigationMenuListener?) {
        this.menuListener = menuListener
    }

    interface NavigationMenuListener {
        fun menuSelected(menuIndex: Int)
    }

    interface NavigationItemsListener {
        fun itemsSelected(items: Map<Int, List<PageItem>>)
    }

    /**
     * pageNum mirrors the pageMap key and the menu row position.
     */
    data class Page(
        val pageNum: Int, val style: KNavigationPage.NavigationPageStyle,
        val items: List<PageItem>, val listener: KNavigationPage.NavigationPageListener,
    )

    /**
     * position is the row's index in menuContainer and is set when the row is built.
     */
    inner class MenuItemViewHolder(v: View) {
        var tipsView: View
        var titleView: TextView
        var position: Int = 0

        init {
            tipsView = v.findViewById(R.id.tips)
            titleView = v.findViewById(R.id.title)
        }
    }

    /**
     * Tapping a new row notifies menuListener before restyling, moves the highlight from the old
     * row to the new one, then opens the new row's page if it has one. Tapping the highlighted row
     * again clears it only when folding is enabled; otherwise nothing happens.
     */
    inner class MenuItemClickListener : OnClickListener {
        override fun onClick(v: View) {
            val tag = v.tag as MenuItemViewHolder
            if (selectedPosition != tag.position) {
                menuListener?.menuSelected(tag.position)
                if (selectedPosition != -1) {
                    val preSelection: View = menuContainer.getChildAt(selectedPosition)
                    val preSelectionViewHolder = preSelection.tag as MenuItemViewHolder
                    preSelectionViewHolder.tipsView.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.transparent,
                        ),
                    )
                    preSelectionViewHolder.titleView.setTextColor(
                        menuTextColor,
                    )
                    preSelectionViewHolder.titleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        menuTextSize.toFloat(),
                    )
                    preSelection.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.body_background),
                    )
                }
                tag.tipsView.setBackgroundColor(ContextCompat.getColor(context, R.color.main_color))
                tag.titleView.setTextColor(
                    selectedTextColor,
                )
                tag.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize.toFloat())
                // The selected row gets a white background, while unselected rows are set back to
                // body_background.
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                selectedPosition = tag.position
                val config = pageMap[selectedPosition]
                if (config != null) {
                    openPage(config)
                }
            } else if (foldEnabled) {
                resetSelection()
            }
        }
    }
}
