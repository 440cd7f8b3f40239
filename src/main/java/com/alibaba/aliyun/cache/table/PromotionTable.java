/*
 * Maps the tb_app_promotions table, one row per promotion use, with all eleven columns stored as
 * Strings. The fields are private, so outside this class their values are reached only through the
 * mapping layer and toEntity, which copies each one into the entity through chained setters.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;
import com.alibaba.sqliteorm.core.table.DBColumn;
import com.alibaba.sqliteorm.core.table.DBTable;

@DBTable(name = "tb_app_promotions")
public class PromotionTable extends BaseTableTemplate {

    public static final String UID = "uid";

    public static final String USED_ALIKP = "used_alikp";

    public static final String USED_ALI_UID = "used_ali_uid";

    public static final String USED_TIME = "used_time";

    public static final String EXPECT_TIME = "expect_time";

    public static final String REBATE_TIME = "rebate_time";

    public static final String ORDER_ID = "order_id";

    public static final String ORDER_AMOUNT = "order_amount";

    public static final String EXPECT_AMOUNT = "expect_amount";

    public static final String REBATE_AMOUNT = "rebate_amount";

    public static final String USED_AVATAR = "used_avatar";


    /**
     * uid is the only column declared non-nullable here.
     */
    @DBColumn(name = UID, sort = 1, nullable = false)
    private String uid;

    /**
     * Sort positions do not follow declaration order: usedAliuid is 2 and usedAlikp 3.
     */
    @DBColumn(name = USED_ALIKP, sort = 3)
    private String usedAlikp;

    @DBColumn(name = USED_ALI_UID, sort = 2)
    private String usedAliuid;

    /**
     * Declared fourth but sorted last, at 11.
     */
    @DBColumn(name = USED_AVATAR, sort = 11)
    private String usedAvatar;

    @DBColumn(name = USED_TIME, sort = 4)
    private String usedTime;

    @DBColumn(name = EXPECT_TIME, sort = 5)
    private String expectTime;

    @DBColumn(name = REBATE_TIME, sort = 6)
    private String rebateTime;

    @DBColumn(name = ORDER_ID, sort = 7)
    private String orderId;

    @DBColumn(name = ORDER_AMOUNT, sort = 8)
    private String orderAmount;

    @DBColumn(name = EXPECT_AMOUNT, sort = 9)
    private String expectAmount;

    @DBColumn(name = REBATE_AMOUNT, sort = 10)
    private String rebateAmount;

    public PromotionEntity toEntity() {
        PromotionEntity entity = new PromotionEntity();
        // Each setter's result is passed to the next call, and the last one is returned as the
        // entity; the values are copied as raw strings, with no parsing of times or amounts.
        return entity.setUid(uid).
                setExpectAmount(expectAmount).
                setExpectTime(expectTime).
                setOrderAmount(orderAmount).
                setOrderId(orderId).
                setRebateAmount(rebateAmount).
                setUsedAlikp(usedAlikp).
                setUsedAliuid(usedAliuid).
                setUsedAvatar(usedAvatar).
                setUsedTime(usedTime).
                setRebateTime(rebateTime);
    }
}
