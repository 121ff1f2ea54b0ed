/*
 * Hosts an ImagePagerFragment that displays images of one conversation, starting from the message
 * passed in the intent. The fragment receives the jid and message as arguments once, and later
 * intents are forwarded to it through onNewIntent.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.fragment.ImagePagerFragment;
import com.bravevel.patie.sqlite.dto.ChatMsg;

/**
 * 表示一个会话中单个图片的查看界面
 */
public class ChatImageViewerActivity extends BaseActivity {
	
	private ImagePagerFragment pagerFragment = null;
	private String fromJid = null;
	private ChatMsg currentMessage = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_image_viewer);
		
		loadExtras();
		initListeners();
		setupFragment();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// pagerFragment is always set in onCreate, either found or created, before any new intent
		// can arrive.
		pagerFragment.updateFromIntent(intent);
	}
	
	private void loadExtras() {
		fromJid = getIntent().getStringExtra("fromJid");
		currentMessage = (ChatMsg)getIntent().getSerializableExtra("currentMessage");
	}
	
	private void initListeners() {
		
	}
	
	private void setupFragment() {
		pagerFragment = (ImagePagerFragment) getSupportFragmentManager().findFragmentById(R.id.activity_chat_image_viewer_fmlt_container);
		// After recreation, the fragment manager restores the fragment into the container, so it
		// is reused rather than added a second time.
		if (pagerFragment != null) {
			return;
		}
		pagerFragment = new ImagePagerFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fromJid", fromJid);
		bundle.putSerializable("currentMessage", currentMessage);
		pagerFragment.setArguments(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.activity_chat_image_viewer_fmlt_container, pagerFragment);
		ft.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 is passed on to this activity's caller before it finishes.
		if(resultCode==10) {
			setResult(10);
			finish();
		}
	}
}
