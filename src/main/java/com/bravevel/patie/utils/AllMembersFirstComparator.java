/*
 * Orders contacts by their lower-cased display names, and puts the contact whose name equals the
 * escaped constant below ahead of everyone else. Names are compared char by char. At the first
 * pair of chars that differ, the first pinyin reading of each char decides the order, and the raw
 * char codes decide when either char has no reading. If one name is a prefix of the other, the
 * shorter one sorts first.
 */
package com.bravevel.patie.utils;

import com.bravevel.patie.model.ContactModel;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

public class AllMembersFirstComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareContacts((ContactModel) lhs, (ContactModel) rhs);
    }

    /**
     * A null name counts as empty, so a contact with no name sorts before any named contact,
     * except the one with the fixed constant name.
     */
    public int compareContacts(ContactModel user1, ContactModel user2) {
        String name1 = user1.getFormatLowerShowName();
        String name2 = user2.getFormatLowerShowName();

        if (name1 == null) {
            name1 = "";
        }
        if (name2 == null) {
            name2 = "";
        }

        // 将 全员 排列到最前面
        if ("\u5168\u5458".equals(name1)) {
            return -1;
        } else if ("\u5168\u5458".equals(name2)) {
            return 1;
        }

        for (int i = 0; i < name1.length() && i < name2.length(); ++i) {
            int code1 = name1.charAt(i);
            int code2 = name2.charAt(i);
            if (Character.isSupplementaryCodePoint(code1) || Character.isSupplementaryCodePoint(code2)) {
                i++;
            }
            if (code1 != code2) {
                if (Character.isSupplementaryCodePoint(code1) || Character.isSupplementaryCodePoint(code2)) {
                    return code1 - code2;
                }
                String pinyin1 = getPinyin((char) code1);
                String pinyin2 = getPinyin((char) code2);

                // Latin letters and digits have no reading, so "b" against "c" returns 98 - 99 =
                // -1.
                if (pinyin1 == null || pinyin2 == null) {
                    return code1 - code2;
                }

                // Two different hanzi with the same first reading do not decide the order, and the
                // scan moves on to the next char.
                if (!pinyin1.equals(pinyin2)) {
                    return pinyin1.compareTo(pinyin2);
                }
            }
        }
        // Only reached when the names match up to the shorter length: "ab" against "abc" gives 2 -
        // 3 = -1, and equal names give 0.
        return name1.length() - name2.length();
    }

    /**
     * Get the pinyin of chinese char
     */
    private String getPinyin(char input) {
        // pinyin4j returns null for a char that is not Chinese; for a char with several readings,
        // only the first is used.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(input);
        if (pinyin == null) {
            return null;
        }
        return pinyin[0];
    }
}
