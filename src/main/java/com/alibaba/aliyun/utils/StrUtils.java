/*
 * Turns text into space-separated pinyin. Each Chinese character becomes its first listed reading,
 * lowercase and toneless, with the first letter capitalised; full-width parentheses become ASCII
 * ones, and other characters are copied unchanged. Afterwards a table of known wrong polyphone
 * results is applied as plain substring replacements. The table is loaded lazily on the first
 * getPinYin call, from cached JSON or two built-in defaults, and kept in a static field.
 */
package com.alibaba.aliyun.utils;

import android.text.TextUtils;

import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.text.StringUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.commons.lang3.ArrayUtils;

public class StrUtils {

    private StrUtils(){};
    /**
     * Null until loadMultiYinMap runs; once set, it is not reloaded in this process.
     */
    public static Map<String, String> multiYinMap ;
    /**
     * 从配置加载易错的多音字
     * [Configuration data,easy to make mistakes polyphones]
     */
    public static void loadMultiYinMap(){
        // Only the first call does any work, so cache changes after loading are ignored.
        if(multiYinMap != null){
            return;
        }
        String value = CacheUtils.app.getString("app_pinyin_multi_config","");
        if(!TextUtils.isEmpty(value)){
            try{
                // A parse failure leaves the map null, which falls through to the built-in
                // defaults below.
                multiYinMap = JSON.parseObject(value, new TypeReference<Map<String, String>>(){});
            }catch (Exception e){
                // use default
            }
        }
        if(multiYinMap == null){
            multiYinMap = new HashMap<>();
            multiYinMap.put("Zhong Qing","Chong Qing");
            multiYinMap.put("Cheng Dou","Cheng Du");
        }
    }

    public static String getPinYin(String str) {
        // Null or empty input returns "" without loading the table.
        if(TextUtils.isEmpty(str)){
            return "";
        }
        loadMultiYinMap();
        // 输出的拼音
        StringBuilder sb = new StringBuilder();
        // 用于汉语拼音输出的格式
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // 小写
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        // 不带声调
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            char[] charArray = str.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                char curChar = charArray[i];
                // Every character after the first is preceded by a space, Chinese or not, so "A1"
                // becomes "A 1".
                if (i > 0) {
                    sb.append(" ");
                }
                // 验证汉字 当为汉字时才拼音化，不为汉字则不处理
                if (Character.toString(curChar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyinStrArray =
                            PinyinHelper.toHanyuPinyinStringArray(curChar, format);
                    // WITH_V writes ü as v. A character with no reading appends nothing, but its
                    // leading space stays.
                    if (ArrayUtils.isNotEmpty(pinyinStrArray)) {
                        sb.append(StringUtils.toUpperCaseFirstOne(pinyinStrArray[0]));
                    }
                } else if (Character.toString(curChar).matches("\\uFF08")) {
                    sb.append("(");
                } else if (Character.toString(curChar).matches("\\uFF09")) {
                    sb.append(")");
                } else {
                    sb.append(Character.toString(curChar));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A bad format combination is only printed; the characters built so far are still
            // returned.
            e.printStackTrace();
        }
        String result = sb.toString();
        // 修正部分多音字的错误转换
        for(Map.Entry<String, String> entry : multiYinMap.entrySet()){
            // Keys are replaced anywhere in the whole result, for example "Zhong Qing" becomes
            // "Chong Qing". With a HashMap the order is unspecified, so overlapping keys may give
            // different results.
            result = result.replace(entry.getKey(), entry.getValue());
        }
        return result;
    }

}
