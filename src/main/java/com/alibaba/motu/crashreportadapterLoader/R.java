package com.alibaba.motu.crashreportadapterLoader;

final public class R {
    private R() {
    }

    final static public class bool {

        /**
         * 是否测试环境标记，一般情况是给：测试&开发看
         */
        final static public int alihaprotocol_test = 2131034115;

        private bool() {
        }
    }
}
