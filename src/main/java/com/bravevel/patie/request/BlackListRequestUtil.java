/*
 * Loads the list from blacklistUrl and turns it into SimpleUserModel items tagged with the
 * item_search_guest layout. It reports either that list or, on failure, onEmpty.
 */
package com.bravevel.patie.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.R;
import com.bravevel.patie.callback.UserListCallback;
import com.bravevel.patie.model.SimpleUserModel;
import com.bravevel.patie.utils.UrlConfig.UrlEndpoints;

import java.util.List;

public class BlackListRequestUtil extends BaseRequestUtil{

    public void getBlackList(final UserListCallback.UserListListener blackListCallback){
        String url = UrlEndpoints.blacklistUrl(YHApplication.getInstance());

        client.get(url, new ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d("BlackListRequestUtil", response.toString());
                String data = response.getString("data");
                // data arrives as a JSON string, so it is parsed and its blacklist array is
                // converted into models.
                List<SimpleUserModel> userModelList = JSON.parseArray(JSON.parseObject(data).getString("blacklist"), SimpleUserModel.class);
                for (SimpleUserModel model : userModelList) {
                    // Each row gets the same layout id that the search code uses for users.
                    model.setLayoutId(R.layout.item_search_guest);
                }
                blackListCallback.onUsersLoaded(userModelList);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Any failure is shown as an empty list, with no error text.
                blackListCallback.onEmpty();
            }
        });
    }

}
