// Stand-in for the carousel library's orientation (com.yarolegovich:discrete-scrollview, not served by the registries).
package com.yarolegovich.discretescrollview;

public enum Orientation {
    HORIZONTAL, VERTICAL
}
