/*
 * Holds the gateway, mobile gateway and bind URLs as mutable statics and switches them between
 * fixed environment sets by index. setGWUrl also stores the chosen index in a private
 * SharedPreferences file, and when the index changes from one stored before it deletes the cached
 * unit gateway URL kept in the same file. getTbUnitGw and isTaobaoGW read that cached URL, falling
 * back to the current Taobao gateway. The statics start at their initializer values in each
 * process, so setGWUrl has to run again after a restart for a non-default set to apply; the stored
 * index only detects changes.
 */
package com.ali.user.mobile.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.taobao.verify.Verifier;

/**
 * 
 * gw request url config
 * 
 *
 */
public class GWUrlConfig {
    
    // TB unit gw request url
    private static final String UNIT_GW_URL_SP = "unitGwUrlSp";
    private static final String KEY_TB_UNIT_GW_URL = "keyTbUnitGwUrl";
    private static final String KEY_GW_URL_INDEX = "keyGwUrlIndex";
    
    /**
     * Initializer values stay in use until setGWUrl picks another set; getGWUrl and
     * getTaobaoLoginGWUrl both return this field.
     */
    private static String TAOBAOGW = "http://agw.t.taobao.com/mgw.htm";
	private static String ALIPAYGW = "http://aliusergw.t2599aqcn.alipay.net:7002/mgw.htm";
	private static String MOBILEGW = "https://mobilegw.alipay.com/mgw.htm";
	private static String BINDURL = "http://cmspromo.alipay.com/accountbind/accountbind.htm";

