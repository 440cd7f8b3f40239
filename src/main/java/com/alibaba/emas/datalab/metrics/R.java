package com.alibaba.emas.datalab.metrics;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int datalab_test = 0x7f050004;

        private bool() {
        }
    }
}
