/*
 * Groups four preference sets: login profile options for saving MFA tickets and changing
 * passwords, plus whether users may manage their own access keys, MFA devices and public keys.
 */
package com.alibaba.aliyun.ram.entity;

public class RamSecurityPreference {
    public LoginProfilePreference loginProfilePreference;
    public AccessKeyPreference accessKeyPreference;
    public MFAPreference mfaPreference;
    public PublicKeyPreference publicKeyPreference;

    public static class LoginProfilePreference{
        public boolean EnableSaveMFATicket;
        public boolean AllowUserToChangePassword;
    }

    public static class AccessKeyPreference{
        public boolean AllowUserToManageAccessKeys;
    }

    public static class MFAPreference{
        public boolean AllowUserToManageMFADevices;
    }

    public static class PublicKeyPreference{
        public boolean AllowUserToManagePublicKeys;
    }


}
