// Stand-in for the runtime kit's task and request priority, lowest first (a later constant is greater).
package com.alibaba.doraemon;

public enum Priority {
    LOW, NORMAL, HIGH
}
