/*
 * Serializable holder for a home city: city code and name, mainland flag, country, business code,
 * and whether and when the city was chosen manually.
 */
package com.alipay.mobile.openplatform.biz.city;

import java.io.Serializable;

public class HomeCityInfo implements Serializable {
    public String  code;
    public String  name;
    public boolean isMainLand;
    public String  countryName;
    public String  countryCode;
    public String  bizCode;

    /**
     * 是否人工干预过城市
     */
    public boolean isManualSelected = false;

    /**
     * 选定城市时间
     */
    public long selectedTime = 0;

}
