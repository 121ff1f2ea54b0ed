/*
 * Shows the chat session list and keeps it current. onCreateView binds the views, builds a
 * ChatSessionListView over the pull-to-refresh list using the ORMLite DatabaseHelper, loads it,
 * and makes the search box open SearchChatActivity. The fragment joins the app event bus in
 * onResume and leaves it only in onDestroy. While joined, it reloads the list after successful
 * sync or signal sync, and after any ActionEvent. It also re-applies the background and shows or
 * hides a connection banner. Header buttons open the contact screens, and a RESULT_OK activity
 * result opens SingleChatActivity for a group id or else a single id.
 */
package com.bravevel.patie.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.MarkerEvent;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.AddContanctActivity;
import com.bravevel.patie.activity.ContactChooseActivity;
import com.bravevel.patie.activity.CustomEditText;
import com.bravevel.patie.activity.SearchChatActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.activity.base.BaseFragment;
import com.bravevel.patie.event.ActionEvent;
import com.bravevel.patie.job.notify.SyncResultJob;
import com.bravevel.patie.job.signal.SigSyncResultJob;
import com.bravevel.patie.model.AppBackgroundModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.view.ChatSessionListView;

import lib.lhh.fiv.library.FrescoImageView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * 会话列表界面.
 */
public class CloudMeetingFragment extends BaseFragment {
    @BindView(R.id.fragment_chat_session_btn_create)
    ImageView fragmentChatSessionBtnCreate;
    @BindView(R.id.fragment_chat_session_btn_contactlist)
    ImageView fragmentChatSessionBtnContactlist;

    @BindView(R.id.fragment_chat_session_edit_search)
    CustomEditText fragmentChatSessionEditSearch;
    @BindView(R.id.fragment_chat_session_list)
    PullToRefreshSwipeListView fragmentChatSessionList;
    /**
     * Created in initSessionList and lazily in refreshSessionList. The event handlers call it
     * without a null check, so they rely on onCreateView having run before onResume registers the
     * fragment on the bus.
     */
    private ChatSessionListView sessionListView;
    /**
     * Set in onCreateView and reused by the AppBackgroundModel handler, so that handler needs the
     * view to exist.
     */
    FrescoImageView backgroundImage;

    /**
     * Looked up by id rather than bound, and read by the ConnStatusEvent handler to show or hide
     * the banner.
     */
    private TextView connectStatusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_meeting, container, false);
        // Binding must come before initSessionList and the listener setup, which read the bound
        // list and search box.
        ButterKnife.bind(this,view);
        connectStatusText = (TextView) view.findViewById(R.id.fragment_chat_session_list_text_connect_status);
        //从数据库加载消息会话列表
        initSessionList();

        // Opens the search screen as soon as the box gains focus; a loss of focus does nothing.
        fragmentChatSessionEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) { //获取焦点
                    StatisticsUtil.onEvent("搜索框");

                    //点击了搜索框
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchChatActivity.class);
                    startActivity(intent);
                }
            }
        });
        // A focus change fires only when focus moves, so this click listener covers taps on a box
        // that already has focus; both paths log the same statistics event.
        fragmentChatSessionEditSearch.setOnClickListener(new SearchClickListener());

        //设置背景图片
        backgroundImage = (FrescoImageView) view.findViewById(R.id.fragment_chat_bg);
        // Applies the default background drawable; the same call is repeated whenever an
        // AppBackgroundModel event arrives.
        setAppBg(backgroundImage, R.drawable.bg_hui_3x);

        return view;
    }

