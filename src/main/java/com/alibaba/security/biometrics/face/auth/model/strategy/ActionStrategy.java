/*
 * Declares how a liveness check picks its detector actions: given the position of an action, an
 * implementation returns the detect types to use for it.
 */
package com.alibaba.security.biometrics.face.auth.model.strategy;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.taobao.verify.Verifier;

import java.util.List;

/**
 * 检测逻辑策略接口;
 * 定义了如何选择检测动作
 */
public interface ActionStrategy {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * 获取检测动作类型
     * @param index 第几个动作
     */
    List<LivenessDetector.DetectType> getDetectTypes(int index);
}
