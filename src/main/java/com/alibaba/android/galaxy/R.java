package com.alibaba.android.galaxy;

public final class R {
    private R() {
    }
}
