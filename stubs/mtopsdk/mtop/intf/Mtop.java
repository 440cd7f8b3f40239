// Stand-in for mtop's Mtop: one gateway instance per id; requests are answered by MtopAnswers.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

public class Mtop {
    public static final String DEFAULT_INSTANCE_ID = "INNER";
    private static final Map<String, Mtop> instances = new HashMap<>();

    private final String instanceId;
    private Context context;
    private String ttid;
    private EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private boolean logSwitch;

    private Mtop(String instanceId, Context context) {
        this.instanceId = instanceId;
        this.context = context;
    }

    public static Mtop instance(Context context) {
        return instance(null, context);
    }

    public static Mtop instance(Context context, String ttid) {
        return instance(null, context, ttid);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        String id = instanceId == null || instanceId.isEmpty() ? DEFAULT_INSTANCE_ID : instanceId;
        synchronized (instances) {
            Mtop mtop = instances.get(id);
            if (mtop == null) {
                mtop = new Mtop(id, context == null ? null : context.getApplicationContext() == null ? context : context.getApplicationContext());
                instances.put(id, mtop);
            } else if (mtop.context == null && context != null) {
                mtop.context = context;
            }
            if (ttid != null) {
                mtop.ttid = ttid;
            }
            return mtop;
        }
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public String getTtid() {
        return ttid;
    }

    public Mtop registerTtid(String ttid) {
        this.ttid = ttid;
        return this;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
        }
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public Mtop logSwitch(boolean open) {
        // Only stores the flag, which nothing here reads. The SDK's logSwitch turns its log
        // printing on or off.
        this.logSwitch = open;
        return this;
    }

    /** Drops the session of this instance (the stand-in keeps none). */
    public Mtop logout() {
        return this;
    }

    public MtopBuilder build(IMTOPDataObject input, String ttid) {
        return new MtopBuilder(this, input, ttid);
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    /** The instance's settings as a config: its ttid, environment and (none here) app key. */
    public mtopsdk.mtop.global.MtopConfig getMtopConfig() {
        // Builds a new config on each call, so setting a field on the result changes neither this
        // instance nor later calls. The SDK's getMtopConfig returns the one config the instance
        // keeps.
        mtopsdk.mtop.global.MtopConfig config = new mtopsdk.mtop.global.MtopConfig(instanceId);
        config.ttid = ttid;
        config.envMode = envMode;
        return config;
    }
}
