/*
 * Counts the characters typed for each shell command and reports begin and end analytics events
 * through TrackUtils. A task id is created on the first input (a key up, multi-character text or a
 * shortcut) and groups all input until Enter; the end event carries the total length, and then the
 * state resets. uniqueTaskId and inputTextLength are shared state, so only one command is tracked
 * at a time.
 */
package com.alibaba.aliyun.ssh.org.connectbot.util

import android.view.KeyEvent

import com.alibaba.android.utils.app.TrackUtils

/**
 * Ut 埋点。
 */
object SshUtUtils {

  /**
   * Null means no command is in progress; releaseTaskId and trackEndEvent set it back to null.
   */
  var uniqueTaskId: String? = null
  private var inputTextLength = 0

  /**
   * Text from an input method or a paste adds its full length, so pasting "ls -la" adds 6.
   */
  private fun analysisMultipleEvent(text: String) {
    if (text.isEmpty()) {
      return
    }
    if (uniqueTaskId == null) {
      uniqueTaskId = obtainNewUniqueTaskId()
      trackBeginEvent()
    }
    inputTextLength += text.length
  }

  /**
   * "begin" replaces the id with a fresh one; "end" also adds the length; with no id, taskId is
   * "".
   */
  private fun makeTaskParams(type: String): Map<String, String> {
    if ("begin" == type) {
      uniqueTaskId = obtainNewUniqueTaskId()
    }
    val currentTaskId = uniqueTaskId
    val map = HashMap<String, String>()
    map["type"] = type
    map["taskId"] = currentTaskId ?: ""
    if (type == "end") {
      map["length"] = inputTextLength.toString()
    }
    return map
  }

  private fun obtainNewUniqueTaskId(): String {
    // Millisecond timestamp, so two tasks begun in the same millisecond share an id.
    return "task_" + System.currentTimeMillis()
  }

  private fun trackBeginEvent() {
    TrackUtils.count("SSH", "CommandLineTask", makeTaskParams("begin"))
  }

  private fun trackEndEvent() {
    TrackUtils.count("SSH", "CommandLineTask", makeTaskParams("end"))
    uniqueTaskId = null
    inputTextLength = 0
  }

  /**
   * <pre>
   * 命令行指令长度统计
   * 页面：SSH
   * 事件name：CommandLineTask
   * 1、命令开始（type为begin），命令的第一个字符输入之后
   * 2、命令终止（type为end），回车键按下之后，并上报输入长度
   * taskId：命令开始时生成，将本次命令的所有输入绑定起来
   * </pre>
   */
  fun analysisRunEffect(keyCode: Int, event: KeyEvent) {
    try {
      // Only ACTION_MULTIPLE with KEYCODE_UNKNOWN carries text in characters; other multiple
      // events are dropped.
      if (event.action == KeyEvent.ACTION_MULTIPLE) { //如果keyCode = kCodeUnknow，可判断是中文/复制内容输入
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) { //开始计算中文的长度
          val input: String = event.characters
          analysisMultipleEvent(input)
        }
        return
      }
      // 1. 输入字符长度统计：输入删除的处理
      if (keyCode == KeyEvent.KEYCODE_DEL) {
        // A delete counts on key down only and never takes the length below zero.
        if (event.action == KeyEvent.ACTION_DOWN && inputTextLength > 0) {
          inputTextLength--
        }
        return
      }
      // From here on only key up counts, so each press is counted once.
      if (event.action != KeyEvent.ACTION_UP) { //down 事件不上报。
        return
      }
      when (keyCode) {
        KeyEvent.KEYCODE_ENTER -> {
          if (uniqueTaskId != null) { //命令结束事件，当前task id
            trackEndEvent()
          }
          return
        }
        KeyEvent.KEYCODE_DEL -> return
      }
      // Each ordinary key adds one, and the first key starts a task; typing "ls" then Enter gives
      // a begin after "l" and an end with length 2.
      inputTextLength++
      if (uniqueTaskId == null) {
        trackBeginEvent()
        return
      }
    } catch (e: Exception) {
      throw RuntimeException(e)
    }
  }

  /**
   * 清理统计状态。
   */
  fun releaseTaskId() {
    // Resets the state without an end event, so the count for an unfinished command is dropped.
    SshUtUtils.uniqueTaskId = null
    inputTextLength = 0
  }

  /*
   *<pre>
   *
   *作用： 按下快捷键时，上报
   *页面：SSH
   *事件name：HotKey
   *按钮命名：快捷按钮名称
   *
   *</pre>
   */
  fun trackShortcutKeys(keyText: String) {
    // The "键盘" button is neither counted nor reported.
    if ("键盘" == keyText) {
      return
    }
    // A shortcut starts a task just like a typed key and adds one to the command length.
    if (uniqueTaskId == null) { // 快捷键命令开始
      uniqueTaskId = obtainNewUniqueTaskId()
      trackBeginEvent()
    }
    inputTextLength++
    TrackUtils.count("SSH", "HotKey", mapOf("key" to keyText))
  }
}
