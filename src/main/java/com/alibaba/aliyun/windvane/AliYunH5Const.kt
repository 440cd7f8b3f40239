package com.alibaba.aliyun.windvane

/**
 * h5 注册取消
 */
const val MESSAGE_LOGIN_CANCEL_REGISTER = "message_login_cancel_register"
