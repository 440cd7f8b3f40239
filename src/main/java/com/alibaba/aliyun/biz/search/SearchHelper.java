/*
 * Declares SearchHelper, a final class that has no members.
 */
package com.alibaba.aliyun.biz.search;

public final class SearchHelper {
}
