/*
 * Encrypts and decrypts SSH passwords with the static data encryption component of
 * SecurityGuardManager. Both methods pass the same mode value and the same PW_KEY, so decryptedPW
 * reverses encryptedPW.
 */
package com.alibaba.aliyun.ssh.org.connectbot.util

import android.content.Context

import com.taobao.wireless.security.sdk.SecurityGuardManager

/**
 * <p/> 密码工具类
 */
class PWUtils {

    companion object {

        /**
         * Used by both methods; changing it would stop decryptedPW from reading values made with
         * the old value.
         */
        private const val PW_KEY = "ssh_pw_key"

        /**
         * 加密字符串
         */
        fun encryptedPW(context: Context, pw: String): String? {
            // Any failure, including getting the SDK instance, gives null instead of an exception,
            // so callers must handle null.
            return try {
                val instance = SecurityGuardManager.getInstance(context)
                val cryptoComp = instance.staticDataEncryptComp
                cryptoComp.staticSafeEncrypt(18, PW_KEY, pw)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * 解密字符串
         */
        fun decryptedPW(context: Context, encryptedPW: String): String? {
            return try {
                val instance = SecurityGuardManager.getInstance(context)
                val cryptoComp = instance.staticDataEncryptComp
                cryptoComp.staticSafeDecrypt(18, PW_KEY, encryptedPW)
            } catch (e: java.lang.Exception) {
                null
            }
        }
    }


}
