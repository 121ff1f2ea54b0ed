/*
 * Robolectric tests drive the app's contact and people screens through the AppTestSupport harness,
 * with a second account logged in through ChatPeer playing the other user. setUp creates both
 * accounts, logs the peer in, then logs the app's user in, so every test starts from the
 * MainActivity in main, and tearDown disconnects the peer before stopping the harness. A test
 * reaches a screen in one of two ways: it taps through the app and takes the activity that was
 * started with app.next, or it launches the screen with the same intent extras the app uses.
 * Server answers arrive asynchronously, so the tests poll with app.waitFor until the views show
 * the expected state. Helpers such as row() bind adapter rows off-screen so assertions can read
 * them.
 */
package com.bravevel.patie.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.contact.ContactInviteEvent;
import com.bravevel.patie.AppTestSupport;
import com.bravevel.patie.ChatPeer;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.AddContanctActivity;
import com.bravevel.patie.activity.ContactChooseActivity;
import com.bravevel.patie.activity.ContactGroupListActivity;
import com.bravevel.patie.activity.ContactPhoneAddListActivity;
import com.bravevel.patie.activity.ContactUserActivity;
import com.bravevel.patie.activity.FansFollowActivity;
import com.bravevel.patie.activity.FragmentHostActivity;
import com.bravevel.patie.activity.GuestMainActivity;
import com.bravevel.patie.activity.MainActivity;
import com.bravevel.patie.activity.SelectChatSessionActivity;
import com.bravevel.patie.activity.SettingsActivity;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.activity.SingleChatInfoActivity;
import com.bravevel.patie.job.contact.InviteJob;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.ContactGroupModel;
import com.bravevel.patie.model.PhoneContactModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.xmpp.contact.body.YHContactInvite;
import com.bravevel.xmpp.contact.body.YHInviteAccept;
import com.bravevel.xmpp.contact.body.YHInviteReject;
import com.bravevel.xmpp.group.body.YHGroupCreate;
import com.bravevel.xmpp.group.body.YHGroupInvite;
import com.bravevel.xmpp.notify.body.YHSyncResultData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import net.velbelix.android.views.pullview.PullToRefreshSwipeListView;

