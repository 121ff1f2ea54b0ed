/*
 * Shows a searchable list of a group's members, headed by an all-members entry, built from the
 * local database. onCreate finds the views, wires the back and search listeners, then reads the
 * group id from the intent. It fills the contacts list from the group, group-member and person
 * tables, excluding the signed-in user. That one list is both the initial data and the source for
 * every search, so filtering never loses entries. Touching the list or its empty view collapses
 * the soft keyboard.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.base.model.UserModel;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.view.GroupAtContactListView;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class GroupAtContactListActivity extends BaseActivity {
    private PullToRefreshSwipeListView listView;
    private GroupAtContactListView contactListView;
    private ImageView backButton;
    private CustomEditText searchEdit;
    /**
     * Full unfiltered list; searches always filter from it, so an earlier search never narrows a
     * later one.
     */
    private List<ContactModel> contacts;
    /**
     * The bare group id from the intent; the database lookups append the fixed domain suffix to
     * it.
     */
    private String groupId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_at_contact_list);
        initViews();
        bindListeners();
        // Must run after initViews, because it wraps listView, which is only found there.
        initContactList();
    }

    private void initViews() {
        listView = (PullToRefreshSwipeListView) findViewById(R.id.activity_group_at_contact_list);
        backButton = (ImageView) findViewById(R.id.activity_group_at_contact_btn_back);
        searchEdit = (CustomEditText) findViewById(R.id.activity_group_at_contact_edit_search);
    }
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new KeyboardDoneListener());
    }

    private void initContactList() {
        groupId = getIntent().getStringExtra("groupId");
        contactListView = new GroupAtContactListView(me, listView);
        contacts = new ArrayList<ContactModel>();
        addMemberContacts();
        contactListView.initData(contacts);
        contactListView.getRealListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseSoftInputMethod();
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles clicks while the keyboard closes.
                return false;
            }
        });
        contactListView.getEmptyView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseSoftInputMethod();
                return false;
            }
        });

    }

    /**
     * The all-members entry is always added first with contact id all, and takes the group's photo
     * only when the group row exists. Members without a person record are skipped entirely.
     */
    private void addMemberContacts() {
        ContactModel all = new ContactModel();
        all.setContactName("@全体成员");
        all.setContactId("all");
        GroupsDao groupLogic = new GroupsDao(getHelper());
        Groups groupVO = groupLogic.findGroupByGroupId(groupId + "@im.example");
        if (groupVO != null) {
            all.setProfilephoto(groupVO.getProfilephoto());
        }
        contacts.add(all);

        GroupMemberDao groupMemberLogic = new GroupMemberDao(getHelper());
        PersonDao personLogic = new PersonDao(getHelper());
        List<GroupMember> groupMembers = groupMemberLogic.getGroupMembers(groupId + "@im.example");
        // Reused for each member to hold the label that member is shown with.
        String userId = "";
        if (groupMembers != null && groupMembers.size() > 0) {
            UserModel sender = Prefs.getUser(this);
            for (GroupMember groupMember : groupMembers) {
                // Compares only the name part of the member's JID with the signed-in user's id, so
                // the user never appears in their own list.
                if (sender.getUser_id().equals(JID.getName(groupMember.getUserId()))) {
                    continue;
                }
                userId = groupMember.getRemark_name();
                Person userVo = personLogic.findByUserId(JID.getName(groupMember.getUserId()));

                if (userVo != null) {
                    ContactModel member = new ContactModel();
                    member.setContactName(userVo.getName());
                    member.setRemarkname(userVo.getRemarkname());
                    // The group remark name wins; when it is blank, the label falls back to
                    // getShowName. That is why the name and remark name are set on the model just
                    // before this check.
                    if (PatieUtils.isBlank(userId)) {
                        userId = member.getShowName();
                    }
                    // Overwrites the contact name set above with the chosen label.
                    member.setContactName(userId);
                    member.setContactId(userVo.getUserId());
                    member.setProfilephoto(userVo.getProfilephoto());
                    contacts.add(member);
                }
            }
        }
    }



    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Each change refilters the full contacts list with the whole field text, so deleting
            // characters widens the results again.
            String text = searchEdit.getText().toString();
            contactListView.searchData(contacts, text);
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
     * Only the search key action is consumed, hiding the keyboard; any other action returns false
     * and keeps its default handling.
     */
    private class KeyboardDoneListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            if(actionId==EditorInfo.IME_ACTION_SEARCH){
                collapseSoftInputMethod();
                result = true;
            }
            return result;
        }
    }
}
