// Stand-in for the gateway SDK's domain table: the host an instance uses per environment (none set here; the mtop
// stand-in answers from its folder).
package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopDomain {

    public String getDomain(EnvModeEnum envMode) {
        return null;
    }
}
