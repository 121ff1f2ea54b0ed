/*
 * Builds the request for a favourite from a CollectionModel. The constructor reads the model's
 * eight values once. After that, the getters and setters act on this form alone, so later setter
 * calls on the model do not reach it.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;
import com.bravevel.patie.model.CollectionFileModel;
import com.bravevel.patie.model.CollectionModel;
import java.util.List;

/**
 * POST A/favorite for a post: the favourite as the client made it.
 */
public class CollectionForm extends BaseForm {

    private String logo;
    private String sender;
    private String source;
    /**
     * type and category are primitive ints, so a model value of 0 and an unset value look the same
     * here.
     */
    private int type;
    private String date;
    private int category;
    private String text;
    /**
     * Holds the list object that the model's getter returned. No copy is made here, so changes to
     * that list's entries show through this form.
     */
    private List<CollectionFileModel> attachments;

    /**
     * Needs a non-null model: a null one throws NullPointerException at the first getter call,
     * before any field is set. Each value is read once, in the order written.
     */
    public CollectionForm(CollectionModel collectionModel) {
        this.logo = collectionModel.getLogo();
        this.sender = collectionModel.getSender();
        this.source = collectionModel.getSource();
        this.type = collectionModel.getType();
        this.date = collectionModel.getDate();
        this.category = collectionModel.getCategory();
        this.text = collectionModel.getText();
        this.attachments = collectionModel.getAttachments();
    }
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<CollectionFileModel> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<CollectionFileModel> attachments) {
        this.attachments = attachments;
    }
}
