package com.alibaba.aliyun.windvane.activity;

//用于占位，不用于使用
public final class EmptyMarkerF {
}