import org.jivesoftware.smack.packet.IQ;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Contacts and people against the stand-ins: finding a user by phone, following and the fans /
 * follows lists, the @-mention picker, a friend invite that the other user (a second account on
 * the Smack stand-in) accepts or refuses, the contact list after the roster sync, the group list,
 * mute from the chat info screen, the black list, the QR cards and the phone book.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * The second account's number. The search test types it with a country code, spaces and
     * dashes, and the PhoneBook provider returns it spaced, so both tests depend on the app
     * matching these forms to this account.
     */
    private static final String PEER_PHONE = "13911110002";

    private AppTestSupport app;
    private ChatPeer peer;
    private MainActivity main;
    private String me;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.start();
        me = app.createAccount("13911110001", "secret1", "Alice");
        ChatPeer.clearAppData(me);
        String peerId = app.createAccount(PEER_PHONE, "secret1", "Bob");
        peer = ChatPeer.login(app, peerId, PEER_PHONE, "secret1");
        // main is the activity the login ends on, and every helper that taps the messages tab
        // starts from it.
        main = app.login("13911110001", "secret1");
    }

    @After
    public void tearDown() {
        // JUnit runs @After even when @Before throws, so peer can still be null here if setup
        // failed before the peer logged in; app.stop() still runs in that case.
        if (peer != null) {
            peer.disconnect();
        }
        app.stop();
    }

    /** The add-friend screen as the messages tab opens it. */
    private AddContanctActivity openAddContact() {
        AppTestSupport.tap(main, R.id.fragment_chat_session_btn_contactlist);
        // app.next returns the activity the tap started, which is the add-friend screen here.
        return app.next(AddContanctActivity.class);
    }

    /** A user's page as IntentNavigator.openGuestMain opens it. */
    private GuestMainActivity openGuestMain(String userId) {
        Intent intent = new Intent(main, GuestMainActivity.class);
        // The page reads user_id as a long, so the string id from createAccount is parsed first;
        // searchByPhoneOpensTheUsersPage checks the same long extra.
        intent.putExtra("user_id", Long.parseLong(userId));
        return app.launch(GuestMainActivity.class, intent);
    }

    private static TextView followButton(GuestMainActivity page) {
        return (TextView) page.findViewById(R.id.layout_guest_user_attention_btn);
    }

    private void waitForButton(final GuestMainActivity page, final String text) {
        // The button's text comes from a server answer, so this polls for up to 15000 ms rather
        // than reading it once.
        app.waitFor("the follow button to read " + text, () -> text.equals(followButton(page).getText().toString()), 15000);
    }

    /** One row of a RecyclerView as its adapter draws it. */
    private static View row(RecyclerView list, int position) {
        // Each call creates and binds a new holder, so the view reflects the adapter's data at the
        // time of the call, and clicks on it run the listeners bound by the adapter. Tests call
        // row() again after a change instead of keeping an older view.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Subscriber for the invite job's progress on the app's event bus. */
    public static class InviteProgress {
        /**
         * ArrayBlockingQueue locks around each add and contains, so the job's thread and the test
         * thread's waitFor can both use it. With capacity 10, an eleventh add throws
         * IllegalStateException.
         */
        final BlockingQueue<PostEvent.EventType> types = new ArrayBlockingQueue<PostEvent.EventType>(10);

        public void onEvent(InviteJob.InviteEvent event) {
            types.add(event.getType());
        }
    }

    /**
     * The app's user invites the peer (MessageService -> InviteJob; no screen of this commit posts
     * the invite), then the peer answers with rinvite.
     */
    private void inviteAndAnswer(boolean accept) throws Exception {
        InviteProgress progress = new InviteProgress();
        // Registering before the post means no progress event of this invite is missed.
        YHApplication.getInstance().getEventBus().register(progress);
        YHContactInvite invite = new YHContactInvite();
        invite.setMsg("I am Alice");
        YHApplication.getInstance().getEventBus().post(new ContactInviteEvent(invite, peer.jid));
        // The peer answers only after result_ok, so the rinvite reaches a server that already
        // holds the invite.
        app.waitFor("the invite's result", () -> progress.types.contains(PostEvent.EventType.result_ok), 15000);
        // Unregistering stops later bus events from reaching this subscriber.
        YHApplication.getInstance().getEventBus().unregister(progress);

        // The answer goes to the app user's bare jid. The accept flag picks the accept or the
        // reject body.
        peer.request(IQ.Type.rinvite, accept ? new YHInviteAccept() : new YHInviteReject(), me + "@im.example");
    }

    /** The contact list as the messages tab's "start chat" button opens it, after its roster sync. */
    private ExpandableListView openContactList() {
        AppTestSupport.tap(main, R.id.fragment_chat_session_btn_create);
        ContactChooseActivity choose = app.next(ContactChooseActivity.class);
        // Both checks are needed. Before the sync's dialog appears the latest dialog can be null;
        // once it is hidden the sync is over.
        app.waitFor("the roster sync to end", () -> ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing(), 20000);
        // A short idle lets the list take in the synced roster before it is read.
        app.idle(300);
        return (ExpandableListView) choose.findViewById(R.id.activity_contact_phone_add_list);
    }

    @Test
    public void searchByPhoneOpensTheUsersPage() {
        AddContanctActivity add = openAddContact();
        EditText search = (EditText) add.findViewById(R.id.fragment_chat_session_edit_search);
        // The number is entered with a country code and separators, so the app must normalise it
        // to reach the peer's account.
        search.setText("+86 139-1111-0002");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        GuestMainActivity page = app.next(GuestMainActivity.class);
        // The search opens the found user's page with that user's id as a long extra.
        assertEquals(Long.parseLong(peer.userId), page.getIntent().getLongExtra("user_id", -1));
        final TextView name = (TextView) page.findViewById(R.id.layout_guest_user_name);
        // The name is filled in from the server, so the test waits for it.
        app.waitFor("the user's name", () -> "Bob".equals(name.getText().toString()), 15000);

        // A number nobody has is answered with the screen's toast, and nothing opens.
        search.setText("13900000000");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.waitFor("the no-match toast", () -> "未检索到该好友".equals(ShadowToast.getTextOfLatestToast()), 15000);
        // No activity start is queued, so the unknown number opened nothing.
        assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity());
    }

    @Test
    public void followAndUnfollowFromTheUsersPage() {
        GuestMainActivity page = openGuestMain(peer.userId);
        // A user who is not yet followed shows the follow label first.
        waitForButton(page, "+ 关注");
        followButton(page).performClick();
        waitForButton(page, "已关注");
        // The toast is read right after the button flips, because both come from the same answer.
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

        // Unfollowing asks first; OK in the dialog drops the follow.
        followButton(page).performClick();
        // The dialog is drawn before the user can tap it (its debounced OK re-arms on the looper).
        app.idle(200);
        // The dialog's OK button is clicked directly, and the button then goes back to the follow
        // label.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_default_ok).performClick();
        waitForButton(page, "+ 关注");
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    /** The own fans (0) or follows (1) list, as the profile header's counts open it (no user id). */
    private RecyclerView openOwnList(int modelType) {
        // model_type 0 gives the fans list and 1 the follows list. Without a user_id extra the
        // list is the app user's own.
        Intent intent = new Intent(main, FansFollowActivity.class);
        intent.putExtra("model_type", modelType);
        return (RecyclerView) app.launch(FansFollowActivity.class, intent).findViewById(R.id.recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void followShowsInTheFansAndFollowLists() {
        GuestMainActivity page = openGuestMain(peer.userId);
        waitForButton(page, "+ 关注");
        followButton(page).performClick();
        waitForButton(page, "已关注");

        // The user's page: its fans count opens that user's fans.
        AppTestSupport.tap(page, R.id.layout_guest_user_fan);
        FansFollowActivity fans = app.next(FansFollowActivity.class);
        final RecyclerView list = (RecyclerView) fans.findViewById(R.id.recycler_view);
        // After the follow, the peer's fans list holds exactly the app user.
        app.waitFor("the user's fans list", () -> list.getAdapter().getItemCount() == 1, 15000);
        assertEquals("Alice", text(row(list, 0), R.id.user_name));

        // The own follows list shows them as followed.
        final RecyclerView follows = openOwnList(1);
        app.waitFor("the own follows list", () -> follows.getAdapter().getItemCount() == 1, 15000);
        assertEquals("Bob", text(row(follows, 0), R.id.user_name));
        // The row's button shows the followed label for a user the app user follows.
        assertEquals("已关注", text(row(follows, 0), R.id.btn_follow));
    }

    @Test
    public void fanIsFollowedBackFromTheFansList() {
        // The peer follows the app user but not the other way round, so the own fans list has one
        // fan who is not followed back.
        app.servers.http.setFollowing(peer.userId, me, true);
        final RecyclerView fans = openOwnList(0);
        app.waitFor("the own fans list", () -> fans.getAdapter().getItemCount() == 1, 15000);
        View row = row(fans, 0);
        assertEquals("Bob", text(row, R.id.user_name));
        // The fan row offers the follow label because the app user does not follow the peer yet.
        assertEquals("+ 关注", text(row, R.id.btn_follow));
        row.findViewById(R.id.btn_follow).performClick();
        // row() is called on each poll, because a view bound earlier would keep its old text.
        app.waitFor("the row to show the mutual follow", () -> "互相关注".equals(text(row(fans, 0), R.id.btn_follow)), 15000);
        // Opened again, the list (from the server) shows the same.
        final RecyclerView again = openOwnList(0);
        app.waitFor("the own fans list again", () -> again.getAdapter().getItemCount() == 1, 15000);
        assertEquals("互相关注", text(row(again, 0), R.id.btn_follow));
    }

    @Test
    public void mentionPickerOffersOnlyMutualFollows() {
        // PublishPostActivity's "@" opens the picker on the own fans (model_type 0), request 10008.
        Intent intent = new Intent(main, ContactUserActivity.class);
        intent.putExtra("model_type", 0);
        app.servers.http.setFollowing(peer.userId, me, true);
        // With only the peer's one-way follow, the picker has nobody to offer.
        ContactUserActivity oneWay = app.launch(ContactUserActivity.class, intent);
        app.waitFor("the list to load", () -> !ShadowDialog.getLatestDialog().isShowing(), 15000);
        RecyclerView.Adapter none = ((RecyclerView) oneWay.findViewById(R.id.recycler_view)).getAdapter();
        assertEquals(1, none.getItemCount());
        // The empty case is a single row drawn with the "nothing" card layout, not an empty
        // adapter.
        assertEquals(R.layout.layout_card_nothing, none.getItemViewType(0));

        // Now the app user also follows the peer, which makes the follow mutual.
        app.servers.http.setFollowing(me, peer.userId, true);
        ContactUserActivity picker = app.launch(ContactUserActivity.class, intent);
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycler_view);
        app.waitFor("the mutual follow", () -> list.getAdapter().getItemCount() > 0
                && list.getAdapter().getItemViewType(0) == R.layout.item_search_guest, 15000);
        // Exactly one user row is allowed: either the list has one row, or its second row is not a
        // user row.
        assertTrue(list.getAdapter().getItemCount() == 1 || list.getAdapter().getItemViewType(1) != R.layout.item_search_guest);
        // The click runs the adapter's bound listener, which finishes the picker with result code
        // 1 and the user's id and name as extras.
        row(list, 0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        assertEquals(Long.parseLong(peer.userId), shadowOf(picker).getResultIntent().getLongExtra("user_id", 0));
        assertEquals("Bob", shadowOf(picker).getResultIntent().getStringExtra("user_name"));
    }

    @Test
    public void acceptedInviteShowsTheFriendInTheContactList() throws Exception {
        // After the peer accepts, both rosters should hold the other side.
        inviteAndAnswer(true);
        ExpandableListView list = openContactList();
        ExpandableListAdapter contacts = list.getExpandableListAdapter();
        app.waitFor("the friend in the list", () -> contacts.getGroupCount() == 1, 15000);
        assertEquals(1, contacts.getChildrenCount(0));
        TextView name = (TextView) contacts.getChildView(0, 0, true, null, list).findViewById(R.id.user_name);
        assertEquals("Bob", name.getText().toString());
        // The server's roster for the app user has the peer's jid as its first entry.
        assertEquals(peer.jid, app.servers.xmpp.roster(me).getJSONObject(0).getString("jid"));

        // Picking the friend and "聊天" opens the 1:1 chat after the confirmation.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof PhoneContactModel) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
            }
        }
        // The list's context is the ContactChooseActivity, whose chat_count button starts the
        // chat.
        AppTestSupport.tap((ContactChooseActivity) list.getContext(), R.id.chat_count);
        ShadowDialog.getLatestDialog().findViewById(com.bravevel.lib.R.id.view_custom_dialog_postive).performClick();
        SingleChatActivity chat = app.next(SingleChatActivity.class);
        // fromJid carries the plain user id, not a jid, and chatType 0 marks a 1:1 chat.
        assertEquals(peer.userId, chat.getIntent().getStringExtra("fromJid"));
        assertEquals(0, chat.getIntent().getIntExtra("chatType", -1));
    }

    @Test
    public void refusedInviteAddsNobody() throws Exception {
        // A refused invite leaves the list empty and leaves both server rosters empty.
        inviteAndAnswer(false);
        ExpandableListView list = openContactList();
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, app.servers.xmpp.roster(me).size());
        assertEquals(0, app.servers.xmpp.roster(peer.userId).size());
    }

    private GroupsDao groupsDao() {
        // A new DAO is built on each call from OpenHelperManager's helper, so each lookup reads
        // the current database.
        return new GroupsDao(OpenHelperManager.getHelper(main, DatabaseHelper.class));
    }

    /** The peer makes the group "Hikers" with the app's user in it; the app learns it (gnotify, gget). */
    private String groupWithMe() throws Exception {
        YHGroupCreate create = new YHGroupCreate();
        create.setName("Hikers");
        create.setTag("");
        // The gcreate request goes to the server domain, and the group's jid is read from the
        // reply's JSON body.
        final String gid = JSON.parseObject(peer.request(IQ.Type.gcreate, create, "im.example").getJsonBody().toString())
                .getString("jid");
        YHGroupInvite invite = new YHGroupInvite();
        // The member list holds both the app user's jid and the peer's own jid.
        invite.setMembers(new String[] { me + "@im.example", peer.jid });
        peer.request(IQ.Type.ginvite, invite, gid);
        // The DAO is rebuilt on each poll until the app has stored the group under its jid with
        // the expected name.
        app.waitFor("the group in the app", () -> {
            Groups g = groupsDao().findGroupByGroupId(gid);
            return g != null && "Hikers".equals(g.getName());
        }, 20000);
        return gid;
    }

    @Test
    public void groupListOpensTheGroupsChat() throws Exception {
        final String gid = groupWithMe();

        // The contact list's "group chats" header opens the group list.
        AppTestSupport.tap(main, R.id.fragment_chat_session_btn_create);
        ContactChooseActivity choose = app.next(ContactChooseActivity.class);
        choose.findViewById(R.id.view_select_chat_session_header_new_chat).performClick();
        ContactGroupListActivity groups = app.next(ContactGroupListActivity.class);
        ListView list = ((PullToRefreshSwipeListView) groups.findViewById(R.id.activity_contact_group_list)).getRefreshableView();
        // The adapter has two entries and the group is the second one, at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Hikers", ((ContactGroupModel) list.getAdapter().getItem(1)).getGroupName());

        list.performItemClick(null, 1, 0);
        SingleChatActivity chat = app.next(SingleChatActivity.class);
        assertEquals(gid, chat.getIntent().getStringExtra("fromJid"));
        // chatType 1 marks a group chat, and fromJid is the group's jid.
        assertEquals(1, chat.getIntent().getIntExtra("chatType", 0));
    }

    @Test
    public void leavingAGroupFromTheGroupList() throws Exception {
        final String gid = groupWithMe();

        Intent intent = new Intent(main, ContactGroupListActivity.class);
        ContactGroupListActivity groups = app.launch(ContactGroupListActivity.class, intent);
        ListView list = ((PullToRefreshSwipeListView) groups.findViewById(R.id.activity_contact_group_list)).getRefreshableView();
        // Long press, then "删除并退出" in the menu.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(com.bravevel.lib.R.id.fw_popup_window_list);
        assertEquals("删除并退出", menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        // The group leaves the adapter as soon as the menu item is picked, before the server has
        // confirmed.
        assertEquals(1, list.getAdapter().getCount());

        // The leave shows up in the peer's view of the group as a gremove item. After it arrives,
        // the app's database no longer holds the group.
        app.waitFor("the leave in the group", () -> {
            for (YHSyncResultData d : peer.groupItems(gid)) {
                if ("gremove".equals(d.getType())) {
                    return true;
                }
            }
            return false;
        }, 15000);
        assertEquals(null, groupsDao().findGroupByGroupId(gid));
    }

    @Test
    public void muteFromTheChatInfoReachesTheServer() throws Exception {
        // The accepted invite puts the peer in the roster, which is where the server keeps the
        // mute property.
        inviteAndAnswer(true);
        Intent chatIntent = new Intent(main, SingleChatActivity.class);
        chatIntent.putExtra("fromJid", peer.userId);
        chatIntent.putExtra("chatType", 0);
        SingleChatActivity chat = app.launch(SingleChatActivity.class, chatIntent);
        AppTestSupport.tap(chat, R.id.activity_single_chat_btn_info);
        SingleChatInfoActivity info = app.next(SingleChatInfoActivity.class);
        // The checkbox starts unchecked for a friend who has just been added.
        assertTrue(!((CheckBox) info.findViewById(R.id.activity_single_chat_info_chx_dont_disturb)).isChecked());

        AppTestSupport.tap(info, R.id.activity_single_chat_info_chx_dont_disturb);
        // The single roster entry's prop object must show mute 1.
        app.waitFor("mute on the server", () -> {
            JSONArray roster = app.servers.xmpp.roster(me);
            return roster.size() == 1 && roster.getJSONObject(0).getJSONObject("prop").getIntValue("mute") == 1;
        }, 15000);

        // The screen shows the stored setting when it opens again.
        Intent again = new Intent(chat, SingleChatInfoActivity.class);
        // The reopened screen takes the chat id from the chatId extra and sets the checkbox from
        // the stored setting.
        again.putExtra("chatId", peer.userId);
        SingleChatInfoActivity reopened = app.launch(SingleChatInfoActivity.class, again);
        assertTrue(((CheckBox) reopened.findViewById(R.id.activity_single_chat_info_chx_dont_disturb)).isChecked());
    }

    @Test
    public void blackListShowsTheBlockedUser() {
        // The block is set on the server before the settings screen is opened, so the list loads
        // with one blocked user.
        app.servers.http.setBlocked(me, peer.userId, true);
        SettingsActivity settings = app.launch(SettingsActivity.class, new Intent(main, SettingsActivity.class));
        // The same view id is tapped twice: first on the settings screen, then on the privacy
        // screen it opens.
        AppTestSupport.tap(settings, R.id.activity_set_guest_privacy_area);
        FragmentHostActivity privacy = app.next(FragmentHostActivity.class);
        AppTestSupport.tap(privacy, R.id.activity_set_guest_privacy_area);
        FragmentHostActivity black = app.next(FragmentHostActivity.class);
        final RecyclerView list = (RecyclerView) black.findViewById(R.id.recycler_view);
        // The row on screen: a tap there lets ButterKnife's debounce (shared by all taps) re-arm.
        app.waitFor("the black list", () -> list.getChildCount() == 1, 15000);
        View shown = list.getChildAt(0);
        assertEquals("Bob", text(shown, R.id.user_name));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.btn_remove_from_black_list).getVisibility());
        shown.findViewById(R.id.btn_remove_from_black_list).performClick();
        // The adapter drops the row at once; the server's black list is updated afterwards, so the
        // test polls for that.
        assertEquals(0, list.getAdapter().getItemCount());
        app.waitFor("Bob off the server's black list", () -> !app.servers.http.isBlocked(me, peer.userId), 15000);
    }

    /** The text of the QR code in the bitmap. */
    private static String decodeQr(Bitmap qr) throws Exception {
        // getPixels fills the array row by row with a stride of the width, so a 300 by 300 code
        // fills 90000 ARGB ints. RGBLuminanceSource turns them into luminance, HybridBinarizer
        // into black and white, and QRCodeReader throws if it finds no code.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    private static Bitmap shownQr(AddContanctActivity card) {
        // The casts require the ImageView's drawable to be a BitmapDrawable; any other drawable
        // throws ClassCastException.
        return ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imageView_qr)).getDrawable()).getBitmap();
    }

    @Test
    public void ownQrCardEncodesTheUsersAddress() throws Exception {
        AddContanctActivity add = openAddContact();
        assertEquals("Alice", ((TextView) add.findViewById(R.id.textView_username)).getText().toString());
        // The code holds the app's QR prefix followed by the app user's id.
        assertEquals(PatieUtils.QR_CODE_URL_PREFIX + me, decodeQr(shownQr(add)));
    }

    @Test
    public void someonesQrCardFromTheirPageShowsOnlyTheCard() throws Exception {
        GuestMainActivity page = openGuestMain(peer.userId);
        final TextView name = (TextView) page.findViewById(R.id.layout_guest_user_name);
        app.waitFor("the user's page", () -> "Bob".equals(name.getText().toString()), 15000);
        AppTestSupport.tap(page, R.id.layout_guest_user_zxing);
        AddContanctActivity card = app.next(AddContanctActivity.class);
        assertEquals("Bob", ((TextView) card.findViewById(R.id.textView_username)).getText().toString());
        // The card encodes the peer's id, not the id of the user viewing it.
        assertEquals(PatieUtils.QR_CODE_URL_PREFIX + peer.userId, decodeQr(shownQr(card)));
        // Opened from a profile (from=1) it has no search, and another user's card no save/share/send.
        assertEquals(View.GONE, card.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.show_in_my_qr_code_layout).getVisibility());
        assertTrue(!card.findViewById(R.id.imageView_qr_send).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the card is saved from the view's drawing
    public void ownQrCardIsSavedAndSentToAChat() throws Exception {
        AddContanctActivity add = openAddContact();
        AppTestSupport.tap(add, R.id.imageView_qr_down);
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
        // The card is saved in the public pictures folder, named after the user's id with a .jpg
        // extension.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), me + ".jpg");
        // ImageIO reads the JPEG in the JVM; the code must still decode after the lossy
        // compression.
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(saved);
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        assertEquals(PatieUtils.QR_CODE_URL_PREFIX + me, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());

        // Sending it picks a chat with the card as an image message (msgType 99).
        AppTestSupport.tap(add, R.id.imageView_qr_send);
        SelectChatSessionActivity select = app.next(SelectChatSessionActivity.class);
        ChatMsgModel message = (ChatMsgModel) select.getIntent().getSerializableExtra("message");
        // msgType 99 marks the card as an image message in the chat it is sent to.
        assertEquals(99, message.getMsgType());
        // The message's file path must point to a non-empty file.
        assertTrue(new File(message.getFileUrl()).length() > 0);
    }

    /** A phone book holding one entry: the peer's number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] { "Bob Phone", "+86 139 1111 0002", 1L });
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phoneBookMarksTheNumbersThatHaveAccounts() {
        // Registering under ContactsContract.AUTHORITY sends the app's phone book query to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        AddContanctActivity add = openAddContact();
        AppTestSupport.tap(add, R.id.imageView_maillist);
        ContactPhoneAddListActivity book = app.next(ContactPhoneAddListActivity.class);
        final ExpandableListView list = (ExpandableListView) book.findViewById(R.id.activity_contact_phone_add_list);
        // The follow button appears only once the server has matched the number to an account, so
        // the test waits for both the row and the button.
        app.waitFor("the phone book row with its follow button", () -> {
            ExpandableListAdapter a = list.getExpandableListAdapter();
            return a.getGroupCount() == 1 && a.getChildView(0, 0, true, null, list)
                    .findViewById(R.id.list_item_contact_phone_add_fouces).getVisibility() == View.VISIBLE;
        }, 15000);
        View row = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        assertEquals("Bob Phone", ((TextView) row.findViewById(R.id.list_item_contact_phone_add_name)).getText().toString());
        assertEquals(View.GONE, book.findViewById(R.id.activity_contact_phone_empty_prompt).getVisibility());

        // Following from the row asks the server again and shows the row as followed.
        row.findViewById(R.id.list_item_contact_phone_add_fouces).performClick();
        app.waitFor("the row to show the follow", () -> row.findViewById(R.id.list_item_contact_phone_foucesed)
                .getVisibility() == View.VISIBLE, 15000);
        assertEquals(View.GONE, row.findViewById(R.id.list_item_contact_phone_add_fouces).getVisibility());
    }

    @Test
    public void emptyPhoneBookShowsNoRows() {
        // Robolectric has no contacts provider: the phone book query gives nothing.
        AddContanctActivity add = openAddContact();
        AppTestSupport.tap(add, R.id.imageView_maillist);
        ContactPhoneAddListActivity book = app.next(ContactPhoneAddListActivity.class);
        // There is no condition to poll for, so the test idles for a fixed time before checking
        // that the list is empty and the empty prompt is shown.
        app.idle(1000);
        ExpandableListView list = (ExpandableListView) book.findViewById(R.id.activity_contact_phone_add_list);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, book.findViewById(R.id.activity_contact_phone_empty_prompt).getVisibility());
    }
}
