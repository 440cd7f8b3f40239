/*
 * Orders map entries by their test case's index, ascending, so a lower index sorts first.
 */
package com.alibaba.android.testentry;

import java.util.Comparator;
import java.util.Map;

/**
 * 测试列表排序器。<br>
 * 排序依据：index值。index值小的排在前面
 * 
 */
public class TestBoxComparator implements Comparator<Map.Entry<String, ITestCase>> {

	@Override
	public int compare(Map.Entry<String, ITestCase> entry1,
			Map.Entry<String, ITestCase> entry2) {
		int index1 = entry1.getValue().getIndex();
		int index2 = entry2.getValue().getIndex();
		
		if(index2-index1 == 0){
			return 0;
		}

		// Only the sign of the difference is returned: index1 2 and index2 5 give 3, so -1, and
		// entry1 sorts first.
		return index2-index1 > 0 ? -1 : 1;
	}

}
