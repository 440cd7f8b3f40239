/*
 * Wire protobuf message for a weather response: a success flag, status code, memo, city name and
 * adcode, report time, and a repeated list of WeatherObjPB. Fields can be filled by tag through
 * fillTagValue or copied from another instance. equals and hashCode cover all seven fields, and
 * the hash is kept after its first computation.
 */
package com.alipay.mobilelbs.rpc.weather.resp;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class FutureWeatherResponsePB extends Message {

    public static final Boolean DEFAULT_SUCCESS = false;

    public static final Integer DEFAULT_STATUSCODE = 0;

    public static final String DEFAULT_MEMO = "";

    public static final String DEFAULT_CITYNAME = "";

    public static final String DEFAULT_CITYADCODE = "";

    public static final String DEFAULT_REPORTTIME = "";

    /**
     * Default for the repeated field when it is absent: an empty list rather than null.
     */
    public static final List<WeatherObjPB> DEFAULT_WEATHEROBJS = Collections.emptyList();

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
    public String reportTime;

    /**
     * A REPEATED label with no Datatype marks a list of nested messages, matching TAG_WEATHEROBJS
     * = 7.
     */
    @ProtoField(tag = 7, label = Message.Label.REPEATED)
    public List<WeatherObjPB> weatherObjs;

    /**
     * A null source leaves every field null. Scalar fields are assigned directly, while the list
     * goes through copyOf.
     */
    public FutureWeatherResponsePB(FutureWeatherResponsePB source) {
        if (source == null) {
            return;
        }

        this.success = source.success;
        this.statusCode = source.statusCode;
        this.memo = source.memo;
        this.cityName = source.cityName;
        this.cityAdcode = source.cityAdcode;
        this.reportTime = source.reportTime;
        this.weatherObjs = copyOf(source.weatherObjs);
    }

    public FutureWeatherResponsePB() {
        super();
    }

    public static final int TAG_SUCCESS = 1;

    public static final int TAG_STATUSCODE = 2;

    public static final int TAG_MEMO = 3;

    public static final int TAG_CITYNAME = 4;

    public static final int TAG_CITYADCODE = 5;

    public static final int TAG_REPORTTIME = 6;

    public static final int TAG_WEATHEROBJS = 7;

    /**
     * An unknown tag falls through the switch and changes nothing. A value of the wrong type
     * throws ClassCastException, for example an Integer under TAG_MEMO. The list is stored through
     * immutableCopyOf. Returns this so calls can be chained.
     */
    public FutureWeatherResponsePB fillTagValue(int tag, Object object) {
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
            case TAG_REPORTTIME:
                reportTime = (String) object;
                break;
            case TAG_WEATHEROBJS:
                weatherObjs = immutableCopyOf((List<WeatherObjPB>) object);
                break;
        }
        return this;
    }

    /**
     * Fields are compared with Message's two-argument equals helper, so two null fields count as
     * equal.
     */
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof FutureWeatherResponsePB)) {
            return false;
        }

        FutureWeatherResponsePB other = (FutureWeatherResponsePB) obj;
        return equals(success, other.success) && equals(statusCode, other.statusCode)
                && equals(memo, other.memo) && equals(cityName, other.cityName)
                && equals(cityAdcode, other.cityAdcode) && equals(reportTime, other.reportTime)
                && equals(weatherObjs, other.weatherObjs);
    }

    /**
     * The result is kept in the inherited hashCode field, and 0 means not yet computed. For
     * example, success=true and statusCode=0 give 1231*37+0 = 45547 before the next field is
     * folded in. A null list adds 1, not 0.
     */
    public int hashCode() {
        int ret = hashCode;
        if (ret == 0) {
            ret = ((success != null ? success.hashCode() : 0) * 37)
                    + (statusCode != null ? statusCode.hashCode() : 0);
            ret = ret * 37 + (memo != null ? memo.hashCode() : 0);
            ret = ret * 37 + (cityName != null ? cityName.hashCode() : 0);
            ret = ret * 37 + (cityAdcode != null ? cityAdcode.hashCode() : 0);
            ret = ret * 37 + (reportTime != null ? reportTime.hashCode() : 0);
            ret = ret * 37 + (weatherObjs != null ? weatherObjs.hashCode() : 1);

            hashCode = ret;
        }
        return ret;
    }

}
