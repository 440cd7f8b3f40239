package com.ali.ha.network_lifecycle;

public final class R {
    private R() {}
    public static final class string {
        public static final int app_name = 2131886660;

        private string() {}
    }
}
