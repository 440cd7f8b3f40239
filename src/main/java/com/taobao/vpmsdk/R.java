package com.taobao.vpmsdk;

public final class R {
    private R() {}
}
