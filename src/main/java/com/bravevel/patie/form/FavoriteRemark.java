/*
 * Holds two independent strings, dpromotion and promotion, on a BaseForm; both start null and are
 * read and written only through their getters and setters.
 */
package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

public class FavoriteRemark extends BaseForm {
    private String dpromotion;
    private String promotion;

    public String getDpromotion() {
        return dpromotion;
    }

    public void setDpromotion(String dpromotion) {
        this.dpromotion = dpromotion;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }
}
