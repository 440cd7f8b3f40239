/*
 * Groups two enums that map integer codes to constants. Each fromVal scans values() in order and
 * returns Unknow (127) for null or an unmatched integer.
 */
package com.alipay.mobile.artvccore.api;

public class FunctionBaseInfo {
    /**
     * Codes run from 0 to 15, plus Unknow at 127. toString returns the lowercase constant name, so
     * FUNCTION_TYPE_TEXT prints as "function_type_text" while name() stays uppercase.
     */
    public enum FunctionType {
        FUNCTION_TYPE_TEXT(0),
        FUNCTION_TYPE_V_A_V_A(1),
        FUNCTION_TYPE_X_A_X_A(2),
        FUNCTION_TYPE_V_X_V_X(3),
        FUNCTION_TYPE_X_X_V_X(4),
        FUNCTION_TYPE_X_X_X_A(5),
        FUNCTION_TYPE_X_X_V_A(6),
        FUNCTION_TYPE_X_A_X_X(7),
        FUNCTION_TYPE_X_A_V_X(8),
        FUNCTION_TYPE_X_A_V_A(9),
        FUNCTION_TYPE_V_X_X_X(10),
        FUNCTION_TYPE_V_X_X_A(11),
        FUNCTION_TYPE_V_X_V_A(12),
        FUNCTION_TYPE_V_A_X_X(13),
        FUNCTION_TYPE_V_A_V_X(14),
        FUNCTION_TYPE_V_A_X_A(15),
        Unknow(127);
        private int val;

        private FunctionType(int val) {
            this.val = val;
        }

        public static FunctionType fromVal(Integer integer) {
            // Null is handled first because the comparison below unboxes integer.
            if (integer == null) return Unknow;
            FunctionType[] types = values();
            int length = types.length;

            for(int i = 0; i < length; ++i) {
                FunctionType item = types[i];
                // Traced: fromVal(3) returns FUNCTION_TYPE_V_X_V_X, and fromVal(16) matches
                // nothing and falls through to Unknow.
                if (item.val == integer) {
                    return item;
                }
            }

            return Unknow;
        }

        public int getVal() {
            return this.val;
        }

        @Override
        public String toString() {
            return this.name().toLowerCase();
        }
    }
    /**
     * Reply codes run from 0 to 4, plus Unknow at 127; without a toString override, constants
     * print in their declared case.
     */
    public enum CallReplyType {
        Accept(0),
        Offline(1),
        Refuse(2),
        Busy(3),
        Timeout(4),
        Unknow(127);
        private int val;

        private CallReplyType(int val) {
            this.val = val;
        }

        public static CallReplyType fromVal(Integer integer) {
            if (integer == null) return Unknow;
            CallReplyType[] types = values();
            int length = types.length;

            for(int i = 0; i < length; ++i) {
                CallReplyType item = types[i];
                if (item.val == integer) {
                    return item;
                }
            }

            return Unknow;
        }

        public int getVal() {
            return this.val;
        }
    }
}
