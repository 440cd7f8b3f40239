// Stand-in for the list helper the legacy widget.ArticleLabelContainer statically imports under a shrunk name
// (com.a.a.b.f, a collections helper of a minified library; no file of the tree holds it): newArrayList, an empty list.
package com.a.a.b;

import java.util.ArrayList;

public final class f {
    private f() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }
}
