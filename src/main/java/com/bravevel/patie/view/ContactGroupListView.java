/*
 * Shows the user's groups in a list and acts on taps and long presses. initData fills the list
 * from a caller's list, and searchData rebuilds it from the database groups of type "0" and
 * filters them with a search string. The collection field is the same list the adapter draws, so
 * each change to it is followed by notifyDataSetChanged. A tap works in one of two modes. If
 * setResendMessage or setResendFavorite was called first, the tap returns the group id to the
 * calling activity. Otherwise it opens the group chat. A long press offers "leave and delete",
 * which posts a removal event, deletes the local rows and drops the item.
 */
package com.bravevel.patie.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.bravevel.base.YHApplication;
import com.bravevel.base.event.group.GroupRemoveEvent;
import com.bravevel.base.util.StatisticsUtil;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.ContactGroupAdapter;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.model.ContactGroupModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.group.body.YHGroupRemove;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.ListViewController;
import net.velbelix.android.views.PopupItem;
import net.velbelix.android.views.PopupListDialog;
import net.velbelix.android.views.pullview.PullToRefreshBase;
import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;
import net.sourceforge.pinyin4j.PinyinHelper;

public class ContactGroupListView extends ListViewController {
    /**
     * The activity passed in; it supplies the user for the leave request and is the context for
     * the popup dialog.
     */
    private Activity delegate;
    private DatabaseHelper helper;
    private ContactGroupAdapter adapter;
    private List<ContactGroupModel> collection;
    /**
     * When non-null, a tap returns the chosen group to the caller instead of opening the chat;
     * resendMessage is checked before this field.
     */
    private CollectionModel resendFavorite;
    private ChatMsgModel resendMessage;
    private String fromJid;

    public ContactGroupListView(Activity delegate, PullToRefreshSwipeListView listView, DatabaseHelper helper) {
        super(delegate, listView);
        this.delegate = delegate;
        this.helper = helper;
        // The adapter, empty view and touch handlers must be set up before any initData or
        // searchData call, because those touch collection and adapter.
        init();
    }

