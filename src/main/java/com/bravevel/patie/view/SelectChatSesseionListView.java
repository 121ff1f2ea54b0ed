/*
 * Shows the user's chat sessions as a pick list for forwarding a held message or favorite. getData
 * loads the visible sessions on a background task into allCollection, and filterData searches
 * allCollection on another task; both hand their result to onUpdate, which refills collection, the
 * list the adapter draws. Tapping a row asks for confirmation, sends resendMessage and/or
 * resendFavorite to that session and finishes the activity. The header link instead opens the
 * contact chooser carrying the same payloads. The payloads must be set before a tap, and getData
 * must have finished before a non-null keyword is filtered, because the filter iterates
 * allCollection.
 */
package com.bravevel.patie.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravevel.base.util.NetworkUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.ContactChooseActivity;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.ChatSessionAdapter2;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.ChatSessionModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.utils.MessageSender;
import com.bravevel.patie.utils.PatieUtils;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.sourceforge.pinyin4j.PinyinHelper;

public class SelectChatSesseionListView  extends ListViewController {

    private ChatSessionAdapter2 adapter;
    /**
     * Rows currently shown; the adapter holds this same instance, so it is only cleared and
     * refilled in place, never reassigned.
     */
    private List<ChatSessionModel> collection;
    /**
     * Full unfiltered result of the last getData; the filter always searches this list, not
     * collection.
     */
    private List<ChatSessionModel> allCollection;


    private ChatSessionLogic logic;
    /**
     * Payloads to forward; either or both may be null, and with both null a confirmed tap sends
     * nothing but still finishes the activity.
     */
    private ChatMsgModel resendMessage = null;
    private CollectionModel resendFavorite = null;

    private View headerView = null;

    private TextView txtToCreateGroup = null;

    public SelectChatSesseionListView(Activity delegate, PullToRefreshSwipeListView listView, DatabaseHelper databaseHelper) {
        super(delegate, listView);
        logic = new ChatSessionLogic(databaseHelper);
        init();
    }

