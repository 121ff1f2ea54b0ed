/*
 * Sorts contacts by lower-cased display name in pinyin order, using the same char-by-char scan as
 * AllMembersFirstComparator. The difference is that contacts whose id is a key of
 * StoragePaths.specialGroupNames go before all other contacts, and the name scan runs only when
 * neither contact is special.
 */
package com.bravevel.patie.utils;

import com.bravevel.patie.model.ContactModel;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Comparator;

public class ContactPinyinComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareContacts((ContactModel) lhs, (ContactModel) rhs);
    }

    /**
     * Names are made non-null before the special-group check. For that check: if user1 is special
     * and user2 is not, Boolean.compare(false, true) gives -1 and user1 comes first; the reverse
     * case gives 1.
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

        // Special-group ids sort ahead of all other contacts and compare equal to each other, so
        // their relative order depends on sort stability and input order.
        if (StoragePaths.specialGroupNames.containsKey(user1.getContactId()) || StoragePaths.specialGroupNames.containsKey(user2.getContactId())) {
            // 特殊分组不参与排序
            return Boolean.compare(StoragePaths.specialGroupNames.containsKey(user2.getContactId()), StoragePaths.specialGroupNames.containsKey(user1.getContactId()));
        }

        // At the first pair of chars that differ, the first pinyin reading decides, so two hanzi
        // with different readings are ordered alphabetically by reading, not by code point.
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
                // A char with no reading, such as a Latin letter or a digit, falls back to code
                // order. So "a" against a hanzi from the common CJK block is negative, because
                // those codes are higher.
                if (pinyin1 == null || pinyin2 == null) {
                    return code1 - code2;
                }

                if (!pinyin1.equals(pinyin2)) {
                    return pinyin1.compareTo(pinyin2);
                }
            }
        }
        // If one name is a prefix of the other, the shorter one sorts first; equal names give 0.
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