    private void init() {
        collection = new ArrayList<ContactGroupModel>();
        adapter = new ContactGroupAdapter(this, collection);
        setAdapter(adapter);

        // An empty drawable as the selector, so tapped rows show no highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setEmptyView(LayoutInflater.from(this.getActivity()).inflate(R.layout.list_view_empty, null));
        listView.getEmptyView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when the user touches the empty view, for example after a
                // search finds nothing; returning false leaves the touch to normal handling.
                getActivity().collapseSoftInputMethod();
                return false;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false, so scrolling and item clicks still work after the keyboard is
                // hidden.
                getActivity().collapseSoftInputMethod();
                return false;
            }
        });

        // Pull-to-refresh is turned off, since the list is filled only by initData and searchData.
        ptrSwipeListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void onScrollToEnd(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScrollToEnd(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    }

    @Override
    public void onItemClickListener(AdapterView<?> parent, View view, int position, long id) {

        // The click position is one ahead of the collection index: position 1 maps to
        // collection.get(0).
        final ContactGroupModel model = collection.get(position - 1);
        String groupName = model.getGroupName();
        // Blank group names are replaced by a fixed label, used only in the confirmation text.
        if (PatieUtils.isBlank(groupName)) {
            groupName = "未命名群";
        }
        //转发消息
        if (resendMessage != null) {
            final CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setMessage("确定要发送给：" + groupName + "?");

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface which, int i) {
                    Intent backIntent = new Intent();
                    backIntent.putExtra("gid", model.getGroupId());
                    getActivity().setResult(Activity.RESULT_OK, backIntent);
                    // finish() is called before dismiss(); both run within the same click
                    // callback.
                    getActivity().finish();
                    dialog.dismiss();

                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();

                }
            });

            dialog.show();


        }
        //转发收藏
        else if (resendFavorite != null) {
            final CustomDialog dialog = new CustomDialog(getActivity());
            dialog.setMessage("确定要发送给：" + groupName + "?");

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface which, int i) {
                    Intent backIntent = new Intent();
                    backIntent.putExtra("gid", model.getGroupId());
                    getActivity().setResult(Activity.RESULT_OK, backIntent);
                    getActivity().finish();
                    dialog.dismiss();

                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();

                }
            });

            dialog.show();


        }
        //群聊点击
        else {
            StatisticsUtil.onEventWithLabel("啪信右上角发起聊天按钮", "2.点击群聊");

            Intent intent = new Intent();
            intent.setClass(getActivity(), SingleChatActivity.class);
            // The chat screen receives the group id as "fromJid" and chatType 1; these are the
            // values SingleChatActivity is given for group chats.
            intent.putExtra("fromJid", model.getGroupId());
            intent.putExtra("chatType", 1);
            getActivity().startActivity(intent);
        }


    }

    @Override
    public boolean OnItemLongClickListener(AdapterView<?> parent, View view, int selectedPosition, final long id) {
        // As in a tap, the long-press position is shifted by one to get the collection index.
        ContactGroupModel model = collection.get(selectedPosition - 1);
        final String groupId = model.getGroupId();

        //Popup删除列表
        PopupListDialog customListDialog = new PopupListDialog(delegate);
        List<PopupItem> items = new ArrayList<PopupItem>();
        items.add(new PopupItem("删除并退出", 1));
        // The listener captures both the group id and the collection index at this moment; the
        // removal later uses that index.
        customListDialog.show(items, new OnDialogItemClickListener(groupId, selectedPosition - 1));
        customListDialog.show();
        // Returning true consumes the long press, so it does not also fire as a tap.
        return true;
    }

    /**
     * Replaces the shown items with a copy of groupList's contents; later changes to groupList do
     * not affect the list until the next call.
     */
    public void initData(List<ContactGroupModel> groupList) {
        collection.clear();
        collection.addAll(groupList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The caller's groupList is cleared and refilled from the database, so the caller ends up
     * holding the full unfiltered group list while collection holds only the matches.
     */
    public void searchData(List<ContactGroupModel> groupList, String searchContact) {
        collection.clear();
        groupList.clear();

        GroupsDao logic = new GroupsDao(helper);
        List<Groups> list = logic.getAllGroups();
        if (list != null && list.size() > 0) {
            for (Groups group : list) {
                // Only groups whose type is "0" are listed; other types are skipped.
                if ("0".equals(group.getType())) {
                    ContactGroupModel contactGroupModel = new ContactGroupModel();
                    contactGroupModel.setGroupId(group.getGroupid());
                    contactGroupModel.setGroupName(group.getName());
                    contactGroupModel.setImgURI(group.getProfilephoto());
                    groupList.add(contactGroupModel);
                }

            }
        }

        // With a null or empty query every loaded group is shown.
        if (searchContact != null && !"".equals(searchContact) && groupList != null && groupList.size() > 0) {
            // Characters for which PinyinHelper.toHanyuPinyinStringArray returns non-null are kept as typed; all others
            // are lower-cased. If it returns null for both letters, "Ab" becomes "ab".
            String formatSearchContact = "";
            for (int i = 0; i < searchContact.length(); i++) {
                char firstChar = searchContact.charAt(i);
                String[] print = PinyinHelper.toHanyuPinyinStringArray(firstChar);
                System.out.println(print);
                if (print != null) {
                    formatSearchContact += String.valueOf(firstChar);
                } else {
                    formatSearchContact += String.valueOf(firstChar).toLowerCase();
                }
            }


            for (ContactGroupModel contactGroupModel : groupList) {
                // Substring match against the model's lower-cased form, so "ab" matches any group
                // whose formatted name contains "ab" at any position.
                if (contactGroupModel.getFormatLower().indexOf(formatSearchContact) != -1) {
                    collection.add(contactGroupModel);
                }
            }
        } else {
            collection.addAll(groupList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs the leave-and-delete steps for one group once the popup item is picked.
     */
    private class OnDialogItemClickListener implements PopupListDialog.ItemSelectedCallback {

        String groupId;

        int selectIndex;

        public OnDialogItemClickListener(String groupId, int selectIndex) {
            this.groupId = groupId;
            this.selectIndex = selectIndex;
        }

        @Override
        public void onItemClick(int id) {
            // The member list holds just the signed-in user, turned into a JID, so the removal
            // event asks for that user to leave the group.
            String myId = Prefs.getUser(delegate).getUser_id();

            YHGroupRemove body = new YHGroupRemove();
            body.setMembers(new String[]{myId + "@im.example"});
            GroupRemoveEvent event = new GroupRemoveEvent(body, groupId);
            // The leave request is handed to the event bus; the local deletes below run right
            // after posting.
            YHApplication.getInstance().getEventBus().post(event);

            //删除数据库
            GroupsDao groupLogic = new GroupsDao(helper);
            groupLogic.deleteGroupById(groupId);
            //ChatSession
            ChatSessionLogic chatSessionLogic = new ChatSessionLogic(helper);
            // Also drops the chat-session entry keyed by the group's bare JID, so the group no
            // longer appears among recent chats.
            chatSessionLogic.deleteByChatId(JID.getBareJid(groupId));

            // Removes by the index captured at long-press time, then redraws the list.
            collection.remove(selectIndex);
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public BaseActivity getActivity() {
        // The cast requires the hosting activity to be a BaseActivity; collapseSoftInputMethod in
        // the touch handlers depends on it.
        return (BaseActivity) super.getActivity();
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
