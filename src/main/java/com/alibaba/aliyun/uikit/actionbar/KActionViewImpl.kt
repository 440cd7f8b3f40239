/*
 * Builds a popup action bar whose items are inflated from a dark or light layout, bound by
 * bindItemView and added to the tracks view in insertion order. Each item view is tagged with its
 * action id so that later calls can find it. Construction picks the layout and a track background
 * that matches the chosen horizontal placement. show sizes the tracks to the widest bound item,
 * measures the root view, and places the popup above or below the anchor, either aligned left,
 * flush right on the screen, or centered. Item clicks are handled 150 ms later; they dismiss the
 * popup unless the item is sticky, then notify the item click listener.
 */
package com.alibaba.aliyun.uikit.actionbar

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.aliyun.uikit.R

class KActionViewImpl : KActionViewBase {
    /**
     * Chooses the item layout and, in applyBackground's else branches, the drawable; setStyle
     * changes it only for items inflated afterwards.
     */
    private var style = STYLE_DARK

    /**
     * Read by bindItemView for the split line; addActionItem overwrites it before every bind, so
     * it always holds the last added item's flag.
     */
    private var showSplit = true

    /**
     * Largest natural width of any bound item; it starts at -1 and only grows.
     */
    private var maxItemWidth: Int = -1

    /**
     * -1 keeps the item layout's own background.
     */
    private var itemBackgroundResource = -1

    /**
     * Applied in sp only when above zero; otherwise the layout's text size stays.
     */
    private var itemTextSize = 16f

    /**
     * Looked up from the root view on first access, which happens in the constructor's
     * applyBackground call; NONE adds no synchronization.
     */
    private val trackContainer: ViewGroup by lazy(LazyThreadSafetyMode.NONE) {
        getRootView()
            .findViewById<View>(R.id.tracksContainer) as ViewGroup
    }

    /**
     * Added to x for left and right placement only; the center case ignores it.
     */
    private var xOffset: Int

    /**
     * One of the ONHORIZONTAL constants; it picks both the background and the x formula, and any
     * other value sets no background and places the popup at x 0.
     */
    private var onHorizontal: Int

    private var yOffset: Int

    /**
     * Always inflates the dark layout with style left at STYLE_DARK, so applyBackground(1) falls
     * into its else branch and picks the _dark drawables.
     */
    @JvmOverloads
    constructor(
        context: Context, onTop: Boolean,
        onHorizontal: Int,
        xOffset: Int = Int.MIN_VALUE,
        yOffset: Int = Int.MIN_VALUE,
        animStyle: Int = 2
    ) : super(context, R.layout.actionbar, onTop, false) {
        this.setAnimStyle(animStyle)
        this.xOffset = if (Int.MIN_VALUE == xOffset) 0 else xOffset
        this.onHorizontal = onHorizontal
        // Int.MIN_VALUE marks "not given" and becomes 0.
        this.yOffset = if (Int.MIN_VALUE == yOffset) 0 else yOffset

        applyBackground(1)
    }

    // version 1 uses the dark layout, any other value the light one
    constructor(
        context: Context, onTop: Boolean,
        onHorizontal: Int,
        xOffset: Int,
        yOffset: Int,
        animStyle: Int,
        version: Int
    ) : super(context, if (version == 1) R.layout.actionbar else R.layout.actionbar_light, onTop, false) {
        this.setAnimStyle(animStyle)
        // xOffset is used exactly as given here; only yOffset maps Int.MIN_VALUE to 0.
        this.xOffset = xOffset
        this.onHorizontal = onHorizontal
        this.yOffset = if (Int.MIN_VALUE == yOffset) 0 else yOffset
        // Must be set before applyBackground, which reads style in its else branches.
        this.style = if (version == 1) STYLE_DARK else STYLE_LIGHT

        applyBackground(version)
    }

    /**
     * The version test compares with STYLE_DARK, which is 0. So version 0 gets the plain drawable
     * directly, and any other version falls through to the style check. For example, version 1
     * sets style dark and yields ic_actionbar_left_dark, while version 2 sets style light and
     * yields ic_actionbar_left.
     */
    private fun applyBackground(version: Int) {
        when (onHorizontal) {
            ONHORIZONTAL_LEFT -> if (version == STYLE_DARK) {
                this.trackContainer.setBackgroundResource(R.drawable.ic_actionbar_left)
            } else {
                if (style == STYLE_DARK) {
                    this.trackContainer.setBackgroundResource(R.drawable.ic_actionbar_left_dark)
                } else {
                    this.trackContainer.setBackgroundResource(R.drawable.ic_actionbar_left)
                }
            }

            ONHORIZONTAL_CENTER -> if (version == STYLE_DARK) {
                this.trackContainer.setBackgroundResource(R.drawable.ic_actionbar_center)
            } else {
                if (style == STYLE_DARK) {
                    this.trackContainer.setBackgroundResource(R.drawable.ic_actionbar_center_dark)
                } else {
                    this.trackContainer.setBackgroundResource(R.drawable.ic_actionbar_center)
                }
            }

            ONHORIZONTAL_RIGHT -> if (version == STYLE_DARK) {
                this.trackContainer.setBackgroundResource(R.drawable.ic_actionbar_right)
            } else {
                if (style == STYLE_DARK) {
                    this.trackContainer.setBackgroundResource(R.drawable.ic_actionbar_right_dark)
                } else {
                    this.trackContainer.setBackgroundResource(R.drawable.ic_actionbar_right)
                }
            }
        }
    }


