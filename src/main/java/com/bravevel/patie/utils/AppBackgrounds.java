/*
 * Keeps the app background choice in the ACache object cache under the "app_background" key.
 * setBackgroundImage builds a model marked as not built-in with the given image path, saves it
 * through saveAppBackground, then posts a new AppBackgroundModel on the application event bus as a
 * change notice.
 */
package com.bravevel.patie.utils;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.model.AppBackgroundModel;

public class AppBackgrounds {

    public static AppBackgroundModel getAppBackground() {
        return (AppBackgroundModel) ACache.getInstance().getAsObject("app_background");
    }

    public static void saveAppBackground(AppBackgroundModel appBackgroundModel) {
        ACache aCache = ACache.getInstance();
        aCache.put("app_background", appBackgroundModel);
    }

    public static void setBackgroundImage(String imagePath) {
        AppBackgroundModel appBackgroundModel = new AppBackgroundModel();
        appBackgroundModel.setAppBuildInPicture(false);
        appBackgroundModel.setImagePath(imagePath);
        AppBackgrounds.saveAppBackground(appBackgroundModel);
        YHApplication.getInstance().getEventBus().post(new AppBackgroundModel());
    }
}
