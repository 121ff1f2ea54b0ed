/*
 * Keeps a count, a timestamp and a phone number in one lazily created process-wide instance, read
 * and written through plain accessors with no checks and no persistence.
 */
package com.bravevel.patie.utils;

public class LoginInfo {

	/**
	 * Created on the first getInstance call, without locking.
	 */
	private static LoginInfo instance;
	
	private int count = 0;
	private long timeStamp = 0L;
	private String phoneNumber;
	
	public static LoginInfo getInstance() {
		if(null == instance){
			instance = new LoginInfo();
		}
		return instance;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
		
}
