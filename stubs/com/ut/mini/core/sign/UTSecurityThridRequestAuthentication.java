// Stand-in for the UT analytics SDK's third-party security signer: keeps the app key it is given.
package com.ut.mini.core.sign;

public class UTSecurityThridRequestAuthentication extends UTSecuritySDKRequestAuthentication {
    public UTSecurityThridRequestAuthentication(String appKey) {
        super(appKey);
    }
}
