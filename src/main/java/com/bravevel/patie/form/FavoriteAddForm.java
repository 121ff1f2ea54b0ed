/*
 * Gathers a favourite taken from a chat message as a plain bean: text and topic, sender and
 * source, an amount with units and remark, a link extension and attachment files. No value is
 * checked or derived here. Each setter stores its argument as given, and each getter hands back
 * the same reference.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * POST A/favorite from a chat message: type "1" text, "2" image, "3" audio, "4" file, "5" post, "7" work.
 */
public class FavoriteAddForm extends BaseForm {

    private String logo;
    private int category;
    private String source;
    /**
     * type is a String here, unlike the int category, so callers pass its code as text.
     */
    private String type;
    private String text;
    private String topic;
    private String sender;
    /**
     * money is text, not a number, so no rounding or parsing happens in this form.
     */
    private String money;
    private String units;
    private String remark;
    /**
     * Uses the same InnerShareFormExt type as the link message body, so one link object can be set
     * on both.
     */
    private InnerShareFormExt ext;
    private String date;
    /**
     * An array held by reference: getAttachments returns the stored array itself, so changing its
     * elements changes this form.
     */
    private FavoriteAttachments[] attachments;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public InnerShareFormExt getExt() {
        return ext;
    }

    public void setExt(InnerShareFormExt ext) {
        this.ext = ext;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public FavoriteAttachments[] getAttachments() {
        return attachments;
    }

    public void setAttachments(FavoriteAttachments[] attachments) {
        this.attachments = attachments;
    }
}