//改变消息界面背景图片
    public void onEventMainThread(AppBackgroundModel appBackgroundModel) {
            setAppBg(backgroundImage, R.drawable.bg_hui_3x);
    }

    /**
     * 连接状态变化
     */
    public void onEventMainThread(CloudMeetingFragment.ConnStatusEvent event) {
        // Connected hides the banner, while disconnect and connecting set their text and show it.
        // Conflict and the other statuses (sync, synced, roster_getting, roster_got) leave it
        // unchanged, and so does a null status from the no-argument constructor, since it matches
        // no branch.
        if (event.status == ConnStatusEvent.Status.connected) {
            if (connectStatusText.getVisibility() == View.VISIBLE) {
                connectStatusText.setVisibility(View.GONE);
            }
        } else if (event.status == ConnStatusEvent.Status.disconnect) {
            connectStatusText.setText("与服务器断开,请检查网络设置");
            // Only a GONE banner is made visible; one that is INVISIBLE keeps that state.
            if (connectStatusText.getVisibility() == View.GONE) {
                connectStatusText.setVisibility(View.VISIBLE);
            }
        } else if (event.status == ConnStatusEvent.Status.connecting) {
            //正在连接
            connectStatusText.setText("正在连接服务器...");
            if (connectStatusText.getVisibility() == View.GONE) {
                connectStatusText.setVisibility(View.VISIBLE);
            }
        } else if (event.status == ConnStatusEvent.Status.conflict) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens here rather than in onPause, so events keep reloading the list
        // while the fragment is paused. The isRegistered check keeps this from running on a
        // fragment that never registered.
        if(YHApplication.getInstance().getEventBus().isRegistered(this)){
            YHApplication.getInstance().getEventBus().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return, while registration lasts until onDestroy, so the check
        // stops a second register call.
        if(!YHApplication.getInstance().getEventBus().isRegistered(this)){
            YHApplication.getInstance().getEventBus().register(this);
        }
        // Reloads the sessions from the database on each resume, picking up changes made on other
        // screens.
        refreshSessionList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @OnClick({R.id.fragment_chat_session_btn_create, R.id.fragment_chat_session_btn_contactlist})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_chat_session_btn_create:
                StatisticsUtil.onEvent("啪信右上角发起聊天按钮");
                Intent intent = new Intent(getActivity(), ContactChooseActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_chat_session_btn_contactlist:
                StatisticsUtil.onEventWithLabel("“啪信左上角添加朋友","“添加朋友”按钮点击次数");

                Intent intentContact=new Intent(getActivity(), AddContanctActivity.class);
                startActivity(intentContact);
                break;
        }
    }

    //加载会话列表
    private void initSessionList(){
        DatabaseHelper helper= OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);

        sessionListView = new ChatSessionListView(getActivity(),fragmentChatSessionList,helper);
        sessionListView.getData();
    }


    /**
     * The null check on the bound list lets outside callers invoke this before the view exists, in
     * which case nothing loads. The session view is built on first use and then reused.
     */
    public void refreshSessionList(){
        DatabaseHelper helper= OpenHelperManager.getHelper(YHApplication.getInstance(),DatabaseHelper.class);

        if (fragmentChatSessionList != null){
            if (sessionListView == null) {
                sessionListView = new ChatSessionListView(getActivity(),fragmentChatSessionList,helper);
            }
            sessionListView.getData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. The group id wins: a non-blank gid opens chatType 1, otherwise
        // a non-blank sid opens chatType 0, and if both are blank nothing opens.
        if (resultCode == -1) {
            String gid = data.getStringExtra("gid");
            String sid = data.getStringExtra("sid");
            if (!PatieUtils.isBlank(gid)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SingleChatActivity.class);
                intent.putExtra("fromJid", gid);
                intent.putExtra("chatType", 1);
                startActivity(intent);
            } else if (!PatieUtils.isBlank(sid)) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SingleChatActivity.class);
                intent.putExtra("fromJid", sid);
                intent.putExtra("chatType", 0);
                startActivity(intent);
            }
        }
    }

    //监听同步事件
    public void onEventMainThread(SyncResultJob.SyncResultEvent syncResultEvent) {
        // Only a successful sync triggers a reload; other result types are ignored.
        if (syncResultEvent.getType() == ReceiveEvent.EventType.success) {
            sessionListView.getData();
        }
    }

    //监听信令同步事件
    public void onEventMainThread(SigSyncResultJob.SigSyncResultEvent sigSyncResultEvent) {
        if (sigSyncResultEvent.getType() == ReceiveEvent.EventType.success) {
            sessionListView.getData();
        }
    }


    /**
     * Any ActionEvent reloads the list, whatever its contents.
     */
    public void onEventMainThread(ActionEvent actionEvent){
        //更新会话列表界面
        sessionListView.getData();
    }


    /**
     * Redraws the current adapter contents without querying the database again.
     */
    public void notifyAdapterChanged(){
        sessionListView.adapterNotify();
    }

    /**
     * Bus event carrying a connection status. The outer fragment reads the private status field
     * directly, which Java allows because the class is nested in it.
     */
    public static class ConnStatusEvent extends MarkerEvent {
        public enum Status {
            connected, disconnect, connecting, conflict, sync, synced, roster_getting, roster_got
        }

        /**
         * Stays null when the no-argument constructor is used and setStatus is never called.
         */
        private ConnStatusEvent.Status status = null;

        public ConnStatusEvent() {

        }

        public ConnStatusEvent(ConnStatusEvent.Status status) {
            setStatus(status);
        }

        public void setStatus(ConnStatusEvent.Status status) {
            this.status = status;
        }
    }

/*
  从搜索框进入搜索界面
 */
    private class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            StatisticsUtil.onEvent("搜索框");

            //点击了搜索框
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchChatActivity.class);
            startActivity(intent);
        }
    }

}
