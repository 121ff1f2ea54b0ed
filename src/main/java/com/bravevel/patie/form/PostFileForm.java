/*
 * Describes one file of a post as it is sent to the server: stored key, numeric type, duration,
 * pixel size, and a place as an address with latitude and longitude strings. ConvertModel fills it
 * from a PostFileModel and turns the model's duration string into a whole number. The setters then
 * let a caller adjust single fields.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;
import com.bravevel.patie.model.PostFileModel;
import java.io.Serializable;

/**
 * A file of a post as sent: its stored key, type (1 image, 2 audio, 3 video), size, duration and place.
 */
public class PostFileForm extends BaseForm implements Serializable {

    private String key;
    private int type;
    /**
     * Whole units only, and 0 when the source gave no duration.
     */
    private long duration;
    private int width;
    private int height;
    private String address;
    private String latitude;
    private String longitude;

    /**
     * Takes the values of a file of a loaded post, for editing it.
     */
    public void ConvertModel(PostFileModel model) {
        this.key = model.getKey();
        this.type = model.getType();
        // Skips null and empty strings, so duration keeps its earlier value (0 on a new form). A
        // non-number such as "abc" throws NumberFormatException after key and type are already
        // set.
        if (model.getDuration() != null && model.getDuration().length() > 0) {
            // Parses as a double and then casts, which truncates toward zero: "12.9" becomes 12
            // and "-0.5" becomes 0.
            this.duration = (long) Double.parseDouble(model.getDuration());
        }
        this.width = model.getWidth();
        this.height = model.getHeight();
        this.address = model.getAddress();
        this.latitude = model.getLatitude();
        this.longitude = model.getLongitude();
    }
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
