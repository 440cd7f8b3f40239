/*
 * Groups the call-room enums that convert between protocol integers, lower-case text and
 * constants. Each enum keeps its number in a private field. toString gives the lower-cased
 * constant name and fromCanonicalForm maps that text back. fromVal, where present, maps a possibly
 * null Integer to a constant and falls back to UNKNOWN instead of throwing.
 */
package com.alipay.mobile.artvccore.biz.protocol.enums;

public interface RoomEnums {

    /**
     * Presence state of the app, numbered 0 to 2 by getVal.
     */
    public enum AppPresent {

        FRONT_GROUND(0), BACK_GROUND(1), OFF_LINE(2);

        private int val;

        private AppPresent(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            // Lower-cases the constant name, so BACK_GROUND prints as back_ground, which
            // fromCanonicalForm turns back into the constant.
            return name().toLowerCase();
        }

        /**
         * Upper-cases the text before the name lookup, so "back_ground" gives BACK_GROUND. An
         * unknown name throws IllegalArgumentException and null text throws NullPointerException.
         */
        public static AppPresent fromCanonicalForm(String instanceInfo) {
            return AppPresent.valueOf(AppPresent.class, instanceInfo.toUpperCase());
        }

    }

    public enum ReplyType {

        ACCEPT(1), REFUSE(2), UNKNOWN(127);

        private int val;

        private ReplyType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            return name().toLowerCase();
        }

        public static ReplyType fromCanonicalForm(String instanceInfo) {
            return ReplyType.valueOf(ReplyType.class, instanceInfo.toUpperCase());
        }

        /**
         * Scans values linearly, comparing by unboxing the Integer, which is why null is handled
         * first. Any unmatched number, such as 3, yields UNKNOWN rather than an exception.
         */
        public static ReplyType fromVal(Integer val) {
            if (val == null) {
                return UNKNOWN;
            }
            for (ReplyType ck : ReplyType.values()) {
                if (ck.getVal() == val) {
                    return ck;
                }
            }
            return UNKNOWN;
        }

    }

    public enum CallType {

        DoubleType(1), MultiType(2), UNKNOWN(-1);

        private int val;

        private CallType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            return name().toLowerCase();
        }

        /**
         * The constant names here are mixed case, so plain upper-casing as in the other enums
         * would never find DoubleType. The case-insensitive scan first matches text like
         * "doubletype", which is this enum's own toString output.
         */
        public static CallType fromCanonicalForm(String instanceInfo) {
            for (CallType ct : CallType.values()) {
                if (ct.name().equalsIgnoreCase(instanceInfo)) {
                    return ct;
                }
            }
            // Reached only when the scan found no match. Null text throws NullPointerException
            // here, and unmatched text ends in IllegalArgumentException from valueOf.
            return CallType.valueOf(CallType.class, instanceInfo.toUpperCase());
        }

        /**
         * Follows the same null-then-scan rule as ReplyType.fromVal. A val of -1 matches UNKNOWN
         * directly.
         */
        public static CallType fromVal(Integer val) {
            if (val == null) {
                return UNKNOWN;
            }
            for (CallType ck : CallType.values()) {
                if (ck.getVal() == val) {
                    return ck;
                }
            }
            return UNKNOWN;
        }

    }

    public enum MediaType {

        ONLY_VOICE(1), VIDEO(2), UNKNOWN(-1);

        private int val;

        private MediaType(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }

        @Override
        public String toString() {
            return name().toLowerCase();
        }

        public static MediaType fromCanonicalForm(String instanceInfo) {
            return MediaType.valueOf(MediaType.class, instanceInfo.toUpperCase());
        }

        /**
         * Maps 1 to ONLY_VOICE and 2 to VIDEO. Null or any other number gives UNKNOWN.
         */
        public static MediaType fromVal(Integer val) {
            if (val == null) {
                return UNKNOWN;
            }
            for (MediaType ck : MediaType.values()) {
                if (ck.getVal() == val) {
                    return ck;
                }
            }
            return UNKNOWN;
        }

    }

    /**
     * Result codes, with SUCCESS at 0 and failures negative. Unlike the enums above, it has no
     * lookup by number, only fromCanonicalForm by name.
     */
    public enum ZrtcResultCode {
        // 用户未登录返回码
        USER_NOT_LOGIN(-1),

        // 请求参数非法
        REQ_PARAM_ILLEGAL(-2),

        // 房间不存在
        ROOM_NOT_FOUND(-3),

        // 房间内用户不存在
        ROOM_USER_NOT_FOUND(-4),

        // 成功
        SUCCESS(0);

        private int retCode;

        private ZrtcResultCode(int retCode) {
            this.retCode = retCode;
        }

        public int getRetCode() {
            return retCode;
        }

        @Override
        public String toString() {
            return this.name().toLowerCase();
        }

        public static ZrtcResultCode fromCanonicalForm(String instanceInfo) {
            return ZrtcResultCode.valueOf(ZrtcResultCode.class, instanceInfo.toUpperCase());
        }
    }

}
