/*
 * Shared string constants for ECS orders, plus two lookup tables that translate order types
 * between naming schemes. A lowercased BSS order type maps to a local order type, and a local
 * order type maps to a BuyAPI order type. The values of the first map are keys of the second, so a
 * recognised BSS type can be carried through both lookups.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.map.DefaultedMap;

public class EcsConstants {

    public static final String instChargeTypePrePaid = "PrePaid";
    public static final String inetChargeTypePayByBw = "PayByBandwidth";
    public static final String articleCode = "vm";

    public static final String tempBwUp4Inst = "tempBwUp4Inst"; // 临时提升实例带宽
    public static final String bwUp4Eip = "bwUp4Eip"; // 永久提升EIP带宽
    public static final String instRenew = "renewInstance"; // 续费实例

    public static final String bssTempBwUp4Inst = "increase_upgrade"; // 区别与客户端本地，实例带宽升级
    public static final String bssRenewInst = "renew"; // 客户端本地，实例续费
    public static final String bssTypeUnknow = "order_type_unknow"; // 未知订单

    // BSS 与客户端本地订单类型映射
    public final static Map<String, String> bssOrderType = new DefaultedMap<String, String>(bssTypeUnknow.toLowerCase()) {
        {
            // Keys are stored lowercased, so callers must lowercase the BSS type before lookup.
            // Any unmatched key, including one in mixed case, returns the lowercased unknown type
            // from the DefaultedMap rather than null.
            put(bssTempBwUp4Inst.toLowerCase(), tempBwUp4Inst);
            put(bssRenewInst.toLowerCase(), instRenew);
        }
    };

    // 客户端本地与 BuyAPI 映射
    public static final Map<String, String> ecsBuyAPIOrderType = new HashMap<String, String>() {
        {
            // This is a plain HashMap, so a key not listed here, such as the unknown BSS type,
            // returns null.
            put(tempBwUp4Inst, "bandwidth-upgrade"); // 临时提升实例带宽
            put(bwUp4Eip, "BUY"); // 永久提升EIP带宽
            put(instRenew, "instance-renewal"); // 续费实例
        }
    };
}
