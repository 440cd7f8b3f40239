// Stand-in for the mini-app permission layer's proxy that shows the ask-for-permission dialog; only its contract is
// registered here.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface AuthDialogProxy extends Proxiable {
}
