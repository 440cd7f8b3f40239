// Stand-in for the security guard SDK's static data encryption component (LocalStaticDataEncrypt is the manager's).
package com.taobao.wireless.security.sdk.staticdataencrypt;

public interface IStaticDataEncryptComponent {
    String staticSafeEncrypt(int mode, String keyName, String data);

    String staticSafeDecrypt(int mode, String keyName, String data);
}
