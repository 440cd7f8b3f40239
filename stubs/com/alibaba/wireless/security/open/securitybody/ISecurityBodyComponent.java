// Stand-in for the security guard SDK's security-body (device risk data) component; the manager stand-in offers none.
package com.alibaba.wireless.security.open.securitybody;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashMap;

public interface ISecurityBodyComponent {
    String getSecurityBodyDataEx(String time, String appKey, String authCode, HashMap<String, String> extend, int flag, int env)
            throws SecException;
}
