// Stand-in for the virus-service SDK's verdict on one app (its obfuscated field names as the callers use them).
package com.alibaba.wlc.service.a.a;

public class a_2 {
    /** CTU flag. */
    public boolean a;
    /** Virus level. */
    public int b;
    /** Virus type. */
    public int c;
    /** App name. */
    public String d;
    /** Package name. */
    public String e;
    /** Virus name. */
    public String f;
    /** APK MD5. */
    public String g;
    /** First install time. */
    public long h;
}
