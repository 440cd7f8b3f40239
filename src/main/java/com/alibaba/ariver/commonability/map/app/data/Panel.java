/*
 * Serializable map panel pairing an id and position with a Layout; equality compares all three
 * fields.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

public class Panel implements Serializable {
    public int id;
    public Position position;
    public Layout layout;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof Panel)) return false;

        Panel panel = (Panel) o;

        if (id != panel.id) return false;
        if (position != null ? !position.equals(panel.position) : panel.position != null)
            return false;
        return layout != null ? layout.equals(panel.layout) : panel.layout == null;

    }

    /**
     * Hashing only id agrees with equals, since equal panels always share the same id.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
