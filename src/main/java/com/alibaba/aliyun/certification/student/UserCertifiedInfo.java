package com.alibaba.aliyun.certification.student;

/**
 * 用户的认证信息<br>
 * 存取在本地缓存中
 */
public class UserCertifiedInfo {

    /** 实名认证标记 */
    public boolean realNameCertified;

    /** 学生认证标记 */
    public boolean studentCertified;
}
