/*
 * Builds a selection panel around up to two option grids, with an optional number input, and
 * reports the user's picks to a listener when the panel is submitted. The mode passed to the
 * constructor is fixed: initViews applies it once to set which child views are visible, and every
 * data setter then checks the mode or a grid's visibility and throws IllegalStateException on a
 * mismatch. Each grid gets a fresh KSelectionGridviewAdapter that tracks the checked position.
 * onSubmit reads the checked items from those adapters and the current number from the InputFour
 * widget. The panel must be filled through the setter that matches its mode before it is shown or
 * submitted.
 */
package com.alibaba.aliyun.uikit.selection

import android.content.Context
import android.os.Build
import android.text.SpannableString
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.input.InputFour
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget
import org.apache.commons.collections4.CollectionUtils

/**
 * The mode is stored before the init block runs, so initViews can branch on it when the view is
 * built.
 */
class KGridSelectionView<T>(context: Context?, private val mMode: GridSelectionMode) : KSelectionView(context!!) {

    private var gridView1: GridView? = null// 第一个网格
    private var adapter1: KSelectionGridviewAdapter<T>? = null

    private var gridView2: GridView? = null// 第二个网格
    private var adapter2: KSelectionGridviewAdapter<T>? = null

    //顶部提示信息控件
    private var tips1View: TextView? = null
    private var tips2View: TextView? = null

    private var inputFour: InputFour? = null
    /**
     * setInputFourData builds the range tip from this value, so it has to be assigned before that
     * call to appear in the tip.
     */
    private var tipAppendText: String? = null//用于tips的展示(例如 2-32GB)
    private var bottomTipsView: TextView? = null

    init {
        initViews()
    }

    /**
     * 当前 InputFour 中 EdtiText 的输入内容
     */
    val currentInputNumber: Int
        get() = if (mMode === GridSelectionMode.GRID_AND_INPUT) {//单列表+输入框
            // Returns 0 when the input widget or its edit widget is missing, so callers cannot
            // tell that case from a real input of 0.
            if (inputFour == null || inputFour!!.editWidget == null) 0 else inputFour!!.editWidget!!.currentNumber
        } else {
            // The getter has no fallback: reading it in SINGLE_GRID or DOUBLE_GRID mode always
            // throws.
            throw IllegalStateException("gridModel is not gridview and inputFour,can't set data!!!")
        }

    interface GridSelectionListener {
        /**
         * Both type parameters are chosen at the call site; onSubmit passes the grid's T values,
         * and the second value can be null.
         */
        fun <T1, T2> onSelectCompleted(gridSelectEntity1: T1, gridSelectEntity2: T2, inputNumber: Int)
        fun <T> onFirstGridViewItemClicked(gridSelectEntity1: T)
    }

    private var selectionListener: GridSelectionListener? = null

    override val layoutResId: Int
        get() = R.layout.grid_selection_content_layout

    override fun onSubmit(v: View?) {
        if (selectionListener != null) {
            // The first grid's checked item decides whether anything is reported; with no adapter
            // or no checked item, submit does nothing.
            val checkedItem: T? = if (adapter1 == null) null else adapter1!!.checkedItem

            if (checkedItem != null) {
                // Only DOUBLE_GRID reads a second pick; in the other modes the listener gets null
                // as the second entity.
                val checkedItem2: T? = if (mMode == GridSelectionMode.DOUBLE_GRID) {
                    if (adapter2 == null) null else adapter2!!.checkedItem
                } else {
                    null
                }

                // -1 marks "no input" and reaches the listener unchanged outside GRID_AND_INPUT
                // mode, or when the edit widget is missing.
                var inputNumber = -1
                if (mMode == GridSelectionMode.GRID_AND_INPUT) {
                    inputNumber = if (inputFour != null && inputFour!!.editWidget != null) inputFour!!.editWidget!!.currentNumber else -1
                }
                selectionListener?.onSelectCompleted(checkedItem, checkedItem2, inputNumber)
            }
        }
    }

