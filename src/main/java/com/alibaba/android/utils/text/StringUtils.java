package com.alibaba.android.utils.text;

/** Small text helpers for list items and settings values. */
public class StringUtils {

    /** The text cut to at most max characters, "..." marking a cut; null stays null. */
    public static String subString(int max, String text) {
        if (text == null || max < 0 || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    /** The last character as text ("/dev/xvdb" gives "b"); empty for null or empty text. */
    public static String lastChar(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        return text.substring(text.length() - 1);
    }

    /** The text without spaces, tabs and line breaks; null gives "". */
    public static String replaceBlank(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", "");
    }

    /** The text with its first letter in upper case. */
    public static String toUpperCaseFirstOne(String text) {
        if (text == null || text.length() == 0 || Character.isUpperCase(text.charAt(0))) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** The items joined with commas (an OSS bucket's referers, a CORS rule's origins and methods); null or empty gives "". */
    public static String list2String(java.util.List<String> items) {
        if (items == null || items.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
