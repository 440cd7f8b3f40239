/*
 * Page of user coupons together with the total count reported for them.
 */
package com.alibaba.aliyun.component.datasource.entity.user;

import java.util.ArrayList;
import java.util.List;

public class UserCouponResult {
    public List<UserCouponEntity> coupons = new ArrayList<>();

    public int totalCount;
}
