/*
 * Holds string constants that name login and logout message types as compile-time values on a
 * companion object, with no state of its own.
 */
package com.alibaba.aliyun.module

class MessageType {

    companion object {

        const val LOGIN_INNER_SUCCESS = "login_inner_success"

        const val LOGIN_INNER_FAIL = "login_inner_fail"

        const val LOGIN_INNER_CANCEL = "login_inner_cancel"

        const val LOGIN_INNER_LOGOUT = "login_inner_logout"

        const val LOGIN_INNER_CHANGE_USER = "login_inner_change_user"

        const val LOGOUT_INNER = "logout_inner"
    }
}
