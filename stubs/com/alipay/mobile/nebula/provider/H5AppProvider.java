// Stand-in for the H5 container's app provider contract (the host registers one with H5Utils.setProvider).
package com.alipay.mobile.nebula.provider;

public interface H5AppProvider {
}
