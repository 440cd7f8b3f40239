/*
 * Holds the settings for the login screen: a theme id, a head image id, a button style and two
 * fragment classes. Plain getters and setters read and write them with no checks, so an unset
 * field stays 0 or null.
 */
package com.ali.user.mobile.ui.custom.config;

import com.ali.user.mobile.common.api.ButtonStyle;
import com.taobao.verify.Verifier;

/****
 * 创建登陆界面UI各项配置
 *
 */

public class LoginUIConfig {

    protected int loginTheme;

    protected int headImgId;

    protected ButtonStyle buttonStyle;

    /**
     * Stores classes rather than instances, and nothing here instantiates or validates them.
     */
    protected Class<?> customFragment;
	protected Class<?> customAccountFragment;

	public LoginUIConfig() {
		if (Boolean.FALSE) {
			String.valueOf(Verifier.class);
		}
	}

	public int getLoginTheme() {
		return loginTheme;
	}

	public void setLoginTheme(int loginTheme) {
		this.loginTheme = loginTheme;
	}

	public int getHeadImgId() {
		return headImgId;
	}

	public void setHeadImgId(int headImgId) {
		this.headImgId = headImgId;
	}

	public ButtonStyle getButtonStyle() {
		return buttonStyle;
	}

	public void setButtonStyle(ButtonStyle buttonStyle) {
		this.buttonStyle = buttonStyle;
	}

	public Class<?> getCustomFragment() {
		return customFragment;
	}

	public void setCustomFragment(Class<?> customFragment) {
		this.customFragment = customFragment;
	}
	
	public Class<?> getCustomAccountFragment(){
		return customAccountFragment;
	}
	
	public void setCustomAccountFragment(Class<?> customAccountFragment){
		this.customAccountFragment = customAccountFragment;
	}

}
