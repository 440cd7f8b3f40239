// Stand-in for mtop's MtopBuilder: sets up one request (method, headers, flags) and sends it.
package mtopsdk.mtop.intf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public class MtopBuilder {
    protected final Mtop mtop;
    public final MtopRequest request;
    protected String ttid;
    protected MethodEnum method = MethodEnum.GET;
    protected final Map<String, String> requestHeaders = new HashMap<>();
    protected boolean useWua;

    public MtopBuilder(Mtop mtop, IMTOPDataObject input, String ttid) {
        this(mtop, toRequest(input), ttid);
    }

    public MtopBuilder(Mtop mtop, MtopRequest request, String ttid) {
        this.mtop = mtop;
        this.request = request;
        this.ttid = ttid;
    }

    /**
     * The request an input object stands for: API_NAME, VERSION, NEED_ECODE and NEED_SESSION set the
     * call, every other non-static field goes into data.
     */
    public static MtopRequest toRequest(IMTOPDataObject input) {
        if (input instanceof MtopRequest) {
            return (MtopRequest) input;
        }
        MtopRequest request = new MtopRequest();
        if (input == null) {
            return request;
        }
        Map<String, Object> data = new HashMap<>();
        for (Class<?> c = input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(input);
                    switch (f.getName()) {
                        case "API_NAME":
                            request.setApiName((String) value);
                            break;
                        case "VERSION":
                            request.setVersion((String) value);
                            break;
                        case "NEED_ECODE":
                            request.setNeedEcode(Boolean.TRUE.equals(value));
                            break;
                        case "NEED_SESSION":
                            request.setNeedSession(Boolean.TRUE.equals(value));
                            break;
                        default:
                            if (value != null && !data.containsKey(f.getName())) {
                                data.put(f.getName(), value);
                            }
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    // a field that can't be read stays out of data
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object v = e.getValue();
            params.put(e.getKey(), v instanceof String || v instanceof Number || v instanceof Boolean
                    ? String.valueOf(v) : com.alibaba.fastjson.JSON.toJSONString(v));
        }
        request.setDataParams(params);
        request.setData(com.alibaba.fastjson.JSON.toJSONString(params));
        return request;
    }

    public MtopRequest getMtopRequest() {
        return request;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
        return this;
    }

    public MtopBuilder useWua() {
        this.useWua = true;
        return this;
    }

    protected mtopsdk.mtop.common.MtopListener listener;
    protected Object reqContext;

    /** The listener told when the request started by asyncRequest() finishes. */
    public MtopBuilder addListener(mtopsdk.mtop.common.MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBuilder reqContext(Object reqContext) {
        this.reqContext = reqContext;
        return this;
    }

    /** Sends the request; a MtopFinishListener hears the response on the main thread. */
    public void asyncRequest() {
        final MtopResponse response = syncRequest();
        final mtopsdk.mtop.common.MtopListener l = listener;
        if (l instanceof mtopsdk.mtop.common.MtopCallback.MtopFinishListener) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((mtopsdk.mtop.common.MtopCallback.MtopFinishListener) l).onFinished(new mtopsdk.mtop.common.MtopFinishEvent(response), reqContext);
                }
            });
        }
    }

    protected int bizId;

    /** The business line the request is counted under; no server here, so it is only kept. */
    public MtopBuilder setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public MtopBuilder ttid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    /** Sends the request and waits for its answer. */
    public MtopResponse syncRequest() {
        return MtopAnswers.answer(request);
    }

    private mtopsdk.mtop.domain.JsonTypeEnum jsonType;
    private String openBiz;
    private mtopsdk.mtop.domain.ProtocolEnum protocol = mtopsdk.mtop.domain.ProtocolEnum.HTTPSECURE;

    /** The JSON form the answer is asked for in (kept with the request). */
    public MtopBuilder setJsonType(mtopsdk.mtop.domain.JsonTypeEnum jsonType) {
        this.jsonType = jsonType;
        return this;
    }

    /** The open-platform business the request is made for (kept with the request). */
    public MtopBuilder setOpenBiz(String openBiz) {
        this.openBiz = openBiz;
        return this;
    }

    /** Plain or secure HTTP (kept with the request; the answers come from the answer folder either way). */
    public MtopBuilder protocol(mtopsdk.mtop.domain.ProtocolEnum protocol) {
        this.protocol = protocol;
        return this;
    }

    /** The open-platform properties of the request (api type, open app key). */
    public final mtopsdk.mtop.domain.MtopNetworkProp mtopProp = new mtopsdk.mtop.domain.MtopNetworkProp();
    protected final Map<String, String> queryParameters = new HashMap<>();
    protected String customDomain;
    protected String pageUrl;
    protected int socketTimeout;
    protected int connectionTimeout;
    protected String miniAppKey;
    protected String requestSourceAppKey;
    protected String openBizData;

    public Mtop getMtopInstance() {
        return mtop;
    }

    /** The host for the online, prepare and test environments (kept; answers come from the answer folder). */
    public MtopBuilder setCustomDomain(String online, String prepare, String test) {
        this.customDomain = online;
        return this;
    }

    public MtopBuilder setCustomDomain(String domain) {
        this.customDomain = domain;
        return this;
    }

    public MtopBuilder addHttpQueryParameter(String key, String value) {
        queryParameters.put(key, value);
        return this;
    }

    public MtopBuilder setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int ms) {
        this.socketTimeout = ms;
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int ms) {
        this.connectionTimeout = ms;
        return this;
    }

    /** An open-platform call for the app key (its access token comes with the headers). */
    public MtopBuilder addOpenApiParams(String openAppKey, String accessToken) {
        mtopProp.openAppKey = openAppKey;
        return this;
    }

    public MtopBuilder setMiniAppKey(String miniAppKey) {
        this.miniAppKey = miniAppKey;
        return this;
    }

    public MtopBuilder setRequestSourceAppKey(String requestSourceAppKey) {
        this.requestSourceAppKey = requestSourceAppKey;
        return this;
    }

    public MtopBuilder setOpenBizData(String openBizData) {
        this.openBizData = openBizData;
        return this;
    }
}
