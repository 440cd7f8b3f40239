/*
 * Defines the event ids and tag values for login and registration tracking, and builds the ordered
 * parameter maps sent with those events. alipayEvent and taobaoEvent each send a "CLK" event
 * through AES.sendEvent with a map from buildLoginParams. buildRegisterParams fills the same tag
 * keys for registration flows. No state is kept beyond constants, so calls may come in any order.
 */
package com.alibaba.aliyun.module.account.utils

import com.alibaba.aes.AES

import java.util.LinkedHashMap

object AEMUtils {
    //大事件 埋点id
    const val OneKeyLoginEventId = "aliyun-app-login.sim.page.exp"
    const val OneKeyRegisterEventId = "aliyun-app-reg.sim.page.exp"
    const val MobileLoginEventId = "aliyun-app-login.sms.phone.focus"
    const val MobileRegisterEventId = "aliyun-app-reg.sms.phone.focus"
    const val PwdLoginEventId = "aliyun-app-login.pwd.loginid.focus"
    //第三方 大事件id
    const val AlipayClickEventId = "aliyun-app-third.alipay.click"
    const val TaobaoClickEventId = "aliyun-app-third.taobao.click"

    //入口
    const val EntranceAPP = "aliyun_app" //App
    const val AlipayBindEntrance = "aliyun_app/alipay_bind"
    const val TaobaoBindEntrance = "aliyun_app/taobao_bind"

    //登录方式
    const val TaobaoLoginMethod = "sns_login_taobao"
    const val AlipayLoginMethod = "sns_login_alipay"
    //一键登录信息，标签名：c4
    const val LM_LoginSim = "sim_login" //本机号码一键登录
    const val LM_RegSim2Login = "sim_reg2login" //注册页面点击直接登录
    const val LM_LoginMobile = "sms_login" //短信验证码登录
    const val LM_RegMobile2Login = "sms_reg2login" //注册页面点击立即登录
    const val LM_LoginPwd = "pwd_login" //密码登录

    //注册方式
    const val RM_Sim = "sim_reg" //直接通过本机号码注册
    const val RM_SimLogin2reg = "sim_login2reg" //一键登录页面点击注册

    const val RM_Mobile = "mobile_reg" //直接通过手机号注册
     const val RM_MobileLogin2Reg = "mobile_login2reg" //手机验证码登录页面点击注册


    //第三方绑定
    fun alipayEvent() {
        // Sends c4=sns_login_alipay, c5=aliyun_app, c9=mobile_reg and c10=aliyun_app/alipay_bind.
        AES.sendEvent(
                AlipayClickEventId,
                "CLK",
                buildLoginParams(AlipayLoginMethod, EntranceAPP, RM_Mobile, AlipayBindEntrance)
        )
    }

    fun taobaoEvent() {
        AES.sendEvent(
                TaobaoClickEventId,
                "CLK",
                buildLoginParams(TaobaoLoginMethod, EntranceAPP, RM_Mobile, TaobaoBindEntrance)
        )
    }

    /**
     * A LinkedHashMap keeps the keys in insertion order, c4 through c10. c9 and c10 are added only
     * when they are non-null and non-empty. For example, buildLoginParams(LM_LoginSim,
     * EntranceAPP, null, "") yields only the five entries c4 to c8.
     */
    fun buildLoginParams(loginMethod: String, loginEntrance: String, registerMethod: String?, registerEntrance: String?): Map<String, String> {
        val argMap = LinkedHashMap<String, String>()
        //登录方式
        argMap["c4"] = loginMethod
        //登录入口
        argMap["c5"] = loginEntrance
        //端，值为：app
        argMap["c6"] = "app"
        //独立业务，值为：indep
        argMap["c7"] = "indep"
        //云值为 aliyun
        argMap["c8"] = "aliyun"

        //注册方式
        if(registerMethod != null && registerMethod.isNotEmpty())
            argMap["c9"] = registerMethod
        //注册入口
        if(registerEntrance != null && registerEntrance.isNotEmpty())
            argMap["c10"] = registerEntrance

        return argMap
    }

    /**
     * Unlike buildLoginParams, this always writes all seven keys and puts the same entrance in
     * both c5 and c10. For example, (RM_Sim, EntranceAPP, LM_RegSim2Login) gives "aliyun_app" for
     * both keys.
     */
    fun buildRegisterParams(registerMethod: String, entrance: String, loginMethod: String): Map<String, String> {
        val argMap = LinkedHashMap<String, String>()
        //登录方式
        argMap["c4"] = loginMethod
        //登录入口
        argMap["c5"] = entrance
        //端，值为：app
        argMap["c6"] = "app"
        //独立业务，值为：indep
        argMap["c7"] = "indep"
        //云值为 aliyun
        argMap["c8"] = "aliyun"

        //注册方式
        argMap["c9"] = registerMethod
        //注册入口
        argMap["c10"] = entrance
        return argMap
    }


}
