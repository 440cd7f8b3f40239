/*
 * Wire protobuf message for a current-weather response: a success flag, status code, memo, city
 * name and adcode, weather text, temperature as a double, wind direction and power, humidity and
 * report time. Values arrive either through fillTagValue by tag number or through the copy
 * constructor. equals compares all eleven fields, and hashCode folds them in the same order,
 * keeping the result after its first computation.
 */
package com.alipay.mobilelbs.rpc.weather.resp;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RealWeatherResponsePB extends Message {

    public static final Boolean DEFAULT_SUCCESS = false;

    public static final Integer DEFAULT_STATUSCODE = 0;

    public static final String DEFAULT_MEMO = "";

    public static final String DEFAULT_CITYNAME = "";

    public static final String DEFAULT_CITYADCODE = "";

    public static final String DEFAULT_WEATHER = "";

    /**
     * Hexadecimal floating-point literal equal to 0.0, so a missing temperature defaults to zero
     * degrees.
     */
    public static final Double DEFAULT_TEMPERATURE = 0x0.0p0;

    public static final String DEFAULT_WINDDIRECTION = "";

    public static final String DEFAULT_WINDPOWER = "";

    public static final String DEFAULT_HUMIDITY = "";

    public static final String DEFAULT_REPORTTIME = "";

    @ProtoField(tag = 1, type = Message.Datatype.BOOL)
    public Boolean success;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public Integer statusCode;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String memo;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String cityName;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String cityAdcode;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String weather;

    /**
     * The only non-string, non-flag payload field. The DOUBLE wire type means fillTagValue must
     * receive a Double here.
     */
    @ProtoField(tag = 7, type = Message.Datatype.DOUBLE)
    public Double temperature;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String windDirection;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String windPower;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String humidity;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public String reportTime;

    /**
     * A null source leaves every field null. All eleven fields are assigned directly, so a field
     * added later must also be copied here.
     */
    public RealWeatherResponsePB(RealWeatherResponsePB source) {
        if (source == null) {
            return;
        }

        this.success = source.success;
        this.statusCode = source.statusCode;
        this.memo = source.memo;
        this.cityName = source.cityName;
        this.cityAdcode = source.cityAdcode;
        this.weather = source.weather;
        this.temperature = source.temperature;
        this.windDirection = source.windDirection;
        this.windPower = source.windPower;
        this.humidity = source.humidity;
        this.reportTime = source.reportTime;
    }

    public RealWeatherResponsePB() {
        super();
    }

    public static final int TAG_SUCCESS = 1;

    public static final int TAG_STATUSCODE = 2;

    public static final int TAG_MEMO = 3;

    public static final int TAG_CITYNAME = 4;

    public static final int TAG_CITYADCODE = 5;

    public static final int TAG_WEATHER = 6;

    public static final int TAG_TEMPERATURE = 7;

    public static final int TAG_WINDDIRECTION = 8;

    public static final int TAG_WINDPOWER = 9;

    public static final int TAG_HUMIDITY = 10;

    public static final int TAG_REPORTTIME = 11;

    /**
     * An unknown tag such as 12 changes nothing and still returns this. A wrong type throws
     * ClassCastException; for example, an Integer under TAG_TEMPERATURE fails because the cast is
     * to Double.
     */
    public RealWeatherResponsePB fillTagValue(int tag, Object object) {
        switch (tag) {
            case TAG_SUCCESS:
                success = (Boolean) object;
                break;
            case TAG_STATUSCODE:
                statusCode = (Integer) object;
                break;
            case TAG_MEMO:
                memo = (String) object;
                break;
            case TAG_CITYNAME:
                cityName = (String) object;
                break;
            case TAG_CITYADCODE:
                cityAdcode = (String) object;
                break;
            case TAG_WEATHER:
                weather = (String) object;
                break;
            case TAG_TEMPERATURE:
                temperature = (Double) object;
                break;
            case TAG_WINDDIRECTION:
                windDirection = (String) object;
                break;
            case TAG_WINDPOWER:
                windPower = (String) object;
                break;
            case TAG_HUMIDITY:
                humidity = (String) object;
                break;
            case TAG_REPORTTIME:
                reportTime = (String) object;
                break;
        }
        return this;
    }

    /**
     * Uses Message's null-safe two-argument equals for each field. temperature is compared with
     * Double.equals, so 0.0 and -0.0 count as different.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof RealWeatherResponsePB)) {
            return false;
        }

        RealWeatherResponsePB other = (RealWeatherResponsePB) obj;
        return equals(success, other.success) && equals(statusCode, other.statusCode)
                && equals(memo, other.memo) && equals(cityName, other.cityName)
                && equals(cityAdcode, other.cityAdcode) && equals(weather, other.weather)
                && equals(temperature, other.temperature)
                && equals(windDirection, other.windDirection)
                && equals(windPower, other.windPower) && equals(humidity, other.humidity)
                && equals(reportTime, other.reportTime);
    }

    /**
     * Cached in the inherited hashCode field, where 0 means not yet computed. Double.hashCode
     * gives 0 for 0.0, so a zero temperature adds nothing before the multiply by 37. A null field
     * also adds 0.
     */
    public int hashCode() {
        int ret = hashCode;
        if (ret == 0) {
            ret = ((success != null ? success.hashCode() : 0) * 37)
                    + (statusCode != null ? statusCode.hashCode() : 0);
            ret = ret * 37 + (memo != null ? memo.hashCode() : 0);
            ret = ret * 37 + (cityName != null ? cityName.hashCode() : 0);
            ret = ret * 37 + (cityAdcode != null ? cityAdcode.hashCode() : 0);
            ret = ret * 37 + (weather != null ? weather.hashCode() : 0);
            ret = ret * 37 + (temperature != null ? temperature.hashCode() : 0);
            ret = ret * 37 + (windDirection != null ? windDirection.hashCode() : 0);
            ret = ret * 37 + (windPower != null ? windPower.hashCode() : 0);
            ret = ret * 37 + (humidity != null ? humidity.hashCode() : 0);
            ret = ret * 37 + (reportTime != null ? reportTime.hashCode() : 0);

            // Stored only once it is computed, so a fully computed value of 0 is recomputed on
            // every call.
            hashCode = ret;
        }
        return ret;
    }

}
