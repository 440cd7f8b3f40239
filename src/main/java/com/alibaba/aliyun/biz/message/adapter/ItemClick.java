/*
 * Callback contract for message rows: a tap reports the row's target and URL, and a delete request
 * reports the message id.
 */
package com.alibaba.aliyun.biz.message.adapter;

public interface ItemClick {
    void onClick(int position, String target, String url);

    void onDelete(int position, String messageId);
}
