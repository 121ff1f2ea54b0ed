/*
 * Asks the user to confirm joining a group whose name, member count and owner arrive as intent
 * extras. The join button posts the owner id and group id to the join endpoint. On success, it
 * makes sure a local chat session exists and opens the group chat. It then reports result code 10
 * and closes. A failure only shows a toast and keeps the screen open.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.base.YHApplication;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.form.JoinGroupForm;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.xmpp.util.JID;

import net.velbelix.android.views.RoundedBitmapDisplayer;

public class GroupJoinConfirmActivity extends BaseActivity {

    private TextView groupNameView;
    private TextView memberCountView;
    private Button joinButton;
    private String groupName;
    private String members;
    /**
     * Numeric id taken from the name part of the owner's JID.
     */
    private Long officerId;
    private String groupId;
    private HttpClient httpClient;
    private ImageView avatarView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_join_confirm);
        httpClient = HttpClientFactory.getHttpClient();
        initViews();
        loadIntentData();
    }

    private void initViews() {
        avatarView = (ImageView)findViewById(R.id.img_join_group_member);
        groupNameView = (TextView) findViewById(R.id.textView_group_name);
        memberCountView = (TextView) findViewById(R.id.textView_group_member_count);
        joinButton = (Button) findViewById(R.id.activity_confirm_join_btn);
        joinButton.setOnClickListener(joinClickListener);
        backButton = (ImageView) findViewById(R.id.btn_back);
        setBackButton(backButton);
        // Rounded corners of 10 dp with a 1-pixel light grey border; RGB_565 stores 2 bytes per
        // pixel instead of 4 and has no alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                displayer(new RoundedBitmapDisplayer(DensityUtils.dipToPx(this, 10.0F), 1, Color.rgb(204, 204, 204))).
                bitmapConfig(Bitmap.Config.RGB_565).build();
        // The placeholder is loaded through the image loader's drawable scheme, so it gets the
        // same rounded displayer as a real avatar.
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_no_image_square, avatarView, options);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        groupName = intent.getStringExtra("gName");
        members = intent.getStringExtra("gMembers");
        String ownerStr = intent.getStringExtra("owner");
        // The owner extra must be a JID whose name part is a decimal number; otherwise parseLong
        // throws NumberFormatException and onCreate fails.
        officerId = Long.parseLong(JID.getName(ownerStr));
        groupId = intent.getStringExtra("groupId");
        groupNameView.setText(groupName);
        // The count is shown as passed; for example, "12" becomes "(共12人)".
        memberCountView.setText("(共" + members + "人)");
    }

    View.OnClickListener joinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JoinGroupForm form = new JoinGroupForm();
            form.setOfficer(officerId);
            form.setGroupId(groupId);
            httpClient.post(UrlConfig.UrlEndpoints.groupJoinUrl(me), form, new JoinResultCallback());
        }
    };

    private class JoinResultCallback implements ResponseCallback {
        @Override
        public void onSuccess(JSONObject response) {
            Intent intentSiglChat = new Intent();
            intentSiglChat.setClass(GroupJoinConfirmActivity.this,SingleChatActivity.class);
            intentSiglChat.putExtra("isFinish",true);
            intentSiglChat.putExtra("fromJid",groupId);
            // Chat type 1 opens the chat as a group chat; the session created below uses the same
            // type.
            intentSiglChat.putExtra("chatType",1);
            ChatSessionLogic sessionLogic = new ChatSessionLogic(getHelper());
            ChatSession session = sessionLogic.getByChatId(groupId);
            // The lock is keyed by the full group JID, while the session lookup above uses the
            // bare group id.
            YHApplication.getInstance().releaseSyncLock(groupId + "@im.example");
            // An existing session passes its unread count to the chat; otherwise a new group
            // session is stored, so the chat list has an entry.
            if(session!=null){
                intentSiglChat.putExtra("unreadCount", session.getCount());
            }else{
                session = new ChatSession();
                session.setChatid(groupId);
                session.setType(1);
                sessionLogic.saveSession(session, 0);
            }
            GroupJoinConfirmActivity.this.startActivity(intentSiglChat);
            // Sets result code 10 for the caller before this screen finishes.
            setResult(10);
            GroupJoinConfirmActivity.this.finish();
        }
        @Override
        public void onFailure(Throwable throwable) {
            showToast("加入失败");
        }
    }

}
