// Stand-in for the Weex container's config adapter contract: a remote config value by group and key.
package com.alibaba.aliweex;

public interface IConfigAdapter {
    String getConfig(String group, String key, String defaultValue);
}
