/*
 * A request result counts as a success only when the Message field is null or empty.
 */
package com.alibaba.aliyun.ram.entity;

import android.text.TextUtils;

public class RamCommonResult {
    public String RequestId;
    public String Message;

    public boolean isSuccess(){
        if(!TextUtils.isEmpty(Message)){
            return false;
        }
        return true;
    }
}
