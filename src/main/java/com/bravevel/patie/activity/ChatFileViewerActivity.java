/*
 * Shows one file message from a chat and lets the user open or fetch it. loadData fills
 * currentMessage from the intent and falls back to the stored message for a local path. It then
 * picks one of three button states: open when the file exists on disk, retry when the path is
 * blank or the file is gone, and progress while downloading. Retry enqueues a FileDownloadJob, and
 * the event bus (registered in onCreate, unregistered in onDestroy) delivers that job's events to
 * onEventMainThread, which moves the screen between states. localFile is the path the open button
 * hands to FileOpener.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.FileOpener;
import com.bravevel.base.util.NetworkUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.job.download.FileDownloadJob;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.xmpp.msg.body.YHMsgFile;

import java.io.File;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * 会话内显示和操作文件的界面
 */
public class ChatFileViewerActivity extends BaseActivity {
	
	private ImageView backButton = null;
	private FrescoImageView backgroundView;
	private TextView nameText = null;
	private Button openButton = null;
	private Button retryButton = null;
	private ImageView fileTypeIcon = null;
	private LinearLayout progressArea = null;
	private ProgressBar progressBar = null;
	private TextView progressText = null;
	private TextView sizeText;
	
	private String fromJid = null;
	private ChatMsgModel currentMessage = null;
	private YHMsgFile fileMessage;
	/**
	 * Set when a local path is known or a download succeeds; the open button is only made visible
	 * once it has been assigned.
	 */
	private File localFile = null;
	
	/**
	 * Created while the activity is constructed on the main thread, so its posted runnables run on
	 * the main looper.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_file_viewer);
		
		initViews();
		initListeners();
		loadData();
		
		// Registration comes after loadData, so any event received already finds the views
		// initialised and currentMessage set; onEventMainThread would otherwise dereference a null
		// currentMessage.
		YHApplication.getInstance().getEventBus().register(this);
	}
	
	private void initViews() {
		backgroundView= (FrescoImageView) findViewById(R.id.app_background);
		sizeText =(TextView)findViewById(R.id.activity_chat_file_viewer_txt_size);
		backButton = (ImageView)findViewById(R.id.activity_chat_file_viewer_btn_back);
		nameText = (TextView)findViewById(R.id.activity_chat_file_viewer_txt_name);
		openButton = (Button)findViewById(R.id.activity_chat_file_viewer_btn_open);
		retryButton = (Button)findViewById(R.id.activity_chat_file_viewer_btn_retry);
		progressArea = (LinearLayout)findViewById(R.id.activity_chat_file_viewer_progress_area);
		progressBar = (ProgressBar)findViewById(R.id.activity_chat_file_viewer_progressbar);
		progressText = (TextView)findViewById(R.id.activity_chat_file_viewer_text_progress);
		fileTypeIcon = (ImageView)findViewById(R.id.activity_chat_file_viewer_img_file_type);
		setAppBg(backgroundView,R.drawable.bg_hui_3x);
	}
	
	private void initListeners() {
		setBackButton(backButton);
		openButton.setOnClickListener(new OpenFileListener());
		retryButton.setOnClickListener(retryClickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		YHApplication.getInstance().getEventBus().unregister(this);
	}

	private void loadData() {
		fromJid = getIntent().getStringExtra("fromJid");
		currentMessage = (ChatMsgModel)getIntent().getSerializableExtra("currentMessage");
		// A blank path on the passed model is filled from the stored message with the same id in
		// this conversation; if the query finds nothing, the path stays blank and the retry state
		// is shown.
		if(PatieUtils.isBlank(currentMessage.getFileUrl())){
			DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
			ChatMsgStore logic = new ChatMsgStore(helper);
			ChatMsg msg = new ChatMsg();
			msg.setMsgId(currentMessage.getMsgId());
			List<ChatMsg> ls;
			try {
				ls = logic.queryMsgById(msg, fromJid);
			} finally {
				OpenHelperManager.releaseHelper();
			}
			if(ls!=null && ls.size()>0){
			    currentMessage.setFileUrl(ls.get(0).getFileUrl());
			}
		}
		fileMessage = JSON.parseObject(currentMessage.getMessage(), YHMsgFile.class);
		// The size is carried as a string; a non-numeric value makes Long.parseLong throw here.
		sizeText.setText(PatieUtils.formatFileSize(Long.parseLong(fileMessage.getBody().getSize())));
		// Strips the first occurrence of the file key plus an underscore, e.g. key abc and name
		// abc_report.pdf display as report.pdf; replaceFirst treats that prefix as a regular
		// expression.
		nameText.setText(fileMessage.getBody().getFilename().replaceFirst(fileMessage.getBody().getFilekey()+"_", ""));
		
		if(!PatieUtils.isBlank(currentMessage.getFileUrl())) {
			localFile = new File(currentMessage.getFileUrl());
			if(localFile.exists()) { //文件存在
				progressArea.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				openButton.setVisibility(View.VISIBLE);
			} else {
				retryButton.setVisibility(View.VISIBLE); //显示重试
				openButton.setVisibility(View.GONE);
				progressArea.setVisibility(View.GONE);
			}
		}else {
			retryButton.setVisibility(View.VISIBLE);//显示重试
			progressArea.setVisibility(View.GONE);
			openButton.setVisibility(View.GONE);
		}
		fileTypeIcon.setBackgroundResource(PatieUtils.getFileIconRes(fileMessage.getBody().getFilename()));
	}
	
	private View.OnClickListener retryClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The path is checked again because the file may be present now; a download starts
			// only when it is still missing and the network is up. Without a network, the toast is
			// shown and the state is left unchanged.
			if(!PatieUtils.isBlank(currentMessage.getFileUrl())) { //如果有下载成功过
				localFile = new File(currentMessage.getFileUrl());
				if(localFile.exists()) { //文件存在
					progressArea.setVisibility(View.GONE);
					retryButton.setVisibility(View.GONE);
					openButton.setVisibility(View.VISIBLE);
				}else {
					if (!NetworkUtils.isNetworkAvailable(me)) {
						showToast(getString(R.string.app_bad_network));
						return;
					}
					//重新下载
					downloadFile(fileMessage.getBody().getFilekey(), fileMessage.getBody().getFilename());
				}
			} else {
				if (!NetworkUtils.isNetworkAvailable(me)) {
					showToast(getString(R.string.app_bad_network));
					return;
				}
				//重新下载
				downloadFile(fileMessage.getBody().getFilekey(), fileMessage.getBody().getFilename());
			}
		}
	};
	
	/**
	 * Switches to the progress state before enqueueing, which hides the retry button while the job
	 * runs; results arrive later through onEventMainThread.
	 */
	private void downloadFile(String fileKey, String fileName) {
		//显示进度
		progressArea.setVisibility(View.VISIBLE);
		openButton.setVisibility(View.GONE);
		retryButton.setVisibility(View.GONE);
		
		//下载文件
		FileDownloadJob job = new FileDownloadJob(fileKey, currentMessage.getMsgId(), fileName, fromJid);
		YHApplication.getInstance().getNetworkJobManager().addJob(job);
	}
	
