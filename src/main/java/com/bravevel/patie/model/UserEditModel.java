/*
 * Serializable holder for one person from A/user, with identity, contact, work, profile, flag,
 * location and count fields and a token. It does no parsing or checking of its own. Each accessor
 * reads or writes its one field directly, so values stay as received, including strings that carry
 * numbers. No serialVersionUID is declared, so the default one is computed from the class shape.
 * Adding, removing or renaming a field therefore makes earlier serialized instances fail to
 * deserialize.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

/**
 * A person as A/user returns it for contacts (POST A/user with user ids, A/user/phone, login).
 * status is the friend status ("0"-"3"); the flags are "0"/"1" strings.
 */
public class UserEditModel implements Serializable {

    /**
     * The id is a String here but a long in UserInfoModel.user_id, so code moving between the two
     * must parse or format it.
     */
    private String user_id;
    private String user_name;
    private String nick_name;
    /**
     * gender is a boxed Integer and is null when unset, unlike the primitive counts below, which
     * read 0. Unboxing getGender() into an int throws NullPointerException in that case.
     */
    private Integer gender;
    private String phone;
    private String email;
    private String company;
    private String position;
    private String degrees;
    /**
     * profile_photo and background are stored exactly as given; nothing here checks that they are
     * URLs or that they are non-empty.
     */
    private String profile_photo;
    private String qq;
    private String weixin;
    /**
     * salary, work_year and the other number-like values in this class are strings. They need
     * parsing before any arithmetic, and they are null when never set.
     */
    private String salary;
    private String signature;
    private String work_address;
    private String work_year;
    private String job_idea;
    private String yuke;
    /**
     * user_type is a free string; nothing here limits it to a fixed set of values.
     */
    private String user_type;
    private String education;
    private String experience;
    private String introduction;
    private String background;
    /**
     * The three flags hold "0"/"1" strings. Comparing with "1".equals(flag) makes a null flag read
     * as off instead of throwing.
     */
    private String broadcast_flag;
    private String message_flag;
    private String notice_flag;
    /**
     * The coordinates are strings, null when absent, and nothing here checks their range. Parse
     * them before any use.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String tag;
    private String focus_tag;
    /**
     * isFocus is a primitive int, so it reads 0 both when the value is 0 and when it was never
     * set.
     */
    private int isFocus;
    /**
     * The counts from here on are primitive ints that start at 0, so a missing count looks the
     * same as a real zero.
     */
    private int fans_count;
    private int follow_count;
    private int publish_job_count;
    private int receive_job_count;
    /**
     * grade_score is an int while estimate_score below is a String, so the two scores need
     * different handling when shown or compared.
     */
    private int grade_score;
    private String estimate_score;
    /**
     * status is kept as a String, so a numeric check must parse it first. A null status matches
     * none of the listed values.
     */
    private String status;
    /**
     * token travels with the person data. Because the class is Serializable, any serialized copy
     * of an instance carries the token too.
     */
    private String token;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDegrees() {
        return degrees;
    }

    public void setDegrees(String degrees) {
        this.degrees = degrees;
    }

    public String getProfile_photo() {
        return profile_photo;
    }

    public void setProfile_photo(String profile_photo) {
        this.profile_photo = profile_photo;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getWork_address() {
        return work_address;
    }

    public void setWork_address(String work_address) {
        this.work_address = work_address;
    }

    public String getWork_year() {
        return work_year;
    }

    public void setWork_year(String work_year) {
        this.work_year = work_year;
    }

    public String getJob_idea() {
        return job_idea;
    }

    public void setJob_idea(String job_idea) {
        this.job_idea = job_idea;
    }

    public String getYuke() {
        return yuke;
    }

    public void setYuke(String yuke) {
        this.yuke = yuke;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBroadcast_flag() {
        return broadcast_flag;
    }

    public void setBroadcast_flag(String broadcast_flag) {
        this.broadcast_flag = broadcast_flag;
    }

    public String getMessage_flag() {
        return message_flag;
    }

    public void setMessage_flag(String message_flag) {
        this.message_flag = message_flag;
    }

    public String getNotice_flag() {
        return notice_flag;
    }

    public void setNotice_flag(String notice_flag) {
        this.notice_flag = notice_flag;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFocus_tag() {
        return focus_tag;
    }

    public void setFocus_tag(String focus_tag) {
        this.focus_tag = focus_tag;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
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

    public int getPublish_job_count() {
        return publish_job_count;
    }

    public void setPublish_job_count(int publish_job_count) {
        this.publish_job_count = publish_job_count;
    }

    public int getReceive_job_count() {
        return receive_job_count;
    }

    public void setReceive_job_count(int receive_job_count) {
        this.receive_job_count = receive_job_count;
    }

    public int getGrade_score() {
        return grade_score;
    }

    public void setGrade_score(int grade_score) {
        this.grade_score = grade_score;
    }

    public String getEstimate_score() {
        return estimate_score;
    }

    public void setEstimate_score(String estimate_score) {
        this.estimate_score = estimate_score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
