// Stand-in for the gateway SDK's request-signer contract (mtopsdk.security.ISign): the signatures a gateway request carries,
// the signing context (app key or its index) and the host's security-body hook.
package mtopsdk.security;

import android.content.Context;

import java.util.HashMap;

public interface ISign {
    void init(Context context, int index);

    String getAppkey(SignCtx signCtx);

    String getMtopApiCommonSign(HashMap<String, String> params, String appkey);

    String getMtopApiWBSign(HashMap<String, String> params, String appkey);

    String getSecBodyData(String async, String appkey);

    String getSecBodyDataEx(String async, String appkey, int type);

    String getMtopRespSign(HashMap<String, String> params, String appkey);

    String getMtopSignApi4(HashMap<String, String> params, String appkey);

    String getCommonHmacSha1Sign(String stringToSign, String appkey);

    class SignCtx {
        public int index;
        public String appkey;
    }

    interface ISecurityBodyDataEx {
        String getSecurityBodyDataEx(String async, String appkey, int type);
    }
}
