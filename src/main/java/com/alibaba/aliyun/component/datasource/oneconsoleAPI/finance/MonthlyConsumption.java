/*
 * Serializable record of one consumption line, with all amounts and codes held as strings. It
 * converts itself to and from a Base64 string through Java serialization and builds a grouping key
 * from three codes.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.finance;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MonthlyConsumption implements Serializable {
    public String currency;
    public String totalMoney;
    public String cashMoney;
    public String oweMoney;
    public String cardMoney;
    public String couponMoney;
    public String refundMoney;

    public String chargeType;
    public String chargeName;
    public String consumeType;
    public String consumeTypeName;
    public String commodityCode;
    public String commodityName;
    public String parentCommodityCode;
    public String parentCommodityName;

    //0表示false，1表示true  针对后付费
    public int offsetAsHead = -1;

    public static String base64Encoder(MonthlyConsumption monthlyConsumption) {

        String result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(monthlyConsumption);


            byte[] bytes = baos.toByteArray();
            // Base64.DEFAULT wraps long output with line breaks, and base64Decoder uses the same
            // flag, so it reads these strings back.
            result = Base64.encodeToString(bytes, Base64.DEFAULT);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null if writing the object throws an IOException.
        return result;
    }


    public static MonthlyConsumption base64Decoder(String base64) {
        MonthlyConsumption monthlyConsumption = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);

            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);

            // A null or malformed string, unreadable bytes or an object of another type all end in
            // the catch, so the result is null.
            monthlyConsumption = (MonthlyConsumption) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return monthlyConsumption;
    }


    public String getKey(){
        // Null parts print as "null". For example, parent "ecs", commodity "disk" and charge
        // "PostPaid" give "ecsdiskPostPaid".
        return parentCommodityCode+commodityCode+chargeType;
    }
}
