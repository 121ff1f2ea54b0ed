/*
 * Describes one phone contact as a serializable recycler list item: ids, phone, name, photo,
 * gender and a selection flag, all kept as plain fields behind getters and setters. The only
 * derived value is getFormatLower. It walks the name and lowercases each character for which
 * PinyinHelper gives no pinyin, and leaves the other characters unchanged.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

import java.io.Serializable;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PhoneContactModel extends RecyclerDataModel implements Serializable{

    private String contactId;
    private String phone;
    private String name;
    private String firendType;
    private String yuke;
    private String profilePhoto;
    /**
     * False until setSelected is called; the getter is named isSelected, not getIsSelected.
     */
    private boolean isSelected;
    /**
     * Plain int that reads as 0 when never set.
     */
    private int gender;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirendType() {
        return firendType;
    }

    public void setFirendType(String firendType) {
        this.firendType = firendType;
    }

    /**
     * Builds the name one character at a time. A character for which PinyinHelper.toHanyuPinyinStringArray returns a non-null array
     * is kept unchanged, and any other is lowercased. If PinyinHelper.toHanyuPinyinStringArray returns null for both characters,
     * "Ab" becomes "ab".
     */
    public String getFormatLower() {
        String formatContactName = "";
        // A null or empty name yields null, not an empty string, so callers must check for null
        // before using the result.
        if(name != null && !"".equals(name)) {
            // Steps by UTF-16 char, so a character outside the Basic Multilingual Plane reaches
            // PinyinHelper as two separate halves.
            for (int i = 0; i < name.length(); i++) {
                char firstChar = name.charAt(i);
                String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
                if (print != null) {
                    formatContactName += String.valueOf(firstChar);
                } else {
                    formatContactName += String.valueOf(firstChar).toLowerCase();
                }
            }
        } else {
            formatContactName = null;
        }

        return formatContactName;
    }

    public String getYuke() {
        return yuke;
    }

    public void setYuke(String yuke) {
        this.yuke = yuke;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(String profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
