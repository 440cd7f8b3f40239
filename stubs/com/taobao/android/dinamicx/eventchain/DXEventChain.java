// Stand-in for DinamicX's event chain (com.taobao.android.dinamicx.eventchain.DXEventChain): a named list of ability steps; a clone
// gets its own list.
package com.taobao.android.dinamicx.eventchain;

import java.util.ArrayList;
import java.util.List;

public class DXEventChain {
    public String name;
    public List<Object> steps = new ArrayList<>();

    public DXEventChain deepClone() {
        DXEventChain copy = new DXEventChain();
        copy.name = name;
        copy.steps = new ArrayList<>(steps);
        return copy;
    }
}
