/*
 * Holds one card's id, its template id and its list of locations.
 */
package com.alibaba.aliyun.biz.login;

import java.util.List;

public class CardInfo {
    public int cardId;
    public int templateId;
    public List<LocationInfo> locations;
}
