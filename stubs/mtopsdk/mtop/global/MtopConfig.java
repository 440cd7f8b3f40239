// Stand-in for mtop's per-instance config: the instance id, ttid, environment and app key.
package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public final String instanceId;
    public String ttid;
    public String appKey;
    public EnvModeEnum envMode = EnvModeEnum.ONLINE;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }

    public final MtopDomain mtopDomain = new MtopDomain();
}
