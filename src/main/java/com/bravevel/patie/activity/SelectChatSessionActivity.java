/*
 * Lets the user pick a chat session to forward a chat message or a saved favorite, both passed in
 * as serializable intent extras. A SelectChatSesseionListView helper loads the sessions and
 * filters them as the search text changes. When a result for request code 1001 arrives with
 * RESULT_OK, the chosen group or personal id is posted to a Handler with an 800 ms delay. The
 * handler then sends whichever item is present and finishes the activity.
 */
package com.bravevel.patie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.bravevel.base.util.NetworkUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.utils.MessageSender;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.view.SelectChatSesseionListView;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

public class SelectChatSessionActivity extends BaseActivity {
    
    private ImageView backButton;
    private CustomEditText searchEdit;
    private PullToRefreshSwipeListView listView;
    private SelectChatSesseionListView sessionListView;
    /**
     * Either may be null; handleMessage sends each one that is non-null, so both can go to the
     * same target.
     */
    private ChatMsgModel resendMessage = null;
    private CollectionModel resendFavorite = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_chat_session);
        bindViews();
        bindListeners();
        initData();
        // Hides the keyboard on entry so the session list is fully visible first.
        collapseSoftInputMethod();
    }
    
    private void bindViews() {
        listView = (PullToRefreshSwipeListView) findViewById(R.id.activity_select_chat_session_list);
        searchEdit = (CustomEditText) findViewById(R.id.activity_select_chat_session_edit_search);
        backButton = (ImageView) findViewById(R.id.activity_select_chat_session_btn_back);
    }
    
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnKeyListener(keyListener);
    }
    
    private void initData() {
        this.resendMessage = (ChatMsgModel) getIntent().getSerializableExtra("message");
        this.resendFavorite = (CollectionModel) getIntent().getSerializableExtra("resendFavorite");
        // Both resend items are handed over before getData, so the helper has them from the first
        // load.
        sessionListView = new SelectChatSesseionListView(me, listView, getHelper());
        sessionListView.setResendMessage(resendMessage);
        sessionListView.setResendFavorite(resendFavorite);
        sessionListView.getData();
    }
    
    private TextWatcher searchWatcher = new TextWatcher() {
        
        @Override
        public
        void onTextChanged(CharSequence s, int start, int before, int count) {
            // Text is trimmed before filtering, so "  ab " filters by "ab", while whitespace-only
            // input passes null.
            if (s.toString().trim().length() > 0) {
                String keyword = s.toString().trim();
                sessionListView.filterData(keyword);
            } else {
                sessionListView.filterData(null);
            }
        }
        
        @Override
        public
        void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public
        void afterTextChanged(Editable s) {
        }
    };
    
    /**
     * Expects arg1 to hold the mode and obj the target id String, as built in onActivityResult.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The success toast is shown before the send calls run.
            showToast("发送成功");
            int type = msg.arg1;
            String chatId = (String) msg.obj;
            if (resendMessage != null) {
                MessageSender.sendMessage(resendMessage, chatId, type);
            }
            if (resendFavorite != null) {
                MessageSender.sendFavorite(resendFavorite, chatId, type);
            }
            finish();
        }
    };
    
    @Override
    protected
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1001){
            String targetGid = data.getStringExtra("gid");    //群ID
            String targetSid = data.getStringExtra("sid");    //个人ID
            int mode = 0;
            String targetId = targetSid;
            // A non-blank group id wins over the personal id and sets mode 1; otherwise mode stays
            // 0 with the personal id.
            if (!PatieUtils.isBlank(targetGid)) {
                mode = 1;
                targetId = targetGid;
            }
            // Without a network the activity shows a failure toast and finishes without sending.
            if(!NetworkUtils.isNetworkAvailable(this)){
                showToast("发送失败");
                finish();
            }else{
                Message messageTemp = new Message();
                messageTemp.obj = targetId;
                messageTemp.arg1 = mode;
                // The send goes through the handler after 800 ms instead of running directly in
                // this callback.
                handler.sendMessageDelayed(messageTemp,800);
            }

        }else if(resultCode == 1010 && 
                requestCode == 1001){
            // A result code of 1010 counts as already sent, so only a toast is shown before
            // finishing.
            showToast("已发送");
            finish();
        }
        
    };
    
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            
            // Enter hides the keyboard and is consumed, so no newline reaches the field; other
            // keys pass through.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                
                return true;
            }
            return false;
        }
    };
}
