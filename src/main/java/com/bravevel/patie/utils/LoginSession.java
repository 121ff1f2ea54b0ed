/*
 * Holds a count, a timestamp and a phone number in one lazily created shared instance. Setters
 * store values as given. The constructor zeroes count and timestamp, while phoneNumber stays null
 * until it is set. The public constructor lets separate objects exist beside the shared one.
 */
package com.bravevel.patie.utils;

public class LoginSession {

    private static LoginSession instance;

    private int count;

    private long timestamp;

    private String phoneNumber;

    public LoginSession() {
        this.count = 0;
        this.timestamp = 0;
    }

    public static LoginSession getInstance() {
        if (instance == null)
            instance = new LoginSession();
        return instance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timeStamp) {
        this.timestamp = timeStamp;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
