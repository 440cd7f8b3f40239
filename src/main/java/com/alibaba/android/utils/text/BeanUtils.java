/*
 * Declares an empty utility class with no fields or methods.
 */
package com.alibaba.android.utils.text;

public class BeanUtils {
}
