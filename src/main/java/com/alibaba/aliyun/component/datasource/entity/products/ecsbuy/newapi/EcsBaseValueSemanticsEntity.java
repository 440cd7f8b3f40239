/*
 * Pairs a semantics string with a list of values, which starts empty rather than null.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.ArrayList;
import java.util.List;

public class EcsBaseValueSemanticsEntity {
    public String semantics;
    public List<String> values = new ArrayList<String>();
}
