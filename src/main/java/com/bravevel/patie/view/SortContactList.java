/*
 * Assigns each contact the index key of the alphabetical section it belongs in. The GroupedList
 * built in the constructor calls getFirstChar for every contact it receives, and callers read the
 * grouped result through getHashList. Keys are "🔍", "★", an uppercase letter from A to Z, or "#".
 */
package com.bravevel.patie.view;

import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.utils.GroupedList;
import com.bravevel.patie.utils.KeyExtractor;
import com.bravevel.patie.utils.StoragePaths;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SortContactList {
    private GroupedList<String, ContactModel> hashList;

    public SortContactList(){
        hashList = new GroupedList<String, ContactModel>(new KeyExtractor<String, ContactModel>() {
            @Override
            public String getKey(ContactModel value) {
                return getFirstChar(value);
            }
        });
    }

    public String getFirstChar(ContactModel model){
        String result;

        // With no formatted name only the mark flag decides: "1" gives "★" and anything else "#";
        // the special-id check below is not reached.
        if(model.getFormatLowerShowName() == null || "".equals(model.getFormatLowerShowName())){
            if ("1".equals(model.getMarkFlag())) {
                result = "★";
            }else{
                result = "#";
            }
        }else {
            char c = model.getFormatLowerShowName().charAt(0);
            String[] b = PinyinHelper.toHanyuPinyinStringArray(c);

            // Checks run in priority order: a special group id or "10000" beats a mark, and a mark
            // beats the name's letter.
            if(StoragePaths.specialGroupNames.containsKey(model.getContactId()) || "10000".equals(model.getContactId())) {
                result = "🔍";
            }else if ("1".equals(model.getMarkFlag())) {
                result = "★";
            } else if (b == null) {
                // ASCII lowercase 97–122 shifts down by 32 to uppercase 65–90, so 'b' (98) becomes
                // 'B' (66); digits and symbols end as "#".
                if(c >= 97 && c <= 122){
                    c-=32;
                }
                if(c >= 65 && c <= 90){
                    result = String.valueOf(c);
                }else{
                    result = "#";
                }
            } else {
                // The first entry from PinyinHelper.toHanyuPinyinStringArray is expected to start with a lowercase
                // letter, and the -32 turns it upper case.
                c = (char)(b[0].charAt(0) - 32);
                result = String.valueOf(c);
            }
        }

        return result;
    }

    public GroupedList<String, ContactModel> getHashList() {
        return hashList;
    }
}
