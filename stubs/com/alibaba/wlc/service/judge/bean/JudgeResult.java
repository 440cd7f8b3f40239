// Stand-in for the virus-service SDK's account-risk answer.
package com.alibaba.wlc.service.judge.bean;

public class JudgeResult {
    public String msg;
    public int result;
    public int score;
}
