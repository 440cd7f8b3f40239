/*
 * Generic mutable pair with public key and value fields, both null until assigned.
 */
package com.alibaba.aliyun.uikit.databinding.entity;

public final class KVEntity<K, V> {

	public K key;
	public V value;
}