    // adds an item with a split line
    override fun addActionItem(action: KActionItem) {
        addActionItem(action, true)
    }

    // adds an item with a split line
    fun addActionItemWithSplit(actionId: Int, text: String?) {
        addActionItem(KActionItem(actionId, text), true)
    }


    // adds an item without a split line
    fun addActionItemWithoutSplit(actionId: Int, text: String?) {
        addActionItem(KActionItem(actionId, text), false)
    }

    // over write to get item's layout
    override fun getItemLayout():Int = if ( style == STYLE_DARK ) R.layout.actionbar_item else R.layout.actionbar_light_item

    // set  background of actionbar container
    fun setActionBarContainerBackground(resId: Int) {
        // Falls back to the whole root view when no tracksContainer exists; setBackgroundResource
        // returns Unit, so the elvis branch runs only when the lookup is null.
        val curView: View? = getRootView()
            .findViewById<View>(R.id.tracksContainer)
        curView?.setBackgroundResource(resId)
            ?: getRootView()
                .setBackgroundResource(resId)
    }

    // set  background of actionbar item
    fun setActionItemBackgroundResource(resId: Int) {
        itemBackgroundResource = resId
    }

    // set  text size of actionbar item
    fun setActionItemTextSize(textSize: Float) {
        itemTextSize = textSize
    }

    // add drawable as rootview background
    fun setRootViewBackground(background: Drawable?) {
        getRootView().background = background
    }

    // sets an item selected
    fun setSelected(actionId: Int) {
        // Finds rows by the tag set in addActionItem; the matching id is selected and every other
        // row cleared, so an unknown id clears all.
        for (i in actionItems) {
            val v: View = getTracks()
                .findViewWithTag("ActionBarItem#" + i.actionId)
            val curRow: LinearLayout =
                v.findViewById<View>(R.id.actionTvLayout) as LinearLayout
            if (actionId == i.actionId) {
                curRow.setSelected(true)
            } else {
                curRow.setSelected(false)
            }
        }
    }

    fun setStyle(style: Int) {
        this.style = style
    }

    override fun show(anchor: View) {
        preShow()
        val location = IntArray(2)
        // Cleared on each show; performItemClick sets it when a non-sticky item dismisses the
        // popup.
        didAction = false
        anchor.getLocationOnScreen(location)
        var rl: RelativeLayout.LayoutParams =  getTracks().getLayoutParams() as RelativeLayout.LayoutParams
        // Padding and width are fixed in pixels before the root is measured. With no items,
        // maxItemWidth is still -1, which gives a width of 59.
        getTracks().setPadding(10, 8, 15, 8)
        // widest item plus 60
        rl.width = maxItemWidth + 60
        rl.height = ViewGroup.LayoutParams.WRAP_CONTENT
        getTracks().setLayoutParams(rl)
        val anchorRect = Rect(
            location[0], location[1], location[0]
                    + anchor.getWidth(),
            location[1] + anchor.getHeight()
        )

        // The measured root size feeds only the x and y placement below.
        getRootView().measure(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val rootWidth: Int =  getRootView()
            .getMeasuredWidth()
        val rootHeight: Int = getRootView()
            .getMeasuredHeight()

        val screenWidth: Int = windowManager
            .getDefaultDisplay().getWidth()

        // automatically get X coord of popup (top left)
        val xPos: Int = when (onHorizontal) {
            ONHORIZONTAL_LEFT -> {
                (anchorRect.left + xOffset)
            }

            ONHORIZONTAL_RIGHT -> {
                // Ignores the anchor: with screen 1080, root 300 and xOffset 0, x is 780, flush
                // with the right edge.
                screenWidth - rootWidth +xOffset
            }

            ONHORIZONTAL_CENTER -> {
                // Anchor at left 100 with width 80 and root 200 gives (80 - 200) / 2 = -60, so x
                // is 40 and the popup is centered over the anchor.
                val xCenter: Int = (anchor.getWidth() - rootWidth) / 2
                anchorRect.left + xCenter
            }

            else -> 0
        }


        // With onTop, anchor top 500, root height 200 and yOffset 10 give 310; otherwise y starts
        // at the anchor's bottom.
        val yPos = (if (onTop) {
            anchorRect.top - rootHeight
        } else {
            anchorRect.bottom
        }) + yOffset


        applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop)
        popupWindow.showAtLocation(
            anchor, Gravity.NO_GRAVITY, xPos, yPos
        )
        if (isAnimated()) {
            getTracks().startAnimation(getTrackAnimation())
        }
    }



