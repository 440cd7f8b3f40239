/*
 * Collects the string constants for the login screen. One group names views: the title bar,
 * containers, head image, logo, tips, the account and password inputs, the bind and login buttons,
 * and the register and find-password links. Further constants name a fragment layout, its key, and
 * options such as a check-code getter, showing the input-method panel at start, and scroller
 * height.
 */
package com.ali.user.mobile.ui.custom.constant;

import com.taobao.verify.Verifier;

public interface LoginResource {
	public static final String TITLE_BAR = "titlebar";
	public static final String VIEW_CONTAINERS = "viewContainers";
	public static final String HEAD_IMAGE = "headImage";
	public static final String TAOBAO_LOGO = "alimember_tblogo";
	public static final String TAOBAO_TIPS = "alimember_tips";
	public static final String ACCOUNT_HEADIMAGE = "alimember_account_headimage";
	public static final String ACCOUNT_VIEW = "accountView";
	public static final String PASSWORD_INPUT = "passwordInput";	
	public static final String ACCOUNT_INPUT = "accountInput";
	public static final String BIND_BUTTON = "bindButton";
	public static final String LINK_REGISTER = "linkRegister";
	public static final String LINK_FIND_PWD = "linkFindPwd";
	public static final String LOGIN_BUTTON = "loginButton";
	/**
	 * The key under which a layout is passed, while the next constant holds the layout name
	 * itself.
	 */
	public static final String KEY_FRAGMENT_LAYOUT = "key_fragment_login";
	public static final String FRAGMENT_LAYOUT= "alimember_fragment_login";
	public static final String ALIMEMBER_BIND = "alimember_bind";
	
	/**
	 * These three name options or behaviours, not views.
	 */
	public static final String CHECKCODE_GETTER = "checkCodeGetter";
	public static final String IS_NEED_INPUTMETHODPANNEL_AT_THE_BEGINNING = "isNeedInputMethodPannel";
	public static final String SCROLLER_HIGHT = "scrollerHight";

	public final static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;	
}
