package com.alipay.mobile.artvccore.api.constants;

/**
 * 网络状态
 *
 */
public class APNetType {
    /**
     * 无网络
     */
    public static final int TYPE_NONE = -1;
    
	/**
     * 移动网络
     */
    public static final int TYPE_MOBILE = 0;
    
    /**
     * WIFI网络
     */
    public static final int TYPE_WIFI = 1;
    
}
