package com.alibaba.aliyun.base.component.datasource.oneconsole;

/**
 * Result of a recharge or similar order call: its string value (the payment order) or boolean.
 */
public class RechargeResult extends CommonMobilePlainResult {
}
