/*
 * Serializable holder for a face library entry: its description, URL and id, plus an int status.
 * The class declares three status constants, 0, 1 and 2, but setStatus accepts any int, so nothing
 * here keeps status within those values.
 */
package com.bravevel.patie.model;

import java.io.Serializable;

public class BigFaceModel implements Serializable {
	
	
	
	private static final long serialVersionUID = -4430235426468995403L;
	public static final int UNDOWNLOAD = 0;
	public static final int USING = 1;
	
	public static final int UNUSING = 2;
	
	
	/**
	 * An int field defaults to 0, so status equals UNDOWNLOAD until setStatus is called.
	 */
	private int				status;
	
	
	private String     facelib_desc  = null; 
	private String     facelib_url   = null;
	private String     facelib_id    = null;
	
    public String getFacelib_desc() {
        return facelib_desc;
    }
    public void setFacelib_desc(String facelib_desc) {
        this.facelib_desc = facelib_desc;
    }
    public String getFacelib_url() {
        return facelib_url;
    }
    public void setFacelib_url(String facelib_url) {
        this.facelib_url = facelib_url;
    }
    public String getFacelib_id() {
        return facelib_id;
    }
    public void setFacelib_id(String facelib_id) {
        this.facelib_id = facelib_id;
    }
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
