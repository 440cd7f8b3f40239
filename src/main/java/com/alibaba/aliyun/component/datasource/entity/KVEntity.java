/*
 * Generic mutable pair that holds one key and one value in public fields.
 */
package com.alibaba.aliyun.component.datasource.entity;

public class KVEntity<K, V> {
    public K key;
    public V value;
}
