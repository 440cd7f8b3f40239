/*
 * Builds and runs a bottom tab bar with one tab per entry of menus(), each a fifth of the screen
 * wide. Each tab takes its icon and title from the menu's tab item config when it has one, and
 * from local resources otherwise. onCreateView inflates the root once and calls populateTabs,
 * which rebuilds tabViews and finds activeView from currentActiveMenu. computeTabSizes runs on
 * ON_CREATE through the observer added in onAttach, and it must run before tabs are created, or
 * their minimum sizes stay 0. Clicks go through selectTab, which restyles the tabs one of three
 * ways, then tells the listener whether the tap was a new selection or a repeat.
 */
package com.alibaba.aliyun.widget.footer

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.aliyun.R
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.textview.RemindView
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics
import com.taobao.phenix.request.SchemeInfo

open class FooterMenuFragment : Fragment(), View.OnClickListener, LifecycleObserver {
    /**
     * The selected menu. It is compared by identity (===) everywhere, so it must be the same
     * FooterMenu instance that menus() holds, not an equal copy.
     */
    var currentActiveMenu: FooterMenu? = null
    private var rootLayout: LinearLayout? = null
    /**
     * The tab view drawn as selected. The normal path in selectTab restores only this view to its
     * unselected look, so it must stay in step with currentActiveMenu.
     */
    private var activeView: View? = null
    /**
     * Every tab made by createTabView, in creation order. populateTabs clears it before
     * rebuilding, and syncTab and both full-restyle paths walk it.
     */
    private val tabViews: MutableList<View> = ArrayList()
    private var clickListener: FooterMenuClickListener? = null
    private var tabWidth = 0
    private var tabHeight = 0

