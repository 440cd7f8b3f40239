// Stand-in for the security guard SDK's device-bound encryption of local data.
package com.alibaba.wireless.security.open.dynamicdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataEncryptComponent {
    String dynamicEncryptDDp(String plain) throws SecException;

    String dynamicDecryptDDp(String cipher) throws SecException;
}
