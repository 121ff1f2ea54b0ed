/*
 * Shows the collected messages of a group for one user in a pull-to-refresh list. initData reads
 * the group id, user id and user name from the intent and strips the ids with JID.getName. It then
 * builds a MessageCollectionListView over the list and scrolls to its last item. A child result
 * code of 10 is passed up and closes this screen too.
 */
package com.bravevel.patie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.view.MessageCollectionListView;
import com.bravevel.xmpp.util.JID;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * desc: 消息集合
 */
public class MessageCollectionActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private PullToRefreshSwipeListView listView;
    private MessageCollectionListView collectionView;

    /**
     * Exposed through getSeekBarLayout so other code can reach the playback seek bar inside this
     * layout.
     */
    private LinearLayout seekBarLayout = null;

    private String groupId = null;
    private String userId = null;

    private FrescoImageView backgroundAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_collection);

        // Views are bound before initData, which uses the title and list views.
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.activity_message_collection_btn_back);
        listView = (PullToRefreshSwipeListView) findViewById(R.id.activity_message_collection_list);
        titleView = (TextView) findViewById(R.id.activity_message_collection_text_title);
        seekBarLayout = (LinearLayout) findViewById(R.id.activity_message_collection_spx_play_seekbar);
        backgroundAvatar = (FrescoImageView) findViewById(R.id.imageView_back_ground_avator);
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        userId = getIntent().getStringExtra("userId");
        String userName = getIntent().getStringExtra("userName");

        // The ids are passed on only after JID.getName has reduced them.
        groupId = JID.getName(groupId);
        userId = JID.getName(userId);

        // A blank or missing user name leaves the layout's default title in place.
        if (!PatieUtils.isBlank(userName)) {
            titleView.setText(userName);
        }

        collectionView = new MessageCollectionListView(me, listView, groupId);
        collectionView.setGroupId(groupId);
        collectionView.setUserId(userId);
        collectionView.initData();

        // Scrolls to the last item of the collection loaded by initData just above.
        collectionView.getRealListView().setSelection(collectionView.getCollection().size() - 1);

    }

    public LinearLayout getSeekBarLayout() {
        return seekBarLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 from a child is forwarded unchanged and ends this activity as well.
        if (resultCode == 10) {
            setResult(10);
            finish();
        }
    }
}
