// Stand-in for the mini-app map's control/panel position bean (missing from the tree).
package com.alibaba.ariver.commonability.map.app.data;

import java.io.Serializable;
import java.util.Objects;

public class Position implements Serializable {
    public int left;
    public int top;
    public int width;
    public int height;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Position)) return false;
        Position p = (Position) o;
        return left == p.left && top == p.top && width == p.width && height == p.height;
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, top, width, height);
    }
}
