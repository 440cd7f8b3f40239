package com.alibaba.android.galaxy.facade;

import com.alibaba.android.galaxy.utils.ByteUtils;

public class Conditions {

    /**
     * 至多支持31条条件，第 i 个条件成立时将第 i 位置为1
     * @param conditions 条件
     * @return 条件表达式
     */
    public static int make(boolean... conditions) {
        // This is 31: MIN_VALUE prints as 32 binary digits and the sign bit is reserved.
        // Conditions past 31 are ignored.
        int brand = Integer.toBinaryString(Integer.MIN_VALUE).length() - 1;
        int amount = conditions.length > brand ? brand : conditions.length;
        // The sign bit is always set. For example, make(true, false, true) = MIN_VALUE | 5.
        int condition = Integer.MIN_VALUE;
        for (int i = 1; i <= amount; i++) {
            if (conditions[i - 1]) {
                condition = ByteUtils.setOne(condition, i);
            }
        }
        return condition;
    }

    /**
     * 检测是否满足某一条件
     * @param condition 条件表达式
     * @param brand 式标
     * @return boolean
     */
    public static boolean check(int condition, int brand) {
        return ByteUtils.getBit(condition, brand) == 1;
    }

}
