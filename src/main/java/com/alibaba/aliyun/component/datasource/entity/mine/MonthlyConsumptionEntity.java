/*
 * Holds one month's spending amounts as strings, tagged by two commodity codes and a charge type.
 * getKey joins the tags into one lookup string, and base64Encoder and base64Decoder turn the
 * object into Base64 text through Java serialization and back, each returning null on failure.
 */
package com.alibaba.aliyun.component.datasource.entity.mine;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MonthlyConsumptionEntity implements Serializable {
    public String totalMoney;
    public String cashMoney;
    public String cardMoney;
    public String couponMoney;
    public String refundMoney;
    public String oweMoney;

    public String chargeType;
    public String commodityCode;
    public String parentCommodityCode;


    /**
     * Starts at -1 and, not being transient, travels through base64Encoder with the other fields.
     */
    public int offsetAsHead = -1;

    public String getKey() {
        // Joins the three codes with no separator; a null part becomes the text "null", so parent
        // "A", commodity "B" and a null charge type give "ABnull".
        return parentCommodityCode + commodityCode + chargeType;
    }

    public static String base64Encoder(MonthlyConsumptionEntity data) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(data);
            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT output may contain line breaks, and base64Decoder reads it back with
            // the same flag.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static MonthlyConsumptionEntity base64Decoder(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            return (MonthlyConsumptionEntity) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
