/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.alipay.mobile.artvccore.api.signaltransfer;

public class ExitAVCallRespInfo {
}
