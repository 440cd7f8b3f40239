/*
 * Converts Chinese characters to pinyin using a table keyed by code point, for display initials
 * and name sorting. toPinyin walks the string. It looks up characters in the CJK range and appends
 * either the first reading or its first letter, copying everything else as is. getFirstChar and
 * pinyinCompare build on the full and simple forms. pinyinCompare returns whether a orders at or
 * after b.
 */
package com.taobao.message.kit.util;

import android.text.TextUtils;

public class PinYinUtil {

    /**
     * Maps uppercase hex code points to comma-separated readings. It is filled in the static block
     * and filled again by getPinyinArray whenever it reports empty.
     */
    public static PinyinTable table = new PinyinTable();

    static {
        table.init();
    }

    public static String toPinyin(String str, boolean simple) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        char character;
        for (int i = 0; i < str.length(); i++) {
            character = str.charAt(i);
            // Only U+3007 and the range U+4E00 to U+9FA5 are looked up. Every other char,
            // including letters and digits, is copied as is.
            if ('\u3007' == character || ('\u4e00' <= character && character <= '\u9fa5')) {
                String[] pinyin = getPinyinArray(character);
                // Characters with no table entry stay in the output unchanged.
                if (null == pinyin || pinyin.length == 0) {
                    sb.append(character);
                    continue;
                }
                if (pinyin.length > 0) {
                    // Simple mode keeps the first letter of the first reading and skips an empty
                    // reading. Full mode appends the whole first reading.
                    if (simple) {
                        if (!"".equals(pinyin[0])) {
                            sb.append(pinyin[0].charAt(0));
                        }
                    } else
                        sb.append(pinyin[0]);
                }
            } else
                sb.append(character);
        }
        return sb.toString();
    }

    public static String[] getPinyinArray(char c) {
        if (table.isEmpty()) {
            table.init();
        }
        // Keys are uppercase hex without padding, so U+4E2D becomes "4E2D".
        String hex = Integer.toHexString(c).toUpperCase();
        String t = (String) table.get(hex);
        if (null == t) return null;
        return t.split(",");
    }

    /**
     * Returns '#' for empty input, or when the simple pinyin, once upper-cased, starts with
     * anything but A to Z. "bob" gives 'B' and "1x" gives '#'.
     */
    public static char getFirstChar(String str) {
        if (TextUtils.isEmpty(str)) return '#';
        char c = Character.toUpperCase(getSimplePinyin(str).charAt(0));
        if (c >= 'A' && c <= 'Z') return c;
        else return '#';
    }

    public static String getFullPinyin(String str) {
        return toPinyin(str, false);
    }

    public static String getSimplePinyin(String str) {
        return toPinyin(str, true);
    }

    /**
     * True means a orders at or after b. Null or empty a always gives true, even against an empty
     * b.
     */
    public static boolean pinyinCompare(String a,String b){
        if(null==a || a.length()==0) return true;
        if(null==b || b.length()==0)return false;

        String pinyin_a = getFullPinyin(a.substring(0,1)).toUpperCase();
        String pinyin_b = getFullPinyin(b.substring(0,1)).toUpperCase();
        char chari_pinyin_a = pinyin_a.charAt(0);
        char chari_pinyin_b = pinyin_b.charAt(0);

        // Strings whose first-char pinyin does not start with a letter order after strings that
        // start with a letter.
        if((chari_pinyin_a < 'A' || chari_pinyin_a > 'Z') && (chari_pinyin_b >= 'A' && chari_pinyin_b <= 'Z'))return true;
        if((chari_pinyin_b < 'A' || chari_pinyin_b > 'Z') && (chari_pinyin_a >= 'A' && chari_pinyin_a <= 'Z'))return false;

        // Initials decide first: "Bob" against "alice" compares 'B' with 'A' and returns true.
        // With equal initials, a first-char reading that extends the other's orders later.
        if(chari_pinyin_a != chari_pinyin_b) {
            return chari_pinyin_a > chari_pinyin_b;
        }else if(!pinyin_a.equals(pinyin_b)) {
            if(pinyin_a.startsWith(pinyin_b)) {
                return true;
            }else if(pinyin_b.startsWith(pinyin_a)) {
                return false;
            }
        }else {
            // Identical first-char readings fall back, in turn, to raw char codes, full-string
            // pinyin, and then plain String order, where equality yields true.
            int result = a.charAt(0) - b.charAt(0);
            if(result != 0)return result > 0;
        }

        int result = pinyin_a.compareTo(pinyin_b);
        if(result != 0) return result > 0;
        result = getFullPinyin(a).toUpperCase().compareTo(getFullPinyin(b).toUpperCase());
        if(result != 0) return result > 0;
        result = a.compareTo(b);
        return result >= 0;
    }

}
