package com.alibaba.aliyun.biz.home.ai

import android.graphics.Bitmap

/**
 * Hands images to the AI assistant page across a route: the images stay here in memory and only
 * the session id they are kept under travels with the route. Each new set replaces the last.
 */
object AICacheUtils {
    private var sessionId: Long = 0L
    private var imageList: List<Bitmap> = emptyList()
    private var imageBase64List: List<String?> = emptyList()

    private fun newSession(): Long {
        val now = System.currentTimeMillis()
        sessionId = if (now > sessionId) now else sessionId + 1
        return sessionId
    }

    /** Keeps the bitmaps and returns their session id. */
    @JvmStatic
    @Synchronized
    fun setImageListToCache(images: List<Bitmap>): Long {
        imageList = ArrayList(images)
        imageBase64List = emptyList()
        return newSession()
    }

    /** Keeps the base64 images and returns their session id. */
    @JvmStatic
    @Synchronized
    fun setImageBase64ListToCache(images: List<String?>): Long {
        imageBase64List = ArrayList(images)
        imageList = emptyList()
        return newSession()
    }

    @JvmStatic
    @Synchronized
    fun getSessionId(): Long = sessionId

    @JvmStatic
    @Synchronized
    fun getImageList(): List<Bitmap> = imageList

    @JvmStatic
    @Synchronized
    fun getImageBase64List(): List<String?> = imageBase64List
}
