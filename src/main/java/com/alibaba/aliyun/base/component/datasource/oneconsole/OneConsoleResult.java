/*
 * Gives CommonOneConsoleResult another name, adding no fields or methods of its own.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

public class OneConsoleResult<T> extends CommonOneConsoleResult<T> {
}
