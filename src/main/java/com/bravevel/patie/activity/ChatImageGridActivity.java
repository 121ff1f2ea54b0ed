/*
 * Lists every image message of one conversation in a grid and opens the tapped image in
 * ChatImageViewerActivity. loadData queries the store by the conversation jid from the intent and
 * closes the screen with a toast when there are none. The click listener reads back from the same
 * adapter collection by position.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.view.ChatImageGridAdapter;

import java.io.Serializable;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

/**
 * 表示一个会话里面的所有图片
 * 
 */
public class ChatImageGridActivity extends BaseActivity {
	
	private GridView gridView;
	private FrescoImageView backgroundView;
	private String fromJid = null;
	private ChatImageGridAdapter imageAdapter = null;
	private ChatMsgStore chatMsgLogic = null;
	private ImageView backButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_image_grid);
		
		initViews();
		initListeners();
		loadData();
	}
	
	private void initViews() {
		backgroundView = (FrescoImageView)findViewById(R.id.fragment_chat_bg);
		setAppBg(backgroundView,R.drawable.bg_hui_3x);
		gridView = (GridView)findViewById(R.id.activity_chat_image_grid);
		backButton = (ImageView)findViewById(R.id.activity_chat_image_grid_btn_back);
		gridView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(ChatImageGridActivity.this, ChatImageViewerActivity.class);
				intent.putExtra("fromJid", fromJid);
				intent.putExtra("currentMessage", (Serializable)imageAdapter.getCollection().get(position));
				// If a viewer is already in this task, the activities above it are closed, and
				// because of SINGLE_TOP it gets the new message through onNewIntent rather than
				// being recreated.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			
		});
	}
	
	private void initListeners() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void loadData() {
		fromJid = getIntent().getStringExtra("fromJid");
		chatMsgLogic = new ChatMsgStore(getHelper());
		List<ChatMsg> chatMsgList = chatMsgLogic.listImageMsgs(fromJid);
		if(chatMsgList==null || chatMsgList.size()==0) {
			showToast("当前会话中没有图片。");
			finish();
			// The return is needed because finish does not stop this method; without it the
			// adapter would be built on an empty list.
			return;
		}
		imageAdapter = new ChatImageGridAdapter(me, chatMsgList, fromJid);
		gridView.setAdapter(imageAdapter);
		// Selects the last position so the grid opens scrolled to the end of the list.
		gridView.setSelection(chatMsgList.size()-1);
	}
}
