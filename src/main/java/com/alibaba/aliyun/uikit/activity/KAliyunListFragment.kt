/*
 * Declares an empty class with no members, constructor arguments or behavior.
 */
package com.alibaba.aliyun.uikit.activity

class KAliyunListFragment