	/**
	 * Called by the event bus on the main thread for every FileDownloadEvent, so events for other
	 * messages' downloads are skipped by comparing message ids.
	 */
	public void onEventMainThread(final FileDownloadJob.FileDownloadEvent ev) {
		if(ev.getMessageId().equals(currentMessage.getMsgId())) {
			if(ev.getEventType()==FileDownloadJob.FileDownloadEvent.EventType.success) {
				progressArea.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				openButton.setVisibility(View.VISIBLE);
				// The event's path becomes the file the open button passes to FileOpener.
				localFile = new File(ev.getFilePath());
			} else if(ev.getEventType()==FileDownloadJob.FileDownloadEvent.EventType.progress) {
				final int progress = ev.getProgress();
				progressArea.setVisibility(View.VISIBLE);
				openButton.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The progress value is captured in a final local so the posted runnable
						// can read it.
						progressBar.setProgress(progress);
					}
				});
			} else if(ev.getEventType()==FileDownloadJob.FileDownloadEvent.EventType.failed) {
				showToast("下载失败！");
				// The retry button keeps this changed label for the rest of the activity's life.
				retryButton.setText("重新下载");
				retryButton.setVisibility(View.VISIBLE);
				progressArea.setVisibility(View.GONE);
				openButton.setVisibility(View.GONE);
			}
		}
	}
	
	private class OpenFileListener implements android.view.View.OnClickListener { 
		@Override
		public void onClick(View v) {
			try {
				// Any exception from FileOpener is reported with the same no-suitable-app toast.
				FileOpener.openFile(localFile, me);
			} catch (Exception e1) {
				 showToast("没有找到合适的应用。");
			}
		}
	}
}
