// Stand-in for the scan SDK's product settings: its product id in consult requests.
package com.alipay.scansdk.config;

public final class ProductConfig {
    public static final String SDK_PRODUCT_ID = "scansdk";

    private ProductConfig() {
    }
}
