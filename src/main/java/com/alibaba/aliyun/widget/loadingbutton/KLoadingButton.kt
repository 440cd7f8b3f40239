/*
 * A RelativeLayout that inflates a label and an icon and switches between an idle state and a
 * loading state. startLoading shows the icon, posts the rotation to start 100 ms later on the
 * main-thread handler, and disables clicks. stopLoading drops that pending start, clears the
 * animation and re-enables clicks. The text setters pass straight through to the inner label.
 */
package com.alibaba.aliyun.widget.loadingbutton

import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.aliyun.R

class KLoadingButton(context: Context, attrs: AttributeSet? = null): RelativeLayout(context, attrs){

    /**
     * Readable from outside, but only startLoading and stopLoading change it.
     */
    var isLoading = false
        private set
    var mLoadingIV:ImageView
    var mContentTV:TextView

    /**
     * The delayed animation start is the only thing posted here, so stopLoading can clear this
     * handler entirely.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var rotateAnimation: Animation? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.loading_button, this)
        mContentTV=findViewById(R.id.content)
        mLoadingIV=findViewById(R.id.loading_image)
        rotateAnimation=AnimationUtils.loadAnimation(context, R.anim.rotate_animation)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Any setEnabled call, whether true or false, also ends loading and leaves the view
        // clickable.
        stopLoading()

    }

    /**
     * 切换到loading状态，并且不能点击
     */
    fun startLoading(){
        mLoadingIV.visibility=View.VISIBLE
        //延迟100毫秒后开始转圈动画
        handler.postDelayed({ mLoadingIV.startAnimation(rotateAnimation) },100)
        isLoading=true
        // Blocks taps while loading, and stopLoading sets it back to true.
        isClickable=false
    }
    fun setLoadingDrawable(res:Int){
        mLoadingIV.setImageResource(res)
    }
    /**
     * 切换button状态，变成可点击并且不转圈圈状态
     */
    fun stopLoading(){
        // If a start was posted less than 100 ms earlier and were not removed, it would restart
        // the rotation after clearAnimation below.
        handler.removeCallbacksAndMessages(null)
        mLoadingIV.clearAnimation()
        // INVISIBLE rather than GONE keeps the icon's space reserved in the layout.
        mLoadingIV.visibility=View.INVISIBLE
        isLoading=false
        isClickable=true
    }

    fun setText(resid: Int) {
        mContentTV.setText(resid)
    }

    fun setText(text: CharSequence?) {
        mContentTV.text=text
    }

    fun setTextColor(color: Int) {
        mContentTV.setTextColor(color)
    }

    fun setTextColor(colors: ColorStateList?) {
        mContentTV.setTextColor(colors)
    }

    fun setTextSize(unit: Int, size: Float) {
        mContentTV.setTextSize(unit,size)
    }

    /**
     * 设置文本，并且切换到loading状态
     */
    fun startLoading(text:CharSequence?){
        // The label changes first, then the same switch as the no-argument form runs.
        // stopLoading(text) follows the same order.
        mContentTV.text=text
        startLoading()
    }

    fun stopLoading(text:CharSequence?){
        mContentTV.text=text
        stopLoading()
    }
}
