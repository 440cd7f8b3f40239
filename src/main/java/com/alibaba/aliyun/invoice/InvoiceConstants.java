/*
 * A final class with no members, so it declares no constants and cannot be subclassed.
 */
package com.alibaba.aliyun.invoice;

public final class InvoiceConstants {
}
