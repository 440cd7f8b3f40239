// Stand-in for the full-link tracker's page description, handed on to the performance modules only.
package com.alipay.android.phone.fulllinktracker.api.data;

public class FLPage {
}