    private fun initViews() {
        gridView1 = findViewById(R.id.gridview1)
        gridView2 = findViewById(R.id.gridview2)
        tips1View = findViewById(R.id.tips1)
        tips2View = findViewById(R.id.tips2)
        bottomTipsView = findViewById(R.id.bottom_tips)
        inputFour = findViewById(R.id.inputfour)

        // The visibility set here is the gate the setters check later. For example,
        // setDataWithGridViewTwo throws unless gridView2 was made VISIBLE, which happens only in
        // DOUBLE_GRID mode.
        when (mMode) {
            GridSelectionMode.SINGLE_GRID -> {
                gridView1?.visibility = View.VISIBLE
                gridView2?.visibility = View.GONE
                tips1View?.visibility = View.GONE
                tips2View?.visibility = View.GONE
                inputFour?.visibility = View.GONE
            }

            GridSelectionMode.GRID_AND_INPUT -> {
                gridView1?.visibility = View.VISIBLE
                gridView2?.visibility = View.GONE
                tips1View?.visibility = View.VISIBLE
                tips2View?.visibility = View.VISIBLE
                inputFour?.visibility = View.VISIBLE
            }

            GridSelectionMode.DOUBLE_GRID -> {
                gridView1?.visibility = View.VISIBLE
                gridView2?.visibility = View.VISIBLE
                tips1View?.visibility = View.VISIBLE
                tips2View?.visibility = View.VISIBLE
                inputFour?.visibility = View.GONE
            }
        }

    }

