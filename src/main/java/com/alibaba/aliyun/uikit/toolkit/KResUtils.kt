/*
 * Looks up resource IDs by name at runtime through reflection on the generated R inner classes of
 * a package set once via init. The companion holds the package name, the loaded R$ classes and a
 * single instance. init must be called before getInstance, and the first getInstance call runs the
 * constructor that loads every class. Each typed accessor such as drawable or string passes its
 * class to getRes2, which reads the static int field with the given name.
 */
package com.alibaba.aliyun.uikit.toolkit

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicBoolean

class KResUtils private constructor(context: Context?) {
    /**
     * Returns the value of the named public static int field, or -1 when the field is missing or
     * unreadable; a null class, meaning that R inner class failed to load, throws
     * IllegalArgumentException instead.
     */
    fun getRes2(c: java.lang.Class<*>?, field: String?): Int {
        if (c == null) {
            Log.e(tag, "getRes($c,$field)")
            throw IllegalArgumentException("ResClass is not initialized. Please make sure you have added neccessary resources. Also make sure you have $packageName.R$* configured in obfuscation. field=$field")
        }
        try {
            val resField2: Field = c.getField(field)
            // The field is static, so the object passed to getInt is ignored.
            return resField2.getInt(field)
        } catch (e: Exception) {
            Log.e(tag, "getRes(" + c.name + ", " + field + ")")
            Log.e(tag, "Error getting resource. Make sure you have copied all resources (res/) from SDK to your project. ")
            Log.e(tag, e.message!!)
        }
        return -1
    }

    fun anim(field: String): Int {
        return getRes2(animClass, field)
    }

    fun array(field: String): Int {
        return getRes2(arrayClass, field)
    }

    fun drawable(field: String): Int {
        return getRes2(drawableClass, field)
    }

    fun id(field: String): Int {
        return getRes2(idClass, field)
    }

    fun layout(field: String): Int {
        return getRes2(layoutClass, field)
    }

    fun raw(field: String): Int {
        return getRes2(rawClass, field)
    }

    fun string(field: String): Int {
        return getRes2(stringClass, field)
    }

    fun style(field: String): Int {
        return getRes2(styleClass, field)
    }

    companion object {
        private var instance: KResUtils? = null
        private var packageName: String? = null
        private var drawableClass: java.lang.Class<*>? = null
        private var idClass: java.lang.Class<*>? = null
        private var layoutClass: java.lang.Class<*>? = null
        private var animClass: java.lang.Class<*>? = null
        private var styleClass: java.lang.Class<*>? = null
        private var stringClass: java.lang.Class<*>? = null
        private var arrayClass: java.lang.Class<*>? = null
        private var rawClass: java.lang.Class<*>? = null
        private val tag = KResUtils::class.java.name

        /**
         * 初始化程序包名
         */
        fun init(packageName: String?) {
            // Only one successful call is allowed: the flag is set before the empty-name test, so
            // after any first call, even one that throws for an empty name, later calls throw too.
            if (!initialized.compareAndSet(false, true) || TextUtils.isEmpty(packageName)) {
                throw RuntimeException("PackageName is empty or resutils has inited.")
            }
            this.packageName = packageName
        }

        fun getInstance(context: Context): KResUtils? {
            if (!initialized.get()) {
                throw RuntimeException("ResUtils need init.")
            }
            // The instance is built on the first call only; later calls return it regardless of
            // the context passed.
            if (instance == null) {
                instance = KResUtils(context)
            }
            return instance
        }

        private val initialized: AtomicBoolean = AtomicBoolean(false)
    }

    /**
     * Each R inner class is loaded separately; for example, packageName com.example gives
     * com.example.R$layout. A missing one is logged and its field stays null. These fields live in
     * the companion, so all callers share the lookups.
     */
    init {
        try {
            drawableClass = Class.forName("$packageName.R\$drawable")
        } catch (e: ClassNotFoundException) {
            Log.e(tag, e.message!!)
        }
        try {
            layoutClass = Class.forName("$packageName.R\$layout")
        } catch (e: ClassNotFoundException) {
            Log.e(tag, e.message!!)
        }
        try {
            idClass = Class.forName("$packageName.R\$id")
        } catch (e: ClassNotFoundException) {
            Log.e(tag, e.message!!)
        }
        try {
            animClass = Class.forName("$packageName.R\$anim")
        } catch (e: ClassNotFoundException) {
            Log.e(tag, e.message!!)
        }
        try {
            styleClass = Class.forName("$packageName.R\$style")
        } catch (e: ClassNotFoundException) {
            Log.e(tag, e.message!!)
        }
        try {
            stringClass = Class.forName("$packageName.R\$string")
        } catch (e: ClassNotFoundException) {
            Log.e(tag, e.message!!)
        }
        try {
            arrayClass = Class.forName("$packageName.R\$array")
        } catch (e: ClassNotFoundException) {
            Log.e(tag, e.message!!)
        }
        try {
            rawClass = Class.forName("$packageName.R\$raw")
        } catch (e: ClassNotFoundException) {
            Log.e(tag, e.message!!)
        }
    }
}
