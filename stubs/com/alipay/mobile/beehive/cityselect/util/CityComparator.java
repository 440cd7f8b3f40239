// Stand-in for the city picker's list order: by spelling (pinyin) when asked, else by name; entries with no
// key go last; case is ignored when asked.
package com.alipay.mobile.beehive.cityselect.util;

import com.alipay.mobile.beehive.cityselect.model.CityVO;

import java.util.Comparator;

public class CityComparator implements Comparator<CityVO> {
    private final boolean byPinyin;
    private final boolean ignoreCase;

    public CityComparator(boolean byPinyin, boolean ignoreCase) {
        this.byPinyin = byPinyin;
        this.ignoreCase = ignoreCase;
    }

    private String key(CityVO vo) {
        if (vo == null) {
            return null;
        }
        String k = byPinyin && vo.pinyin != null && !vo.pinyin.isEmpty() ? vo.pinyin : vo.city;
        return k == null || k.isEmpty() ? null : k;
    }

    @Override
    public int compare(CityVO a, CityVO b) {
        String ka = key(a);
        String kb = key(b);
        if (ka == null || kb == null) {
            return ka == null ? (kb == null ? 0 : 1) : -1;
        }
        return ignoreCase ? ka.compareToIgnoreCase(kb) : ka.compareTo(kb);
    }
}
