/*
 * Holds one favourite as the server sends it, with its sender details, text, amount and attached
 * files, plus two fields only the client uses; all members are plain accessors with no checks.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;
import java.util.List;

/**
 * A favourite from A/favorite. delete_flag "1" marks a hidden one; position and forResult are set by the client.
 */
public class CollectionModel extends RecyclerDataModel {

    private long favorite_id;
    private int type;
    private int category;
    /**
     * date is kept as a string and never parsed here, so any sorting or formatting by time has to
     * parse it first.
     */
    private String date;
    private String logo;
    /**
     * logo_name, logo_gender and logo_photo are stored separately from logo; none of them is
     * derived from another.
     */
    private String logo_name;
    private int logo_gender;
    private String logo_photo;
    private String sender;
    private String source;
    private String text;
    private String topic;
    private String remark;
    /**
     * money is a string, so no rounding or conversion happens here; a caller doing arithmetic must
     * parse it.
     */
    private String money;
    /**
     * delete_flag is a string, so the hidden check has to compare with "1" by equals, not ==; a
     * flag never set is null and does not equal "1".
     */
    private String delete_flag;
    /**
     * attachments is null until set and the setter keeps the given list itself, so a favourite
     * without files may carry null rather than an empty list.
     */
    private List<CollectionFileModel> attachments;
    /**
     * position and forResult start at 0 and false and change only through their setters; nothing
     * here keeps position in step with the object's place in a list.
     */
    private int position;
    private boolean forResult;

    public long getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(long favorite_id) {
        this.favorite_id = favorite_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo_name() {
        return logo_name;
    }

    public void setLogo_name(String logo_name) {
        this.logo_name = logo_name;
    }

    public int getLogo_gender() {
        return logo_gender;
    }

    public void setLogo_gender(int logo_gender) {
        this.logo_gender = logo_gender;
    }

    public String getLogo_photo() {
        return logo_photo;
    }

    public void setLogo_photo(String logo_photo) {
        this.logo_photo = logo_photo;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDelete_flag() {
        return delete_flag;
    }

    public void setDelete_flag(String delete_flag) {
        this.delete_flag = delete_flag;
    }

    public List<CollectionFileModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<CollectionFileModel> attachments) {
        this.attachments = attachments;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isForResult() {
        return forResult;
    }

    public void setForResult(boolean forResult) {
        this.forResult = forResult;
    }
}
