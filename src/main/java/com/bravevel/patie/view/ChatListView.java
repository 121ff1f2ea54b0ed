/*
 * Backs one conversation's chat ListView with ChatMsgModel rows read from the local ChatMsgStore
 * for fromJid, kept oldest first. The list can start from the most recent messages (initData, on a
 * background task), from a located message (initPositionData) or from the unread messages
 * (initCountData). getNewData appends later rows, and scrolling to the top prepends older pages
 * through GetOldDataTask. Every load passes through onUpdate, which merges rows by mode, updates
 * hasMore, clears isLoading and refreshes the adapter. In single chats (chatType 0) it also marks
 * incoming rows as read and posts a read-receipt event. The update methods find a row by message
 * id and change one of its fields in place.
 */
package com.bravevel.patie.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.chat.ReadedMessageEvent;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.msg.body.YHMsgReaded;
import com.bravevel.xmpp.msg.body.YHMsgReadedBody;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.PopupListDialog;

public class ChatListView extends ListViewController{
	private static final int DATA_INIT = 1; //数据初始化
	private static final int DATA_NEW = 2; // 刷新数据
	private static final int DATA_OLD = 3; // 获取更多数据
	/**
	 * Page size for older-message loads and the positioned and unread loads; a page shorter than
	 * this ends paging.
	 */
	private static final int PAGE_NUM = 20;
	private ChatListAdapter adapter;
	public List<ChatMsgModel> collection;
	private PopupListDialog mCustomListDialog = null;
	/**
	 * Stays -1 until a row is long-pressed, so deleteMsg does nothing before then.
	 */
	private int selectedPosition = -1;
	/**
	 * Total stored messages for the conversation, refreshed by getDataCount on each top-scroll
	 * load.
	 */
	private int chatTotalCount = 0;
	private int unReadCount = 0; //未读数
	private String activityName = "SingleChatActivity";
	/**
	 * Cleared by onUpdate when an older-page load returns fewer than PAGE_NUM rows; once false,
	 * scrolling to the top loads nothing more.
	 */
	private boolean hasMore = true;
	/**
	 * Set when a top-scroll load starts and cleared only at the end of onUpdate, so overlapping
	 * loads are skipped.
	 */
	private boolean isLoading = false;
	private String myId = null; //我的id
    private int chatType = 0;
    private ChatMsgStore chatMsgLogic;
	private String fromJid;
	/**
	 * When set by initPositionData, top-scroll paging depends on the visible row count rather than
	 * the stored total.
	 */
	ChatMsg locationMessage;

