/*
 * Callback for a header tab click; the header fragment passes the chosen HeaderMenu.
 */
package com.alibaba.aliyun.widget.header;

public interface HeaderMenuClickListener<T> {
    public void onClick(T menuType);
}
