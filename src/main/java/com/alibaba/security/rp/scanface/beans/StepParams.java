package com.alibaba.security.rp.scanface.beans;

/**
 * 启动输入参数
 */
public final class StepParams{
    /**
     * 动作序列
     */
    public int[] bioSteps;

    /**
     * 动作序列（扩展用）
     */
    public int[] bioStepsEx;

    /**
     * 动作个数
     */
    public String actionCount;

    /**
     * 策略类型
     */
    public String strategy;

    /**
     * 引导页是否显示步骤序号
     */
    public boolean showNav;

    /**
     * 错误动作是否提示
     */
    public String detectWrongAction;

    /**
     * 动作重试开关
     */
    public String recognizeEnableRetry;

    /**
     * 动作调整检测开关
     */
    public String adjustStep;

    /**
     * 弱提示开关
     */
    public String waitingDialog;

    /**
     * 少图模式
     */
    public boolean lessImageMode;
}
