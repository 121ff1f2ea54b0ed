/*
 * Searches either within one chat's messages or across chat sessions, depending on whether a
 * "chatId" extra is present; exactly one of the two search list helpers is created in initData.
 * Each text change in the search field forwards the keyword to that helper. Result counts come
 * back as ChatMsgCountEvent or ChatSessionCountEvent posts on the application event bus, and these
 * toggle the result areas and the empty-data view. The activity registers on the bus at the end of
 * onCreate and unregisters in onDestroy, so count events only reach it after its views are bound.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.BaseEvent;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.view.ChatMsgSearchListView;
import com.bravevel.patie.view.ChatSessionSearchListView;
import com.bravevel.patie.view.NoScrollListView;

public class SearchChatActivity extends BaseActivity {
	
	protected String chatId;
	protected String keyword;
	private ChatMsgSearchListView msgSearchList;
	private ChatSessionSearchListView sessionSearchList;
	 
	private TextView backButton;
	private NoScrollListView msgList;
	private NoScrollListView sessionList;
	private LinearLayout msgArea;
	private LinearLayout sessionArea;
	private CustomEditText searchEdit;
	private TextView noDataView;
	private ScrollView scrollView;
	
	/**
	 * Read from the "isTempSearch" intent extra; when true and no chatId is given, the session
	 * search helper is built with this extra flag argument.
	 */
	private boolean isTempSearch = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_chat);
        // Read before initData, which uses it to pick the session helper constructor.
        isTempSearch = getIntent().getBooleanExtra("isTempSearch", false);
        bindViews();
        bindListeners();
        initData();
        // Registration comes last, after bindViews, so the event handlers never touch unbound view
        // fields.
        YHApplication.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YHApplication.getInstance().getEventBus().unregister(this);
    }

    /**
     * Shows the session area when the reported count is positive, otherwise hides it and shows the
     * no-data text; a count of 0 hides sessionArea and reveals noDataView.
     */
    public void onEventMainThread(ChatSessionCountEvent event) {
        if (event.getCount() > 0) {
            sessionArea.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            sessionArea.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    };
    
    public void onEventMainThread(ChatMsgCountEvent event) {
        // In session mode (chatId null) the message area stays hidden whatever the count, and the
        // no-data view is left as the session event set it.
        if (chatId != null) {
            if (event.getCount() > 0) {
                msgArea.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            }
            else {
                msgArea.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }
        else {
            msgArea.setVisibility(View.GONE);
        }
    };
    
    private void bindViews() {
        backButton = (TextView) findViewById(R.id.activity_search_btn_back);
        searchEdit = (CustomEditText) findViewById(R.id.activity_search_edit_search);
        msgList = (NoScrollListView)findViewById(R.id.activity_search_msg_list);
        sessionList = (NoScrollListView)findViewById(R.id.activity_search_chat_session_list);
        msgArea = (LinearLayout)findViewById(R.id.activity_search_llyt_msg_area);
        sessionArea = (LinearLayout)findViewById(R.id.activity_search_llyt_session_area);
        scrollView = (ScrollView)findViewById(R.id.activity_search_scrollview);
        noDataView = (TextView)findViewById(R.id.activity_search_nodata);
    }
    
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the keyboard before finishing, since the window was set to keep it
                // visible.
                collapseSoftInputMethod();
                finish();
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener());
        
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                collapseSoftInputMethod();
                // Returning false lets the scroll view still handle the touch, so scrolling keeps
                // working while the keyboard is dismissed.
                return false;
            }
        });
    }
    
    private void initData() {
        this.chatId = getIntent().getStringExtra("chatId");
        // Both result areas start hidden until a count event arrives.
        msgArea.setVisibility(View.GONE);
        sessionArea.setVisibility(View.GONE);
        // Without a chatId the search spans sessions; with one it is limited to that chat's
        // messages, and only the matching helper is non-null.
        if (chatId == null) {
            if(isTempSearch){
                sessionSearchList = new ChatSessionSearchListView(this, sessionList, getHelper(),isTempSearch);
            }else{
                sessionSearchList = new ChatSessionSearchListView(this, sessionList, getHelper());
            }
            
        }
        else {
            msgSearchList = new ChatMsgSearchListView(this, msgList, getHelper());
            msgSearchList.setChatId(chatId);
            
        }
        searchEdit.requestFocus();
        // Forces the soft keyboard open so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Any non-empty text, even whitespace only, is sent untrimmed as the keyword; typing
            // "a" then "ab" issues two queries.
            if (s.toString().length() > 0) {
                keyword = s.toString();
                if (msgSearchList != null)
                    msgSearchList.getData(keyword);
                if (sessionSearchList != null)
                    sessionSearchList.getData(keyword);
                
            }
            else {
                // Clearing the field hides all result views, including the no-data text, and
                // empties the active list instead of searching for an empty string.
                msgArea.setVisibility(View.GONE);
                sessionArea.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                
                if (msgSearchList != null)
                    msgSearchList.clearList();
                if (sessionSearchList != null)
                    sessionSearchList.clearList();
            }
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
     * Handles the keyboard's search action only by hiding the keyboard; results already update on
     * each keystroke.
     */
    private class SearchEditorActionListener implements TextView.OnEditorActionListener
    {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            boolean bool = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                collapseSoftInputMethod();
                bool = true;
            }
            
            // Returns true only for IME_ACTION_SEARCH, consuming that action; other actions fall
            // through to default handling.
            return bool;
        }
    }
    
    /**
     * Carries the number of matching messages in the current chat; consumed by the matching
     * onEventMainThread on this activity.
     */
    public static class ChatMsgCountEvent extends BaseEvent
    {
        private int count;
        
        public ChatMsgCountEvent(int count)
        {
            this.count = count;
        }
        
        public int getCount()
        {
            return count;
        }
    }
    
    /**
     * Carries the number of matching chat sessions; consumed by the matching onEventMainThread on
     * this activity.
     */
    public static class ChatSessionCountEvent extends BaseEvent
    {
        private int count;
        
        public ChatSessionCountEvent(int count)
        {
            this.count = count;
        }
        
        public int getCount()
        {
            return count;
        }
    }
}
