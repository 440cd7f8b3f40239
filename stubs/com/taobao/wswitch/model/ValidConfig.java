// Stand-in for the config-switch SDK's stored config group (com.taobao.wswitch.model.ValidConfig): its name, id, version and
// key/value content, as it is kept on disk (JSON) and in memory.
package com.taobao.wswitch.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ValidConfig {
    public String name;
    public long id;
    public long version;
    public Map<String, Object> content = new HashMap<>();

    public String getConfigName() {
        return name;
    }

    /** The group's name with its id and version. */
    public String getConfigUniqueKey() {
        return name + "_" + id + "_" + version;
    }

    public long getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ValidConfig)) {
            return false;
        }
        ValidConfig other = (ValidConfig) o;
        return id == other.id && version == other.version && Objects.equals(name, other.name)
                && Objects.equals(content, other.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, id, version);
    }
}
