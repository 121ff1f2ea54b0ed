/*
 * Serializable bean of user fields (token, ids, name, login id, password, openid and two type
 * fields), each with a plain getter and setter that does no validation or conversion.
 */
package com.bravevel.base.model;

public class UserModel extends BaseModel {
    /**
     * Every String field starts null and type starts 0 until a setter runs; serializability comes
     * from BaseModel.
     */
    private String token= null;
    private String user_id = null;
    private String user_name = null;
    private String loginId = null;
    private String password = null;
    /**
     * user_type is a String and type is an int, stored independently, so setting one never changes
     * the other.
     */
    private String user_type = null;
    private int type = 0;
    private String openid = null;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
