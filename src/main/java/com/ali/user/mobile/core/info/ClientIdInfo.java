/*
 * Builds a persistent client id made of two 15-character alphanumeric halves joined by "|": the
 * first half comes from the IMSI and the second from the IMEI. It is stored under "clientId" in
 * the app's private "<package>.config" SharedPreferences. initClientId reads both ids from
 * TelephonyManager along with the saved value. If the saved value has the right shape, each saved
 * half is kept unless the cleaned current id disagrees with it. Otherwise the id is built from the
 * current ids, with a timestamp in place of any invalid one. Both paths normalize the result and
 * commit it.
 */
package com.ali.user.mobile.core.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.taobao.verify.Verifier;

import java.text.SimpleDateFormat;

public class ClientIdInfo {
    
    public static final int CLIENT_KEY_MAX_LENGTH = 10;
    
    /**
     * An id whose trimmed length is 5 or less counts as invalid.
     */
    public static final int HARDWARD_INVALID_LEN = 5;
    
    /**
     * Matches strings made only of zeros, so "000000000000000" is invalid.
     */
    public final static String ANY_ZERO_STR = "[0]+";
    public final static String UNKNOWN = "unknown";
    public final static String NULL = "null";
    /**clientId中imsi与imei部分的分隔符
     */
    public static final String CLIENT_ID_SEP = "|";
    /**
     * Escaped for regex use, because a bare "|" would mean alternation.
     */
    public static final String REG_CLIENT_ID_SEP = "\\|";
    /**
     * Serves as the length of both halves, not only the IMEI half.
     */
    public static final int IMEI_LEN = 15;
    private static final String TAG = "ClientIDGenerator";
    
    private static volatile ClientIdInfo INSTANCE;

    private ClientIdInfo(){
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
    /**
     * 获取实例
     * @return
     */
    public static ClientIdInfo getInstance(){
        // Double-checked locking; INSTANCE is volatile, so a second thread never sees a partly
        // built instance.
        if(INSTANCE == null){
            synchronized(NULL){
                if(INSTANCE == null){
                    INSTANCE = new ClientIdInfo();
                }
            }
        }
        return INSTANCE;
    }
    
    
    
    /**
     * The pattern yields 2+2+2+2+2+2+3 = 15 digits, exactly one half's length.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmssSSS");
    
    public String init(){
        return initClientId();
    }
    
    
    /**
     * 初始化clientId 
     */
    public String initClientId(){
        SharedPreferences sp = DataProviderFactory.getApplicationContext().getSharedPreferences(
                DataProviderFactory.getApplicationContext().getPackageName() + ".config", Context.MODE_PRIVATE);
        
        Editor editor = sp.edit();
        
        TelephonyManager tm = (TelephonyManager) DataProviderFactory.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);     
        
        // Either id may be null on devices without telephony; isValid treats null as invalid.
        String imei = tm.getDeviceId();
        AliUserLog.d(TAG,"origin imei:" + imei);
        
        String imsi = tm.getSubscriberId();
        AliUserLog.d(TAG,"origin imsi:" + imsi);
        
        // 在pad、水货机上，有可能获取不到IMEI信息，为了保证clientid的唯一，我们将时间戳拼接上，生成一个专有的clientId
        String client_id_temp= sp.getString("clientId", "");
        AliUserLog.d(TAG,"saved clientid:" + client_id_temp);
        String newClientID = "";
        // A match guarantees exactly 31 characters, so the fixed 15-character substrings below
        // cannot go out of range.
        if(isValidClientID(client_id_temp) ){
            AliUserLog.d(TAG,"client id is valid:" + client_id_temp);

            //client_id_temp 是符合规范的，判断保存的imsi和imei是否一致
            String oldIMSI = client_id_temp.substring(0, IMEI_LEN);
            if (isValid(imsi)) {
            	//imsi非字母数字字符替换为0
            	String newIMSI=replaceNonHexChar(imsi);
            	// The current id is cleaned, then cut to 15 characters and compared as a prefix.
            	// For example, a stored "460001234567890" and a current "46000123456789" match, so
            	// the stored half is kept.
            	if (newIMSI.length()>IMEI_LEN) {
            		newIMSI=newIMSI.substring(0, IMEI_LEN);
				}
            	if (!oldIMSI.startsWith(newIMSI)) {
					//数据不一致
					oldIMSI=imsi;
				}
            }
            // The last 15 characters form the IMEI half.
            String oldIMEI = client_id_temp.substring(client_id_temp.length()-IMEI_LEN, client_id_temp.length());
            if (isValid(imei)) {
            	//imei非字母数字字符替换为0
            	String newIMEI=replaceNonHexChar(imei);
            	if (newIMEI.length()>IMEI_LEN) {
            		newIMEI=newIMEI.substring(0, IMEI_LEN);
				}
            	if (!oldIMEI.startsWith(newIMEI)) {
					//数据不一致
					oldIMEI=imei;
				}
            }
            AliUserLog.d(TAG,"client id is valid:" + oldIMSI+"|"+oldIMEI);
            // Normalizing again pads, truncates and cleans any half that was replaced by a raw
            // current id.
            newClientID = normalizedClientId(oldIMSI, oldIMEI);
            AliUserLog.d(TAG,"normarlize, imsi:" + imsi + ",imei:" + imei
                    + ",newClientId:" + newClientID);
            // The id is rewritten even when it is unchanged.
            editor.putString("clientId", newClientID);
            editor.commit();
        } else {
            //不合法clientID, 执行 normalize
            AliUserLog.d(TAG,"client is is not valid, imei:" + imei + ",imsi:" + imsi);
            if(!isValid(imei)){
                // An invalid id is replaced by the current time so that the client id still
                // differs between devices.
                imei = getTimeStamp();
            }
            if(!isValid(imsi)){
                imsi = getTimeStamp();
            }

            // 处理成15位的字符串
            newClientID = normalizedClientId(imsi, imei);
            AliUserLog.d(TAG,"normalize, imei:" + imei + ",imsi:" + imsi
                    + ",newClientId:" + newClientID);
            editor.putString("clientId", newClientID);
            editor.commit();
        }
        return newClientID;        
        
    }


