/*
 * Fetches one page of promotional ads and passes them to an AdvertisingCallback, each tagged with
 * the promotion item layout. Parse errors and transport failures both reach the caller as onError
 * with a text message.
 */
package com.bravevel.patie.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.AdvertisingCallback;
import com.bravevel.patie.model.AdvertisingModel;
import com.bravevel.patie.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class SalesPromotionRequest extends BaseRequestUtil {

    /**
     * 获取促销活动
     *
     * @param pageSize
     * @param iPromotionAction
     */
    public void loadSalesPromotions(final int pageSize, int page, final AdvertisingCallback iPromotionAction) {
        String url = UrlConfig.UrlEndpoints.advertisingUrl(YHApplication.getInstance());
        // The template is filled with pageSize first and page second, so this order must match the
        // template.
        url = String.format(url, pageSize, page);

        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    Log.d("SalesPromotionRequest", response.toString());
                }

                // Any exception here is caught and its message passed to onError. That includes
                // the one raised by a null response or a missing "data" array.
                try {
                    JSONArray listArray = response.getJSONArray("data");
                    List<AdvertisingModel> modelList = JSON.parseArray(listArray.toString(), AdvertisingModel.class);
                    // A null parse result becomes an empty list, so onAdsLoaded never receives
                    // null.
                    if (modelList == null) {
                        iPromotionAction.onAdsLoaded(new ArrayList<AdvertisingModel>());
                    } else {
                        for (int i = 0; i < modelList.size(); i++) {
                            modelList.get(i).setLayoutId(R.layout.layout_promotion_action_item);
                        }
                        iPromotionAction.onAdsLoaded(modelList);
                    }
                }catch (Exception e){
                    iPromotionAction.onError(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Transport failures send throwable.toString(), which includes the exception class
                // name, unlike the getMessage text used for parse errors.
                iPromotionAction.onError(throwable.toString());
            }
        });
    }
}
