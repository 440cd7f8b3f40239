/*
 * Recolors an EditText cursor by reflecting into TextView internals: it reads the cursor drawable
 * resource ID, loads that drawable as two separate instances, tints both with SRC_IN and stores
 * them into the editor's mCursorDrawable array.
 */
package com.alibaba.aliyun.uikit.toolkit

import android.graphics.PorterDuff
import android.widget.EditText
import android.widget.TextView
import java.lang.reflect.Field

object KViewUtils {

    //修改输入框光标颜色
    fun setCursorDrawableColor(editText: EditText, color: Int) {
        // Any failure, such as on a platform where these private fields differ, is swallowed, and
        // the cursor keeps its color.
        try {
            val f: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.setAccessible(true)
            val mCursorDrawableRes = f.getInt(editText)

            val fEditor = TextView::class.java.getDeclaredField("mEditor")
            fEditor.setAccessible(true)
            val editor: Any = fEditor.get(editText)

            val fCursorDrawable = editor.javaClass.getDeclaredField("mCursorDrawable")
            fCursorDrawable.setAccessible(true)
            val drawables = arrayOf(
                    editText.context.resources.getDrawable(mCursorDrawableRes),
                    editText.context.resources.getDrawable(mCursorDrawableRes)
            )
            drawables[0]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            drawables[1]?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            fCursorDrawable.set(editor, drawables)
        } catch (ignored: Throwable) {
        }
    }

}