    /**
     * 判断字符串是否为合法的字符串，首先是不为空的，其次不能是无意义的内容
     * 
     * @param src
     * @return
     */
    private boolean isValid(String src) {
        // The trim is used only for the checks. "unknown", "NULL", "00000" and "12345" are
        // invalid, while "123456" is valid.
        if (src != null && src.trim().length() != 0) {
        	src=src.trim();
            if (src.equalsIgnoreCase(UNKNOWN)
                    || src.equalsIgnoreCase(NULL)
                    || src.matches(ANY_ZERO_STR)
                    || src.length() <= HARDWARD_INVALID_LEN) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 判断是否是ClientID
     * 
     * @param clientID
     * @return
     */
    private boolean isValidClientID(String clientID) {
        if (TextUtils.isEmpty(clientID)) {
            return false;
        }
        // Each character class allows only ASCII letters and digits.
        return clientID
                .matches("[[a-z][A-Z][0-9]]{15}"+REG_CLIENT_ID_SEP+"[[a-z][A-Z][0-9]]{15}");
    }
    
    /**
     * 将大于15位的字符串转变成15位的长度，不足的使用后续的补齐
     * 
     * @param src
     * @return
     */
    private String normalize(String src) {
        // Example: "12345678" plus the padding gives "12345678123456789012345", whose first 15
        // characters are "123456781234567". Ids longer than 15 are simply cut.
        if (!isValid(src)) {
            src = getTimeStamp();
        }
        src += "123456789012345";
        src = src.substring(0, IMEI_LEN);
        src = replaceNonHexChar(src);
        return src;
    }
    
    /**
     * 将非字母数字的字符替换为0
     * 
     * @param src
     * @return
     */
    private String replaceNonHexChar(String src) {
        if (!TextUtils.isEmpty(src)) {
            // The check runs on the default-charset bytes, so a multi-byte character becomes one
            // '0' per byte.
            byte[] b = src.getBytes();
            for (int i = 0; i < b.length; i++) {
                if (!isDigitOrAlphaBelta(b[i])) {
                    b[i] = '0';
                }
            }
            src = new String(b);
        }
        return src;
    }
    
    /**
     * 判断是否为数字或字母
     * 
     * @param b
     * @return
     */
    private boolean isDigitOrAlphaBelta(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'z')
                || (b >= 'A' && b <= 'Z');
    }
    
    private String normalizedClientId(String imsi, String imei) {
        // For example, "460001234567890" and "86012345678901" give
        // "460001234567890|860123456789011".
        return normalize(imsi) + CLIENT_ID_SEP + normalize(imei);
    }
    
    /**
     * 获取当前时间
     * @return
     */
    public String getTimeStamp(){
        // Uses the shared format field, producing a 15-digit string.
        return format.format(System.currentTimeMillis());
    }
    
}
