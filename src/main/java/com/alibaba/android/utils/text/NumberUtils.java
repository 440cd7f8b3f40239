/*
 * Scales a count into a shorter value plus a unit for display. formatReadable divides by 1000 or
 * by 1024, chosen by FORMAT_TYPE, once per step while the value is still above that base, going no
 * further than UNIT_E. It returns the text with the requested number of decimals in a
 * FormatResult. unitString then maps that unit to its letter suffix.
 */
package com.alibaba.android.utils.text;

/**
 * 数字 工具类
 */
public class NumberUtils {
    public enum UNIT_TYPE {
        UNIT_NULL,
        UNIT_K,
        UNIT_M,
        UNIT_G,
        UNIT_T,
        UNIT_P,
        UNIT_E
    }

    public static class FormatResult {
        public String    value;
        public UNIT_TYPE unit;

        public FormatResult() {
        }

        public FormatResult(String value, UNIT_TYPE unit) {
            this.value = value;
            this.unit = unit;
        }
    }
    public enum FORMAT_TYPE {
        TYPE_1000,      //1000为单位
        TYPE_1024,      //1024为单位
    }


    /**
     * UNIT_NULL falls to the default and maps to an empty string, so an unscaled value prints with
     * no suffix.
     */
    public static String unitString(UNIT_TYPE u) {
        String str;
        switch (u) {
            case UNIT_K:
                str = "K";
                break;
            case UNIT_M:
                str = "M";
                break;
            case UNIT_G:
                str = "G";
                break;
            case UNIT_T:
                str = "T";
                break;
            case UNIT_P:
                str = "P";
                break;
            case UNIT_E:
                str = "E";
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    public static FormatResult formatReadable(long size, int decimalCount, FORMAT_TYPE type) {
        // The long is converted to float, so very large counts keep only about seven significant
        // digits.
        return formatReadable((float) size, decimalCount, type);
    }

    public static FormatResult formatReadable(float size, int decimalCount, FORMAT_TYPE type) {
        float _size = size;
        UNIT_TYPE u = UNIT_TYPE.UNIT_NULL;
        // Every value other than TYPE_1000 uses 1024. The comparisons are strict, so a value equal
        // to the base is not scaled. With TYPE_1024, 1024 stays "1024" with UNIT_NULL at 0
        // decimals, while 1536 at one decimal becomes "1.5" with UNIT_K. Values beyond six steps
        // stay in UNIT_E and simply grow larger.
        int unit_decimal = type == FORMAT_TYPE.TYPE_1000 ? 1000 : 1024;
        if (_size > unit_decimal) {
            u = UNIT_TYPE.UNIT_K;
            _size = _size / unit_decimal;
        }
        if (_size > unit_decimal) {
            u = UNIT_TYPE.UNIT_M;
            _size = _size / unit_decimal;
        }
        if (_size > unit_decimal) {
            u = UNIT_TYPE.UNIT_G;
            _size = _size / unit_decimal;
        }
        if (_size > unit_decimal) {
            u = UNIT_TYPE.UNIT_T;
            _size = _size / unit_decimal;
        }
        if (_size > unit_decimal) {
            u = UNIT_TYPE.UNIT_P;
            _size = _size / unit_decimal;
        }
        if (_size > unit_decimal) {
            u = UNIT_TYPE.UNIT_E;
            _size = _size / unit_decimal;
        }
        // A decimalCount outside 0 to 4 falls back to five decimals.
        String format = "%.5f";
        switch (decimalCount) {
            case 0:
                format = "%.0f";
                break;
            case 1:
                format = "%.1f";
                break;
            case 2:
                format = "%.2f";
                break;
            case 3:
                format = "%.3f";
                break;
            case 4:
                format = "%.4f";
                break;
        }
        return new FormatResult(String.format(format, _size), u);
    }


}
