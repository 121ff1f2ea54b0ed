package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;
import java.util.List;

/**
 * DELETE A/favorite: the ids of the favourites to remove.
 */
public class RemoveCollectionForm extends BaseForm {

    private List<Long> favorite;

    public List<Long> getFavorite() {
        return favorite;
    }

    public void setFavorite(List<Long> favorite) {
        this.favorite = favorite;
    }
}
