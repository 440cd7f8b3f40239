// Stand-in for the mini-app kernel's default controller of extensions in another process; none runs here.
package com.alibaba.ariver.kernel.api.remote.internal;

import com.alibaba.ariver.kernel.api.remote.RemoteController;

public class DefaultRemoteController implements RemoteController {
}
