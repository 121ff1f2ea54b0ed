package com.bravevel.patie.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.activity.AddContanctActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.model.ChatSessionModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.HelloDao;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.utils.PatieUtils;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

/**
 * Lists chat sessions and always appends one "addContant" placeholder row at the end. The list is
 * then indexed with position minus one.
 */
public class ChatSessionListView extends ListViewController {

    private ChatSessionListAdapter adapter;
    private List<ChatSessionModel> collection;
    private int count;
    private int selectedPosition = -1;
    private Activity delegate;
    private ChatSessionLogic logic;
    private HelloDao helloLogic;
    private boolean isTempChatSession = false;
    private Context mContext;
    private boolean isFinish = false;//打开SingleChat时作为"isFinish"传入
    private DatabaseHelper helper;
    /**
     * Regular session list: non-temporary, isFinish stays false, and the adapter is built without
     * a userId.
     */
    public ChatSessionListView(Activity delegate, PullToRefreshSwipeListView listView,
                               DatabaseHelper helper) {
        super(delegate, listView);
        this.delegate = delegate;
        // The helper argument is not used; a helper is always taken from OpenHelperManager.
        this.helper= OpenHelperManager.getHelper(YHApplication.getInstance(),
                DatabaseHelper.class);
        this.logic = new ChatSessionLogic(this.helper);
        this.helloLogic = new HelloDao(this.helper);
        this.mContext = this.getActivity();
        init("");
    }

    /**
     * Temporary-session list: loads temp sessions, passes isFinish as true to SingleChatActivity,
     * and gives userId and context to the adapter.
     */
    public ChatSessionListView(Activity delegate, PullToRefreshSwipeListView listView,
                               DatabaseHelper helper, String userId, Context context) {
        super(delegate, listView);
        this.delegate = delegate;
        this.helper= OpenHelperManager.getHelper(YHApplication.getInstance(),
                DatabaseHelper.class);
        this.logic = new ChatSessionLogic(this.helper);
        this.helloLogic = new HelloDao(this.helper);
        this.mContext = context;
        this.isTempChatSession = true;
        this.isFinish = true;
        init(userId);
    }

