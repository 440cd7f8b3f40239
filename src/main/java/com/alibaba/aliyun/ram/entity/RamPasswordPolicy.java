/*
 * Holds password rules: required character classes, minimum length, reuse prevention, hard expiry,
 * the login attempt limit and the maximum password age.
 */
package com.alibaba.aliyun.ram.entity;

public class RamPasswordPolicy {
    public boolean RequireSymbols;
    public boolean RequireNumbers;
    public boolean RequireUppercaseCharacters;
    public boolean RequireLowercaseCharacters;
    public int MinimumPasswordLength;
    public int PasswordReusePrevention;
    public boolean HardExpiry;
    public int MaxLoginAttemps;
    public int MaxPasswordAge;
}
