package com.bravevel.patie.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.activity.SearchChatActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.ChatSearchAdapter;
import com.bravevel.patie.model.ChatSearchModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.xmpp.util.JID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.ListViewController;

/**
 * Shows chat-message search results. When chatId is set, the search is limited to that chat and
 * each hit is cut down to its first message.
 */
public class ChatMsgSearchListView extends ListViewController {
    private Handler handler;
    private ChatSearchAdapter adapter;
    private List<ChatSearchModel> collection;
    private int count;
    private String keyword;
    private ChatMsgStore chatMsgLogic;
    private String chatId;



    public ChatMsgSearchListView(Activity delegate, NoScrollListView listView,
                                 DatabaseHelper helper) {
        super(delegate, listView);
        chatMsgLogic = new ChatMsgStore(helper);
        init();
    }

    private void init() {

        handler = new Handler();

        collection = new ArrayList<ChatSearchModel>();

        adapter = new ChatSearchAdapter(this, collection);

        setAdapter(adapter);

        listView.setSelector(new BitmapDrawable());
        // Any touch on the list hides the soft keyboard. Returning false leaves the touch for the
        // list, so scrolling and item clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                ((BaseActivity) getActivity()).collapseSoftInputMethod();
                return false;
            }
        });
    }

    @Override
    public void onScrollToEnd(AbsListView view, int firstVisibleItem,
                              int visibleItemCount, int totalItemCount) {
  
        super.onScrollToEnd(view, firstVisibleItem, visibleItemCount,
                totalItemCount);
    }

    @Override
    public void onCreateContextMenu(ContextMenu arg0, View arg1,
                                    ContextMenu.ContextMenuInfo arg2) {
    }

    @Override
    public void onItemClickListener(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
        // The click position is used directly as the collection index. Unlike ChatSessionListView,
        // there is no minus-one offset here.
        ChatSearchModel model = collection.get(position);
        // Only a group holding exactly one message, with chat type 0 or 1, opens a chat. Other
        // rows ignore the click.
        if(model.getMessages().size() == 1 && (0 == model.getChatType() || 1 == model.getChatType())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SingleChatActivity.class);
            intent.putExtra("fromJid", model.getChatId());
            intent.putExtra("chatType", model.getChatType());
            // putExtra needs a Serializable here, so the cast throws at runtime if the ChatMsg is
            // not one.
            intent.putExtra("locationMessage",(Serializable)model.getMessages().get(0));
            getActivity().startActivity(intent);
        }
    }

    @Override
    public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1, int arg2,
                                           long arg3) {
        return false;
    }

    public void getData(String keyword) {
        this.keyword = keyword;
        // doInBackground reads the keyword field when it runs, so it must be set before execute.
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<ChatSearchModel>> {
        @Override
        protected List<ChatSearchModel> doInBackground(Void... params) {
            // When a chatId is set, only its name part from JID.getName is passed as the search
            // scope.
            return chatMsgLogic.searchChatMsgs(keyword,JID.getName(chatId));
        }

        @Override
        protected void onPostExecute(List<ChatSearchModel> result) {
            super.onPostExecute(result);
            onUpdate(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private void onUpdate(List<ChatSearchModel> result) {

        collection.clear();
        // With no chatId, results are shown as returned. Otherwise each result is rebuilt with
        // only its first message, so the single-message check in the click handler always passes
        // for these rows.
        if(PatieUtils.isBlank(chatId)) {
            if (result != null && result.size() > 0) {
                collection.addAll(result);
            }
        }else {
            if (result != null && result.size() > 0) {
                for(int i = 0;i < result.size(); i++){
                    ChatSearchModel chatSearchModel = new ChatSearchModel();
                    chatSearchModel.setAvatar(result.get(i).getAvatar());
                    chatSearchModel.setChatId(result.get(i).getChatId());
                    chatSearchModel.setChatType(result.get(i).getChatType());

                    List<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
                    // Assumes every result holds at least one message; an empty message list
                    // throws here.
                    ChatMsg chatMsg = result.get(i).getMessages().get(0);
                    chatMsgs.add(chatMsg);

                    chatSearchModel.setMessages(chatMsgs);

                    chatSearchModel.setNickName(result.get(i).getNickName());
                    collection.add(chatSearchModel);
                }
            }
        }

        // The keyword goes to the adapter before the refresh so the redrawn rows use the current
        // search term.
        adapter.setKeyword(keyword);
        adapter.notifyDataSetChanged();
        // Posts the size of the rebuilt list, which is 0 when the result is null or empty.
        YHApplication.getInstance().getEventBus()
                .post(new SearchChatActivity.ChatMsgCountEvent(collection.size()));
    }

    public void clearList(){
    	collection.clear();
    	adapter.notifyDataSetChanged();
    }
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
