// Stand-in for the slide config SDK's entry point: only its debug switch is read here.
package com.taobao.slide.api;

public class SlideLoad {
    public static volatile boolean isDebug = false;
}
