// Stand-in for the map SDK's Circle overlay: no map engine here; it only knows whether it is shown and whether it was removed.
package com.amap.api.maps2d.model;

public class Circle {
    private boolean removed;

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
