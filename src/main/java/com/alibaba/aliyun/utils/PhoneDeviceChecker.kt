/*
 * Identifies the phone's maker by comparing a lowercased brand string against fixed names, and
 * each check calls getDeviceBrand afresh. getDeviceBrand prefers BRAND, falls back to MANUFACTURER
 * when BRAND is empty, and returns "" if that yields null, so every check is then false.
 */
package com.alibaba.aliyun.utils

import android.text.TextUtils

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build

import java.util.Locale

object PhoneDeviceChecker {
    fun getDeviceBrand(): String {
        val DEVICE_BRAND = (if (TextUtils.isEmpty(Build.getBRAND())) Build.getMANUFACTURER() else Build.getBRAND())?.lowercase(Locale.getDefault()) ?: ""
        return DEVICE_BRAND
    }

    fun isFlyMe(): Boolean {
        return "meizu" == getDeviceBrand()
                || "22c4185e" == getDeviceBrand()
    }

    fun isHonor(): Boolean {
        return "honor" == getDeviceBrand()
    }

    fun isHuaWei(): Boolean {
        return "huawei" == getDeviceBrand()
    }

    fun isOppo(): Boolean {
        // Several brand names map to one family, so for example a "realme" device counts as Oppo.
        return "oppo" == getDeviceBrand() || "realme" == getDeviceBrand() || "oneplus" == getDeviceBrand()
    }

    fun isViVo(): Boolean {
        return "vivo" == getDeviceBrand() || "iqoo" == getDeviceBrand()
    }

    fun isXiaoMi(): Boolean {
        return "xiaomi" == getDeviceBrand() || "redmi" == getDeviceBrand() || "blackshark" == getDeviceBrand()
    }


}
