/*
 * Serializable holder for one face entry, made of a description, an id and a URL, each null until
 * set.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

public class BigFaceDetailModel implements Serializable {
	
	/**
	 * Fixed id, so serialized instances stay readable as long as the fields stay compatible;
	 * changing it makes previously serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 5985951675249234528L;
	private String             face_desc          = null;
    private String             face_id            = null;
    private String             face_url           = null;

    public String getFace_desc() {
        return face_desc;
    }

    public void setFace_desc(String face_desc) {
        this.face_desc = face_desc;
    }

    public String getFace_id() {
        return face_id;
    }

    public void setFace_id(String face_id) {
        this.face_id = face_id;
    }

    public String getFace_url() {
        return face_url;
    }

    public void setFace_url(String face_url) {
        this.face_url = face_url;
    }
}