	public ChatListView(Activity context, ListView listView,String fromJid,String activityName, int chatType) {
		super(context, listView);
        this.fromJid = fromJid;
		this.activityName = activityName;
        this.chatType = chatType;
		// Must run after the fields above are assigned, because init passes fromJid, activityName
		// and chatType to the adapter.
		init();
	}
	
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}

	@Override
	public ChatListAdapter getAdapter() {
		return adapter;
	}
	
	public List<ChatMsgModel> getCollection() {
		return collection;
	}
	public String getActivityName() {
		return activityName;
	}
	
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	private void init() {
		myId = Prefs.getUser(getActivity()).getUser_id();
		collection = new ArrayList<ChatMsgModel>();
		adapter = new ChatListAdapter(this,collection,fromJid,activityName,chatType);
		this.setAdapter(adapter);
		// An empty drawable as selector gives pressed rows no highlight.
		listView.setSelector(new BitmapDrawable());

        // The host activity must be a BaseActivity, since its database helper backs the store.
        chatMsgLogic = new ChatMsgStore(((BaseActivity)getActivity()).getHelper());

		// A touch-down anywhere on the list hides the face panel of the host, which must be a
		// SingleChatActivity for the cast to succeed.
		listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN) {
					((SingleChatActivity)getActivity()).hideFacePanel();
				}
				// Returning false leaves the touch to the list, so scrolling and clicks still
				// work.
				return false;
			}

		});
	}

	@Override
	public void onScrollToTop(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScrollToTop(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Skips the load when paging has ended or a load is already running.
		if(hasMore == false || isLoading == true) {
            return;
        }
		isLoading = true;
		getDataCount();
		// Hides the unread badge once the stored total is at least the unread count.
		if(chatTotalCount >= unReadCount && activityName.equals("SingleChatActivity")) {
			((SingleChatActivity)getActivity()).hideUnreadBadge();
		}

		// In positioned mode, older rows are fetched only when the list already holds at least one
		// full page.
		if(locationMessage != null) {
			if(totalItemCount >= PAGE_NUM) {
				getOldData();
			}
		} else {
			
			// Otherwise older rows are fetched only when fewer rows are shown than are stored.
			if(totalItemCount < chatTotalCount) { //本地数据

				getOldData();
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu arg0, View arg1,
                                    ContextMenu.ContextMenuInfo arg2) {

		
	}

	@Override
	public void onItemClickListener(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	@Override
	public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1,
			int arg2, long arg3) {
		// The pressed row is the one deleteMsg removes.
		selectedPosition = arg2;
		return false;
	}
	
	/**
	 * Runs the query off the UI thread; the list is filled later in InitDataTask.onPostExecute.
	 */
	public void initData() {
		new InitDataTask().execute();
	}

    /**
     * Runs the queries on the calling thread and replaces the list with the rows around the
     * located message.
     */
    public void initPositionData(ChatMsg locationMessage) {
        this.locationMessage = locationMessage;
        List<ChatMsg> result = new ArrayList<ChatMsg>();
        List<ChatMsgModel> data = new ArrayList<ChatMsgModel>();
        long afterCount = chatMsgLogic.countMsgsAfter(locationMessage,fromJid);
        // If at least a page follows the located message, afterCount + 1 rows are fetched so that
        // every newer message and the located one are loaded.
        if(afterCount >= PAGE_NUM) {
            result = chatMsgLogic.listMsgsPage(locationMessage,fromJid,afterCount+1);
        }else {
            result = chatMsgLogic.listMsgsPage(locationMessage,fromJid, PAGE_NUM);
        }


        for(int i = 0 ; i < result.size();i++) {
            ChatMsgModel msg = new ChatMsgModel(result.get(i));
            data.add(msg);
        }
        onUpdate(data.toArray(new ChatMsgModel[data.size()]), DATA_INIT);
        if(afterCount >= PAGE_NUM) {
            // With afterCount at or above PAGE_NUM, the first row is selected.
            listView.setSelection(0);
        }else {
            // Example: with afterCount 5 this selects index 20 - 5 - 1 = 14, which leaves the 5
            // newer rows at indices 15 to 19 when a full page of 20 came back.
            listView.setSelection((int)(PAGE_NUM-afterCount-1));
        }
    }

    /**
     * Replaces the list with rows from listUnreadMsgs for the given unread count, then scrolls to
     * the last row.
     */
    public void initCountData(int unReadCount) {
        List<ChatMsg> result = new ArrayList<ChatMsg>();
        List<ChatMsgModel> data = new ArrayList<ChatMsgModel>();
        result = chatMsgLogic.listUnreadMsgs(unReadCount,fromJid,PAGE_NUM);

        for(int i = 0 ; i < result.size();i++) {
            ChatMsgModel msg = new ChatMsgModel(result.get(i));
            data.add(msg);
        }
        onUpdate(data.toArray(new ChatMsgModel[data.size()]), DATA_INIT);
        listView.setSelection(collection.size()-1);
    }

	/**
	 * The store query runs in doInBackground, and the list is only changed in onPostExecute on the
	 * UI thread, where the adapter may be notified.
	 */
	private class InitDataTask extends AsyncTask<Void, Void, List<ChatMsg>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<ChatMsg> doInBackground(Void... pParams) {
			List<ChatMsg> result = new ArrayList<ChatMsg>();
			result = chatMsgLogic.listRecentMsgs(fromJid);
			return result;
		}

		@Override
		protected void onPostExecute(List<ChatMsg> result) {
			super.onPostExecute(result);
            List<ChatMsgModel> data = new ArrayList<ChatMsgModel>();
            for(int i = 0 ; i < result.size();i++) {
                ChatMsgModel msg = new ChatMsgModel(result.get(i));
                data.add(msg);
            }

            onUpdate(data.toArray(new ChatMsgModel[data.size()]), DATA_INIT);
			// Scrolls to the newest row after the initial load.
			listView.setSelection(collection.size() - 1);

		}


	}

	/**
	 * Appends rows stored after the current last row and can scroll to the end. It runs on the
	 * calling thread.
	 */
	public void getNewData(boolean showLastItem) {
        List<ChatMsg> result = new ArrayList<ChatMsg>();
        List<ChatMsgModel> data = new ArrayList<ChatMsgModel>();
        // With an empty list the query form carries only fromId, with no timestamp or id to start
        // after.
        ChatMsg form = new ChatMsg();
        form.setFromId(fromJid);
        if(collection.size() > 0){
            form.setTimestamp(collection.get(collection.size() - 1).getTimestamp());
            form.setId(collection.get(collection.size() - 1).getId());
        }

        result = chatMsgLogic.listMsgsAfter(form, fromJid);
        for(int i = 0 ; i < result.size();i++) {
            ChatMsgModel msg = new ChatMsgModel(result.get(i));
            data.add(msg);
        }

        // An empty result leaves the list unchanged but still refreshes the adapter.
        onUpdate(data.toArray(new ChatMsgModel[data.size()]),DATA_NEW);
		if(showLastItem == true) {
			listView.setSelection(collection.size() - 1);
		}

	}

    /**
     * Fetches one page of rows older than form's id, and posts LoadMoreEvent true before the fetch
     * and false after it.
     */
    private class GetOldDataTask extends AsyncTask<Void, Void, List<ChatMsg>> {
        ChatMsg form;

        public GetOldDataTask(ChatMsg form){
            this.form  = form;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            YHApplication.getInstance().getEventBus().post(new SingleChatActivity.LoadMoreEvent(true));
        }

        @Override
        protected List<ChatMsg> doInBackground(Void... pParams) {
            // Waits two seconds on the background thread before querying; an interruption is
            // ignored.
            try{Thread.sleep(2000);}catch (Exception e){}

            return chatMsgLogic.listMsgsBefore(form, fromJid, PAGE_NUM,0);
        }

        @Override
        protected void onPostExecute(List<ChatMsg> result) {
            super.onPostExecute(result);

            YHApplication.getInstance().getEventBus().post(new SingleChatActivity.LoadMoreEvent(false));

            List<ChatMsgModel> data = new ArrayList<ChatMsgModel>();
            for(int i = 0 ; i < result.size();i++) {
                ChatMsgModel msg = new ChatMsgModel(result.get(i));
                data.add(msg);
            }

            onUpdate(data.toArray(new ChatMsgModel[data.size()]), DATA_OLD);
            // After the rows are prepended, the last one loaded sits directly above the former
            // first row. Example: 20 rows loaded select index 19.
            listView.setSelection(result.size()-1);
        }

    }


	/**
	 * Starts an older-page load keyed on the id of the first (oldest) row. With an empty list
	 * nothing starts, and isLoading stays as it was.
	 */
	public void getOldData() {
        List<ChatMsgModel> data = new ArrayList<ChatMsgModel>();
        List<ChatMsg> result = new ArrayList<ChatMsg>();

        ChatMsg form = new ChatMsg();
        form.setFromId(fromJid);
        if(collection.size() > 0) {
            form.setId(collection.get(0).getId());
            new GetOldDataTask(form).execute();
        }
	}

	/**
	 * DATA_INIT replaces the list, DATA_NEW appends and DATA_OLD prepends. For DATA_OLD, a short
	 * or empty page ends paging. An empty DATA_INIT clears the list, and an empty DATA_NEW changes
	 * nothing.
	 */
	private void onUpdate(ChatMsgModel[] result,int whereFrom) {
		if(result != null && result.length > 0) {
            if(chatType == 0){
                setReaded(result);
            }
            List<ChatMsgModel> list = new ArrayList<ChatMsgModel>(Arrays.asList(result));
            if(whereFrom == DATA_INIT) {
                collection.clear();
                collection.addAll(list);
            }else if(whereFrom == DATA_NEW) {
                collection.addAll(list);
            }else if(whereFrom == DATA_OLD) {
                collection.addAll(0, list);
                // Example: 12 rows against a page size of 20 means no older rows remain, so
                // hasMore becomes false.
                if(result.length < PAGE_NUM) {
                    hasMore = false;
                }
            }
		}else {
            if(whereFrom == DATA_INIT) {
                collection.clear();
            }else if(whereFrom == DATA_NEW) {


            }else if(whereFrom == DATA_OLD) {
                hasMore = false;
            }
        }
		adapter.notifyDataSetChanged();
		// Cleared here for every mode, so the next top-scroll load can start.
		isLoading = false;
	}

    /**
     * Changes the given models in place before onUpdate adds them, so the list shows them as read.
     * A receipt event is posted only if at least one id was collected.
     */
    private void setReaded(ChatMsgModel[] result){
        List<YHMsgReadedBody> msgId = new ArrayList<YHMsgReadedBody>();
        for (int i = 0; i < result.length; i++) {
            // Only messages whose fromId's name part is not myId, whose type is not 2 and whose
            // status is not 3 are marked. Status 3 is set locally and their ids are collected.
            if (!myId.equals(JID.getName(result[i].getFromId())) && result[i].getMsgType() != 2 && result[i].getMsgstatus() != 3) {
                result[i].setMsgstatus(3);
                YHMsgReadedBody body = new YHMsgReadedBody();
                body.setId(result[i].getMsgId());
                msgId.add(body);
            }
        }
        YHMsgReadedBody[] msgIds = null;
        if (msgId.size() > 0) {
            msgIds = msgId.toArray(new YHMsgReadedBody[msgId.size()]);
            YHMsgReaded message = new YHMsgReaded(msgIds);
            // The receipt is addressed to fromJid plus a fixed domain suffix.
            ReadedMessageEvent me = new ReadedMessageEvent(message, fromJid + "@im.example");
            YHApplication.getInstance().getEventBus().post(me);
        }
    }

	public String getFromJid() {
		return fromJid;
	}

	/**
	 * Removes the long-pressed row from the store by message id and then from the list. An
	 * out-of-range position, including the initial -1, is ignored.
	 */
	public void deleteMsg() {
		if (selectedPosition >= 0 && selectedPosition < collection.size()) {
            chatMsgLogic.deleteMsgById(collection.get(selectedPosition).getMsgId(), fromJid);
            collection.remove(selectedPosition);
			adapter.notifyDataSetChanged();
        }
	}
	public void setFromJid(String fromJid) {
		this.fromJid = fromJid;
	}

	public void setLastSelection() {
		listView.setSelection(collection.size() - 1);
	}

	/**
	 * Only the first row with a matching id is changed; a null id or no match leaves the list
	 * unchanged.
	 */
	public void updateMessageStatus(String messageId,int messageStatus) {
        if (messageId != null) {
            for (int i = 0; i < collection.size(); i++) {
                if (collection.get(i).getMsgId().equals(messageId)) {
                    collection.get(i).setMsgstatus(messageStatus);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
	}
	
	public void updateMessageType(String messageId,int messageType) {
        if (messageId != null) {
            for (int i = 0; i < collection.size(); i++) {
                if (collection.get(i).getMsgId().equals(messageId)) {
                    collection.get(i).setMsgType(messageType);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
	}

    /**
     * Returns false for a null id or when no row matches both the id and the sender name.
     */
    public boolean isMySendedMsg(String messageId,String jid){
        if (messageId != null) {
            for (int i = 0; i < collection.size(); i++) {
                // True only when the id matches and the name part of the sender's fromId equals the
                // name part of jid.
                if (collection.get(i).getMsgId().equals(messageId) && JID.getName(jid).equals(JID.getName(collection.get(i).getFromId()))) {
                    return true;
                }
            }
            return false;
        }else {
            return false;
        }
    }
	
	/**
	 * Stores the upload progress on the first row with a matching id and refreshes the view; the
	 * unread, status and type fields are untouched.
	 */
	public void updateProgress(String messageId,double fileUploadProgress){
        if (messageId != null) {
            for (int i = 0; i < collection.size(); i++) {
                if (collection.get(i).getMsgId().equals(messageId)) {
                    collection.get(i).setFileUploadProgress(fileUploadProgress);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
	}
	
	public void updateMessage(String messageId,String messageBody){
        if (messageId != null) {
            for (int i = 0; i < collection.size(); i++) {
                if (collection.get(i).getMsgId().equals(messageId)) {
                    collection.get(i).setMessage(messageBody);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Refreshes chatTotalCount with the store's count for fromJid, narrowed from long to int.
     */
    private void getDataCount() {
        ChatMsg form = new ChatMsg();
        form.setFromId(fromJid);
        if(collection.size() > 0) {
            form.setId(collection.get(0).getId());
        }
        chatTotalCount = (int) chatMsgLogic.countMsgs(fromJid);
    }
}
