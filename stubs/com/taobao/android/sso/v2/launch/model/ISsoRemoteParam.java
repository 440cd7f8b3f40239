// Stand-in for the single sign-on SDK's host identifiers (com.taobao.android.sso.v2.launch.model): what the host sends
// along when it trades a partner's sign-on for its own session.
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam {
    String getAppKey();

    String getApdid();

    String getTtid();

    String getUmidToken();

    String getDeviceId();

    String getAtlas();
}