    private void init(String userId) {

        collection = new ArrayList<ChatSessionModel>();
        if(PatieUtils.isBlank(userId)) {
            adapter = new ChatSessionListAdapter(this, collection);
        }else {
            adapter = new ChatSessionListAdapter(this, collection, userId, mContext);
        }

        setAdapter(adapter);

        listView.setSelector(new BitmapDrawable());
        // Pull-to-refresh is turned off; the list reloads only through getData.
        ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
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
        // Click positions are one ahead of the collection, so position 1 maps to element 0.
        ChatSessionModel model = collection.get(position-1);
        // The placeholder row opens the add-contact screen instead of a chat.
        if("addContant".equals(model.getTypeNull())){
            Intent intentContact = new Intent(getActivity(), AddContanctActivity.class);
            delegate.startActivity(intentContact);
        }else if(0 == model.getType() || 1 == model.getType()) {
            if(model.getType() == 0){
                StatisticsUtil.onEventWithLabel("啪信右上角发起聊天按钮", "1.点击单聊");
            }else {
                StatisticsUtil.onEventWithLabel("啪信右上角发起聊天按钮", "2.点击群聊");
            }

            Intent intent = new Intent();
            intent.setClass(delegate, SingleChatActivity.class);
            intent.putExtra("isFinish", isFinish);
            intent.putExtra("fromJid", model.getChatid());
            intent.putExtra("chatType", model.getType());
            intent.putExtra("unreadCount", model.getCount());
            delegate.startActivity(intent);
        }
        // Clears the unread badge locally, without reloading. The placeholder has no chat id and
        // is skipped.
        if(model != null&&(model.getChatid()!=null)) {
        	model.setCount(0);
        	adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1, int position,
                                           long arg3) {

        // The long-press menu is only for type 0 or 1 sessions, never the placeholder. The method
        // returns true in every case, so the long press is always consumed.
        if(collection.get(position - 1).getType() == 1 || collection.get(position-1).getType() == 0){

            //判断addContant
            if("addContant".equals(collection.get(position - 1).getTypeNull())){
                return false;
            }

            // The dialog callback works on this index. setTopFlag and deleteChat need it set
            // first; the initial -1 would fail in collection.get.
            selectedPosition = position-1;
            PopupListDialog customListDialog = new PopupListDialog(delegate);
            List<PopupItem> items = new ArrayList<PopupItem>();
            // The item ids 0 (unpin), 1 (pin) and 2 (delete) must match the switch in
            // OnDialogItemClickListener.
            if(collection.get(selectedPosition).getTopflg()==1){
                items.add(new PopupItem("取消置顶", 0));
            }else{
                items.add(new PopupItem("置顶聊天", 1));
            }
            items.add(new PopupItem("删除聊天", 2));
            customListDialog.show(items, new OnDialogItemClickListener());
            customListDialog.show();
        }
        return true;
    }

    private class OnDialogItemClickListener implements PopupListDialog.ItemSelectedCallback{

        @Override
        public void onItemClick(int id) {
            switch (id){
                case 0:
                    setTopFlag(false);   //取消置顶
                    break;
                case 1:
                    setTopFlag(true);   //置顶聊天
                    break;
                case 2:
                    deleteChat();
                    // In temp mode, once no temporary sessions remain, the special sessions are
                    // deleted as well.
                    if (isTempChatSession) {
                        // The helper may have been closed since construction, so it is reopened
                        // before use. This local logic object shadows the field.
                        if(helper == null || (helper != null && !helper.isOpen())) {
                            helper = OpenHelperManager.getHelper(YHApplication.getInstance(),
                                    DatabaseHelper.class);
                        }
                        ChatSessionLogic logic = new ChatSessionLogic(helper);
                        List<ChatSession> list = logic.getTempChatSessions();
                        if (list.size() == 0) {//如果没有临时会话
                            logic.deleteSpecialSessions();
                        }
                    }

                    break;
            }
        }
    }
    /**
     * Writes top flag 1 or 0 for the selected chat, then reloads the whole list.
     */
    public void setTopFlag(boolean flag){
        safeCheck();
        if(flag){
            logic.updateTopFlag(collection.get(selectedPosition).getChatid(),1);
        }else{
            logic.updateTopFlag(collection.get(selectedPosition).getChatid(),0);
        }
        getData();
    }

    public void deleteChat(){
        safeCheck();
        logic.deleteByChatId(collection.get(selectedPosition).getChatid());
        getData();
    }
    public void getData() {
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<ChatSessionModel>> {
        @Override
        protected List<ChatSessionModel> doInBackground(Void... params) {
            // Runs on the background thread. It reopens the helper and rebuilds logic if the
            // database was closed.
            safeCheck();
            if (isTempChatSession) {
                return logic.loadTempSessionModels(null, true);
            }else {
                return logic.loadSessionModels(null, true);
            }
        }

        @Override
        protected void onPostExecute(List<ChatSessionModel> result) {
            super.onPostExecute(result);
            onUpdate(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private void onUpdate(List<ChatSessionModel> result) {

        collection.clear();
        if (result != null && result.size() > 0) {
            collection.addAll(result);

        }
        // Appended even when the result is empty, so the list always shows at least the
        // add-contact row.
        ChatSessionModel modelTemp = new ChatSessionModel();
        modelTemp.setTypeNull("addContant");
        collection.add(modelTemp);
        adapter.notifyDataSetChanged();
        // This local count shadows the field. Unmuted sessions add their unread counts; muted
        // sessions only decide a 0/1 flag. Example: unmuted 3 and 2 plus muted 4 post (2, 5, 1)
        // and then (2, 1, 0).
        int count = 0;
        int countMute = 0;
        for(ChatSessionModel model : collection) {
            if(model.getMute() == 0) {
                count += model.getCount();
            }
            else if(model.getMute() == 1) {
                countMute += model.getCount();
            }
        }
        YHApplication.getInstance().getEventBus()
                .post(new MainActivity.UnreadCountEvent(2, count,1));
        if(countMute > 0) {
            YHApplication.getInstance().getEventBus()
                    .post(new MainActivity.UnreadCountEvent(2, 1,0));
        }else {
            YHApplication.getInstance().getEventBus()
                    .post(new MainActivity.UnreadCountEvent(2, 0,0));
        }

    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Rebuilds logic whenever the helper is null or closed. helloLogic keeps its original helper.
     */
    private void safeCheck() {
        if (helper == null || (helper != null && !helper.isOpen())) {
            helper = OpenHelperManager.getHelper(YHApplication.getInstance(),
                    DatabaseHelper.class);
            this.logic = new ChatSessionLogic(helper);
        }
    }

    public void adapterNotify(){
        adapter.notifyDataSetChanged();
    }
}
