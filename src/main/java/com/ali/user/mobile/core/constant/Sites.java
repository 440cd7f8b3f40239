package com.ali.user.mobile.core.constant;

import com.taobao.verify.Verifier;

public class Sites {
	/**
	 * site：0
	 */
	public static final int TAOBAO = 0;
	/**
	 * site：1
	 */
	public static final int ALIPAY = 1;
	/**
	 * site:2 yahoo
	 */
	public static final int YAHOO = 2;
	/**
	 * site:3 1688
	 */
	public static final int CBU = 3;
	/**
	 * site:4 alibaba
	 */
    public static final int ICBU = 4;
    /**
     * site:5 laiwang
     */
    public static final int LAIWANG = 5;
    /**
     * site:6 ayun
     */
    public static final int AYUN = 6;
    /**
     * site:7 YunOS
     */
    public static final int YUNOS = 7;
    /**
     * site:8 netcn
     */
    public static final int NETCN = 8;
    /**
     * new netcn
     */
    public static final int NETCN_NEW = 10;
    
    /**
     * 看吧 KANBOX
     */
    public static final int KANBOX = 11;

    public Sites() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
    
}
