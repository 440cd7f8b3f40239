/*
 * Maps an ECS error code to a localized message by case-insensitive substring match; "nostock" is
 * checked before "upgrading", so a code containing both gets the stock message, and anything else
 * gives "".
 */
package com.alibaba.aliyun.biz.products.ecs.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.R;

public class EcsException {

    public static String getExceptionMessage(Context context, String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return "";
        }
        if (errorCode.toLowerCase().contains("nostock")) {
            return context.getResources().getString(R.string.ecs_exception_nostock);
        } else if (errorCode.toLowerCase().contains("upgrading")) {
            return context.getResources().getString(R.string.ecs_exception_upgrading);
        }

        return "";
    }
}
