/*
 * Builds the ordered test list for a package. Classes annotated with UITestCase are found through
 * ClassFinder, and each enabled class is instantiated with its no-arg constructor. It is given its
 * index and the shared cache, then wrapped in a group named by the annotation. Groups with the
 * same name merge inside TestCaseBox. Groups are then sorted by index with TestBoxComparator,
 * their cases sorted with TestGroupComparator, and everything is copied into a fresh box so its
 * insertion order matches the sorted order.
 */
package com.alibaba.android.testentry;

import android.content.Context;

import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.testentry.utils.ClassFinder;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestCaseHelper {

	/**
	 * Scan results per package name, kept in a static map so repeated calls skip the class scan.
	 */
	public static HashMap<String, List<Class>> classListMap = new HashMap<String, List<Class>>();

	/**
	 * 查询测试类
	 */
	public static TestCaseBox createTestCases(Context context,
			String packageName, HashMap<String, Object> cache) {
		TestCaseBox cases = new TestCaseBox();

		List<Class> list = classListMap.get(packageName);
		if (list == null) {// 添加缓存机制，可以反复调用
			list = ClassFinder.getClassesAnnotatedWith(context, packageName,
					UITestCase.class);

			classListMap.put(packageName, list);
		}

		// 每个测试用例都放到TestGroup中
		for (Class c : list) {
			Annotation an = c.getAnnotation(UITestCase.class);

			if (an instanceof UITestCase) {
				UITestCase tc = (UITestCase) an;

				if (tc.isOn()) {
					// Each class gets its own group; addGroup later folds groups that share a
					// name, keeping the smallest index.
					TestGroup group = new TestGroup(tc.groupName());
					group.setIndex(tc.index());

					try {
						// A class without an accessible no-arg constructor throws here. The
						// exception is printed, the class produces no case, and its group is still
						// added.
						Constructor con = c.getDeclaredConstructor();

						if (con != null) {
							ITestCase test = (ITestCase) con.newInstance();
							test.setIndex(tc.index());
							test.setSharedCache(cache);
							group.add(test);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					cases.addGroup(group);
				}
			}
		}

		// TestCaseBox keeps insertion order, so sorting the entries and re-inserting them into a
		// new box fixes the display order.
		List<Map.Entry<String, ITestCase>> entryList = new ArrayList<Map.Entry<String, ITestCase>>(
				cases.entrySet());
		Collections.sort(entryList, new TestBoxComparator());

		TestCaseBox result = new TestCaseBox();
		for (Map.Entry<String, ITestCase> entry : entryList) {
			TestGroup gp = (TestGroup) cases.get(entry.getKey());
			Collections.sort(gp, new TestGroupComparator());

			// The value is a TestGroup, so put routes it through addGroup; names are unique at
			// this point, so nothing merges.
			result.put(entry.getKey(), gp);
		}

		cases.clear();

		return result;
	}
}
