/*
 * Outgoing message whose recipient list starts empty and whose id is the clock in milliseconds at
 * construction. toString prints that id inside quotes.
 */
package com.alipay.mobile.artvc.params;

import java.util.ArrayList;
import java.util.List;

public class Msg4Send {

    /**
     * 消息的收件人，如果为空则全部人
     */
    public List<String> users = new ArrayList<>();

    /**
     * 消息的唯一标识
     */
    public long msgId = System.currentTimeMillis();

    /**
     * 消息的内容
     */
    public String  msg;

    @Override
    public String toString() {
        return "Msg4Send{" +
                "users=" + users +
                ", msg='" + msg + '\'' +
                ", msgId='" + msgId + '\'' +
                '}';
    }
}
