/*
 * Lets the user pick members of a group and remove them after a confirmation dialog. The list view
 * receives the group id and the confirm button, then loads its own data and filters it as the
 * search text changes. Confirming collects the selected user ids and posts a GroupRemoveEvent on
 * the application event bus. It then shows a loading dialog while the removal is handled
 * elsewhere. The outcome comes back as a RemoveStateEvent, which closes the dialog and, on
 * success, returns RESULT_OK. The activity registers with the bus in onCreate and unregisters in
 * onDestroy, so results arrive only while it exists.
 */
package com.bravevel.patie.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.group.GroupRemoveEvent;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.job.group.GRemoveJob;
import com.bravevel.patie.view.GroupMemberDeleteListView;
import com.bravevel.xmpp.group.body.YHGroupRemove;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.LoadingDialog;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class GroupMemberDeleteActivity extends BaseActivity {
    private PullToRefreshSwipeListView listView;
    private GroupMemberDeleteListView memberListView;
    private CustomEditText searchEdit;
    private ImageView backButton;
    private TextView confirmButton;
    private String groupId = null;
    /**
     * Created on the first confirmed removal and reused for later attempts.
     */
    private LoadingDialog progressDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_delete);
        initViews();
        bindListeners();
        loadMembers();
        // The check prevents a second registration, which EventBus rejects with an exception.
        if(!YHApplication.getInstance().getEventBus().isRegistered(this)){
            YHApplication.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(YHApplication.getInstance().getEventBus().isRegistered(this)){
            YHApplication.getInstance().getEventBus().unregister(this);
        }
    }

    private void initViews() {
        listView = (PullToRefreshSwipeListView) findViewById(R.id.activity_group_member_delete_list);
        searchEdit = (CustomEditText) findViewById(R.id.activity_group_member_delete_search_edit_search);
        backButton = (ImageView) findViewById(R.id.activity_group_member_delete_btn_back);
        confirmButton = (TextView) findViewById(R.id.activity_group_member_delete_btn_ok);
        // The confirm button starts disabled and greyed out; it is handed to the list view in
        // loadMembers.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(getResources().getColor(R.color.text_sub_color_tip));
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        confirmButton.setOnClickListener(new DeleteClickListener());
    }

    private void loadMembers() {
        groupId = getIntent().getStringExtra("groupId");
        memberListView = new GroupMemberDeleteListView(this, listView);
        memberListView.setGroupId(groupId);
        memberListView.setBtnOK(confirmButton);
        memberListView.getData();
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String keyword = searchEdit.getText().toString();
            // Each text change passes the whole current field text to the list view's filter.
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

    private class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final List<String> selectedMembers = new ArrayList<String>();
            // A member is removed only if its isSelected flag is set; the user ids are collected
            // in list order.
            for (int i = 0; i < memberListView.getAllCollection().size(); i++) {
                if(memberListView.getAllCollection().get(i).isSelected()) {
                    selectedMembers.add(memberListView.getAllCollection().get(i).getUserId());
                }
            }
            // With nothing selected, no dialog appears and only a toast asks for at least one
            // member.
            if(selectedMembers.size()>0){
                CustomDialog dialog = new CustomDialog(GroupMemberDeleteActivity.this);
                dialog.setMessage("确定变更群成员吗？");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YHGroupRemove body = new YHGroupRemove();
                        body.setMembers(selectedMembers.toArray(new String[selectedMembers.size()]));
                        // The group is addressed by the name part of groupId plus the fixed domain
                        // suffix.
                        GroupRemoveEvent event = new GroupRemoveEvent(body, JID.getName(groupId)+"@im.example");
                        YHApplication.getInstance().getEventBus().post(event);
                        if(progressDialog==null){
                            progressDialog = new LoadingDialog(me);
                            progressDialog.setMessage("提交中...");
                        }
                        // The dialog stays up until onEventMainThread receives the removal
                        // outcome.
                        progressDialog.show();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else{
                showToast("请选择至少一个成员");
            }
        }
    }
    /**
     * EventBus calls this on the main thread. result_ok reports success, sets RESULT_OK and
     * finishes; notconnected shows a retry toast and stays; any other type only closes the loading
     * dialog.
     */
    public void onEventMainThread(GRemoveJob.RemoveStateEvent ev) {
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        if (ev.getType() == PostEvent.EventType.result_ok) {
            showToast("移除成功");
            setResult(RESULT_OK);
            finish();
        } else if(ev.getType() == PostEvent.EventType.notconnected) {
            showToast("移除成员失败，请稍后重试。");
        }
    }
}
