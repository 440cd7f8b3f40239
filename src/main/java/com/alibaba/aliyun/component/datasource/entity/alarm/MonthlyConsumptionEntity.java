/*
 * Holds one billing line for a product (product codes, charge type and money amounts), and can
 * turn itself into a Base64 string and back. Money values are kept as strings, so any arithmetic
 * must parse them first. getKey builds a lookup key from the three product fields. The two static
 * methods are meant as a pair: base64Encoder runs Java serialization and then Android Base64, and
 * base64Decoder reverses both steps in the opposite order. Both use Base64.DEFAULT, so the decoder
 * accepts the line breaks the encoder inserts.
 */
package com.alibaba.aliyun.component.datasource.entity.alarm;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 每月账单数据结构
 */
public class MonthlyConsumptionEntity implements Serializable {
    /**
     * 产品信息
     */
    public String parentCommodityCode;
    public String commodityCode;
    public String chargeType;

    /**
     * 账单信息
     */
    public String totalMoney;
    public String cashMoney;
    public String couponMoney;
    public String oweMoney;

    /**
     * 产品1与产品2 数据对齐
     */
    public int offsetAsHead = -1;


    /**
     * Joins the three fields with no separator. For example, "A", "B" and "C" give "ABC", and a
     * null field appears as the text "null".
     */
    public String getKey() {
        return parentCommodityCode + commodityCode + chargeType;
    }


    /**
     * Writes the object with ObjectOutputStream into memory, then Base64-encodes the bytes. On
     * IOException it prints the stack trace and returns null, so callers must handle a null
     * result.
     */
    public static String base64Encoder(MonthlyConsumptionEntity obj) {
        String stringBase64 = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            byte[] ds = byteArrayOutputStream.toByteArray();
            stringBase64 = Base64.encodeToString(ds, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBase64;
    }

    /**
     * Decodes Base64, deserializes, and casts to this class. Any exception (bad Base64, wrong
     * class or null input) is printed and turns into a null return.
     */
    public static MonthlyConsumptionEntity base64Decoder(String str) {
        MonthlyConsumptionEntity mSomeClassObject = null;
        try {
            byte[] base64Bytes = Base64.decode(str, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            mSomeClassObject = (MonthlyConsumptionEntity) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mSomeClassObject;
    }
}
