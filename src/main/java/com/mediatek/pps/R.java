package com.mediatek.pps;

public final class R {
    private R() {
    }
}
