/*
 * Shows a read-only, searchable list of a group's members. onCreate finds the views, binds the
 * back and search listeners, then hands the intent's group id to a GroupMemberListView, which
 * loads the members itself. Each edit of the search field passes the whole text to that view's
 * filter.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.view.GroupMemberListView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class GroupMemberListActivity extends BaseActivity {
    private PullToRefreshSwipeListView listView;
    private GroupMemberListView memberListView;
    private CustomEditText searchEdit;
    private ImageView backButton;
    private String groupId = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        initViews();
        bindListeners();
        // Must follow initViews, because the list view wraps the listView found there.
        loadMembers();
    }

    private void initViews() {
        listView = (PullToRefreshSwipeListView) findViewById(R.id.activity_group_member_list);
        searchEdit = (CustomEditText) findViewById(R.id.activity_group_member_list_search_edit_search);
        backButton = (ImageView) findViewById(R.id.activity_group_member_list_btn_back);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
    }

    private void loadMembers() {
        groupId = getIntent().getStringExtra("groupId");
        memberListView = new GroupMemberListView(this, listView);
        memberListView.setGroupId(groupId);
        memberListView.getData();
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The full field text is read on every change, so clearing it passes an empty keyword
            // to the filter.
            String keyword = searchEdit.getText().toString();
            memberListView.filterData(keyword);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
