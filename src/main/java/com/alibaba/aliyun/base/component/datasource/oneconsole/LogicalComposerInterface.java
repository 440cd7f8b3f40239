/*
 * Contract for objects that supply a product, an action and a params string for a call.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

public interface LogicalComposerInterface {
    String product();

    String action();

    String params();
}
