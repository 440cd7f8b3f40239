/*
 * Plain holder for a push message parsed from a JSON body, with its title, text, sound and extra
 * key/value fields.
 */
package com.alibaba.aliyun.component.push;

import com.alibaba.android.utils.annotation.DoNotConfusion;

import java.util.Map;

/**
 * 消息内容实体类
 */

@DoNotConfusion
public class AgooMessageEntity {

    /**
     * This field is not taken from the body in the receiver: the receiver sets it from the
     * intent's id extra.
     */
    @DoNotConfusion
    public String id;
    /**
     * 消息的标题
     */
    @DoNotConfusion
    public String title;
    /**
     * 消息的文本内容
     */
    @DoNotConfusion
    public String text;
    /**
     * 消息的自定义音频
     */
    @DoNotConfusion
    public String sound;
    /**
     * 消息自定义的字段内容
     */
    @DoNotConfusion
    public Map<String, String> exts;
}
