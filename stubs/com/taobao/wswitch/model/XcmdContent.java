// Stand-in for the config-switch SDK's pushed command body (com.taobao.wswitch.model.XcmdContent): the action (f), the
// command's two version parts (av, cv) and the config groups it names (d).
package com.taobao.wswitch.model;

import java.util.List;

public class XcmdContent {
    public String f;
    public String av;
    public String cv;
    public List<XcmdGroupEntity> d;
}
