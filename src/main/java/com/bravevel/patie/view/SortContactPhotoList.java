/*
 * Assigns each phone contact an index key for an alphabetical list: the GroupedList made in the
 * constructor calls getFirstChar for every contact. A null or empty name gives "#".
 */
package com.bravevel.patie.view;

import com.bravevel.patie.model.PhoneContactModel;
import com.bravevel.patie.utils.GroupedList;
import com.bravevel.patie.utils.KeyExtractor;

import net.sourceforge.pinyin4j.PinyinHelper;

public class SortContactPhotoList {
    private GroupedList<String, PhoneContactModel> hashList;

    public SortContactPhotoList(){
        hashList = new GroupedList<String, PhoneContactModel>(new KeyExtractor<String, PhoneContactModel>() {
            @Override
            public String getKey(PhoneContactModel value) {
                return getFirstChar(value);
            }
        });
    }

    public String getFirstChar(PhoneContactModel model){
        String result;

        if(model.getName() == null || "".equals(model.getName())){
                result = "#";
        }else {
            char c = model.getName().charAt(0);
            String[] b = PinyinHelper.toHanyuPinyinStringArray(c);

            // Characters with no Hanyu Pinyin reading are used directly: 'm' (109) minus 32 gives
            // 'M' (77), while '7' or '@' fall outside 65–90 and give "#".
            if (b == null) {
                if(c >= 97 && c <= 122){
                    c-=32;
                }
                if(c >= 65 && c <= 90){
                    result = String.valueOf(c);
                }else{
                    result = "#";
                }
            } else {
                // For a Chinese character the first pinyin reading's leading lowercase letter is
                // shifted by 32 to its uppercase form.
                c = (char)(b[0].charAt(0) - 32);
                result = String.valueOf(c);
            }
        }

        return result;
    }

    public GroupedList<String, PhoneContactModel> getHashList() {
        return hashList;
    }
}
