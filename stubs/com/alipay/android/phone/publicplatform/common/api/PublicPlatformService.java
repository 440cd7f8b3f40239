// Stand-in for the public-account service: nobody follows any account here.
package com.alipay.android.phone.publicplatform.common.api;

public class PublicPlatformService {
    public boolean isFollow(String userId, String publicId) {
        return false;
    }
}
