/*
 * Lists the contact groups stored in the local database so that a chat message or collection item
 * passed in the intent can be resent to one of them, with live search. onCreate finds the views
 * and binds the back button and search box. loadGroups then reads both resend extras, builds a
 * ContactGroupListView, keeps only groups of type "0" and hands them to it. Typing filters that
 * list; an ActionEvent from the event bus shows the full list again. The activity registers with
 * the bus in onResume and unregisters in onDestroy.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.event.ActionEvent;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.model.ContactGroupModel;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.view.ContactGroupListView;

import java.util.ArrayList;
import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class ContactGroupListActivity extends BaseActivity {

	private PullToRefreshSwipeListView listView;
	private ImageView backButton;
	private ContactGroupListView groupListView;
	private CustomEditText searchEdit;
	private ChatMsgModel resendMessage = null;
	private CollectionModel resendFavorite = null;
	private List<ContactGroupModel> groups;
	private FrescoImageView backgroundAvatar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_group_list);

		findViews();

		bindListeners();

		loadGroups();

	}

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the foreground, so the check keeps the activity from
        // registering twice.
        if(!YHApplication.getInstance().getEventBus().isRegistered(this)){
            YHApplication.getInstance().getEventBus().register(this);
        }
    }

    private void findViews() {
		listView = (PullToRefreshSwipeListView) findViewById(R.id.activity_contact_group_list);
		searchEdit = (CustomEditText) findViewById(R.id.fragment_chat_session_edit_search);
		backButton = (ImageView) findViewById(R.id.imageView_back);
        backgroundAvatar = (FrescoImageView) findViewById(R.id.imageView_back_ground_avator);
        setAppBg(backgroundAvatar, R.drawable.bg_hui_3x);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchEdit.addTextChangedListener(searchWatcher);

		searchEdit.setOnEditorActionListener(new SearchEditorActionListener());

	}

	/**
	 * Either extra may be absent, in which case null is passed on to the list view.
	 */
	public void loadGroups() {

		resendMessage = (ChatMsgModel) getIntent().getSerializableExtra(
				"resendMessage");
		resendFavorite = (CollectionModel) getIntent().getSerializableExtra(
				"resendFavorite");

		groupListView = new ContactGroupListView(me, listView, getHelper());

		groupListView.setResendMessage(resendMessage);

		groupListView.setResendFavorite(resendFavorite);

		groups = new ArrayList<ContactGroupModel>();

		GroupsDao logic = new GroupsDao(getHelper());

		List<Groups> list = logic.getAllGroups();

		if (list != null && list.size() > 0) {
			ContactGroupModel contactGroupModel = null;

			for (Groups group : list) {
				// Only groups whose type is "0" are listed; the constant-first equals also skips
				// groups with a null type without throwing.
				if ("0".equals(group.getType())) {

					contactGroupModel = new ContactGroupModel();
					contactGroupModel.setGroupId(group.getGroupid());
					contactGroupModel.setGroupName(group.getName());
					contactGroupModel.setImgURI(group.getProfilephoto());
					groups.add(contactGroupModel);
				}
			}

		}

		// An empty database gives an empty list here, not null, so search and event refreshes
		// still work.
		groupListView.initData(groups);

	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each change filters the full groups list, not the previous result, by the box's
			// whole current text.
			String searchContact = searchEdit.getText().toString();

			groupListView.searchData(groups, searchContact);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

    /**
     * Any ActionEvent re-initialises the list view with all stored groups loaded in loadGroups.
     */
    public void onEventMainThread(ActionEvent event){
        groupListView.initData(groups);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(YHApplication.getInstance().getEventBus().isRegistered(this)){
            YHApplication.getInstance().getEventBus().unregister(this);
        }
    }

    private class SearchEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;

            // The search key only hides the keyboard, since filtering already happens while
            // typing; returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 搜索
                collapseSoftInputMethod();
                handled = true;
            }

            return handled;
        }
    }
}
