// Stand-in for the security guard SDK's static-key encryption component; no static keys exist here, so the manager offers none.
package com.alibaba.wireless.security.open.staticdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String data, String key, String authCode) throws SecException;
}
