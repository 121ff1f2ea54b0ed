/*
 * Serializable contact record that carries profile data, social counters and selection flags for
 * one user, and derives display and sort strings from its names. getShowName, getFormatShowName
 * and getFormatLowerShowName each pick remarkname first and then contactName. When
 * PatieUtils.isBlank says both are blank, they fall back to the fixed string "未命名". getFormatLower
 * and getFormatLowerShowName keep every character that PinyinHelper gives a reading for and
 * lower-case the rest, so Latin letters in the result compare without regard to case.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.utils.PatieUtils;

import java.io.Serializable;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactModel implements Serializable  {
	
	/**
	 * Fixed id, so serialized contacts stay readable while the fields stay compatible; changing it
	 * breaks deserialization of previously stored forms.
	 */
	private static final long serialVersionUID = 5268466907570314597L;

	/**
	 * contactId starts null while contactName starts as an empty string, so getFormatLower on a
	 * fresh instance returns null.
	 */
	private String contactId = null;
	
	
	private String contactName = "";
	
	/**
	 * contactType, markFlag and contactFlag are strings that default to "1", "0" and "0"; their
	 * setters accept any string, including null.
	 */
	private String  contactType = "1";
	
	private String  markFlag   = "0";
	
	private String  contactFlag = "0";

	/**
	 * When it is not blank, remarkname takes priority over contactName in all three show-name
	 * methods.
	 */
	private String remarkname;
	
	private String email;
	
    private String region;
    
    private String signature;
    
    private String profilephoto;
    
    private String useralias;
    
    private String phone;
    private String QRCode;
    
    private String company;
    private String yuke;
    private String position;
    /**
     * Stored exactly as given; none of the formatting methods in this class read or fill pinyin or
     * remarkpinyin.
     */
    private String pinyin;
    private String gender;
    private String backgroup;
    
    private String weixin;
    private String qq;
    private String degrees;
    private String workyear;
    
    private String workaddress;
    private String situation;
    private String salary;
    private String tag;
    
    /**
     * Coordinates are kept as strings, and nothing in this class parses or checks them.
     */
    private String latitude;
    private String longitude;
    private String services;
    
    private String address;
    
    /**
     * The int counters and flags below default to 0 until set.
     */
    private int    authentication;
    private int    visitor_count;
    private String visitors;
    
    private int status;
    
    private int mute;
    
    private String focustag;
    
    private int   isFocus;
    private int	starred;
    private int fans_count;
    private int follow_count;
    private int publish_job_count;
    private int recevie_job_count;
    private int grade_score;
    private String estimate_score;
    
    
    /**
     * contactSelected and addAndSelected start false and notifyCount starts at 0; only their
     * setters change them.
     */
    private boolean contactSelected = false;
    
    /**
     * getShowName overwrites this field every time it is called.
     */
    private String showName;
    
    private boolean addAndSelected = false;
    
    private int			notifyCount    = 0;
    
    private String msg;
   
    private String user_age;
    
    private int black;
    
    private String remarkpinyin;
    
    private String userType;
    
    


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

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public int getVisitor_count() {
		return visitor_count;
	}

	public void setVisitor_count(int visitor_count) {
		this.visitor_count = visitor_count;
	}

	public int getAuthentication() {
		return authentication;
	}

	public void setAuthentication(int authentication) {
		this.authentication = authentication;
	}

	public String getVisitors() {
		return visitors;
	}

	public void setVisitors(String visitors) {
		this.visitors = visitors;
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

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactType() {
		return contactType;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	/**
	 * Returns null, not "", for a null or empty contactName; ContactGroupModel returns "" for a
	 * null name. Otherwise it walks each char. PinyinHelper returns a reading array for a Chinese
	 * character, which is kept as it is, and null for any other char, which is lower-cased.
	 * Example: "Li李A" gives "li李a".
	 */
	public String getFormatLower() {

		String formatContactName = "";

		if (contactName == null || "".equals(contactName)) {
			return null;
		}

		// Characters with a pinyin reading stay as they are, all others are lower-cased
		for (int i = 0; i < contactName.length(); i++) {
			char firstChar = contactName.charAt(i);

			// The result array is used only to test for null; the readings themselves are never
			// used.
			String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);

			if (print != null) {
				formatContactName += String.valueOf(firstChar);

			} else {
				// toLowerCase uses the default locale, so under a Turkish locale "I" becomes a
				// dotless i instead of "i".
				formatContactName += String.valueOf(firstChar).toLowerCase();
			}
		}

		return formatContactName;
	}

	public String getRemarkname() {
		return remarkname;
	}

	public void setRemarkname(String remarkname) {
		this.remarkname = remarkname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getProfilephoto() {
		return profilephoto;
	}

	public void setProfilephoto(String profilephoto) {
		this.profilephoto = profilephoto;
	}

	public String getUseralias() {
		return useralias;
	}

	public void setUseralias(String useralias) {
		this.useralias = useralias;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQRCode() {
		return QRCode;
	}

	/**
	 * The setter writes the field without this, which works because the parameter name qRCode
	 * differs in case from the field name QRCode.
	 */
	public void setQRCode(String qRCode) {
		QRCode = qRCode;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getYuke() {
		return yuke;
	}

	public void setYuke(String yuke) {
		this.yuke = yuke;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getDegrees() {
		return degrees;
	}

	public void setDegrees(String degrees) {
		this.degrees = degrees;
	}

	public String getWorkyear() {
		return workyear;
	}

	public void setWorkyear(String workyear) {
		this.workyear = workyear;
	}

	public String getWorkaddress() {
		return workaddress;
	}

	public void setWorkaddress(String workaddress) {
		this.workaddress = workaddress;
	}

	public String getSituation() {
		return situation;
	}

	public void setSituation(String situation) {
		this.situation = situation;
	}

	public String getSalary() {
		return salary;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public int getMute() {
		return mute;
	}
	public void setMute(int mute) {
		this.mute = mute;
	}
	
	public int getStarred() {
		return starred;
	}

	/**
	 * starred is an int stored from a parameter named mark; markFlag below is a separate string
	 * field with its own setter.
	 */
	public void setStarred(int mark) {
		this.starred = mark;
	}
	public String getMarkFlag() {
		return markFlag;
	}

	public void setMarkFlag(String mark) {
		this.markFlag = mark;
	}
	public String getContactFlag() {
		return contactFlag;
	}

	public void setContactFlag(String contactFlag) {
		this.contactFlag = contactFlag;
	}

	public boolean isContactSelected() {
		return contactSelected;
	}

	public void setContactSelected(boolean contactSelected) {
		this.contactSelected = contactSelected;
	}

	/**
	 * Recomputes and stores showName on every call. Whatever setShowName stored is therefore
	 * replaced before it can be returned. Example: remarkname blank and contactName "Tom" store
	 * and return "Tom".
	 */
	public String getShowName() {

        if(PatieUtils.isBlank(remarkname)) {
        	
        	if(PatieUtils.isBlank(contactName)) {
            	
            	showName = "未命名";
            	
            }else {
            	showName = contactName;
            }
        	
        }else {
        	showName = remarkname;
        }
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	/**
	 * Makes the same choice as getShowName but returns it without writing the showName field.
	 */
	public String getFormatShowName() {
		
		String sName = null;
		
		if(PatieUtils.isBlank(remarkname)) {
        	
        	if(PatieUtils.isBlank(contactName)) {
            	
        		sName = "未命名";
            	
            }else {
            	sName = contactName;
            }
        	
        }else {
        	sName = remarkname;
        }
		return sName;
	}

	/**
	 * Chooses the name as getFormatShowName does. It then keeps each char for which PinyinHelper.toHanyuPinyinStringArray returns
	 * non-null and lower-cases the rest.
	 */
	public String getFormatLowerShowName() {
		
		// The remark name wins whenever it is not blank, even when contactName is also set;
		// contactName is used only when the remark is blank.
		String sName = null;
		
		if(PatieUtils.isBlank(remarkname)) {
        	
        	if(PatieUtils.isBlank(contactName)) {
            	
        		sName = "未命名";
            	
            }else {
            	sName = contactName;
            }
        	
        }else {
        	sName = remarkname;
        }


		String formatContactName = "";

		if (sName == null || "".equals(sName)) {
			return null;
		}

		// The same per-character rule as getFormatLower, applied to the chosen name.
		for (int i = 0; i < sName.length(); i++) {
			char firstChar = sName.charAt(i);

			String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);

			if (print != null) {
				formatContactName += String.valueOf(firstChar);

			} else {
				// Lower-casing here also depends on the default locale.
				formatContactName += String.valueOf(firstChar).toLowerCase();
			}
		}

		return formatContactName;
	}

	public boolean isAddAndSelected() {
		return addAndSelected;
	}

	public void setAddAndSelected(boolean addAndSelected) {
		this.addAndSelected = addAndSelected;
	}

	public String getUser_age() {
		return user_age;
	}

	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getNotifyCount() {
		return notifyCount;
	}

	public void setNotifyCount(int notifyCount) {
		this.notifyCount = notifyCount;
	}

	public int getBlack() {
		return black;
	}

	public void setBlack(int black) {
		this.black = black;
	}

	public String getRemarkpinyin() {
		return remarkpinyin;
	}

	public void setRemarkpinyin(String remarkpinyin) {
		this.remarkpinyin = remarkpinyin;
	}

	/**
	 * Static accessor for the serialization id; it is not an instance property and is not written
	 * with the object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getBackgroup() {
		return backgroup;
	}

	public void setBackgroup(String backgroup) {
		this.backgroup = backgroup;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	
	

	

}