	public GWUrlConfig() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}
	
	/**
     * 设置网关的网址
     * 
     * @param index
     */
	public static void setGWUrl(int index) {
	    // Example: stored 3 and index 1 clears the cached unit URL and stores 1; stored -1
	    // (nothing stored yet) just stores the index without clearing.
	    int lastTimeUrlIndex = getGwUrlIndex();
	    if (lastTimeUrlIndex != index){
	        if (lastTimeUrlIndex != -1){
	            //切换URL了，删除单元化缓存
	            removeTbUnitGw();
	        }
	        setGwUrlIndex(index);
	    }
		// An index outside 0 to 4 is still stored above but leaves the current URLs unchanged.
		switch (index) {
		case 0:
			ALIPAYGW = "http://aliusergw-1-64.test.alipay.net/mgw.htm";
			TAOBAOGW = "http://aliusergw-1-64.test.alipay.net/mgw.htm";
			MOBILEGW = "http://mobilegw-1-64.test.alipay.net/mgw.htm";
			BINDURL = "http://cmspromo.alipay.com/accountbind/accountbind.htm";
			break;
		case 1:// 测试机房
			ALIPAYGW = "http://aliusergw.t2599aqcn.alipay.net:7002/mgw.htm";
			TAOBAOGW = "http://hz.tbusergw.taobao.net/mgw.htm";
			MOBILEGW = "http://mobilegw-1-64.test.alipay.net/mgw.htm";
			BINDURL = "http://cmspromo.alipay.com/accountbind/accountbind.htm";
			break;
        case 2:// 预发网关
            ALIPAYGW = "http://hz.pre.tbusergw.taobao.net/mgw.htm";
            TAOBAOGW = "http://hz.pre.tbusergw.taobao.net/mgw.htm";
            MOBILEGW = "https://mobilegw.alipay.com/mgw.htm";
            BINDURL = "http://cmspromo.alipay.com/accountbind/accountbind.htm";
            break;
		case 3:// 线上机房
			ALIPAYGW = "http://aliusergw.alipay.com/mgw.htm";
			TAOBAOGW = "http://agw.t.taobao.com/mgw.htm";
			MOBILEGW = "https://mobilegw.alipay.com/mgw.htm";
			BINDURL = "http://cmspromo.alipay.com/accountbind/accountbind.htm";
			break;
		case 4:// 稳定机房
			ALIPAYGW = "http://aliusergw.stable.alipay.net/mgw.htm";
			TAOBAOGW = "http://aliusergw.stable.alipay.net/mgw.htm";
			MOBILEGW = "http://mobilegw.stable.alipay.net/mgw.htm";
			BINDURL = "http://cmspromo.alipay.com/accountbind/accountbind.htm";
			break;
		default:
			break;
		}
	}

	/**
	 * get default gw url
	 * 
	 * @return
	 */
	public static String getGWUrl() {
		return TAOBAOGW;
	}

	/**
	 * get alipay login gw url
	 * 
	 * @return
	 */
	public static String getAlipayLoginGWUrl() {
		return ALIPAYGW;
	}

	/**
	 * get taobao login gw url
	 * 
	 * @return
	 */
	public static String getTaobaoLoginGWUrl() {
		return TAOBAOGW;
	}

	/**
	 * is taobao gateway.
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isTaobaoGW(String url) {
	    String tbUnitGw = getTbUnitGw();
		// Matches either the current Taobao gateway or the cached unit URL; because getTbUnitGw
		// falls back to TAOBAOGW, with nothing cached both sides compare against the same URL.
		return TAOBAOGW.equals(url) || (tbUnitGw != null && tbUnitGw.equals(url));
	}

	/**
	 * 获得阿里集团taobao-framework工程的单元化URL
	 * @return 单元化URL；没有单元化地址时返回TAOBAOGW
	 */
	public static String getTbUnitGw() {
	    String result;
	    Context applicationContext = DataProviderFactory.getApplicationContext();
	    // Without a context the cached URL can't be read, so the current Taobao gateway is
	    // returned instead of null.
	    if (applicationContext == null){
	        result = TAOBAOGW;
	    }else{
	        SharedPreferences unitGwUrlSp = applicationContext.getSharedPreferences(UNIT_GW_URL_SP, Context.MODE_PRIVATE);
	        result = unitGwUrlSp.getString(KEY_TB_UNIT_GW_URL, null);
	        if (result == null){
	            result = TAOBAOGW;
	        }
	    }
	    return result;
	}
	
	/**
	 * 记录taobao-framework工程的单元化URL
	 * @param unitGw
	 */
	public static void setTbUnitGw(String unitGw) {
	    // Unlike getTbUnitGw, this and the other preference helpers below dereference the factory
	    // context with no null check, so a context must be available; commit writes synchronously.
	    SharedPreferences unitGwUrlSp = DataProviderFactory.getApplicationContext().getSharedPreferences(UNIT_GW_URL_SP, Context.MODE_PRIVATE);
	    SharedPreferences.Editor putString = unitGwUrlSp.edit().putString(KEY_TB_UNIT_GW_URL, unitGw);
	    putString.commit();
	}
	
	private static void removeTbUnitGw(){
	    SharedPreferences unitGwUrlSp = DataProviderFactory.getApplicationContext().getSharedPreferences(UNIT_GW_URL_SP, Context.MODE_PRIVATE);
	    SharedPreferences.Editor putString = unitGwUrlSp.edit().remove(KEY_TB_UNIT_GW_URL);
	    putString.commit();
	}

	/**
	 * 获取支付宝无线客户端的网址
	 * 
	 * @return
	 */
	public static String getMobileGW() {
		return MOBILEGW;
	}
	
	public static String getBindUrl() {
		return BINDURL;
	}
	
    private static int getGwUrlIndex() {
        // -1 is what setGWUrl treats as the first selection, where no cached unit URL needs
        // clearing.
        int currentIndex = -1;// 默认是-1，-1表示历史数据不存在
        Context applicationContext2 = DataProviderFactory.getApplicationContext().getApplicationContext();
        SharedPreferences unitGwUrlSp = applicationContext2.getSharedPreferences(UNIT_GW_URL_SP,
                Context.MODE_PRIVATE);
        currentIndex = unitGwUrlSp.getInt(KEY_GW_URL_INDEX, -1);
        return currentIndex;
    }
    
    private static void setGwUrlIndex(int index) {
        SharedPreferences unitGwUrlSp = DataProviderFactory.getApplicationContext().getSharedPreferences(UNIT_GW_URL_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor putInt = unitGwUrlSp.edit().putInt(KEY_GW_URL_INDEX, index);
        putInt.commit();
    }
}
