// Stand-in for the mini-app e-commerce kit's list row holder base: what a row's views are kept in.
package com.alibaba.triver.ebiz.adapter;

public class BaseItemHolder {
}
