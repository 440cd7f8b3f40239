package com.alibaba.aliyun.biz.message.adapter;

/** Click callbacks of a warning message cell: open, delete, and hand the alert's text to the AI analysis. */
public interface KItemClickAI extends ItemClick {
    void onAIAnalyze(String message);
}
