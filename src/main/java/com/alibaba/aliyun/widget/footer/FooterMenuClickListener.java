package com.alibaba.aliyun.widget.footer;

/**
 * Receives the tapped FooterMenu through two separate callbacks.
 */
public interface FooterMenuClickListener {
    void onClick(FooterMenu footerMenu);

    // The older main screens listen to clicks only.
    default void onRefreshClick(FooterMenu footerMenu) {
    }
}
