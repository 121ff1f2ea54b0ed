/*
 * ORMLite maps each Person instance to one row of the Person table, with one column per annotated
 * field, named after that field. Renaming a field therefore renames the column ORMLite expects.
 * The getters and setters only copy values, and persistence goes through a DAO built for the
 * class. Most values are held as text, including age, longitude, latitude, salary and
 * estimate_score. Flags, types and counts are ints that start at 0 on a new instance.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 联系人的个人资料
 */
@DatabaseTable(tableName = "Person")
public class Person {

	/**
	 * The database generates this id on insert, and ORMLite sets it on the object after create.
	 * Updates and deletes find the row by this id, so changing it retargets them.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * The schema declares this column NOT NULL with a default of 1 for rows inserted without it. A
	 * new object holds 0 until setTableVer is called.
	 */
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	/**
	 * The index speeds up lookups by user id but is not unique, so several rows may carry the same
	 * userId.
	 */
	@DatabaseField(index = true)
	private String userId;

	@DatabaseField
	private String name;

	@DatabaseField
	private String nick_name;

	@DatabaseField
	private String pinyin;

	@DatabaseField
	private String remarkname;

	@DatabaseField
	private String remarkpinyin;

	@DatabaseField
	private String profilephoto;

	/**
	 * gender is an int column, and its values are not defined in this class.
	 */
	@DatabaseField
	private int gender;

	/**
	 * phone is stored as text, so leading zeros and a '+' prefix survive the round trip.
	 */
	@DatabaseField
	private String phone;

	@DatabaseField
	private String email;

	@DatabaseField
	private String qq;

	@DatabaseField
	private String weixin;

	@DatabaseField
	private String company;

	@DatabaseField
	private String company_name;

	@DatabaseField
	private String company_intro;

	@DatabaseField
	private String position;

	@DatabaseField
	private String degrees;

	@DatabaseField
	private String education;

	@DatabaseField
	private String experience;

	@DatabaseField
	private String introduction;

	@DatabaseField
	private String salary;

	@DatabaseField
	private String signature;

	@DatabaseField
	private String situation;

	@DatabaseField
	private String workaddress;

	@DatabaseField
	private String workyear;

	@DatabaseField
	private String yuke;

	/**
	 * userType, broadcastflag, messageflag and noticeflag are ints rather than booleans, and each
	 * is 0 on a new instance until set.
	 */
	@DatabaseField
	private int userType;

	@DatabaseField
	private int broadcastflag;

	@DatabaseField
	private int messageflag;

	@DatabaseField
	private int noticeflag;

	/**
	 * longitude is held as text, so any SQL comparison on it is lexical: "9.5" sorts after "10.2".
	 * Numeric use needs parsing in Java.
	 */
	@DatabaseField
	private String longitude;

	/**
	 * latitude is also text, with the same lexical ordering as longitude.
	 */
	@DatabaseField
	private String latitude;

	@DatabaseField
	private String address;

	@DatabaseField
	private String tag;

	@DatabaseField
	private String focustag;

	/**
	 * isFocus is an int column, not a boolean, and is 0 until set.
	 */
	@DatabaseField
	private int isFocus;

	/**
	 * The field name starts with capitals, so the column is also named QRCode.
	 */
	@DatabaseField
	private String QRCode;

	@DatabaseField
	private String background;

	/**
	 * age is held as text, so in SQL "9" sorts above "10".
	 */
	@DatabaseField
	private String age;

	@DatabaseField
	private int authentication;

	@DatabaseField
	private String region;

	@DatabaseField
	private String useralias;

	/**
	 * estimate_score is text while grade_score is an int. Arithmetic on estimate_score needs
	 * parsing first.
	 */
	@DatabaseField
	private String estimate_score;

	@DatabaseField
	private int grade_score;

	/**
	 * fans_count, follow_count, publish_job_count, recevie_job_count and visitor_count are stored
	 * values. Nothing in this class derives them from other rows.
	 */
	@DatabaseField
	private int fans_count;

	@DatabaseField
	private int follow_count;

	@DatabaseField
	private int publish_job_count;

	@DatabaseField
	private int recevie_job_count;

	@DatabaseField
	private int visitor_count;

	/**
	 * visitors is a single text column kept separately from visitor_count, and this class does
	 * nothing to keep the two in step.
	 */
	@DatabaseField
	private String visitors;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableVer() {
		return TableVer;
	}

	/**
	 * The parameter differs from the field TableVer only in case, so the assignment needs no
	 * "this.".
	 */
	public void setTableVer(int tableVer) {
		TableVer = tableVer;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}

	public String getRemarkpinyin() {
		return remarkpinyin;
	}

	public void setRemarkpinyin(String remarkpinyin) {
		this.remarkpinyin = remarkpinyin;
	}

	public String getProfilephoto() {
		return profilephoto;
	}

	public void setProfilephoto(String profilephoto) {
		this.profilephoto = profilephoto;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_intro() {
		return company_intro;
	}

	public void setCompany_intro(String company_intro) {
		this.company_intro = company_intro;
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

	public String getSituation() {
		return situation;
	}

	public void setSituation(String situation) {
		this.situation = situation;
	}

	public String getWorkaddress() {
		return workaddress;
	}

	public void setWorkaddress(String workaddress) {
		this.workaddress = workaddress;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getYuke() {
		return yuke;
	}

	public void setYuke(String yuke) {
		this.yuke = yuke;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getBroadcastflag() {
		return broadcastflag;
	}

	public void setBroadcastflag(int broadcastflag) {
		this.broadcastflag = broadcastflag;
	}

	public int getMessageflag() {
		return messageflag;
	}

	public void setMessageflag(int messageflag) {
		this.messageflag = messageflag;
	}

	public int getNoticeflag() {
		return noticeflag;
	}

	public void setNoticeflag(int noticeflag) {
		this.noticeflag = noticeflag;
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

	public String getFocustag() {
		return focustag;
	}

	public void setFocustag(String focustag) {
		this.focustag = focustag;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public String getQRCode() {
		return QRCode;
	}

	/**
	 * The parameter qRCode differs from the field QRCode in case, so the plain assignment reaches
	 * the field.
	 */
	public void setQRCode(String qRCode) {
		QRCode = qRCode;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getUseralias() {
		return useralias;
	}

	public void setUseralias(String useralias) {
		this.useralias = useralias;
	}

	public String getEstimate_score() {
		return estimate_score;
	}

	public void setEstimate_score(String estimate_score) {
		this.estimate_score = estimate_score;
	}

	public int getGrade_score() {
		return grade_score;
	}

	public void setGrade_score(int grade_score) {
		this.grade_score = grade_score;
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

	public int getRecevie_job_count() {
		return recevie_job_count;
	}

	public void setRecevie_job_count(int recevie_job_count) {
		this.recevie_job_count = recevie_job_count;
	}

	public int getVisitor_count() {
		return visitor_count;
	}

	public void setVisitor_count(int visitor_count) {
		this.visitor_count = visitor_count;
	}

	public String getVisitors() {
		return visitors;
	}

	public void setVisitors(String visitors) {
		this.visitors = visitors;
	}

}
