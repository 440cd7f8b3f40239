/*
 * Builds a popup list of checkable rows and keeps track of which rows are checked. Each
 * addActionItem call inflates a row, binds its title and divider, wires its checkbox and row
 * click, and inserts it into tracks, while bindItemView widens maxWidth to the widest row.
 * Checkbox changes are written into checkedItems, keyed by the item's key, and call checkListener
 * unless that callback is suppressed. setActionItemCheck pushes a saved map back onto the rows
 * with the callback turned off. show sizes tracks to maxWidth, measures the root view and places
 * the window beside the anchor, so items should be added before show is called.
 */
package com.alibaba.aliyun.uikit.actionbar

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.aliyun.uikit.R
import org.apache.commons.collections4.MapUtils

public class KMultiActionViewImpl @JvmOverloads constructor(
    context: Context, onTop: Boolean, onHorizontal: Int,
    xOffset: Int = Int.MIN_VALUE,
    yOffset: Int = Int.MIN_VALUE,
    animStyle: Int = 2
): KActionViewBase(context, R.layout.actionbar, onTop, false) {

    //记录每个ActionItem的选中状态
    private var checkedItems: MutableMap<String?, Boolean?> = HashMap<String?, Boolean?>()

    private var checkListener: MultiActionCheckListener? = null

    public fun setCheckListener(listener: MultiActionCheckListener?) {
        checkListener = listener
    }

    public interface MultiActionCheckListener {
        fun onItemChecked(isCheck: Boolean)
    }

    private var showSplit = true

    private val xOffset: Int
    private var yOffset: Int
    private val onHorizontal: Int

    /**
     * Width of the widest row seen by bindItemView, which show assigns to the tracks width; if no
     * row was bound it stays -1, the value of MATCH_PARENT.
     */
    private var maxWidth = -1

    private val itemBackgroundRes = -1

    private val textSize = 16f

    init {
        this.setAnimStyle(animStyle)

        // Int.MIN_VALUE marks an offset the caller left out and becomes 0, so an explicit xOffset
        // of 10 stays 10 while the default gives 0.
        this.xOffset = if (Int.MIN_VALUE == xOffset) 0 else xOffset
        this.onHorizontal = onHorizontal

        if (Int.MIN_VALUE == yOffset) {
            this.yOffset = 0
        } else {
            this.yOffset = yOffset
        }

        tracks.setBackgroundResource(R.drawable.bg_actionbar_item)
    }

    /**
     * Returns null rather than an empty map, so callers must handle null until at least one entry
     * exists.
     */
    public fun getCheckedItemMap(): MutableMap<String?, Boolean?>? {
        if (MapUtils.isNotEmpty(checkedItems)) {
            return checkedItems
        }
        return null
    }

    override fun addActionItem(action: KActionItem) {
        addActionItem(action, true)
    }

    override fun getItemLayout(): Int = R.layout.actionbar_multi_bar

    /**
     * Sets the item's checked status
     */
    public fun setActionItemCheck(checkMap: MutableMap<String?, Boolean?>) {
        if (tracks.getChildCount() > 0) {
            try {
                // Keeps the caller's map object itself, so later checkbox changes are written into
                // that same map.
                checkedItems = checkMap
                //关闭回调
                checkCallbackEnabled = false

                val checkMapSize = tracks.getChildCount()
                // Assumes row i in tracks matches actionItems[i]; if actionItems is shorter, get
                // throws and the catch below runs. For example, with map {a: true}, an unchecked
                // row a and a checked row b, a ends checked, b ends unchecked, and the map gains
                // b=false without notifying the listener.
                for (i in 0..<checkMapSize) {
                    val itemView = tracks.getChildAt(i)
                    val actionItem = actionItems.get(i)

                    var isChecked: Boolean? = null
                    if (MapUtils.isNotEmpty(checkMap)) {
                        isChecked = checkMap.get(actionItem.key)
                    }
                    //反显已选中的记录
                    if (isChecked != null) {
                        itemView.findViewById<CheckBox>(R.id.select).setChecked(isChecked)
                        actionItems.get(i).isSelected = isChecked
                    } else {
                        itemView.findViewById<CheckBox>(R.id.select).setChecked(false)
                        actionItems.get(i).isSelected = false
                    }
                }

                //打开回调
                checkCallbackEnabled = true
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
                checkCallbackEnabled = true
            }
        }
    }


    public fun setRootViewBackground(background: Drawable?) {
        this.mRootView.setBackgroundDrawable(background)
    }

    /**
     * Show popup window. Popup is automatically positioned, on top or bottom of
     * anchor view.
     *
     */
    override fun show(anchor: View) {
        preShow()

        var xPos = 0
        var yPos = 0
        val arrowPos = IntArray(2)

        anchor.getLocationOnScreen(arrowPos)

        // Every row shares the widest row's width so the rows line up; this is set before the root
        // is measured so the measured size includes it.
        val containerLayout = tracks.getLayoutParams()
        containerLayout.width = maxWidth
        containerLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT
        tracks.setLayoutParams(containerLayout)

        val rect = Rect(
            arrowPos[0], arrowPos[1], arrowPos[0] + anchor.getWidth(),
            arrowPos[1] + anchor.getHeight()
        )

        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val rootWidth = mRootView.getMeasuredWidth()
        val rootHeight = mRootView.getMeasuredHeight()

        @Suppress("DEPRECATION") val screenWidth: Int =
            windowManager.getDefaultDisplay().getWidth()

        //自动调整 mPopupWindow 左右间距
        when (onHorizontal) {
            ON_HORIZONTAL_LEFT -> xPos = rect.left + xOffset

            ON_HORIZONTAL_RIGHT -> xPos = screenWidth - rootWidth + xOffset

            ON_HORIZONTAL_CENTER -> xPos = rect.left + (anchor.getWidth() - rootWidth) / 2

            else -> {}
        }

        // Above the anchor, the popup's bottom edge meets the anchor's top (top minus measured
        // height); below it, the popup's top meets the anchor's bottom. yOffset then shifts either
        // case.
        if (onTop) {
            yPos = rect.top - rootHeight
        } else {
            yPos = rect.bottom
        }
        yPos += this.yOffset

        //箭头定位
        applyAnimationStyle(screenWidth, rect.centerX(), onTop)

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos)

        if (isAnimated) {
            tracks.startAnimation(trackAnimation)
        }
    }

    override fun bindItemView(container: View, action: KActionItem, position: Int) {
        val tvLayout = container.findViewById<View?>(R.id.actionTvLayout) as LinearLayout

        //set background
        if (this.itemBackgroundRes != -1) {
            tvLayout.setBackgroundResource(this.itemBackgroundRes)
        }

        // text gravity
        if (action.gravity > 0) {
            tvLayout.setGravity(action.gravity)
        } else {
            tvLayout.setGravity(Gravity.CENTER_HORIZONTAL)
        }

        val text = container.findViewById<View?>(R.id.actionTv) as TextView
        // text gravity
        if (action.gravity > 0) {
            text.setGravity(action.gravity)
        } else {
            text.setGravity(Gravity.CENTER)
        }

        text.setText(action.title)
        // text size
        if (this.textSize > 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize)
        }

        // Measuring with 0 specs (unspecified) gives the row's natural width, which feeds maxWidth
        // so show can size every row to the widest one.
        tvLayout.measure(0, 0)
        val myWidth = tvLayout.getMeasuredWidth()
        if (myWidth > maxWidth) {
            maxWidth = myWidth
        }

        val split = container.findViewById<View>(R.id.split1)
        // showSplit holds the flag from the addActionItem call that is binding this row, so each
        // row keeps its own divider choice.
        if (showSplit) {
            split.setVisibility(View.VISIBLE)
        } else {
            split.setVisibility(View.GONE)
        }
    }

    public fun addActionItem(action: KActionItem, isShowSplit: Boolean) {
        // Must be set before bindItemView, which reads it to show or hide this row's divider.
        this.showSplit = isShowSplit
        actionItems.add(action)

        val container = inflater.inflate(getItemLayout(), null)
        bindItemView(container, action, childPosition)
        container.findViewById<CheckBox>(R.id.select).setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Runs on user toggles and on setActionItemCheck alike, so the item's isSelected
                // and the map follow the checkbox.
                action.isSelected = isChecked //同步到bean

                //把选中的存到map
                checkedItems.put(action.key, isChecked)

                if (checkListener != null && checkCallbackEnabled) {
                    checkListener!!.onItemChecked(isChecked)
                }
            }
        })

        //item点击切换checkbox的选中状态
        val actionTvLayout = container.findViewById<View?>(R.id.actionTvLayout)
        if (actionTvLayout != null) {
            actionTvLayout.setOnClickListener(object: View.OnClickListener {
                override fun onClick(v: View) {
                    // After 150 ms, the checkbox found inside the clicked row layout is flipped,
                    // which then fires the checked-change listener above.
                    v.postDelayed(object: Runnable {
                        override fun run() {
                            val cb = v.findViewById<View?>(R.id.select) as CheckBox
                            cb.setChecked(!cb.isChecked())
                        }
                    }, 150)
                }
            })
        }

        container.findViewById<View>(R.id.actionTvLayout).setOnLongClickListener(object: View.OnLongClickListener {
            // Returning true consumes the long press, so releasing it is not also treated as a
            // click.
            override fun onLongClick(v: View?): Boolean {
                return true
            }
        })

        container.setFocusable(true)
        container.setClickable(true)
        // The tag is the prefix plus actionId, for example ActionBarItem#3 for actionId 3.
        container.setTag(ACTION_TAG_PREFIX + action.actionId)
        // Inserted at childPosition so view order matches actionItems order.
        tracks.addView(container, childPosition)

        childPosition++
    }

    /**
     * Guard read by the checkbox listener. Only setActionItemCheck turns it off, and it turns it
     * back on on both the normal and the exception path.
     */
    private var checkCallbackEnabled = true

    companion object {
        public const val ACTION_TAG_PREFIX: String = "ActionBarItem#"

        /**
         * Values for onHorizontal, matched in show.
         */
        public const val ON_HORIZONTAL_LEFT: Int = 0

        public const val ON_HORIZONTAL_CENTER: Int = 1

        public const val ON_HORIZONTAL_RIGHT: Int = 2
    }
}
