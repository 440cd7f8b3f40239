/*
 * Appends lines stamped with the time, process id and thread id to widgetUpdate.txt in the app's
 * external Pictures directory. Each writeLogToFile call starts its own coroutine on
 * Dispatchers.Default and returns at once, so lines from calls made close together may land out of
 * order.
 */
package com.alibaba.aliyun.component.widget

import android.os.Environment
import com.alibaba.aliyun.launcher.AppContext
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object LogUtil {

    const val LOG_FILE_NAME = "widgetUpdate.txt"

    // 将时间戳转换为可读的日期格式
    fun convertTimestampToReadable(timestamp: Long): String {
        // A new SimpleDateFormat is built on each call because the class is not thread-safe and
        // this runs in parallel coroutines.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date(timestamp))
    }

    // 使用协程进行异步写入到文件
    fun writeLogToFile(log: String) {
        CoroutineScope(Dispatchers.Default).launch {
            val externalStorageDirectory = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath
            val storageDirectory: File = Environment.getExternalStorageDirectory()
            val logFile = File(externalStorageDirectory, LOG_FILE_NAME)

            val currentTime = System.currentTimeMillis()
            val readableTime = convertTimestampToReadable(currentTime)

            // These ids belong to the Default dispatcher worker running the coroutine, not to the
            // caller's thread.
            val tid = android.os.Process.myTid() // 获取当前线程的tid
            val pid = android.os.Process.myPid() // 获取当前进程的pid

            try {
                // Append mode keeps earlier lines; use closes the writer even if write throws, and
                // only IOException is caught.
                FileWriter(logFile, true).use { writer ->
                    writer.write("($pid - $tid) $readableTime  $log \n")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
