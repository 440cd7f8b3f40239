// Stand-in for the scan engine's base result type (no decoder here); the code results subclass it.
package com.alipay.mobile.bqcscanservice;

public class BQCScanResult {
}
