// Stand-in for mtop's MtopResponse: the gateway's answer (api, v, ret "CODE::message", data) and its states.
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class MtopResponse implements java.io.Serializable {
    /** The code of an answer that did not come (no answer to read). */
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String NO_NETWORK = "ANDROID_SYS_NO_NETWORK";
    public static final String SUCCESS = "SUCCESS";

    private String api;
    private String v;
    private String[] ret;
    private String retCode;
    private String retMsg;
    private byte[] bytedata;
    private transient JSONObject dataJsonObject;
    private int responseCode;
    private Map<String, List<String>> headerFields;
    private boolean parsed;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Reads api, v, ret and data from the body; ret[0] "CODE::message" gives retCode and retMsg. */
    public void parseJsonByte() {
        if (parsed || bytedata == null || bytedata.length == 0) {
            return;
        }
        parsed = true;
        try {
            JSONObject body = new JSONObject(new String(bytedata, StandardCharsets.UTF_8));
            if (api == null) {
                api = body.optString("api", null);
            }
            if (v == null) {
                v = body.optString("v", null);
            }
            JSONArray r = body.optJSONArray("ret");
            if (r != null) {
                ret = new String[r.length()];
                for (int i = 0; i < r.length(); i++) {
                    ret[i] = r.optString(i);
                }
                if (ret.length > 0 && retCode == null) {
                    String first = ret[0];
                    int sep = first.indexOf("::");
                    retCode = sep >= 0 ? first.substring(0, sep) : first;
                    retMsg = sep >= 0 ? first.substring(sep + 2) : retMsg;
                }
            }
            dataJsonObject = body.optJSONObject("data");
        } catch (JSONException e) {
            android.util.Log.w("mtop", "answer of " + api + " is not JSON: " + e.getMessage());
        }
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String[] getRet() {
        parseJsonByte();
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    public String getRetCode() {
        parseJsonByte();
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        parseJsonByte();
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
        this.parsed = false;
    }

    public JSONObject getDataJsonObject() {
        parseJsonByte();
        return dataJsonObject;
    }

    public void setDataJsonObject(JSONObject dataJsonObject) {
        this.dataJsonObject = dataJsonObject;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public String getFullKey() {
        return api + "$" + v;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(getRetCode()) && bytedata != null;
    }

    public boolean isSessionInvalid() {
        String code = getRetCode();
        return "FAIL_SYS_SESSION_EXPIRED".equals(code) || "ERR_SID_INVALID".equals(code);
    }

    public boolean isNetworkError() {
        String code = getRetCode();
        return NETWORK_ERROR.equals(code) || NO_NETWORK.equals(code);
    }

    public boolean isNoNetwork() {
        return NO_NETWORK.equals(getRetCode());
    }

    public boolean isSystemError() {
        String code = getRetCode();
        return code != null && code.startsWith("FAIL_SYS_");
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(getRetCode());
    }

    public boolean isIllegelSign() {
        return "FAIL_SYS_ILLEGAL_SIGN".equals(getRetCode());
    }

    public boolean isMtopSdkError() {
        String code = getRetCode();
        return code != null && code.startsWith("ANDROID_SYS_");
    }

    public boolean isMtopServerError() {
        return isSystemError();
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode < 420;
    }

    public boolean isApiLockedResult() {
        return "FAIL_SYS_API_LOCKED".equals(getRetCode()) || responseCode == 420;
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + api + ", v=" + v + ", retCode=" + getRetCode() + ", retMsg=" + retMsg
                + ", data=" + (bytedata == null ? null : new String(bytedata, StandardCharsets.UTF_8)) + "]";
    }
}
