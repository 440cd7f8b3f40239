/*
 * Writes a bitmap as a full-quality JPEG into the shared Pictures collection. On Android 10 and
 * later it goes through a MediaStore entry, and on older versions through a plain file in the
 * public Pictures directory; both paths end in one compress call whose result is returned.
 */
package com.alibaba.android.utils.File

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * 保存图片到媒体库(图库)
 * @param fileName 媒体文件名称
 * @return true 保存成功, false 保存失败
 */
fun saveBitMapToFile(
    context: Context,
    bitmap: Bitmap,
    fileName: String
): Boolean {
    var outputStream: OutputStream? = null
    // 大于等于29（Android 10）使用MediaStore保存（scopedStorage）
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // 使用MediaStore保存
        val resolver = context.contentResolver
        if (resolver != null) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            // If insert returns null, no stream is opened and the function later returns false
            // without writing anything.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            outputStream = uri?.let { resolver.openOutputStream(it) }
        }
    } else {// 小于29
        val mediaStorage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val mediaFile = File(mediaStorage, fileName)
        // On this path an unwritable directory makes the FileOutputStream constructor throw
        // instead of returning false.
        outputStream = FileOutputStream(mediaFile)
    }
    // use closes the stream after compressing; a null stream from a missing resolver or failed
    // insert yields false.
    return outputStream?.use { Out ->
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, Out)
    } ?: false
}
