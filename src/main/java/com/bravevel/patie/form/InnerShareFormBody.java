/*
 * Holds the three parts of a shared link message: a type string, a body string and the
 * InnerShareFormExt with the link details.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.JsonBean;

/**
 * The body of a shared link message; toString gives its JSON.
 */
public class InnerShareFormBody extends JsonBean {

    private String type;
    private String body;
    /**
     * Held by reference, so the same ext object can also be set on a FavoriteAddForm.
     */
    private InnerShareFormExt ext;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public InnerShareFormExt getExt() {
        return ext;
    }

    public void setExt(InnerShareFormExt ext) {
        this.ext = ext;
    }
}
