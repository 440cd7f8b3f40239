/*
 * Holds negative and positive amount totals.
 */
package com.alibaba.aliyun.component.datasource.entity.Invoice;

public class UserEvaluateSumEntity {

    public Long negativeAmount;

    public Long positiveAmount;

    /**
     * Returns the magnitude of negativeAmount; unboxing throws NullPointerException when it is
     * null.
     */
    public Long getNagativeAmount() {

        return Math.abs(negativeAmount);


    }
}
