/*
 * Renders a small badge inside a RelativeLayout, choosing its look from the style the
 * KRaindropService reports for this view's name. Construction fetches the service through ARouter,
 * reads name and position from XML attributes and builds the badge child once. The position value
 * is then turned into RelativeLayout rules on that child. A touch (ACTION_DOWN) or
 * setEnable(false) goes through onDismiss, which asks the service whether to hide the view;
 * setEnable(true) marks the current raindrop enabled again and asks the service to sync.
 */
package com.alibaba.aliyun.uikit.raindrop.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.aliyun.uikit.R
import com.alibaba.aliyun.uikit.imageview.AliyunImageView
import com.alibaba.aliyun.uikit.raindrop.bean.KRaindropStyle
import com.alibaba.aliyun.uikit.raindrop.callback.KOnChildDismiss
import com.alibaba.aliyun.uikit.raindrop.service.KRaindropService
import com.alibaba.android.arouter.launcher.ARouter
import com.taobao.uikit.extend.feature.view.TUrlImageView

class KRaindropMaskLayout @JvmOverloads constructor(
        private val context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), KOnChildDismiss, View.OnTouchListener {

    /**
     * These are bit values, but refreshPosition tests position for equality, so only the single
     * flags and four listed OR-combinations have an effect; any other value adds no rule and
     * leaves the badge at the RelativeLayout default top-left.
     */
    private val flagVerticalCenter = 1

    private val flagRight = 2

    private val flagHorizontalCenter = 4

    private val flagBottom = 8

    private val flagCenter = 16

    var name: String? = null

    /**
     * Defaults to flagHorizontalCenter or flagRight (6), which right-aligns the badge.
     */
    var position: Int = 0

    private var service: KRaindropService

    /**
     * service must be assigned before applyAttributes, because applyAttributes ends in
     * refreshRaindrop, which reads it.
     */
    init {
        service = ARouter.getInstance().navigation(KRaindropService::class.java) as KRaindropService
        applyAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Clears existing children first so a rebuild never stacks two badges; if the service reports
     * the name disabled, the layout is left empty.
     */
    private fun refreshRaindrop() {
        removeAllViews()
        if (null == service || !service!!.isEnable(name, this)) {
            return
        }
        // The 22 px inset on each side applies to the drawn badges; the PIC branch resets it to
        // zero.
        this.setPadding(22, 22, 22, 22)
        // Relies on name being set and current(name) returning a value once isEnable has accepted
        // it; the !! operators throw otherwise.
        val raindrop = service!!.current(name!!)!!
        val layoutParams: LayoutParams
        when (raindrop.style) {
            KRaindropStyle.DOT -> {
                // Sizes here are raw pixels, not dp, unlike the PIC branch.
                layoutParams = LayoutParams(
                        18, 18
                )
                val imageView = ImageView(context)
                imageView.setImageDrawable(context.resources.getDrawable(R.drawable.bg_oval_red_600_full))
                this.addView(imageView, layoutParams)
            }
            KRaindropStyle.NUM -> {
                layoutParams = LayoutParams(
                        35, 35
                )
                val textView = TextView(context)
                textView.setTextColor(context.resources.getColor(R.color.white))
                textView.setBackgroundResource(R.drawable.bg_oval_red_600_full)
                // content must parse as a Long; counts above 99 are capped, e.g. 150 shows "99+"
                // in a smaller 5sp font so three characters fit the 35 px circle.
                val num = service!!.current(name!!)!!.content.toString().toLong()
                if (num > 99) {
                    textView.textSize = 5f
                    textView.text = "99+"
                } else {
                    textView.textSize = 8f
                    textView.text = "$num"
                }
                textView.gravity = Gravity.CENTER
                this.addView(textView, layoutParams)
            }
            KRaindropStyle.STR -> {
                layoutParams = LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, 35
                )
                val textView = TextView(context)
                textView.setTextColor(context.resources.getColor(R.color.white))
                textView.textSize = 8f
                val text = service!!.current(name!!)!!.content.toString()
                // A single character stays centred in the 35 px minimum width without padding;
                // longer text such as "NEW" gets 8 px side padding so the rounded pill widens
                // under WRAP_CONTENT.
                if (text.toCharArray().size != 1) {
                    textView.setPadding(8, 1, 8, 1)
                }
                textView.minWidth = 35
                textView.setBackgroundResource(
                        R.drawable.bg_red_600_full_round_200
                )
                textView.text = text
                textView.gravity = Gravity.CENTER
                this.addView(textView, layoutParams)
            }

            KRaindropStyle.PIC ->{
                val url = service!!.current(name!!)!!.imgUrl
                val size = parseSize(url);
                if (null == size || size.size < 2){
                    layoutParams = LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }else{
                    // The parsed numbers are halved and treated as dp, e.g. "tag-120-48.png" gives
                    // 60 x 24 dp, then converted to pixels for the current density.
                    layoutParams = LayoutParams(
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (size[0]!! / 2).toFloat(), context.resources.displayMetrics).toInt(),
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (size[1]!! / 2).toFloat(), context.resources.displayMetrics).toInt()
                    )
                }
                this.setPadding(0, 0, 0, 0)
                var imageView: TUrlImageView = AliyunImageView(context)
                imageView.setImageUrl(url)
                this.addView(imageView, layoutParams)
            }

            else -> {
                layoutParams = LayoutParams(
                        18,18
                )
                val imageView = ImageView(context)
                imageView.setImageDrawable(context.resources.getDrawable(R.drawable.bg_oval_red_600_full))
                this.addView(imageView, layoutParams)
            }
        }



        this.refreshPosition(layoutParams)
    }

    // Reads the first two numeric segments of the image file name as width and height
    private fun  parseSize(url :String?) :Array<Int?>?{
        if(TextUtils.isEmpty(url)){
            return null;
        }
        var uri = Uri.parse(url)
        if(uri == null){
            return  null;
        }
        var path = uri!!.lastPathSegment;
        if (TextUtils.isEmpty(path)){
            return null;
        }

        // Splitting on hyphens and dots turns "tag-120-48.png" into tag, 120, 48, png; parts that
        // fail toInt are skipped by the catch.
        var pathSegment = path!!.split(Regex("-|\\."));
        if ( pathSegment.size < 2 ){
            return null;
        }

        var widgeth: Int? = null
        var height: Int? = null
        for(i in 0 until pathSegment.size){
            try{
                // The first numeric part becomes width and the next numeric part height, even with
                // other text between them; the loop stops once both are found.
                if(widgeth == null){
                    widgeth = pathSegment[i].toInt()
                    continue;
                }
                if(height == null){
                    height = pathSegment[i].toInt()
                    break;
                }
            }catch (e : Exception){
                continue;
            }
        }
        if(widgeth == null || height == null){
            return null;
        }
        var itor : Array<Int?> = arrayOfNulls(2);
        itor[0] = widgeth;
        itor[1] = height;
        return itor;
    }

    private fun applyAttributes(context: Context, attrs: AttributeSet?, defStyle: Int = 0) {
        setOnTouchListener(this)
        val data = context.obtainStyledAttributes(attrs, R.styleable.RaindropMaskLayout)
        this.name = data.getString(R.styleable.RaindropMaskLayout_dot_name)
        this.position = data.getInt(R.styleable.RaindropMaskLayout_dot_position, flagHorizontalCenter or flagRight)
        data.recycle()
        refreshRaindrop()
    }


    /**
     * Each branch adds RelativeLayout rules to the badge's params; e.g. flagRight (2) aligns right
     * and centres vertically, while flagRight or flagBottom (10) pins the bottom-right corner.
     */
    private fun refreshPosition(layoutParams: LayoutParams) {
        if (position == flagVerticalCenter) {
            layoutParams.addRule(CENTER_VERTICAL.toInt())
        } else if (position == flagHorizontalCenter) {
            layoutParams.addRule(CENTER_HORIZONTAL.toInt())
        } else if (position == flagRight) {
            layoutParams.addRule(ALIGN_PARENT_RIGHT.toInt())
            layoutParams.addRule(CENTER_VERTICAL.toInt())
        } else if (position == flagBottom) {
            layoutParams.addRule(ALIGN_PARENT_BOTTOM.toInt())
            layoutParams.addRule(CENTER_HORIZONTAL.toInt())
        } else if (position == flagCenter) {
            layoutParams.addRule(CENTER_IN_PARENT.toInt())
        } else if (position == flagVerticalCenter or flagHorizontalCenter) {
            layoutParams.addRule(ALIGN_PARENT_LEFT.toInt())
        } else if (position == flagHorizontalCenter or flagRight) {
            layoutParams.addRule(ALIGN_PARENT_RIGHT.toInt())
        } else if (position == flagVerticalCenter or flagBottom) {
            layoutParams.addRule(ALIGN_PARENT_LEFT.toInt())
            layoutParams.addRule(ALIGN_PARENT_BOTTOM.toInt())
        } else if (position == flagRight or flagBottom) {
            layoutParams.addRule(ALIGN_PARENT_RIGHT.toInt())
            layoutParams.addRule(ALIGN_PARENT_BOTTOM.toInt())
        }
    }

    override fun onDismiss() {
        if (null == service) {
            return
        }
        // GONE removes the whole layout from measurement, not just the badge.
        this.visibility = if (service!!.inversion(name)) {
            GONE
        } else {
            VISIBLE
        }
    }

    /**
     * Returning false in every case leaves the event unconsumed, so other handlers still receive
     * it.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            onDismiss()
            return false
        }

        return false
    }

    /**
     * Raising the layout to the top of its parent's z-order on each focus change keeps the badge
     * drawn above siblings.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        bringToFront()
    }

    fun setEnable(status: Boolean) {
        if (status) {
            if (null != service) {
                // When name is null the lookup falls back to a fixed key; sync below runs even if
                // current returned nothing.
                service!!.current(name ?: "")?.isEnable = true
            }
            service?.sync()
        } else {
            onDismiss()
        }
    }
}
