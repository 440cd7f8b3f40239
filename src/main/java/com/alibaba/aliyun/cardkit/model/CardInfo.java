/*
 * Card data: the id used in click tracking, the template id, and the locations.
 */
package com.alibaba.aliyun.cardkit.model;

import java.util.List;

public final class CardInfo {

    public int cardId;

    public int templateId;

    public List<LocationInfo> locations;

}
