/*
 * Empty class with no fields or methods.
 */
package com.alipay.mobile.artvc.params;

public class UserInfo {
}
