// Stand-in for the config centre's namespace (com.taobao.orange.model.ConfigDO): a group's name, version and settings.
package com.taobao.orange.model;

import java.io.Serializable;
import java.util.Map;

public class ConfigDO implements Serializable {
    public String name;
    public String version;
    public Map<String, String> content;

    @Override
    public String toString() {
        return "ConfigDO{name=" + name + ", version=" + version + ", content=" + content + "}";
    }
}
