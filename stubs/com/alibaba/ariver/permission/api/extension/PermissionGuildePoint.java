// Stand-in for the mini-app permission layer's point that guides a user to grant a permission; only its name is
// registered here.
package com.alibaba.ariver.permission.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PermissionGuildePoint extends Extension {
}
