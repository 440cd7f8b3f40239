/*
 * Serializable map control holding an id, position, clickable flag and icon path; equality
 * compares all four fields and requires the exact same class.
 */
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;

public class Control implements Serializable {
    public int id;
    public Position position;
    public boolean clickable = false;
    public String iconPath;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Control control = (Control) o;

        if (id != control.id) return false;
        if (clickable != control.clickable) return false;
        if (position != null ? !position.equals(control.position) : control.position != null)
            return false;
        return iconPath != null ? iconPath.equals(control.iconPath) : control.iconPath == null;

    }

    /**
     * Hashing only id stays consistent with equals, because equal controls always share the same
     * id.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
