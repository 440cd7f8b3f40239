/*
 * Plain data holder for a risk response, pairing string fields with a VerificationEntity payload,
 * each field annotated DoNotConfusion.
 */
package com.alibaba.aliyun.biz.validate;

import com.alibaba.aliyun.component.datasource.entity.risk.VerificationEntity;
import com.alibaba.android.utils.annotation.DoNotConfusion;

public class RiskEntity {
    @DoNotConfusion
    public String api;
    @DoNotConfusion
    public String v;
    @DoNotConfusion
    public VerificationEntity data;
    @DoNotConfusion
    public String ret;
}
