package com.alibaba.aliyun.widget.footer;

/**
 * Receives the tapped FooterMenu through two separate callbacks.
 */
public interface FooterMenuClickListener {
    void onClick(FooterMenu footerMenu);

    void onRefreshClick(FooterMenu footerMenu);
}
