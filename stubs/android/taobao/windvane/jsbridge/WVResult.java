// Stand-in for the WindVane JS-bridge result: a return code and the values handed back to the page.
package android.taobao.windvane.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class WVResult {
    public static final String SUCCESS = "HY_SUCCESS";
    public static final String FAIL = "HY_FAILED";
    public static final String NO_METHOD = "HY_NO_HANDLER";
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final WVResult RET_SUCCESS = new WVResult(SUCCESS);
    public static final WVResult RET_FAIL = new WVResult(FAIL);
    public static final WVResult RET_NO_METHOD = new WVResult(NO_METHOD);
    public static final WVResult RET_PARAM_ERR = new WVResult(PARAM_ERR);

    private JSONObject data = new JSONObject();
    private String ret;

    public WVResult() {
        this(SUCCESS);
    }

    public WVResult(String ret) {
        this.ret = ret;
    }

    public void setResult(String ret) {
        this.ret = ret;
    }

    public String getResult() {
        return ret;
    }

    public void setSuccess() {
        this.ret = SUCCESS;
    }

    /** The values handed back become those of the given object. */
    public void setData(JSONObject values) {
        try {
            this.data = values == null ? new JSONObject() : new JSONObject(values.toString());
        } catch (JSONException e) {
            this.data = new JSONObject();
        }
    }

    public void addData(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public String toJsonString() {
        try {
            JSONObject o = new JSONObject(data.toString());
            o.put("ret", ret);
            return o.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
