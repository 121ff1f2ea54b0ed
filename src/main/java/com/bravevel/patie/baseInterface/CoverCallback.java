/*
 * Callback that receives the loaded cover models along with a long total count.
 */
package com.bravevel.patie.baseInterface;

import com.bravevel.patie.model.CoverModel;

import java.util.List;

public interface CoverCallback {
    void onCoversLoaded(long total, List<CoverModel> covers);

}
