// Stand-in for the gateway SDK's domain table: the host an instance uses per environment (none set here; the mtop
// stand-in answers from its folder).
package mtopsdk.mtop.global;

import java.util.EnumMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopDomain {
    private final Map<EnvModeEnum, String> domains = new EnumMap<>(EnvModeEnum.class);

    public String getDomain(EnvModeEnum envMode) {
        return domains.get(envMode);
    }

    public void updateDomain(EnvModeEnum envMode, String domain) {
        domains.put(envMode, domain);
    }
}