    // bind view of item
    override fun bindItemView(container: View, action: KActionItem, position: Int) {
        val actionTvLayout = container.findViewById<View>(R.id.actionTvLayout) as LinearLayout
        if (itemBackgroundResource != -1) {
            actionTvLayout.setBackgroundResource(itemBackgroundResource)
        }

        // Gravity 0, the KActionItem default and equal to Gravity.NO_GRAVITY, falls back to
        // centering: horizontally for the row, fully for the text.
        if (action.gravity > 0) {
            actionTvLayout.setGravity(action.gravity)
        } else {
            actionTvLayout.setGravity(Gravity.CENTER_HORIZONTAL)
        }

        // set item's value
        val actionTv = container.findViewById<View>(R.id.actionTv) as TextView

        if (action.gravity > 0) {
            actionTv.setGravity(action.gravity)
        } else {
            actionTv.setGravity(Gravity.CENTER)
        }

        actionTv.setText(action.title)

        if (itemTextSize > 0) {
            actionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize)
        }

        val actionImage = container.findViewById<View>(R.id.actionImage) as ImageView
        if (action.icon != null) {
            actionImage.setImageDrawable(action.icon)
            actionImage.setVisibility(View.VISIBLE)
        } else {
            actionImage.setVisibility(View.GONE)
        }
        // get max width
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // UNSPECIFIED lets the item take its natural width. updateActionBarItem never remeasures,
        // so later title changes leave maxItemWidth as it was.
        val tmpWidth: Int = container.getMeasuredWidth()
        if (tmpWidth > maxItemWidth) {
            maxItemWidth = tmpWidth
        }
        val split = container.findViewById<View>(R.id.split1)
        // Uses the flag that addActionItem set just before this bind.
        if (showSplit) {
            split.setVisibility(View.VISIBLE)
        } else {
            split.setVisibility(View.GONE)
        }
    }

    /**
     * Does nothing when no item carries this id's tag. The title is always replaced, but a null
     * icon leaves the current image and its visibility unchanged.
     */
    fun updateActionBarItem(actionId: Int, iconDrawable: Drawable?, title: String?) {
        val container = getTracks().findViewWithTag<View>(
            "${ITEM_TAG_PREFIX}$actionId"
        )

        if (container == null) {
            return
        }

        val actionTv = container.findViewById<View>(R.id.actionTv) as TextView
        actionTv.setText(title)
        if (iconDrawable != null) {
            val actionImage = container.findViewById<View>(R.id.actionImage) as ImageView
            actionImage.setImageDrawable(iconDrawable)
            actionImage.setVisibility(View.VISIBLE)
        }
    }


    // add an action item
    fun addActionItem(action: KActionItem, isShowSplit: Boolean) {
        // get segmentation
        this.showSplit = isShowSplit
        // add the KActionItem to the action items
        actionItems.add(action)
        // setup the action item layout
        val container = getInflater()
            .inflate(getItemLayout(), null)
        // showSplit must already hold this item's flag because bindItemView reads it; binding also
        // raises maxItemWidth before show uses it.
        bindItemView(container, action, childPosition)
        // Copied into locals so the click lambda keeps this item's position and id rather than
        // reading childPosition after later increments.
        val finalPos = childPosition
        val curActionId = action.actionId
        container.findViewById<View>(R.id.actionTvLayout)
            .setOnClickListener { view ->
                postDelayedItemClick(this, finalPos, curActionId, view)
            }
        // Returning true consumes the long press, so releasing after one does not also fire the
        // click listener.
        container.findViewById<View>(R.id.actionTvLayout)
            .setOnLongClickListener(View.OnLongClickListener { v: View? ->
                consumeLongClick(v)
            })
        container.setFocusable(true)
        container.setClickable(true)
        // Read by setSelected and updateActionBarItem; items with duplicate action ids share a
        // tag.
        container.setTag("$ITEM_TAG_PREFIX${action.actionId}")
        // Inserted at childPosition and then incremented, so items keep their insertion order in
        // the tracks.
        getTracks()
            .addView(container, childPosition)
        childPosition++
    }

    companion object {
        /**
         * Prefix plus the action id forms each item view's tag.
         */
        const val ITEM_TAG_PREFIX:String = "ActionBarItem#"
        private fun consumeLongClick(view: View?):Boolean = true

        private fun postDelayedItemClick(owner: KActionViewImpl, pos:Int, msgId:Int, view: View) {
            // Defers handling by 150 ms through the clicked view's post queue.
            view.postDelayed({
                performItemClick(owner, pos, msgId)
            }, 150)
        }

        private  fun performItemClick(owner: KActionViewImpl, finalPos:Int, curActionId:Int) {
            // Sticky items keep the popup open; the others set didAction and dismiss before the
            // listener runs.
            if (owner.getActionItem(finalPos).isSticky == false) {
                owner.didAction = true
                owner.dismiss()
            }
            if (owner.itemClickListener != null) {
                owner.itemClickListener!!.onItemClick(owner, finalPos, curActionId)
            }
        }

        // constants
        const val ONHORIZONTAL_LEFT = 0
        const val ONHORIZONTAL_CENTER = 1
        const val ONHORIZONTAL_RIGHT = 2

        /**
         * Because STYLE_DARK is 0, applyBackground's version test is true only for version 0.
         */
        const val STYLE_DARK =0
        const val STYLE_LIGHT=1

    }
}
