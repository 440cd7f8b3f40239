// Stand-in for the home city picker's hidden-state listener contract.
package com.alipay.mobile.openplatform.biz.city;

public interface HomeCityHideListener {
    void onHide(boolean hidden);
}