    /**
     * The gridModel argument must be SINGLE_GRID. The double-grid and grid-plus-input setters pass
     * that constant on purpose so they can reuse this single-grid fill.
     */
    private fun setGridData(list: List<T>, selectEntity: T, gridModel: GridSelectionMode) {
        if (gridModel == GridSelectionMode.SINGLE_GRID) {//只显示列表
            if (gridView1 == null || gridView1!!.visibility != View.VISIBLE) {
                throw IllegalStateException("gridview1 not visible,can not set data!!!")
            }
            // indexOf returns -1 when the entity is absent, and the next line clamps that to 0.
            // For example, selecting an item not in a 5-item list checks position 0.
            var firstSelectPos = if (CollectionUtils.isEmpty(list)) 0 else list.indexOf(selectEntity)
            firstSelectPos = if (firstSelectPos > 0) firstSelectPos else 0
            adapter1 = KSelectionGridviewAdapter(hostContext, list)
            adapter1!!.setCheckedPos(firstSelectPos)
            gridView1?.adapter = adapter1
            gridView1?.smoothScrollToPosition(firstSelectPos)
            // A tap moves the checked mark first, then tells the listener which item was tapped.
            gridView1?.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    //更新adapter 展示被点击的item
                    adapter1?.setCheckedPos(position)
                    // Guards list[position] against an empty list or a position past its end.
                    if (CollectionUtils.isNotEmpty(list) && position < list.size) {
                        if (selectionListener != null) {
                            selectionListener!!.onFirstGridViewItemClicked(list[position])
                        }
                    }
                }
            }
        } else {//显示列表+输入框或两个列表
            throw IllegalStateException("gridModel is not singleGrid,can't set data!!!")
        }
    }

    /**
     * 第一个GridView控件 设置2列格式
     */
    fun setGridOneWith2Column() {
        if (gridView1 == null || hostContext == null) {
            return
        }
        // Uses the shared item-width dimension so that two columns of that width fit. The grid
        // must exist, so call this after construction.
        gridView1?.columnWidth = hostContext!!.resources.getDimensionPixelOffset(R.dimen.grid_selection_item_width)
        gridView1?.numColumns = 2
    }

    /**
     * 设置两个网格的数据及各自的小标题
     *
     * @param list1
     * @param selectEntity1
     * @param tip1              第一个网格的小标题
     * @param list2
     * @param selectEntity2
     * @param tip2              第二个网格的小标题
     */
    fun setDataWithDoubleGridView(list1: List<T>, selectEntity1: T, tip1: String?, list2: List<T>, selectEntity2: T, tip2: String?) {
        // Only a DOUBLE_GRID panel has both grids visible, so this is checked before any adapter
        // is replaced.
        if (mMode != GridSelectionMode.DOUBLE_GRID) {
            throw IllegalStateException("gridModel is not doubleGrid,can't set data!!!")
        }
        setGridData(list1, selectEntity1, GridSelectionMode.SINGLE_GRID)

        // The second grid's click handler only moves its checked mark and never calls the
        // listener.
        setDataWithGridViewTwo(list2, selectEntity2)


        // 显示两个小标题

        if (tips1View != null && tips1View!!.visibility == View.VISIBLE) {
            tips1View?.text = tip1
        }
        if (tips2View != null && tips2View!!.visibility == View.VISIBLE) {
            tips2View?.text = tip2
        }
    }

    /**
     * 在输入框中使用默认 初始化数据
     * 输入框左侧文本 容量，输入框 右侧 补充文本 GB，网格中，类型，容量
     *
     * @param list1
     * @param selectEntity
     * @param min
     * @param max
     * @param currentNum
     */
    fun setDataWithGridInputFour(list1: List<T>, selectEntity: T, min: Int, max: Int, currentNum: Int) {
        // Supplies default labels for the input's left text and the two tips, and "GB" as the unit
        // suffix.
        setDataWithGridInputFour(list1, selectEntity, min, max, currentNum, "\u5bb9\u91cf", "\u7c7b\u578b", "\u5bb9\u91cf", "GB")
    }

    /**
     * 在输入框中使用默认
     *
     * @param list1
     * @param selectEntity
     * @param min
     * @param max
     * @param currentNum
     * @param inputLeftText 输入框左侧文本
     * @param tips1_text   网格中，比如：类型
     * @param tips2_text   网格中，比如：容量
     * @param tipAppendText 输入框 右侧的 补充文本
     */
    fun setDataWithGridInputFour(list1: List<T>, selectEntity: T, min: Int, max: Int, currentNum: Int, inputLeftText: String?, tips1_text: String?, tips2_text: String?, tipAppendText: String?) {
        // This check runs first, so a wrong-mode panel throws before any grid data is set.
        if (mMode != GridSelectionMode.GRID_AND_INPUT) {
            throw IllegalStateException("gridModel is not gridview and inputFour,can't set data!!!")
        }

        setGridData(list1, selectEntity, GridSelectionMode.SINGLE_GRID)

        this.tipAppendText = tipAppendText
        // Prefixing a space makes the tip read like "(2-32 GB)" instead of "(2-32GB)". A null or
        // empty suffix is stored unchanged and adds nothing.
        if (!TextUtils.isEmpty(tipAppendText)) {
            this.tipAppendText = " " + this.tipAppendText// 在 tipAppendText 前面 添加一个空格
        }
        // Runs after tipAppendText is stored, so the tip includes the new suffix.
        setInputFourData(min, max, currentNum)
        inputFour?.setLeftText(inputLeftText)


        tips2View?.text = tips2_text
        tips1View?.text = tips1_text
    }

    fun setDataWithGridViewOne(list: List<T>, selectEntity: T) {
        // Passes the panel's own mode, so this works only on a SINGLE_GRID panel and throws in the
        // other two modes.
        setGridData(list, selectEntity, mMode)
    }

    fun setDataWithGridViewTwo(list: List<T>, selectEntity: T) {

        // This is a visibility check, so it fails in every mode except DOUBLE_GRID.
        if (gridView2 == null || gridView2!!.visibility != View.VISIBLE) {
            throw IllegalStateException("gridview2 not visible,can not set data!!!")
        }
        // Uses the same rule as the first grid: an absent or null-list selection falls back to
        // position 0.
        var firstSelectPos = if (CollectionUtils.isEmpty(list)) 0 else list.indexOf(selectEntity)
        firstSelectPos = if (firstSelectPos > 0) firstSelectPos else 0
        adapter2 = KSelectionGridviewAdapter(hostContext, list)
        adapter2!!.setCheckedPos(firstSelectPos)
        gridView2?.adapter = adapter2
        gridView2?.smoothScrollToPosition(firstSelectPos)

        gridView2?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                adapter2?.setCheckedPos(position)
            }
        }
    }


    /**
     * 设置 输入框中的数据
     *
     * @param min        最小值
     * @param max        最大值
     * @param currentNum 当前值
     */
    fun setInputFourData(min: Int, max: Int, currentNum: Int) {
        //只有一个网格和InputFour
        if (mMode != GridSelectionMode.GRID_AND_INPUT) {
            throw IllegalStateException("gridModel is not gridview and inputFour,can't set data!!!")
        }
        // With min 2, max 32 and suffix " GB", the tip becomes "(2-32 GB)". A null suffix is left
        // out.
        inputFour?.setTipText("(" + min + "-" + max + (tipAppendText ?: "") + ")")
        inputFour?.editWidget?.maxNum = max
        inputFour?.editWidget?.minNum = min
        // Clamps the start value into [min, max]. For example, min 2, max 32 and currentNum 40
        // gives 32, and currentNum 0 gives 2.
        inputFour?.editWidget?.currentNumber = Math.min(max, Math.max(min, currentNum))
    }

    fun setInputFourEditCallback(callback: KAddSubEditWidget.AddSubWidgetCallback?) {
        //只有一个网格和InputFour
        if (mMode != GridSelectionMode.GRID_AND_INPUT) {
            throw IllegalStateException("gridModel is not gridview and inputFour,can't set data!!!")
        }
        // A missing edit widget drops the callback silently instead of throwing.
        if (inputFour == null || inputFour!!.editWidget == null) {
            return
        }
        inputFour?.editWidget?.setCallback(callback)
    }

    /**
     * 使用 entity 在 adapter 数据中的 position 位置 展示 第一个网格列表
     */
    fun showGridWithFirstSelectPosition(entity: T) {
        var checkedPos = 0

        // A null entity or a missing entity both resolve to position 0.
        if (adapter1 != null && !CollectionUtils.isEmpty(adapter1!!.data)) {
            val dataList = adapter1!!.data
            checkedPos = if (dataList == null || entity == null) {
                0
            } else {
                dataList.indexOf(entity)
            }
            checkedPos = if (checkedPos > 0) checkedPos else 0
        }
        // Returns without showing the panel when the first grid has no data or is hidden.
        if (adapter1 == null || CollectionUtils.isEmpty(adapter1!!.data) || gridView1 == null || gridView1!!.visibility != View.VISIBLE) {
            return
        }
        adapter1?.setCheckedPos(checkedPos)
        gridView1?.adapter = adapter1
        gridView1?.smoothScrollToPosition(checkedPos)
        // Simulates a tap on the chosen position, so the click listener set in setGridData fires
        // and onFirstGridViewItemClicked reports that item.
        gridView1?.performItemClick(null, checkedPos, 0)
        // Calls show() only after the grid has been updated.
        show()
    }

    /**
     * 仅显示单个网格和输入框时，使用 entity 重点展示 网格位置，并设置输入框的 min、max、currentNum
     */
    fun showGridWithNewInputFourContent(entity: T, min: Int, max: Int, currentNum: Int) {
        // Throws before touching the grid, so a wrong-mode call leaves the panel unchanged.
        if (mMode != GridSelectionMode.GRID_AND_INPUT) {
            throw IllegalStateException("can not use this method cause mode is not gridview and input!!!")
        }

        var checkedPos = 0
        if (adapter1 != null && !CollectionUtils.isEmpty(adapter1!!.data)) {
            val dataList = adapter1!!.data
            // A null entity yields 0, and an entity not in the data yields -1, which the next line
            // clamps to 0.
            checkedPos = entity?.let { dataList?.indexOf(it) } ?: 0
            checkedPos = if (checkedPos > 0) checkedPos else 0
        }
        // Unlike showGridWithFirstSelectPosition, no click is performed here, so
        // onFirstGridViewItemClicked is not called.
        if (adapter1 != null && gridView1 != null && gridView1!!.visibility == View.VISIBLE) {
            adapter1?.setCheckedPos(checkedPos)
            gridView1?.adapter = adapter1
            gridView1?.smoothScrollToPosition(checkedPos)
        }
        // Updates the input range even when the grid step was skipped.
        setInputFourData(min, max, currentNum)
        show()
    }


    fun setSelectionListener(listener: GridSelectionListener?) {
        selectionListener = listener
    }

    /**
     * Forces the tip visible, even in SINGLE_GRID mode where initViews hid it.
     */
    fun setTips1Text(tips1_text: String?) {
        tips1View?.text = tips1_text
        tips1View?.visibility = View.VISIBLE
    }

    fun setTips2Text(tips2_text: String?) {
        tips2View?.text = tips2_text
        tips2View?.visibility = View.VISIBLE
    }


    fun setBottomTips(bottomTips: String?) {
        bottomTipsView?.text = bottomTips
    }

    /**
     * textAlignment is only available from API 17, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun setmBottomTips(bottomTips: SpannableString?, align: Int) {
        bottomTipsView?.text = bottomTips
        bottomTipsView?.textAlignment = align
    }

    /**
     * Each mode carries a private numeric code from 1 to 3; this class compares the enum values
     * themselves, not the codes.
     */
    enum class GridSelectionMode(private val code: Int) {
        SINGLE_GRID(1), GRID_AND_INPUT(2), DOUBLE_GRID(3);
    }

}
