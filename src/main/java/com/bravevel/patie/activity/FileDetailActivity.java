/*
 * Shows the details of the first attachment of a CollectionModel passed in the "favoriteModel"
 * extra, and lets the user download it or open it in another app. downloadState drives the submit
 * button: 0 starts a download and 3 opens the local file. The state is set by loadFileInfo, from
 * whether a copy already exists under the temp path, and by onEventMainThread as download events
 * arrive. Downloads run as a FileDownloadJob on the app's network job manager. The activity
 * registers on the event bus in onCreate and unregisters in onDestroy, which limits event delivery
 * to its lifetime.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.FileOpener;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.job.download.FileDownloadJob;
import com.bravevel.patie.model.CollectionFileModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.StoragePaths2;

import java.io.File;

import lib.lhh.fiv.library.FrescoImageView;

public class FileDetailActivity extends BaseActivity {
    @BindView(R.id.app_bg)
    FrescoImageView appBg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.file_logo)
    ImageView fileLogo;
    @BindView(R.id.file_name)
    TextView fileName;
    @BindView(R.id.file_description)
    TextView fileDescription;
    @BindView(R.id.download_progress)
    ProgressBar downloadProgress;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    private CollectionFileModel fileModel = null;
    private File localFile = null;
    /**
     * 0 means the button downloads, and 3 means a local file exists and the button opens it.
     */
    private int downloadState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail);

        ButterKnife.bind(this);
        setAppBg(appBg, R.drawable.bg_hui_3x);
        title.setText("文件详情");

        YHApplication.getInstance().getEventBus().register(this);
        loadFileInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YHApplication.getInstance().getEventBus().unregister(this);
    }

    private void loadFileInfo() {

        CollectionModel favoriteModel = (CollectionModel)this.getIntent().getSerializableExtra("favoriteModel");
        // Requires the extra to be present with at least one attachment.
        fileModel = favoriteModel.getAttachments().get(0);

        // Strips a leading "<file_key>_" from the name, so key "abc" and name "abc_report.pdf"
        // show as "report.pdf". replaceFirst treats the key as a regular expression.
        fileName.setText(fileModel.getFile_name().replaceFirst(fileModel.getFile_key() + "_", ""));
        fileLogo.setImageResource(PatieUtils.getFileIconRes(fileModel.getFile_name()));
        fileDescription.setText(PatieUtils.getFileExtension(fileModel.getFile_name()) + " " + PatieUtils.formatFileSize(fileModel.getFile_size()));

        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        OpenHelperManager.releaseHelper();
        // A cached copy is looked for at "<temp>/favorite/<file_key>_<file_name>".
        String filePath = StoragePaths2.getTempPath() + "/favorite/" + fileModel.getFile_key() + "_" + fileModel.getFile_name();
        File tempFile = new File(filePath);
        if(tempFile.exists()){
            localFile = tempFile;
            // When the copy exists, file_key is replaced by its local path, so the blank check
            // below passes.
            fileModel.setFile_key(filePath);
        }

        // Both paths come down to one rule: an existing local copy gives state 3 with an open
        // button, and anything else gives state 0 with a download button.
        if (!PatieUtils.isBlank(fileModel.getFile_key())) {
            if (tempFile.exists()) {
                localFile = tempFile;
                downloadProgress.setVisibility(View.GONE);
                btnSubmit.setText("第三方打开");
                btnSubmit.setVisibility(View.VISIBLE);
                downloadState = 3;
            } else {
                btnSubmit.setText("开始下载");
                btnSubmit.setVisibility(View.VISIBLE);
                downloadProgress.setVisibility(View.GONE);
                downloadState = 0;
            }
        } else {
            btnSubmit.setText("开始下载");
            btnSubmit.setVisibility(View.VISIBLE);;
            downloadProgress.setVisibility(View.GONE);
            downloadState = 0;
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                // Any state other than 0 or 3 makes the submit click do nothing.
                switch (downloadState) {
                    case 0:
                        startDownload(fileModel.getFile_key(), fileModel.getFile_name());
                        break;
                    case 3:
                        try {
                            // 开启第三方应用打开本地文件
                            FileOpener.openFile(localFile, me);
                        }catch (Exception e){
                            // Any exception from opening the file shows the same toast.
                            showToast("没有找到合适的应用。");
                        }
                        break;
                }

                break;
        }
    }

    /**
     * By the event bus naming convention, this runs on the main thread for each download event.
     */
    public void onEventMainThread(FileDownloadJob.FileDownloadEvent event) {
        if (event.getEventType() == FileDownloadJob.FileDownloadEvent.EventType.success) {
            downloadProgress.setVisibility(View.GONE);
            btnSubmit.setText("第三方打开");
            btnSubmit.setVisibility(View.VISIBLE);
            // The file to open comes from the event's path, not from the path computed in
            // loadFileInfo.
            localFile = new File(event.getFilePath());
            downloadState = 3;
        } else if (event.getEventType() == FileDownloadJob.FileDownloadEvent.EventType.progress) {
            downloadProgress.setVisibility(View.VISIBLE);
            btnSubmit.setVisibility(View.GONE);
            downloadProgress.setProgress(event.getProgress());
        } else if (event.getEventType() == FileDownloadJob.FileDownloadEvent.EventType.failed) {
            showToast("下载失败！");
            // Resetting to 0 lets the same button start a new download.
            btnSubmit.setText("重新下载");
            btnSubmit.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
            downloadState = 0;
        }
    }

    private void startDownload(String resourceKey, String resourceName) {
        // The button is hidden while the download runs, so it cannot be pressed again until the
        // job succeeds or fails.
        downloadProgress.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.GONE);

        FileDownloadJob fileDownloadJob = new FileDownloadJob(resourceKey, "0", resourceName, null);
        YHApplication.getInstance().getNetworkJobManager().addJob(fileDownloadJob);
    }
}
