// Stand-in for the image library's older, name-shortened entry point (com.taobao.phenix.intf.c): loads go to the Phenix stand-in.
package com.taobao.phenix.intf;

public class c {
    private static final c INSTANCE = new c();

    public static c instance() {
        return INSTANCE;
    }

    public d load(String url) {
        return new d(Phenix.instance().load(url));
    }
}
