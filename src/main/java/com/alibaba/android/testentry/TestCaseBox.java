/*
 * Insertion-ordered map from group name to TestGroup. put never stores a bare case: it wraps cases
 * into groups, and all groups go through addGroup, which merges groups that share a name.
 */
package com.alibaba.android.testentry;

import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * 测试列表
 * 
 */
public class TestCaseBox extends LinkedHashMap<String, ITestCase> {
	private TestGroup baseGroup;

	public void addGroup(TestGroup group) {
		if (group == null) {
			return;
		}

		// On a name clash, the stored group keeps the lower of the two indexes and takes all of
		// the new group's cases.
		if (containsKey(group.getName())) {
			TestGroup oldGroup = (TestGroup) get(group.getName());

			if (group.getIndex() < oldGroup.getIndex()) {
				oldGroup.setIndex(group.getIndex());
			}

			oldGroup.addAll(group);
		} else {
			super.put(group.getName(), group);
		}
	}

	@Override
	public ITestCase put(String key, ITestCase value) {
		// Null values are dropped and null is returned, without touching the map.
		if (value == null) {
			return value;
		}

		if (value instanceof TestGroup) {
			addGroup((TestGroup) value);
		} else {
			// Cases put with an empty key collect in a single lazily made group that carries the
			// default group name.
			if (TextUtils.isEmpty(key)) {
				// put到baseGroup
				if (baseGroup == null) {
					baseGroup = new TestGroup();

					addGroup(baseGroup);
				}

				baseGroup.add(value);
			} else {
				// The stored value under an existing key is assumed to be a TestGroup, which holds
				// because every insertion path stores groups.
				if (containsKey(key)) {
					((TestGroup) get(key)).add(value);
				} else {
					TestGroup group = new TestGroup(key);

					group.add(value);

					addGroup(group);
				}
			}
		}

		return value;
	}
}
