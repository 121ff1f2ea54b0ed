/*
 * Drives group chats end to end through the app's own screens under Robolectric, with Bob and
 * Carol as live ChatPeer connections. setUp creates four accounts and makes Bob, Carol and Dave
 * friends of Alice. It then closes Dave's connection, logs Alice into the app and waits for her
 * first sync. Each test builds a group through createGroup, which walks the contact chooser and
 * returns the group's chat screen. The test then checks what a peer finds in the group's stream
 * through items, or what the app shows after a peer acts. openInfo needs a group made by
 * createGroup, because it waits for a member count of three before it taps the info button.
 */
package com.bravevel.patie.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.patie.AppTestSupport;
import com.bravevel.patie.ChatPeer;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.ContactChooseActivity;
import com.bravevel.patie.activity.GroupAtContactListActivity;
import com.bravevel.patie.activity.GroupChatInfoActivity;
import com.bravevel.patie.activity.GroupMemberDeleteActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.model.GroupMemberModel;
import com.bravevel.patie.model.PhoneContactModel;
import com.bravevel.xmpp.notify.body.YHSyncResultData;

import java.util.ArrayList;
import java.util.List;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Group chats through the app's screens on a 360x740 dp screen: the app's user (Alice) and two
 * friends (Bob, Carol) connected as peers, a third friend (Dave) left out of the group; the group
 * is made in ContactChooseActivity, then used from SingleChatActivity (chatType 1) and
 * GroupChatInfoActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class GroupChatTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own running app.
     */
    private AppTestSupport app;
    private ChatPeer bob;
    private ChatPeer carol;
    /**
     * Only Dave's id is kept, because his connection is closed in setUp; createGroup uses it to
     * find his row in the contact chooser.
     */
    private String daveId;
    private MainActivity main;
    private String me;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.start();
        me = app.createAccount("13911130001", "secret1", "Alice");
        String bobId = app.createAccount("13911130002", "secret1", "Bob");
        String carolId = app.createAccount("13911130003", "secret1", "Carol");
        // Runs before the app logs in as Alice, so whatever it clears is gone before her session
        // starts.
        ChatPeer.clearAppData(me);
        bob = ChatPeer.login(app, bobId, "13911130002", "secret1");
        carol = ChatPeer.login(app, carolId, "13911130003", "secret1");
        // Friendships are made with Alice's credentials before the app logs in, so the roster the
        // app later loads already holds Bob and Carol.
        bob.befriend(app, me, "13911130001", "secret1");
        carol.befriend(app, me, "13911130001", "secret1");
        daveId = app.createAccount("13911130004", "secret1", "Dave");
        // Dave befriends Alice and disconnects at once: he shows among her contacts but is left
        // out of the group and of tearDown.
        ChatPeer dave = ChatPeer.login(app, daveId, "13911130004", "secret1");
        dave.befriend(app, me, "13911130001", "secret1");
        dave.disconnect();
        main = app.login("13911130001", "secret1");
        // The app's first sync must finish before any test sends, or the server could place new
        // items behind the app's starting sync key.
        SingleChatTest.waitUntilSynced(app, me);
    }

    @After
    public void tearDown() {
        // tearDown also runs when setUp failed part way, so a peer that never logged in is still
        // null here.
        if (bob != null) {
            bob.disconnect();
        }
        if (carol != null) {
            carol.disconnect();
        }
        app.stop();
    }

    /** Taps the positive button of the dialog the screen shows (CustomDialog / CustomInputDialog). */
    private static void confirm(int buttonId) {
        // Clicks on the most recent dialog; performClick returns false when the button has no
        // click listener, which fails the assertion.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(buttonId).performClick());
    }

    /** Clicks the contact's row in ContactChooseActivity's list. */
    private void pickContact(final ContactChooseActivity choose, final String userId) {
        final ExpandableListView list = (ExpandableListView) choose.findViewById(R.id.activity_contact_phone_add_list);
        // Rows come only after the roster reloads the list, so this polls for up to 20 seconds and
        // then looks the row up again.
        app.waitFor("contact " + userId + " in the list", () -> contactRow(list, userId) >= 0, 20000);
        int row = contactRow(list, userId);
        // A null view is enough: the list takes the position and its adapter's id for that
        // position.
        list.performItemClick(null, row, list.getItemIdAtPosition(row));
    }

    /**
     * Scans flat list positions, group headers included; only PhoneContactModel items with a
     * matching contact id count, and -1 means the contact is not in the list.
     */
    private static int contactRow(ExpandableListView list, String userId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof PhoneContactModel && userId.equals(((PhoneContactModel) item).getContactId())) {
                return i;
            }
        }
        return -1;
    }

    /** New chat from the messages tab with Bob and Carol: the group chat it opens. */
    private SingleChatActivity createGroup() {
        AppTestSupport.tap(main, R.id.fragment_chat_session_btn_create);
        ContactChooseActivity choose = app.next(ContactChooseActivity.class);
        // The list is usable once the roster answer has reloaded it and the loading dialog is gone.
        final Dialog loading = ShadowDialog.getLatestDialog();
        app.waitFor("the contacts to load", () -> !loading.isShowing(), 20000);
        pickContact(choose, bob.userId);
        pickContact(choose, carol.userId);
        // The list takes the screen's height beside its letter bar: the third friend's row is whole.
        ExpandableListView list = (ExpandableListView) choose.findViewById(R.id.activity_contact_phone_add_list);
        // Lets the layout settle before measuring: the assertion below reads child views and their
        // bottom edges.
        app.idle(100);
        // Adapter position minus the first visible position gives the child index, for example row
        // 5 with row 2 at the top is child 3; getChildAt returns null for a row that is not laid
        // out.
        View dave = list.getChildAt(contactRow(list, daveId) - list.getFirstVisiblePosition());
        assertTrue(dave != null && dave.getBottom() <= list.getHeight());
        // The count button takes the chosen contacts, and the positive button of the dialog that
        // follows opens the new group's chat screen.
        AppTestSupport.tap(choose, R.id.chat_count);
        confirm(com.bravevel.lib.R.id.view_custom_dialog_postive);
        return app.next(SingleChatActivity.class);
    }

    private static String groupJid(SingleChatActivity chat) {
        // For a group chat, the fromJid extra holds the group's JID, which the peers' streams are
        // queried by.
        return chat.getIntent().getStringExtra("fromJid");
    }

    /** The items of one type the peer sees in the group's stream. */
    private static List<YHSyncResultData> items(ChatPeer peer, String groupJid, String type) throws Exception {
        // Filters by the item's own type field, such as "ginvite", "gchat", "gupdate" or
        // "gremove". It queries afresh on each call, so waitFor polls see new items, and it
        // returns an empty list when none match.
        List<YHSyncResultData> found = new ArrayList<YHSyncResultData>();
        for (YHSyncResultData d : peer.groupItems(groupJid)) {
            if (type.equals(d.getType())) {
                found.add(d);
            }
        }
        return found;
    }

    @Test
    public void groupMadeFromTwoContactsHasAllThree() throws Exception {
        final SingleChatActivity chat = createGroup();
        // A missing extra reads as 0, so this fails unless the chooser opened the chat with
        // chatType 1.
        assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));
        final String gid = groupJid(chat);

        app.waitFor("the invitation in the group", () -> !items(bob, gid, "ginvite").isEmpty(), 15000);
        // members is read as raw text, so each check below is a substring match on one member's
        // JID.
        String members = JSON.parseObject(items(bob, gid, "ginvite").get(0).getBody()).getString("members");
        assertTrue(members, members.contains(bob.jid) && members.contains(carol.jid) && members.contains(me + "@im.example"));
        // The app learns the group (gget) and shows its member count.
        app.waitFor("the member count", () -> "(3)".equals(
                ((TextView) chat.findViewById(R.id.activity_single_chat_txt_member_count)).getText().toString()), 15000);
    }

    @Test
    public void groupTextGoesToTheMembersAndTheirsIsShown() throws Exception {
        final SingleChatActivity chat = createGroup();
        final String gid = groupJid(chat);
        // Waits until the app knows the group before typing, so the send goes to a group with its
        // members.
        app.waitFor("the member count", () -> "(3)".equals(
                ((TextView) chat.findViewById(R.id.activity_single_chat_txt_member_count)).getText().toString()), 15000);

        AppTestSupport.type(chat, R.id.et_sendmessage, "hello all");
        AppTestSupport.tap(chat, R.id.btn_send);
        app.waitFor("the text in the group", () -> !items(bob, gid, "gchat").isEmpty(), 15000);
        YHSyncResultData sent = items(bob, gid, "gchat").get(0);
        // Bob's copy of the group text names Alice's JID as sender, and its body is JSON with the
        // text under "body".
        assertEquals(me + "@im.example", sent.getFrom());
        assertEquals("hello all", JSON.parseObject(sent.getBody()).getString("body"));

        carol.sendGroupText(gid, "hi from Carol");
        final ListView list = (ListView) chat.findViewById(R.id.activity_single_chat_list);
        // Polls the chat's adapter; contains is used for the sender because the row's fromId holds
        // more than the bare user id.
        app.waitFor("Carol's text in the chat", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                ChatMsgModel row = (ChatMsgModel) list.getAdapter().getItem(i);
                if (row.getFromId().contains(carol.userId) && row.getMessage().contains("hi from Carol")) {
                    return true;
                }
            }
            return false;
        }, 15000);
    }

    @Test
    public void atPickerShowsAndInsertsTheMembersName() throws Exception {
        SingleChatActivity chat = createGroup();
        app.waitFor("the member count", () -> "(3)".equals(
                ((TextView) chat.findViewById(R.id.activity_single_chat_txt_member_count)).getText().toString()), 15000);
        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        // The "@" is inserted into the focused input rather than typed through
        // AppTestSupport.type; that insertion alone must open the member picker.
        input.requestFocus();
        input.getText().insert(0, "hi @");
        GroupAtContactListActivity picker = app.next(GroupAtContactListActivity.class);

        ListView list = ((PullToRefreshSwipeListView) picker.findViewById(R.id.activity_group_at_contact_list)).getRefreshableView();
        // Scans forward from row 1 until the row's contact id is Bob's.
        int row = 1; // under the list's header
        while (!bob.userId.equals(((ContactModel) list.getAdapter().getItem(row)).getContactId())) {
            row++;
        }
        // A fresh view, built without a convertView, shows the row as the adapter now binds it.
        android.view.View item = list.getAdapter().getView(row, null, list);
        assertEquals("Bob", ((TextView) item.findViewById(R.id.list_item_group_at_contact_name)).getText().toString());
        assertTrue(item.findViewById(R.id.list_item_group_at_contact_click_area).performClick());
        // Hands the picker's result to the chat, as finishing the picker would.
        AppTestSupport.returnResult(picker, chat);
        // The picked name follows the "@" and ends with a backspace character, \b.
        assertEquals("hi @Bob\b", input.getText().toString());
    }

    /** The group's info screen, opened with the chat's info button. */
    private GroupChatInfoActivity openInfo(final SingleChatActivity chat) {
        // Waits for both conditions: the info button is shown and the member count reads "(3)".
        app.waitFor("the info button", () -> chat.findViewById(R.id.activity_single_chat_btn_info).isShown()
                && "(3)".equals(((TextView) chat.findViewById(R.id.activity_single_chat_txt_member_count)).getText().toString()), 15000);
        AppTestSupport.tap(chat, R.id.activity_single_chat_btn_info);
        return app.next(GroupChatInfoActivity.class);
    }

    @Test
    public void renamedGroupReachesTheMembers() throws Exception {
        SingleChatActivity chat = createGroup();
        final String gid = groupJid(chat);
        GroupChatInfoActivity info = openInfo(chat);

        AppTestSupport.tap(info, R.id.activity_group_chat_info_llyt_group_name);
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(com.bravevel.lib.R.id.view_custom_input_dialog_edit)).setText("Weekend trip");
        confirm(com.bravevel.lib.R.id.view_custom_input_dialog_postive);

        // The info screen shows the new name right after confirming; Carol's stream then gets a
        // "gupdate" whose body carries the name.
        assertEquals("Weekend trip", ((TextView) info.findViewById(R.id.activity_group_chat_info_txt_group_name)).getText().toString());
        app.waitFor("the new name in the group", () -> !items(carol, gid, "gupdate").isEmpty(), 15000);
        JSONObject update = JSON.parseObject(items(carol, gid, "gupdate").get(0).getBody());
        assertEquals("Weekend trip", update.getString("name"));
    }

    @Test
    public void ownerRemovesAMember() throws Exception {
        SingleChatActivity chat = createGroup();
        final String gid = groupJid(chat);
        GroupChatInfoActivity info = openInfo(chat);

        // The "−" tile of the member grid (GroupChatInfoActivity.DeleteMemberClickListener).
        Intent intent = new Intent(info, GroupMemberDeleteActivity.class);
        intent.putExtra("groupId", info.getIntent().getStringExtra("chatId"));
        GroupMemberDeleteActivity delete = app.launch(GroupMemberDeleteActivity.class, intent);
        final ListView members = ((PullToRefreshSwipeListView) delete.findViewById(R.id.activity_group_member_delete_list))
                .getRefreshableView();
        app.waitFor("Carol in the member list", () -> memberRow(members, carol.userId) >= 0, 15000);
        // Re-reads Carol's row at click time, since the list may have reloaded after the wait.
        members.performItemClick(null, memberRow(members, carol.userId), 0);
        AppTestSupport.tap(delete, R.id.activity_group_member_delete_btn_ok);
        confirm(com.bravevel.lib.R.id.view_custom_dialog_postive);

        app.waitFor("the removal in the group", () -> !items(bob, gid, "gremove").isEmpty(), 15000);
        String removed = JSON.parseObject(items(bob, gid, "gremove").get(0).getBody()).getString("members");
        // The removal body lists exactly one JID, Carol's, as a JSON array.
        assertEquals("[\"" + carol.jid + "\"]", removed);
        app.waitFor("the screen to close", () -> delete.isFinishing(), 15000);
    }

    /**
     * Matches with contains, because a member's user id can hold the plain id inside a longer
     * string; -1 when absent.
     */
    private static int memberRow(ListView list, String userId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof GroupMemberModel && ((GroupMemberModel) item).getUserId().contains(userId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void addTileOfTheMemberGridOpensTheContactChooser() throws Exception {
        GroupChatInfoActivity info = openInfo(createGroup());
        GridView grid = (GridView) info.findViewById(R.id.activity_group_chat_info_grid_members);
        // Walks grid positions from 0 until the first item marked as the add button.
        int add = 0;
        while (!((GroupMemberModel) grid.getAdapter().getItem(add)).isAddButton()) {
            add++;
        }
        // A tap on the "+" tile beside its picture goes to the grid: no member's page opens.
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // A tap on its picture opens the contact chooser for this group.
        assertTrue(grid.getAdapter().getView(add, null, grid).findViewById(R.id.grid_item_group_member_img_avatar).performClick());
        ContactChooseActivity choose = app.next(ContactChooseActivity.class);
        // The chooser is opened with type 5 and with the info screen's chatId as the group id.
        assertEquals(5, choose.getIntent().getIntExtra("type", 0));
        assertEquals(info.getIntent().getStringExtra("chatId"), choose.getIntent().getStringExtra("gid"));
    }

    @Test
    public void memberLeavesTheGroup() throws Exception {
        SingleChatActivity chat = createGroup();
        final String gid = groupJid(chat);
        GroupChatInfoActivity info = openInfo(chat);

        AppTestSupport.tap(info, R.id.activity_group_chat_info_btn_exit);
        confirm(com.bravevel.lib.R.id.view_custom_dialog_postive);
        // The info screen finishes as soon as the exit is confirmed, before the server's answer.
        assertTrue(info.isFinishing());

        app.waitFor("the leave in the group", () -> !items(bob, gid, "gremove").isEmpty(), 15000);
        // Bob's stream gets a "gremove" sent from Alice's JID that names only her.
        YHSyncResultData left = items(bob, gid, "gremove").get(0);
        assertEquals(me + "@im.example", left.getFrom());
        assertEquals("[\"" + me + "@im.example\"]", JSON.parseObject(left.getBody()).getString("members"));
    }
}
