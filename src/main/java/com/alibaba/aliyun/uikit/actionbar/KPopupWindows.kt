/*
 * Wraps a PopupWindow with a content view, a stored background and focus setting, and touch
 * handling. setContentView supplies the root view. preShow then copies the stored background and
 * focus flag onto the window, makes the window wrap its content and accept inside and outside
 * touches, and calls the onPrepare hook. Changes made through setBackgroundDrawable,
 * setBackgroundResource or setFocusable therefore take effect only at the next preShow. A touch
 * interceptor consumes touches that land on a registered exception view and dismisses the window
 * on touches outside it.
 */
package com.alibaba.aliyun.uikit.actionbar

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import kotlin.jvm.JvmField

public open class KPopupWindows(public val context: Context) {
    @JvmField
    public var popupWindow: PopupWindow
    public var background: Drawable? = null
    public lateinit var mRootView: View
    @JvmField
    public var windowManager: WindowManager

    private var focusable: Boolean = false
    /**
     * Views whose touches the interceptor consumes instead of passing on, matched by id or by
     * on-screen area in isTouchInException.
     */
    private val touchCancelExceptions = ArrayList<View>()

    init {
        popupWindow = PopupWindow(context)
        windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager

        focusable = true

        popupWindow.setTouchInterceptor(object: OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Any exception thrown by the exception check is swallowed, and handling goes on
                // to the outside-touch test.
                try {
                    if (isTouchInException(v, event!!)) {
                        return true
                    }
                } catch (e: Throwable) {
                }
                // A touch outside the window closes it and is consumed; the interceptor lets every
                // other touch through.
                if (event!!.action == MotionEvent.ACTION_OUTSIDE) {
                    dismiss()
                    return true
                }
                return false
            }
        })

        windowManager = context
            .getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }


    public fun addTouchCancelException(view: View?) {
        if (view != null) {
            touchCancelExceptions.add(view)
        }
    }

    public fun dismiss() {
        popupWindow.dismiss()
    }

    public fun findViewById(id: Int): View {
        return mRootView.findViewById(id)
    }

    public open fun onDismiss() {}

    public fun preShow() {
        if (mRootView == null) {
            throw IllegalStateException(
                "setContentView was not called with a view to display."
            )
        }
        onPrepare()

        // With no stored background an empty BitmapDrawable is used, so the window always gets a
        // non-null background.
        if (background == null) {
            popupWindow.setBackgroundDrawable(BitmapDrawable())
        } else {
            popupWindow.setBackgroundDrawable(background)
        }

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setTouchable(true)
        // Applies the focus flag stored by setFocusable, which is true unless changed.
        popupWindow.setFocusable(focusable)
        popupWindow.setOutsideTouchable(true)
        popupWindow.setContentView(mRootView)
    }

    public open fun onPrepare() {
    }

    public fun setBackgroundDrawable(background: Drawable) {
        this.background = background
    }

    public fun setBackgroundResource(resId: Int) {
        background = context.getResources().getDrawable(resId)
    }

    public fun setContentView(root: View) {
        mRootView = root
        popupWindow.setContentView(root)
    }

    public fun setContentView(layoutResID: Int) {
        val inflator = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = inflator.inflate(layoutResID, null)

        setContentView(root)
    }

    public fun setFocusable(focusable: Boolean) {
        this.focusable = focusable
    }

    /**
     * Set listener on window dismissed.
     */
    public fun setOnDismissListener(listener: PopupWindow.OnDismissListener?) {
        popupWindow.setOnDismissListener(listener)
    }

    public fun isTouchInException(currentView: View?, event: MotionEvent): Boolean {
        // Nothing matches when no exception views are registered or the touched view is null.
        if (currentView != null && !touchCancelExceptions.isEmpty()) {
            //view 的坐标
            val xy = IntArray(2)

            currentView.getLocationOnScreen(xy)
            //点屏幕的坐标
            val globalX = xy[0] + event.getX()
            val globalY = xy[1] + event.getY()

            //点到的view id
            val viewId = currentView.getId()

            for (view in touchCancelExceptions) {
                // An exception view matches when it has the same id as the touched view (NO_ID
                // never matches this way) or when it contains the touch point on screen.
                if (viewId != View.NO_ID && view.getId() == viewId) {
                    return true
                } else if (isInTargetViewArea(view, globalX, globalY)) {
                    return true
                }
            }
        }
        return false
    }

    public companion object {
        public fun isInTargetViewArea(view: View, x: Float, y: Float): Boolean {
            val xy = IntArray(2)
            view.getLocationOnScreen(xy)

            // Bounds are strict and use the measured size. A 50 by 40 view at (100, 200) accepts x
            // strictly between 100 and 150 and y strictly between 200 and 240, so x = 100 is
            // outside.
            if (x > xy[0] && x < xy[0] + view.getMeasuredWidth() &&
                y > xy[1] && y < xy[1] + view.getMeasuredHeight()
            ) {
                return true
            }
            return false
        }
    }
}
