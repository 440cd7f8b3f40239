// Stand-in for the home city picker's selection listener contract.
package com.alipay.mobile.openplatform.biz.city;

public interface HomeCityChangeListener {
    void onSelect(HomeCityInfo info);
}
