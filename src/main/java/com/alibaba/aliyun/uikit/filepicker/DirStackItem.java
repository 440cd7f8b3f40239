package com.alibaba.aliyun.uikit.filepicker;

/**
 * directory work stack item
 *
 * @param <T> location type
 */
public class DirStackItem<T> {
    /**
     * A directory location paired with an int position, kept as one entry of the directory work
     * stack.
     */
    public T location;
    public int position;
}
