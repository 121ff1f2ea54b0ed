/*
 * Keeps the local interest option lists and sensitive word list in step with the server's common
 * configuration. loadSelectionOptions reads the stored timestamp for each option type and the
 * sensitive word tag on a worker thread. From these it builds the request URL and passes it
 * through a Handler to the calling thread, which sends the request. saveSelectionData then stores
 * the response on another worker thread. Option types are numbered 11 to 20, and each number must
 * be the same when its timestamp is read and when its data is saved.
 */
package com.bravevel.patie.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.patie.model.BasicDataModel;
import com.bravevel.patie.sqlite.CommonOpenHelper;
import com.bravevel.patie.sqlite.dto.InterestDto;
import com.bravevel.patie.sqlite.dto.Sensitive;
import com.bravevel.patie.sqlite.logic.InterestDao;
import com.bravevel.patie.sqlite.logic.SensitiveDao;
import com.bravevel.patie.utils.DebugLog;
import com.bravevel.patie.utils.UrlConfig;

public class SelectionRequestUtil extends BaseRequestUtil{

    /**
     * Stores one option list as a joined tag string with its timestamp and type, then records that
     * timestamp for the type; a null bean writes nothing.
     */
    private void saveInterest(InterestDao interestLogic,BasicDataModel.SelectionBean.InterestBean bean,int type){
        if (bean!=null){
            InterestDto  item = new InterestDto();
            item.setTimestamp(bean.getTimestamp());
            item.setData(InterestDao.joinTags(bean.getData()));
            item.setType(type);
            interestLogic.addInterest(item);
            InterestDao.saveInterestTimestamp(bean.getTimestamp(), type);
        }
    }

    /**
     * 加载选择项数据
     */
    public void loadSelectionOptions() {
        // Must be called on a thread with a Looper, such as the main thread, because the Handler
        // below binds to the calling thread's looper and sends the request from it.
        final CommonOpenHelper helper = CommonOpenHelper.getInstance(YHApplication.getInstance());
        final InterestDao interestLogic = new InterestDao(helper, "");

        // the request URL is built on a worker thread and handed back here
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                DebugLog.logInfo(msg.obj.toString());

                // The URL arrives as msg.obj and is cast back to String.
                client.get((String) msg.obj, new ResponseCallback() {
                    @Override
                    public void onSuccess(final JSONObject response) {
                        // Saving runs on a new thread so the database writes stay off the thread
                        // that delivered the callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                saveSelectionData(interestLogic, response);
                            }
                        }).start();
                    }
                    // A failed request changes nothing, so the next call sends the same stored
                    // timestamps again.
                    @Override
                    public void onFailure(Throwable throwable) {

                    }
                });

            }
        };


        new Thread(new Runnable() {
            @Override
            public void run() {
                long codeSensitive = SensitiveDao.getSensitiveTag();
                CommonOpenHelper sensitiveHelper = CommonOpenHelper.getInstance(YHApplication.getInstance());
                SensitiveDao sensitiveLogic = new SensitiveDao(sensitiveHelper, "" + codeSensitive);
                // If no sensitive words are stored under the current tag, 0 is sent in place of
                // the tag, whatever value the tag had.
                if (sensitiveLogic.listAll() == null
                        || sensitiveLogic.listAll().size() == 0)
                    codeSensitive = 0;
                // The grade slot is always sent as 0.
                long codeGrade = 0;

                // Each type number here matches the one used when saving; for example, 15 is read
                // for the age timestamp, and saveSelectionData stores age data under 15.
                long codeFavoritfilm = InterestDao.loadValidTimestamp(interestLogic, 11);
                long codeConstellation = InterestDao.loadValidTimestamp(interestLogic, 12);
                long codeFavoritsport = InterestDao.loadValidTimestamp(interestLogic, 13);
                long codeFavoritfood = InterestDao.loadValidTimestamp(interestLogic, 14);
                long codeAge = InterestDao.loadValidTimestamp(interestLogic, 15);
                long codeFavorittravel = InterestDao.loadValidTimestamp(interestLogic, 16);
                long codeFavoritmusic = InterestDao.loadValidTimestamp(interestLogic, 17);
                long codeIndustry = InterestDao.loadValidTimestamp(interestLogic, 18);
                long codeFavoritbook = InterestDao.loadValidTimestamp(interestLogic, 19);
                long codeEducation = InterestDao.loadValidTimestamp(interestLogic, 20);

                // Arguments follow the template's order, which differs from the order the
                // timestamps are read in above.
                String url = String.format(UrlConfig.UrlEndpoints.commonConfigUrl(YHApplication.getInstance()), codeSensitive, codeGrade, codeEducation, codeConstellation, codeAge, codeIndustry, codeFavoritsport, codeFavoritmusic, codeFavoritfood, codeFavoritfilm, codeFavoritbook, codeFavorittravel);

                Message msg = new Message();
                msg.obj = url;
                handler.sendMessage(msg);
            }
        }).start();

    }

    public void saveSelectionData(
            InterestDao interestLogic, final JSONObject response
    ) {
        // A response without a data object saves nothing.
        JSONObject jdata = response.getJSONObject("data");
        if (jdata != null) {
            BasicDataModel itemData = JSON.parseObject(jdata.toJSONString(), BasicDataModel.class);
            if (itemData!=null && itemData.getSelection()!=null) {
                BasicDataModel.SelectionBean selectionBean = itemData.getSelection();
                saveInterest(interestLogic, selectionBean.getAge(), 15);
                saveInterest(interestLogic, selectionBean.getConstellation(),12);
                saveInterest(interestLogic, selectionBean.getEducation(),20);
                saveInterest(interestLogic, selectionBean.getFavoritbook(),19);
                saveInterest(interestLogic, selectionBean.getFavoritfilm(),11);
                saveInterest(interestLogic, selectionBean.getFavoritmusic(),17);
                saveInterest(interestLogic, selectionBean.getFavoritsport(),13);
                saveInterest(interestLogic, selectionBean.getFavoritfood(),14);
                saveInterest(interestLogic, selectionBean.getFavorittravel(),16);
                saveInterest(interestLogic, selectionBean.getIndustry(),18);
            }

            // Sensitive words are inserted one by one under the response timestamp, and the global
            // tag is set only after all inserts, so the next load reads this timestamp.
            if (itemData != null && itemData.getSensitive()!=null) {
                CommonOpenHelper helper = CommonOpenHelper.getInstance(YHApplication.getInstance());
                SensitiveDao sensitiveLogic = new SensitiveDao(helper, itemData.getSensitive().getTimestamp() + "");
                for (int i = 0; i < itemData.getSensitive().getData().size(); i++) {
                    Sensitive sensitiveDto = new Sensitive();
                    sensitiveDto.setName(itemData.getSensitive().getData().get(i));
                    sensitiveLogic.insertSensitive(sensitiveDto);
                }
                SensitiveDao.setSensitiveTag(itemData.getSensitive().getTimestamp());
            }
        }
    }

}
