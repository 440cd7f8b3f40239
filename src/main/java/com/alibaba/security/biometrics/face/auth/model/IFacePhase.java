/*
 * Numbers the stages of a face check in order as consecutive integers 0 to 5, running from
 * initialization through adjustment and action detection to completion.
 */
package com.alibaba.security.biometrics.face.auth.model;

import com.taobao.verify.Verifier;

public interface IFacePhase {
     int PHASE_INIT = 0x00;                      // 初始化阶段
     int PHASE_ADJUST_BEGIN = 0x01;              // 调整开始阶段
     int PHASE_ADJUST_END = 0x02;                // 调整结束阶段
     int PHASE_ACTION_BEGIN = 0x03;              // 动作检测开始阶段
     int PHASE_ACTION_END = 0x04;                // 动作检测结束阶段
     int PHASE_FINISH = 0x05;                    // 全阶段结束
     Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;
}
