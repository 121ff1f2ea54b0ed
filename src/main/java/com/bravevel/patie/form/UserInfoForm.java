/*
 * Holds an editable user profile: avatar key, nick name, gender, signature, phone, age, yuke,
 * address, industry, education, constellation, six hobby fields, notice and message. It can start
 * empty. The second constructor instead copies the same nineteen values from a UserInfoModel, so
 * only the fields that change need setter calls before the form is used.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;
import com.bravevel.patie.model.UserInfoModel;

/**
 * POST/PUT A/user: the profile fields the user edits. profile_photo is the stored key of the avatar.
 */
public class UserInfoForm extends BaseForm {

    private String profile_photo;
    private String nick_name;
    /**
     * A boxed Integer, so an empty form holds null here, not 0.
     */
    private Integer gender;
    private String signature;
    private String phone;
    /**
     * age is a string, so no range or number check happens here.
     */
    private String age;
    private String yuke;
    private String location_address;
    private String industry;
    private String education;
    private String constellation;
    /**
     * The six hobby fields are free strings, each copied and set separately.
     */
    private String hobbies_sport;
    private String hobbies_music;
    private String hobbies_food;
    private String hobbies_movie;
    private String hobbies_book;
    private String hobbies_travel;
    /**
     * notice and message take whatever strings the model held, with no conversion.
     */
    private String notice;
    private String message;

    /**
     * Leaves all nineteen fields null, gender included.
     */
    public UserInfoForm() {
    }

    /**
     * Takes the editable fields of a loaded profile.
     */
    public UserInfoForm(UserInfoModel model) {
        // A null model throws NullPointerException here, before any field is set. gender is copied
        // as the same Integer reference, so a null in the model stays null.
        this.profile_photo = model.getProfile_photo();
        this.nick_name = model.getNick_name();
        this.gender = model.getGender();
        this.signature = model.getSignature();
        this.phone = model.getPhone();
        this.age = model.getAge();
        this.yuke = model.getYuke();
        // Only the address is copied, because the form has no latitude or longitude fields.
        this.location_address = model.getLocation_address();
        this.industry = model.getIndustry();
        this.education = model.getEducation();
        this.constellation = model.getConstellation();
        this.hobbies_sport = model.getHobbies_sport();
        this.hobbies_music = model.getHobbies_music();
        this.hobbies_food = model.getHobbies_food();
        this.hobbies_movie = model.getHobbies_movie();
        this.hobbies_book = model.getHobbies_book();
        this.hobbies_travel = model.getHobbies_travel();
        // The last two copies, which complete the nineteen fields declared above.
        this.notice = model.getNotice();
        this.message = model.getMessage();
    }
    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getYuke() {
        return yuke;
    }

    public void setYuke(String yuke) {
        this.yuke = yuke;
    }

    public String getLocation_address() {
        return location_address;
    }

    public void setLocation_address(String location_address) {
        this.location_address = location_address;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getHobbies_sport() {
        return hobbies_sport;
    }

    public void setHobbies_sport(String hobbies_sport) {
        this.hobbies_sport = hobbies_sport;
    }

    public String getHobbies_music() {
        return hobbies_music;
    }

    public void setHobbies_music(String hobbies_music) {
        this.hobbies_music = hobbies_music;
    }

    public String getHobbies_food() {
        return hobbies_food;
    }

    public void setHobbies_food(String hobbies_food) {
        this.hobbies_food = hobbies_food;
    }

    public String getHobbies_movie() {
        return hobbies_movie;
    }

    public void setHobbies_movie(String hobbies_movie) {
        this.hobbies_movie = hobbies_movie;
    }

    public String getHobbies_book() {
        return hobbies_book;
    }

    public void setHobbies_book(String hobbies_book) {
        this.hobbies_book = hobbies_book;
    }

    public String getHobbies_travel() {
        return hobbies_travel;
    }

    public void setHobbies_travel(String hobbies_travel) {
        this.hobbies_travel = hobbies_travel;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
