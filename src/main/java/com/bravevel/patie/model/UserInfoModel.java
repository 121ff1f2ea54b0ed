/*
 * Serializable, cloneable profile of one user that can also turn itself into a local Person row.
 * clone() gives a shallow copy: changing a plain field on the copy leaves the source unchanged.
 * resolve2PersonDto() copies a subset of the fields into a new Person and turns the notice and
 * message strings into 1/0 ints. It does not copy industry, constellation, the hobbies, visitors,
 * thirdPartLogin or cacheAvatar.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.sqlite.dto.Person;
import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as A/user and A/user/visit/{uid} return it. gender 0 means the profile is not
 * filled in yet; notice and message are "0"/"1" switches; cacheAvatar is a local avatar file shown
 * until the uploaded one is loaded; thirdPartLogin is true for an account made by a third-party login.
 */
public class UserInfoModel implements Serializable, Cloneable {

    /**
     * user_id is a long; resolve2PersonDto stores it with String.valueOf, so 1024 becomes "1024".
     */
    private long user_id;
    private String nick_name;
    /**
     * gender is a primitive int, so an unset gender reads 0, the same value the class comment
     * gives for a profile not yet filled in.
     */
    private int gender;
    private String profile_photo;
    private String phone;
    /**
     * age is a string and goes into Person as is, without parsing.
     */
    private String age;
    private String signature;
    private String yuke;
    private String location_address;
    private String industry;
    private String education;
    private String constellation;
    private String hobbies_sport;
    private String hobbies_music;
    private String hobbies_food;
    private String hobbies_movie;
    private String hobbies_book;
    private String hobbies_travel;
    private String notice;
    private String message;
    private int visitor_count;
    /**
     * visitors is null until set, and getVisitors() returns this same list, so changes made
     * through the returned list reach the profile directly.
     */
    private List<VisitorsModel> visitors;
    private int fans_count;
    private int follow_count;
    /**
     * thirdPartLogin and cacheAvatar live only on this model; resolve2PersonDto does not carry
     * them into Person.
     */
    private boolean thirdPartLogin;
    private String cacheAvatar;

    /**
     * A copy to compare edits against; the visitors list is shared.
     */
    @Override
    public UserInfoModel clone() {
        // Object.clone copies every field value, so the copy shares the same string and list
        // references, and strings cannot change. The catch runs only if Cloneable were dropped
        // from the class, which is why it throws AssertionError.
        try {
            return (UserInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The person row this profile is kept as in the local person table.
     */
    public Person resolve2PersonDto() {
        // A new Person is built on every call, so later changes to this profile do not reach a row
        // built earlier.
        Person person = new Person();
        person.setUserId(String.valueOf(user_id));
        // nick_name fills both the name and nick_name columns, so a row built here has no separate
        // real name.
        person.setName(nick_name);
        person.setNick_name(nick_name);
        person.setGender(gender);
        person.setProfilephoto(profile_photo);
        person.setPhone(phone);
        person.setAge(age);
        person.setSignature(signature);
        person.setYuke(yuke);
        // location_address becomes the row's address column.
        person.setAddress(location_address);
        person.setEducation(education);
        person.setFans_count(fans_count);
        person.setFollow_count(follow_count);
        person.setVisitor_count(visitor_count);
        // Only the exact string "1" maps to 1; "0", null or anything else gives 0. For example,
        // notice "1" and message null give noticeflag 1 and messageflag 0.
        person.setNoticeflag("1".equals(notice) ? 1 : 0);
        person.setMessageflag("1".equals(message) ? 1 : 0);
        return person;
    }
    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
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

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public int getVisitor_count() {
        return visitor_count;
    }

    public void setVisitor_count(int visitor_count) {
        this.visitor_count = visitor_count;
    }

    public List<VisitorsModel> getVisitors() {
        return visitors;
    }

    public void setVisitors(List<VisitorsModel> visitors) {
        this.visitors = visitors;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public boolean isThirdPartLogin() {
        return thirdPartLogin;
    }

    public void setThirdPartLogin(boolean thirdPartLogin) {
        this.thirdPartLogin = thirdPartLogin;
    }

    public String getCacheAvatar() {
        return cacheAvatar;
    }

    public void setCacheAvatar(String cacheAvatar) {
        this.cacheAvatar = cacheAvatar;
    }
}