    private void init() {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_select_chat_session_header, null);
        txtToCreateGroup = (TextView) headerView.findViewById(R.id.view_select_chat_session_header_new_chat);
        txtToCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The chooser is started for result with request code 1001, so its answer arrives
                // in the hosting activity's onActivityResult, not in this class.
                intent.putExtra("type", 2);
                intent.putExtra("sendMessage", 1);
                intent.putExtra("resendMessage", resendMessage);
                intent.putExtra("resendFavorite", resendFavorite);
                intent.setClass(getActivity(), ContactChooseActivity.class);
                getActivity().startActivityForResult(intent, 1001);
            }
        });
        // The header is added before setAdapter, which older ListView versions require for headers
        // to appear.
        getRealListView().addHeaderView(headerView);
        collection =new ArrayList<ChatSessionModel>();
        // The adapter is given collection itself, so later changes made by onUpdate show after
        // notifyDataSetChanged.
        adapter = new ChatSessionAdapter2(this, collection);
        setAdapter(adapter);
        // An empty BitmapDrawable as selector draws no highlight on pressed rows.
        listView.setSelector(new BitmapDrawable());

        ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }



    @Override
    public void onScrollToEnd(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScrollToEnd(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onCreateContextMenu(ContextMenu arg0, View arg1, ContextMenu.ContextMenuInfo arg2) {
    }

    @Override
    public void onItemClickListener(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Sessions start at item position 2, so position 2 maps to collection index 0 and any
        // lower position is ignored.
        if((arg2 - 2) >= 0) {
            final ChatSessionModel model = collection.get(arg2 - 2);
            final CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setMessage("确定要发送给：" + model.getNickName() + "?");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With or without a network the activity finishes; only the toast differs, and
                    // sending is attempted just when a network is available.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        if (resendMessage != null) {
                            MessageSender.sendMessage(resendMessage, model.getChatid(), model.getType());
                        }
                        if (resendFavorite != null) {
                            MessageSender.sendFavorite(resendFavorite, model.getChatid(), model.getType());
                        }
                        getActivity().finish();
                        showToast("已发送");
                        dialog.dismiss();
                    } else {
                        showToast("发送失败");
                        getActivity().finish();
                    }
                }

            });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean OnItemLongClickListener(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        return false;
    }

    @Override
    public BaseActivity getActivity() {
        // The delegate passed to the constructor must be a BaseActivity, or this cast throws
        // ClassCastException.
        return (BaseActivity) super.getActivity();
    }

    public void getData(){
        new GetDataTask().execute();
    }

    public void filterData(String keyword){
        // A null keyword restores the full list directly, without starting a task.
        if(keyword!=null) {
            new FilterDataTask().execute(keyword);
        }else{
            onUpdate(allCollection);
        }
    }


    private class FilterDataTask extends AsyncTask<String, Void, List<ChatSessionModel>> {
        @Override
        protected List<ChatSessionModel> doInBackground(String... params) {
            String keyword = params[0];
            List<ChatSessionModel> filterList = new ArrayList<ChatSessionModel>();
            /**
             *对 搜索的字符串处理 ，非汉字字符转为小写
             */
            String formatSearchContact = "";
            // Characters for which PinyinHelper.toHanyuPinyinStringArray returns non-null are kept as typed, and all
            // others are lowercased. For example, "AB张" becomes "ab张".
            for (int i = 0; i < keyword.length(); i ++ ){
                char a = keyword.charAt(i);
                String[] b = PinyinHelper.toHanyuPinyinStringArray(a);
                if ( b != null ){
                    formatSearchContact += String.valueOf(a);
                } else  {
                    formatSearchContact += String.valueOf(a).toLowerCase();
                }
            }
            /**
             * 遍历筛选列表，获取符合的数据
             */
            for(int i=0;i<allCollection.size();i++){
                String mixChar = null;
                String theModelWords = null;
                if( !PatieUtils.isBlank (allCollection.get(i).getNickName()) ) {
                    theModelWords = allCollection.get(i).getNickName();
                    mixChar = PatieUtils.toPinyin(theModelWords).toLowerCase();
                } else {
                    theModelWords = allCollection.get(i).getChatid().toLowerCase();
                }

                if ( theModelWords.contains(formatSearchContact) || (mixChar != null && mixChar.contains(formatSearchContact))){
                    filterList.add(allCollection.get(i));
                }
            }
            return filterList;
        }

        @Override
        protected void onPostExecute(List<ChatSessionModel> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, where the adapter's list may be changed.
            onUpdate(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }




    private class GetDataTask extends AsyncTask<Void, Void, List<ChatSessionModel>> {
        @Override
        protected List<ChatSessionModel> doInBackground(Void... params) {
            return logic.loadVisibleSessionModels(null,false);
        }

        @Override
        protected void onPostExecute(List<ChatSessionModel> result) {
            super.onPostExecute(result);
            // A new list is built on every load, and a null or empty result leaves it empty rather
            // than null.
            allCollection = new ArrayList<ChatSessionModel>();
            if(result != null && result.size() > 0){
                allCollection.addAll(result);
            }

            onUpdate(allCollection);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Both branches clear collection; a null or empty result leaves the list showing no sessions
     * after the notify.
     */
    private void onUpdate(List<ChatSessionModel> result) {
        if(result != null && result.size() > 0){
            collection.clear();
            collection.addAll(result);
        }else{
            collection.clear();
        }
        adapter.notifyDataSetChanged();
    }

    public ChatMsgModel getResendMessage() {
        return resendMessage;
    }

    public void setResendMessage(ChatMsgModel resendMessage) {
        this.resendMessage = resendMessage;
    }

    public CollectionModel getResendFavorite() {
        return resendFavorite;
    }

    public void setResendFavorite(CollectionModel resendFavorite) {
        this.resendFavorite = resendFavorite;
    }
}
