// Stand-in for the open-account SDK's authorisation service: whether its session is still valid.
package com.ali.user.open.tbauth;

public interface TbAuthService {
    boolean checkSessionValid();
}
