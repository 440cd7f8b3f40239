/*
 * Holds one charge-type line of a monthly consumption breakdown, with every amount kept as a
 * string. It can turn a whole object into Base64 text through Java serialization and back again,
 * so an entry can travel as a single string. getKey joins the two commodity codes and the charge
 * type into one lookup key.
 */
package com.alibaba.aliyun.module.mine.datasource.entity;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本月消费
 * 商品消费类型
 */

public class MonthlyConsumptionEntity implements Serializable {

    //计量计费,订阅计费,套餐支持,套餐超支,包年包月
    public String chargeType;

    public String oweMoney;

    //现金
    public String cashMoney;
    //代款券
    public String couponMoney;
    //返现券
    public String cardMoney;

    //退款
    public String refundMoney;
    /**
     * 原价
     */
    public String totalMoney;

    public String commodityCode;
    public String parentCommodityCode;


    /**
     * 产品的偏移量
     */
    public int offsetAsHead = -1;

    /**
     * Concatenates without separators: parentCommodityCode "a", commodityCode "b" and chargeType
     * "c" give "abc". A null field appears as the text null.
     */
    public String getKey(){
        return parentCommodityCode + commodityCode + chargeType;
    }

    /**
     * 序列化
     * @param monthlyConsumption 待序列化的对象
     * @return string
     */
    public static String base64Encoder(MonthlyConsumptionEntity monthlyConsumption) {
        String base64 = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(monthlyConsumption);
            // base64Decoder reads this output back with the same DEFAULT flag.
            base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null when serialization throws.
        return base64;
    }

    /**
     * 反序列化
     *
     * @return object
     */
    public static MonthlyConsumptionEntity base64Decoder(String base64) {
        MonthlyConsumptionEntity result = null;
        try {
            byte[] base64Bytes = Base64.decode(base64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // Every failure is caught below and yields null, including null or malformed Base64,
            // bad stream data, or an object of another class.
            result = (MonthlyConsumptionEntity) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
