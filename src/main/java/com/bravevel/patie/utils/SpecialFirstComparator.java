package com.bravevel.patie.utils;

import java.util.Comparator;

public class SpecialFirstComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareNames((String) lhs, (String) rhs);
    }

    public int compareNames(String name1, String name2) {
        // 搜索排在最前，星标其次，# 排在最后
        if (name1 != null && name1.equals(name2)) {
            return 0;
        }
        if ("\u2605".equals(name1)) {
            if ("\ud83d\udd0d".equals(name2)) {
                return 1;
            }
            return -1;
        } else if ("\u2605".equals(name2)) {
            if ("\ud83d\udd0d".equals(name1)) {
                return -1;
            }
            return 1;
        } else if ("#".equals(name1)) {
            return 1;
        } else if ("#".equals(name2)) {
            return -1;
        } else if ("\ud83d\udd0d".equals(name1)) {
            return -1;
        } else if ("\ud83d\udd0d".equals(name2)) {
            return 1;
        }
        return name1.compareToIgnoreCase(name2);
    }
}