    private fun computeTabSizes() {
        val parentWidth = activity?.resources?.displayMetrics?.let {
            DisplayMetrics.getwidthPixels(
                it
            )
        } ?: 0
        // With no activity or a zero width, tabWidth and tabHeight keep their earlier values,
        // which start at 0.
        if (parentWidth == 0) {
            return
        }
        tabWidth = parentWidth / 5
        val averageWidth = 1f * parentWidth / 5
        // This rounds up so five tabs cover the full width. For example, 1082 px gives 1082/5 =
        // 216, and since 216 < 216.4 the width becomes 217.
        if (1f * tabWidth < averageWidth) {
            tabWidth += 1
        }
        // The height is 49 dp in pixels, truncated. For example, at density 3.0 it is 147 px.
        tabHeight = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            49f,
            context?.resources?.displayMetrics
        ).toInt()
    }

    fun populateTabs(inflater: LayoutInflater, linearLayout: LinearLayout) {
        val layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Weight 1 on every tab makes them share the bar's width equally.
        layoutParams.weight = 1f
        linearLayout.gravity = Gravity.CENTER_VERTICAL
        // Views, tabViews and activeView are cleared together so that syncTab and the restyle
        // loops never reach tabs from an earlier build.
        linearLayout.removeAllViews()
        tabViews.clear()
        activeView = null
        val menus = menus()
        val count = menus.size
        for (i in 0 until count) {
            val category = menus[i]
            val tabView = createTabView(inflater, category)
            tabView.setBackgroundResource(R.color.transparent)
            linearLayout.addView(tabView, layoutParams)
            //一级入口刷新tabitem
            if (category === FooterMenu.DYNAMIC_MENU_TAB_CONSOLE) {
                //获取tabbar Item config
                val tabItem = category.tabItemConfig
                if (tabItem != null) {
                    //设置Icon
                    val imgvIcon = tabView.findViewById<AliyunImageView>(R.id.imgv_icon)
                    // When the console tab's config is remote, its icon is redrawn with the
                    // selected icon, otherwise with the local icon, and the view is flagged
                    // selected.
                    setTabIcon(imgvIcon, if (tabItem.isRemoteIcon) tabItem.selectedIcon else null, category.iconRes, true)
                }
                // With no active menu yet, the console entry becomes the default selection.
                if (currentActiveMenu == null) {
                    currentActiveMenu = category
                }
            }
            // activeView is matched by identity. If currentActiveMenu is not in the list,
            // activeView stays null and the next normal selectTab has no old tab to restore.
            if (currentActiveMenu === category) {
                activeView = tabView
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Observing its own lifecycle makes onCreated run on ON_CREATE, so the sizes are computed
        // before onCreateView creates tabs.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreated() {
        computeTabSizes()
    }

    override fun onDetach() {
        super.onDetach()
        lifecycle.removeObserver(this)
    }

    override fun onClick(v: View) {
        // The view id maps back to the tab's menu.
        val category = FooterMenu.getMenuCategoryById(v.id)
        // This is read before selectTab, because selectTab sets currentActiveMenu to the tapped
        // menu. A tap on the already active menu is reported as a refresh.
        val isRefresh = category === currentActiveMenu
        selectTab(v, category)
        clickListener?.let {
            if (isRefresh) it.onRefreshClick(category) else it.onClick(category)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The root is inflated once and reused when the view is recreated; populateTabs then
        // refills it.
        if (rootLayout == null) {
            rootLayout = inflater.inflate(R.layout.fragment_footer_menu, container, false) as LinearLayout
        }
        populateTabs(inflater, rootLayout!!)
        return rootLayout!!
    }

    fun createTabView(inflater: LayoutInflater, category: FooterMenu): View {
        val layout = inflater.inflate(R.layout.tab_main_indicator, null)
        val imgvIcon = layout.findViewById<AliyunImageView>(R.id.imgv_icon)
        val tvName = layout.findViewById<TextView>(R.id.tv_name)

        //处理tabItem 配置
        var isRemoteShow = false
        val tabItemConfig = category.tabItemConfig
        if (tabItemConfig != null) {
            // A null selected leaves the view's selected state untouched.
            setTabIcon(imgvIcon, if (tabItemConfig.isRemoteIcon) tabItemConfig.icon else null, category.iconRes, null) // 不处理选择
            // An empty config title falls back to the local title resource.
            tvName.text = if (TextUtils.isEmpty(tabItemConfig.title)) getString(category.titleRes) else tabItemConfig.title
            isRemoteShow = true
        }
        if (!isRemoteShow) {
            imgvIcon.setImageResource(category.iconRes)
            tvName.text = getString(category.titleRes)
        }
        // The view id is the menu's id as an Int. onClick and syncTab use it to map views back to
        // menus.
        layout.id = category.id.toInt()
        layout.minimumHeight = tabHeight
        layout.minimumWidth = tabWidth
        layout.setOnClickListener(this)
        tabViews.add(layout)
        return layout
    }


    /**
     * Selects a tab from code without a click. It finds the tab whose id matches the menu and runs
     * selectTab. It does nothing if no tab matches and never calls the listener.
     */
    fun syncTab(category: FooterMenu) {
        var tabView: View? = null
        for (itemView in tabViews) {
            if (itemView.id == category.id) {
                tabView = itemView
                break
            }
        }
        tabView?.let { selectTab(it, category) }
    }

    /**
     * There are three paths. A reset menu restyles every tab through resetAllTabs. Moving from a
     * reset menu to a normal one restyles every tab through selectTabAndResetOthers. Otherwise
     * only the old activeView is drawn unselected and the new view selected. A null category does
     * nothing.
     */
    fun selectTab(view: View, category: FooterMenu?) {
        if (category == null) {
            return
        }
        if (category.isReset) {
            resetAllTabs(category, view)
        } else {
            if (currentActiveMenu?.isReset == true) {
                selectTabAndResetOthers(category, view)
            } else {
                activeView?.let {
                    val viewCategory = FooterMenu.getMenuCategoryById(it.id)
                    var isRemoteIconShow = false
                    //处理之前选择项
                    val imgv = it.findViewById<AliyunImageView>(R.id.imgv_icon) //Old Icon
                    // The old tab gets its config icon and color only when the config is remote.
                    // Otherwise it gets the local icon and the unselected color.
                    if (viewCategory.getTabItemConfig() != null && viewCategory.getTabItemConfig()!!.isRemoteIcon) {
                        setTabIcon(imgv, viewCategory.getTabItemConfig()!!.icon, viewCategory.iconRes, false)
                        isRemoteIconShow = true
                    }
                    if (!isRemoteIconShow) {
                        setTabIcon(imgv, null, viewCategory.iconRes, false)
                    }
                    val oldName = it.findViewById<TextView>(R.id.tv_name) //Old Title
                    if (oldName != null) {
                        val colorString: String = if (viewCategory.getTabItemConfig() != null && viewCategory.getTabItemConfig()!!.isRemoteIcon) {
                            if (viewCategory.getTabItemConfig() == null) "" else viewCategory.getTabItemConfig()!!.color ?: ""
                        } else {
                            activity?.resources?.getString(R.color.color_text_tab_unselect) ?: ""
                        }
                        // A color string that does not parse falls back inside
                        // setTextColorFromString.
                        setTextColorFromString(oldName, colorString, false)
                    }
                }
                activeView = view
                var isRemoteIconShow = false
                val imgv = view.findViewById<AliyunImageView>(R.id.imgv_icon) //New Icon
                // The new tab gets the config's selected icon and selected color when remote, and
                // the local icon and primary text color otherwise.
                if (category.getTabItemConfig() != null && category.getTabItemConfig()!!.isRemoteIcon) {
                    setTabIcon(imgv, category.getTabItemConfig()!!.selectedIcon, category.iconRes, true)
                    isRemoteIconShow = true
                }
                if (!isRemoteIconShow) {
                    setTabIcon(imgv, null, category.iconRes, true)
                }

                val newName = view.findViewById<TextView>(R.id.tv_name) //New Title
                if (newName != null) {
                    val colorString = if (category.getTabItemConfig() != null && category.getTabItemConfig()!!.isRemoteIcon) {
                        if (category.getTabItemConfig() == null) "" else category
                            .getTabItemConfig()!!
                            .selectedColor ?: ""
                    } else {
                        activity?.resources?.getString(R.color.text_primary) ?: ""
                    }
                    setTextColorFromString(newName, colorString, true)
                }
                currentActiveMenu = category
            }
        }
        // save the remind badge status for these tabs
        if (category.id == 69653
            || category.id == 69654
            || category.id == 69655
            || category.id == 69656
        ) {
            // Only for the four menu ids above, whichever path ran, the tab's remind badge records
            // its shown status.
            view.findViewById<RemindView>(R.id.remind).saveShowStatus()
        }
    }

    fun setTextOrDefault(tvName: TextView?, title: String?, defaultTitle: String) {
        // A null view does nothing; an empty or null title shows defaultTitle.
        tvName ?: return
        tvName.text = if (TextUtils.isEmpty(title)) defaultTitle else title
    }

    fun setTabIcon(imgvIcon: AliyunImageView?, iconUrl: String?, defaultRes: Int, selected: Boolean?) {
        imgvIcon ?: return
        // The default resource serves as both the error and the placeholder image. It is also
        // wrapped as a resource URL when iconUrl is empty, so every icon loads through
        // setImageUrl.
        imgvIcon.setErrorImageResId(defaultRes)
        imgvIcon.setPlaceHoldImageResId(defaultRes)
        if (TextUtils.isEmpty(iconUrl)) {
            imgvIcon.setImageUrl(SchemeInfo.wrapRes(defaultRes))
        } else {
            imgvIcon.setImageUrl(iconUrl)
        }
        // A null selected leaves the view's selected flag as it was.
        if (selected != null) {
            imgvIcon.isSelected = selected
        }

    }

    fun setTextColorFromString(textView: TextView, originColor: String, selected: Boolean) {
        var newColor: Int
        // If parsing throws for any reason, the text uses bg_primary when selected or
        // color_text_tab_unselect when not.
        try {
            newColor = Color.parseColor(originColor)
        } catch (e: Exception) {
            val color = if (selected) R.color.bg_primary else R.color.color_text_tab_unselect
            newColor = ContextCompat.getColor(textView.context, color)
        }
        textView.setTextColor(newColor)
        textView.isSelected = selected
    }

    fun setTextColorFromRes(textView: TextView?, id: Int, selected: Boolean) {
        textView ?: return
        activity?.let {
            // The color state list lets the selected flag set below pick the shade. Without an
            // activity, only the flag changes.
            textView.setTextColor(ContextCompat.getColorStateList(it, id))
        }
        textView.isSelected = selected
    }

    /** The tabs shown, in order. */
    protected open fun menus(): List<FooterMenu> = FooterMenuManager.menuList

    /** The older screens' names for the active tab view and menu. */
    var currentSelectedView: View?
        get() = activeView
        set(value) {
            activeView = value
        }

    var currentActivitedMenu: FooterMenu?
        get() = currentActiveMenu
        set(value) {
            currentActiveMenu = value
        }

    fun setFooterMenuClickListener(listener: FooterMenuClickListener) {
        clickListener = listener
    }

    /**
     * Returns this for chaining. Before the view exists, only the field changes, and onCreateView
     * later builds tabs from it.
     */
    fun setCurrentActiveMenuAndRefresh(currentActiveMenu: FooterMenu?): FooterMenuFragment {
        this.currentActiveMenu = currentActiveMenu
        rootLayout?.let { populateTabs(LayoutInflater.from(context), it) }
        return this
    }

    /**
     * Restyles every tab: the tapped one with its selected icon, the rest with their normal icon.
     * A config icon is used whenever a config exists, whether remote or not. The bar background
     * becomes bg_subtle.
     */
    fun selectTabAndResetOthers(category: FooterMenu, view: View) {
        var isRemoteIconShow: Boolean
        for (itemView in tabViews) {
            val itemCategory = FooterMenu.getMenuCategoryById(itemView.id)
            isRemoteIconShow = false
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            if (view === itemView) {
                //选中
                val imgv = itemView.findViewById<AliyunImageView>(R.id.imgv_icon) //New Icon
                if (itemCategory.tabItemConfig != null) {
                    setTabIcon(imgv, itemCategory.tabItemConfig!!.selectedIcon, itemCategory.iconRes, true)
                    isRemoteIconShow = true
                }
                if (!isRemoteIconShow) {
                    setTabIcon(imgv, null, itemCategory.iconRes, true)
                }
                setTextColorFromRes(tvName, R.color.tabitem_txt_sel, true)
            } else {
                //非选中
                val imgv = itemView.findViewById<AliyunImageView>(R.id.imgv_icon)
                if (itemCategory.tabItemConfig != null) {
                    setTabIcon(imgv, itemCategory.tabItemConfig!!.icon, itemCategory.iconRes, false)
                    isRemoteIconShow = true
                }
                if (!isRemoteIconShow) {
                    setTabIcon(imgv, null, itemCategory.iconRes, false)
                }
                setTextColorFromRes(tvName, R.color.tabitem_txt_sel, false)
            }
        }
        currentActiveMenu = category
        activeView = view
        context?.let {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(it, R.color.bg_subtle))
        }
    }

    /**
     * Every tab shows its iconResReset, with the text colored from its colorResReset state list
     * and only the tapped tab flagged selected. The bar background becomes pure_black.
     */
    fun resetAllTabs(category: FooterMenu, view: View) {
        for (itemView in tabViews) {
            val itemCategory = FooterMenu.getMenuCategoryById(itemView.id)
            val imgv = itemView.findViewById<AliyunImageView>(R.id.imgv_icon)
            //默认icon
            setTabIcon(imgv, null, itemCategory.iconResReset, null) // 不处理选择
            val tvName = itemView.findViewById<TextView>(R.id.tv_name)
            if (view === itemView) {
                setTextColorFromRes(tvName, itemCategory.colorResReset, true)
            } else {
                setTextColorFromRes(tvName, itemCategory.colorResReset, false)
            }
        }
        currentActiveMenu = category
        activeView = view
        context?.let {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(it, R.color.pure_black))
        }
    }

    /** In pure mode the V4 screen's footer shows only its console and mine tabs. */
    var pureMode = false

    /** The V4 screen's call: the active menu and the mode, the tabs made again for both. */
    fun setCurrentActiveMenu(menu: FooterMenu?, isPureMode: Boolean) {
        // The mode is stored before the refresh, so the tabs are rebuilt after it changes.
        pureMode = isPureMode
        setCurrentActiveMenuAndRefresh(menu)
    }
}
