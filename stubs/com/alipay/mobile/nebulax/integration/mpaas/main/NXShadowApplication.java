// Stand-in for the container's shadow micro app: the framework's record of a mini app a lite screen runs.
package com.alipay.mobile.nebulax.integration.mpaas.main;

import com.alipay.mobile.framework.app.MicroApplication;

public class NXShadowApplication extends MicroApplication {
}
