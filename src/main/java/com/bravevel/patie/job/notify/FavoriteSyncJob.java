/*
 * Runs as a network job that, while holding one OrmLite helper, builds a FileUploadForm with logic
 * type "0" and then releases the helper.
 */
package com.bravevel.patie.job.notify;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.job.NetworkJob;
import com.bravevel.patie.form.FileUploadForm;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.FavoriteLogic;

public class FavoriteSyncJob extends NetworkJob {

    private int offset = 0;
    private int pageSize = 20;
    private String cursor = null;

    public FavoriteSyncJob() {
        super(null);
    }

    @Override
    public void onAdded() {
        super.onAdded();
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        // getHelper and releaseHelper are paired through try/finally, so the helper's reference
        // count drops even when the body throws.
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        try {
            FavoriteLogic logic = new FavoriteLogic(dbHelper);

            setupUploadForm();
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    private void setupUploadForm() {
        FileUploadForm fileUploadForm = null;

        fileUploadForm = new FileUploadForm();
        fileUploadForm.setLogic_type("0");

    }

}
