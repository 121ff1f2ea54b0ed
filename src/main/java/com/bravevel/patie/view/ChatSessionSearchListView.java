package com.bravevel.patie.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.base.YHApplication;
import com.bravevel.patie.activity.SearchChatActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.ChatSessionAdapter;
import com.bravevel.patie.model.ChatSessionModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.ListViewController;

/**
 * Shows chat sessions matching a keyword, from either the regular or the temporary sessions.
 */
public class ChatSessionSearchListView extends ListViewController {

    private ChatSessionAdapter adapter;
    private List<ChatSessionModel> collection;
    private int count;
    private String keyword;
    private boolean isTempSearch = false;
    private ChatSessionLogic logic;


    public ChatSessionSearchListView(Activity delegate, NoScrollListView listView,
                                     DatabaseHelper helper) {
        super(delegate, listView);
        this.logic = new ChatSessionLogic(helper);
        init();
    }

    /**
     * isTemp picks the temp-session query and is passed to the chat as "isTempChat".
     */
    public ChatSessionSearchListView(Activity delegate, NoScrollListView listView,
                                     DatabaseHelper helper, boolean isTemp) {
        super(delegate, listView);
        this.isTempSearch = isTemp;
        this.logic = new ChatSessionLogic(helper);
        init();
    }

    private void init() {

        collection = new ArrayList<ChatSessionModel>();
        adapter = new ChatSessionAdapter(this, collection);
        setAdapter(adapter);
        listView.setSelector(new BitmapDrawable());
        // Hides the keyboard on touch; returning false keeps normal list handling.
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
        // Positions map directly to collection indices; this list has no placeholder row.
        ChatSessionModel model = collection.get(position);
        if(0 == model.getType() || 1 == model.getType()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), SingleChatActivity.class);
            intent.putExtra("fromJid", model.getChatid());
            intent.putExtra("chatType", model.getType());
            intent.putExtra("isTempChat", isTempSearch);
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
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<ChatSessionModel>> {
        @Override
        protected List<ChatSessionModel> doInBackground(Void... params) {
            // The keyword filters the query. ChatSessionListView passes null here to load
            // everything.
            if (isTempSearch) {
                return logic.loadTempSessionModels(keyword, true);
            }else {
                return logic.loadSessionModels(keyword, true);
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
        // The keyword is set before the refresh so the rows are drawn with the current term.
        adapter.setKeyword(keyword);
        adapter.notifyDataSetChanged();
        // Posts 0 when the search returns nothing or null.
        YHApplication.getInstance().getEventBus()
                .post(new SearchChatActivity.ChatSessionCountEvent(collection.size()));
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    
    /**
     * Empties the list without posting a count event, unlike onUpdate.
     */
    public void clearList(){
    	collection.clear();
    	adapter.notifyDataSetChanged();
    }
}
