// Stand-in for the A/B-test SDK's feature condition of an experiment: the expression text it was built from.
package com.alibaba.ut.abtest.bucketing.expression;

import java.io.Serializable;

public class FeatureConditionExpression implements Serializable {
    private String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
