/*
 * Shows the user's accepted, non-blocked contacts in a searchable, letter-indexed expandable list,
 * lets the user pick some into a horizontal strip of avatars, and on confirm either returns a
 * one-to-one chat partner, creates a group, or invites new members to an existing group, depending
 * on the "type" extra. onCreate reads the intent extras, binds views and listeners, registers on
 * the application event bus, and then runs initData, which builds the adapter and lets
 * loadContacts fill allContacts. filterContacts and rebindList copy allContacts into displayList,
 * the list the adapter also holds. Taps come in through the adapter's handler and through
 * removeListener, and both go to updateSelection, which keeps selectedContacts, the avatar strip
 * and the confirm label in step. Group creation is asynchronous: a create event is posted, and the
 * create-result handler then posts the member invite and finishes with the new group id.
 */
package com.bravevel.patie.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.event.group.GroupCreateEvent;
import com.bravevel.base.event.group.GroupInviteEvent;
import com.bravevel.base.model.UserModel;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.ContactExpandableAdapter;
import com.bravevel.patie.job.group.GCreateResultJob;
import com.bravevel.patie.job.group.GJoinJob;
import com.bravevel.patie.model.ChatMsgModel;
import com.bravevel.patie.model.CollectionModel;
import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.view.SideBar;
import com.bravevel.xmpp.group.body.YHGroupCreate;
import com.bravevel.xmpp.group.body.YHGroupInvite;
import com.bravevel.xmpp.util.JID;

import net.velbelix.android.views.CustomDialog;
import net.velbelix.android.views.LoadingDialog;
import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class CreatContactGroupActivity extends BaseActivity {

    /**
     * Set to the application context in onCreate; used to inflate the letter popup and to build
     * avatar views and dp sizes.
     */
    private Context context = null;

    private ExpandableListView contactList;
    private SideBar sideBar;
    private CustomEditText searchEdit;
    private LinearLayout imageArea;
    private LinearLayout selectedContainer;
    private TextView confirmButton;
    private TextView cancelButton;

    private ContactExpandableAdapter adapter;

    private ContactsLogic contactsLogic;
    private PersonDao personLogic;
    /**
     * Read from Prefs in initData before loadContacts, because updateSelection, which loadContacts
     * may call, dereferences it.
     */
    UserModel currentUser;

    /**
     * Built once by loadContacts and not changed afterwards; every refresh and every search starts
     * again from this full list.
     */
    private List<ContactModel> allContacts;
    /**
     * The same instance is handed to the adapter, so it is always cleared and refilled in place
     * rather than reassigned.
     */
    private List<ContactModel> displayList;
    /**
     * Kept in the order contacts were picked; the first five entries name a new group, and
     * updateSelection keeps out duplicates by bare name.
     */
    List<ContactModel> selectedContacts = new ArrayList<ContactModel>();

    private View decorView;
    private LoadingDialog loadingDialog;
    private DisplayImageOptions displayOptions;

    /**
     * Chooses the confirm behaviour: 1 opens a chat or creates a group, 2 invites into groupId, 3
     * creates a group that also includes memberIds; the default 0 makes confirm do nothing.
     */
    private int type;
    /**
     * Ids of people who are already members; their contacts start checked, cannot be removed from
     * the strip and are skipped when type 2 sends invites. Null when the extra is absent.
     */
    private List<String> memberIds;
    private HorizontalScrollView scrollView;
    private TextView emptyPrompt;

    private String meetingId = "";
    /**
     * Target group for type 2 invites; only its name part is used to address the invite.
     */
    private String groupId;

    /**
     * When this or favorite is present, initData adds a header for picking an existing group and
     * sets sendMode to 1.
     */
    private ChatMsgModel resendMessage = null;
    private CollectionModel favorite;
    /**
     *  无消息、名片和收藏发送是0
     *  有消息、名片是1
     *
     */
    private int sendMode = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_contact_group);
        // The application context rather than the activity is stored, so views built from it do
        // not use the activity theme.
        context = getApplicationContext();
        decorView = getWindow().getDecorView();
        Intent intent = this.getIntent();

        // Missing extras give null strings and lists; type falls back to 0.
        meetingId = intent.getStringExtra("meetingId");
        memberIds = intent.getStringArrayListExtra("memberIds");
        type = intent.getIntExtra("type", 0);
        groupId = intent.getStringExtra("gid");
        // Views must be bound before listeners are attached and before initData, which calls
        // loadContacts and through it updateSelection on the strip views.
        bindViews();
        bindListeners();
        // onResume repeats this check, so the guard stops a second registration of the same
        // subscriber.
        if (!YHApplication.getInstance().getEventBus().isRegistered(this))
            YHApplication.getInstance().getEventBus().register(this);

        initData();
    }

    private void initData() {
        contactsLogic = new ContactsLogic(getHelper());
        personLogic = new PersonDao(getHelper());
        displayList = new ArrayList<ContactModel>();

        // Both are deserialized from the intent, and either may be null.
        resendMessage = (ChatMsgModel) this.getIntent().getSerializableExtra("resendMessage");
        favorite = (CollectionModel) this.getIntent().getSerializableExtra("resendFavorite");

        if (resendMessage == null && favorite == null) {
            sendMode = 0;
        } else {
            sendMode = 1;
        }

        // The header exists only in resend mode; it is added before setAdapter, the order older
        // Android versions require for list headers.
        if (resendMessage != null || favorite != null) {
            View headerView = LayoutInflater.from(me).inflate(R.layout.view_select_contact_header, null);
            TextView txtSelectGroup = (TextView) headerView.findViewById(R.id.view_select_contact_header_select_group);
            txtSelectGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(me, ContactGroupListActivity.class);
                    intent.putExtra("resendMessage", resendMessage);
                    intent.putExtra("resendFavorite", favorite);
                    // Request code 11201 is matched in onActivityResult, which passes the chosen
                    // group id back to the caller.
                    startActivityForResult(intent, 11201);
                }
            });
            contactList.addHeaderView(headerView);
        }

        // The adapter gets the handler so that it can send back the contact whose check state it
        // has just toggled.
        adapter = new ContactExpandableAdapter(CreatContactGroupActivity.this, displayList, handler);
        contactList.setAdapter(adapter);

        // Avatars fall back to the default head for an empty url, while loading and on failure;
        // corners are rounded by 5dp, and RGB_565 uses two bytes per pixel instead of four.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.head_default_70).showImageOnLoading(R.drawable.head_default_70).showImageOnFail(R.drawable.head_default_70)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx(this, 5)))
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        currentUser = Prefs.getUser(this);
        // This only fills allContacts; the list first becomes visible when onResume calls
        // refreshView.
        loadContacts();
    }

    /**
     * Created on the main thread while the activity is being built, so handleMessage runs there.
     * msg.obj must be a ContactModel whose selected flag has already been changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ContactModel model = (ContactModel) msg.obj;
            updateSelection(model);
        }
    };


    private void bindViews() {
        contactList = (ExpandableListView) findViewById(R.id.creat_group_elist);
        sideBar = (SideBar) findViewById(R.id.creat_group_assort);
        searchEdit = (CustomEditText) findViewById(R.id.creat_group_edit_search);

        searchEdit.setHint("搜索下面青禾的好友");
        selectedContainer = (LinearLayout) findViewById(R.id.creat_group_add_face_List);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollView1);

        confirmButton = (TextView) findViewById(R.id.creat_group_button_addcon_confirm);
        // Stays disabled until updateSelection finds at least one selected contact.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(confirmListener);

        cancelButton = (TextView) findViewById(R.id.creat_group_button_addcon_cancel);
        cancelButton.setOnClickListener(cancelListener);

        emptyPrompt = (TextView) findViewById(R.id.creat_group_empty_prompt);
        imageArea = (LinearLayout) findViewById(R.id.creat_group_img_area);

        searchEdit.setOnEditorActionListener(new ImeActionListener());
        // Index entries are a search glyph, A to Z and '#'; a touched entry is looked up among the
        // adapter's sort keys.
        sideBar.setAssort(new String[]{"🔍", "A", "B", "C", "D", "E", "F", "G", "H", "I",
                "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z", "#"});
    }

    private View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            // Used to spot the current user inside a two-person selection.
            String myself = currentUser.getUser_id();
            switch (type) {
                case 1:
                    // A single selected contact always leads to a one-to-one chat.
                    if (selectedContacts != null && selectedContacts.size() == 1) {
                        showSingleChatDialog();
                    } else if (selectedContacts != null && selectedContacts.size() == 2) {
                        boolean isMeInList = false;
                        for (ContactModel model : selectedContacts) {
                            if (myself.equals(JID.getName(model.getContactId()))) {
                                isMeInList = true;
                                break;
                            }
                        }
                        if (isMeInList) {
                            showSingleChatDialog();
                        } else {
                            showCreateGroupDialog();
                        }
                    } else {
                        // Reached with three or more contacts or with two that are not the user;
                        // an empty selection cannot get here because confirm is then disabled.
                        showCreateGroupDialog();
                    }
                    break;
                case 2:
                    final CustomDialog dialog = new CustomDialog(CreatContactGroupActivity.this);
                    dialog.setMessage("确定变更群成员吗？");
                    dialog.setPositiveListener(new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only ids not already found in memberIds by exact string are invited,
                            // so existing members do not get a second invite.
                            List<String> list = new ArrayList<String>();
                            for (ContactModel model : selectedContacts) {

                                if (!memberIds.contains(model.getContactId())) {
                                    list.add(model.getContactId());
                                }

                            }
                            String[] members = new String[list.size()];
                            YHGroupInvite yhBody = new YHGroupInvite();
                            yhBody.setMembers(list.toArray(members));
                            // The invite is addressed to the group's name part joined to the fixed
                            // server domain.
                            GroupInviteEvent ginvite = new GroupInviteEvent(yhBody, JID.getName(groupId) + "@im.example");
                            YHApplication.getInstance().getEventBus().post(ginvite);
                            // The result is returned and the activity finishes straight after
                            // posting, without waiting for the server to answer the invite.
                            showLoading();
                            Intent intent = new Intent();
                            intent.putExtra("gid",groupId);
                            intent.putExtra("sid","");
                            setResult(RESULT_OK, intent);
                            finish();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                case 3:
                    // Uses buildGroupNameFromIds on confirm, which also adds every memberIds
                    // person to the selection before the group is created.
                    showCreateGroupForMembers();
                    break;
                default:
                    break;
            }
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    private void showSingleChatDialog() {
        String title;
        // Asks to create a chat when nothing is being forwarded, or when the only selected contact
        // is the user; otherwise it names the recipient.
        if (sendMode == 0 || (selectedContacts.size() == 1 && JID.getName(currentUser.getUser_id()).equals(JID.getName(selectedContacts.get(0).getContactId())))) {
            title = "确定创建单聊？";
        } else {
            title = "确定要发送给：#1#？";
            // Only the first selected contact is named because the loop breaks after one pass; a
            // non-blank remark name takes the place of the contact name.
            for (ContactModel contactModel : selectedContacts) {
                String name = contactModel.getContactName();
                if (!PatieUtils.isBlank(contactModel.getRemarkname())) {
                    name = contactModel.getRemarkname();
                }
                title = title.replaceAll("#1#", name);
                break;
            }
        }
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(title);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before showLoading so a newly created dialog shows it; a dialog that already
                // exists keeps its old message.
                loadingText = "创建群组中...";
                showLoading();
                String contactId = "";
                // Picks the first selected contact whose name differs from the user's. [self, Bob]
                // gives Bob, and [self] alone ends with the user's own name.
                for (ContactModel contactModel : selectedContacts) {
                    contactId = JID.getName(contactModel.getContactId());
                    if (!contactId.equals(JID.getName(currentUser.getUser_id()))) {
                        break;
                    }
                }

                // initData only ever sets sendMode to 0 or 1, so the partner's bare name is
                // returned as sid and the activity finishes here.
                if (sendMode == 1 || sendMode == 0) {
                    Intent backIntent = new Intent();
                    backIntent.putExtra("sid", contactId);
                    setResult(RESULT_OK, backIntent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(CreatContactGroupActivity.this, SingleChatActivity.class);
                    intent.putExtra("fromJid", contactId);
                    if (resendMessage != null) {
                        intent.putExtra("resendMessage", resendMessage);
                    }
                    if (favorite != null) {
                        intent.putExtra("resendFavorite", favorite);
                    }
                    intent.putExtra("chatType", 0);
                    startActivityForResult(intent, 11200);
                }
            }
        });
        dialog.show();
    }

    private void showCreateGroupDialog() {
        String title;
        // When forwarding, the title shows the generated group name and the head count, such as
        // "Ann,Bob,Cy(3…)".
        if (sendMode == 0) {
            title = "确定创建群聊吗？";
        } else {
            title = "确定要发送给：#1#？";
            title = title.replaceAll("#1#", buildGroupName() + "(" + selectedContacts.size() + "人)");
        }

        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(title);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingText = "创建群组中...";
                showLoading();
                // Only the group is created here; members are invited later, when the create
                // result arrives in onEventMainThread. The loading dialog stays up until then.
                YHGroupCreate body = new YHGroupCreate();
                body.setName(buildGroupName());
                body.setTag("");
                GroupCreateEvent gcreate = new GroupCreateEvent(body, "im.example");
                YHApplication.getInstance().getEventBus().post(gcreate);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showCreateGroupForMembers() {
        String title;
        if (sendMode == 0) {
            title = "确定创建群聊吗？";
        } else {
            title = "确定要发送给：#1#？";
            title = title.replaceAll("#1#", buildGroupName() + "(" + selectedContacts.size() + "人)");
        }

        final CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(title);
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadingText = "创建群组中...";
                showLoading();
                YHGroupCreate body = new YHGroupCreate();
                // Unlike showCreateGroupDialog, the name comes from buildGroupNameFromIds, which
                // adds the existing members to the selection first.
                body.setName(buildGroupNameFromIds());
                body.setTag("");
                GroupCreateEvent gcreate = new GroupCreateEvent(body, "im.example");
                YHApplication.getInstance().getEventBus().post(gcreate);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Joins at most the first five selected contacts with commas, using the remark name when it is
     * not blank. After the first name, the loop stops before any contact whose contact name would
     * push the length past 32. The length check uses the contact name even when the remark name is
     * what gets appended.
     * At least one name must be appended, or the trailing-comma trim gets an end index of -1.
     */
    private String buildGroupName() {
        int count = 0;
        if (selectedContacts.size() > 5) {
            count = 5;
        } else {
            count = selectedContacts.size();
        }
        String groupName = "";
        for (int i = 0; i < count; i++) {
            ContactModel model = selectedContacts.get(i);
            // Example: after "Alice," the length is 6, so a next contact name of 27 characters
            // gives 33 > 32 and the loop stops with only Alice.
            if (i > 0 && groupName.length() + model.getContactName().length() > 32) {
                break;
            }
            groupName += PatieUtils.isBlank(model.getRemarkname()) ? model.getContactName() + "," :
                    model.getRemarkname() + ",";
        }
        // Drops the trailing comma: "Alice,Bob," becomes "Alice,Bob".
        return groupName.substring(0, groupName.length() - 1);
    }

    /**
     * Appends one ContactModel per memberIds entry to selectedContacts, then names the group the
     * same way buildGroupName does. Contacts the user picked stay first, so they lead the name.
     */
    private String buildGroupNameFromIds() {
        PersonDao personLogic = new PersonDao(getHelper());
        for (String idTemp : memberIds) {
            ContactModel model = new ContactModel();
            model.setContactId(idTemp);
            // Name and remark name come from the local Person row looked up by the full id.
            Person perDto = personLogic.findByJid(idTemp);
            model.setContactName(perDto.getName());
            model.setRemarkname(perDto.getRemarkname());
            selectedContacts.add(model);
        }


        int count = 0;
        if (selectedContacts.size() > 5) {
            count = 5;
        } else {
            count = selectedContacts.size();
        }
        String groupName = "";
        for (int i = 0; i < count; i++) {
            ContactModel model = selectedContacts.get(i);
            if (i > 0 && groupName.length() + model.getContactName().length() > 32) {
                break;
            }
            groupName += PatieUtils.isBlank(model.getRemarkname()) ? model.getContactName() + "," :
                    model.getRemarkname() + ",";
        }
        return groupName.substring(0, groupName.length() - 1);
    }

    private String createdGroupId;

    /**
     * Handles any group-create result while registered; only success is acted on, so on other
     * results the loading dialog stays up.
     */
    public void onEventMainThread(GCreateResultJob.CreateResultEvent ev) {
        if (ev.getType() == ReceiveEvent.EventType.success) {
            // The user's own full id is built from the user id and the server domain, and it is
            // added to the invite only if no selected contact already has exactly that id.
            String self = Prefs.getUser(this).getUser_id() + "@im.example";
            this.createdGroupId = ev.getGroupId();
            List<String> list = new ArrayList<String>();
            for (ContactModel model : selectedContacts) {
                list.add(model.getContactId());
            }
            if (!list.contains(self)) {
                list.add(self);
            }
            String[] members = new String[list.size()];
            YHGroupInvite body = new YHGroupInvite();
            body.setMembers(list.toArray(members));
            // Invites every selected contact plus the user into the group that was just created,
            // then returns its id with an empty sid.
            GroupInviteEvent ginvite = new GroupInviteEvent(body, this.createdGroupId);
            YHApplication.getInstance().getEventBus().post(ginvite);

            Intent intent = new Intent();
            intent.putExtra("gid", this.createdGroupId);
            intent.putExtra("sid", "");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void bindListeners() {
        sideBar.setOnTouchAssortListener(new SideBar.OnTouchAssortListener() {
            // Inflated once per listener and reused by every popup this listener shows.
            View letterView = LayoutInflater.from(context).inflate(R.layout.popup_letter, null);
            TextView letterText = (TextView) letterView.findViewById(R.id.content);
            PopupWindow popupWindow;

            @Override
            public void onTouchAssortListener(String str) {
                // The key's position among the adapter's sort keys is taken as the group position;
                // -1 means no contacts under that letter, and the list does not move.
                int index = adapter.getSortList().getHashList().indexOfKey(str);
                if (index != -1) {
                    contactList.setSelectedGroup(index);
                }
                // The popup is created on the first touch of a drag as a non-focusable window
                // centred on the screen; on finger up it is dismissed and cleared, so the next
                // drag makes a new one.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(letterView, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, false);
                    popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                } else {
                    letterText.setText(str);
                }
                letterText.setText(str);
            }

            @Override
            public void onTouchAssortUP() {
                if (popupWindow != null)
                    popupWindow.dismiss();
                popupWindow = null;
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        // Touching the list hides the keyboard; returning false lets the list still scroll and
        // take clicks.
        contactList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                collapseSoftInputMethod();
                return false;
            }
        });
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Filters on every change by reading the whole current text.
            String searchContact = searchEdit.getText().toString();
            filterContacts(searchContact);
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
     * Never changed in this class, so showLoading always shows the dialog.
     */
    private boolean showLoading = true;
    /**
     * Null means the dialog uses the default loading string resource.
     */
    private String loadingText = null;

    @Override
    public void onResume() {
        super.onResume();

        if (!YHApplication.getInstance().getEventBus().isRegistered(this))
            YHApplication.getInstance().getEventBus().register(this);
        // Reapplies any search still typed in the box, so coming back to the screen keeps the
        // filtered view; with an empty box the full list is shown.
        String searchContact = searchEdit.getText().toString();
        if (!PatieUtils.isBlank(searchContact)) {
            filterContacts(searchContact);
        } else {
            refreshView();
        }
    }

    public void refreshView() {

        rebindList();

        adapter.notifyDataSetChanged();
    }

    /**
     * Refills displayList from allContacts and lets the adapter regroup it; every group is then
     * expanded so no letter section stays collapsed.
     */
    public void rebindList() {
        displayList.clear();
        displayList.addAll(allContacts);

        if (displayList.isEmpty()) {
            emptyPrompt.setVisibility(View.VISIBLE);
        } else {
            emptyPrompt.setVisibility(View.GONE);
        }

        adapter.refresh();
        int length = adapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            contactList.expandGroup(i);
        }
    }

    /**
     * Always starts again from allContacts, so deleting characters widens the results again. An
     * empty query shows everyone.
     */
    public void filterContacts(String searchContact) {

        displayList.clear();
        displayList.addAll(allContacts);
        List<ContactModel> showList = new ArrayList<ContactModel>();
        if (searchContact == null || "".equals(searchContact) || displayList == null || displayList.size() <= 0) {
            showList.addAll(displayList);
        } else {
            String formatSearchContact = "";
            // Characters that have a Hanyu Pinyin reading are kept as typed and all others are
            // lowercased, so "Li王" becomes "li王".
            for (int i = 0; i < searchContact.length(); i++) {
                char a = searchContact.charAt(i);
                String[] print = PinyinHelper.toHanyuPinyinStringArray(a);
                System.out.println(print);
                // Chinese characters are kept as typed, everything else is matched in lower case
                if (print != null) {
                    formatSearchContact = formatSearchContact + String.valueOf(a);
                } else {
                    formatSearchContact = formatSearchContact + String.valueOf(a).toLowerCase();
                }
            }
            for (ContactModel contactModel : displayList) {

                // A contact matches when the query is a substring of its lowercased name, pinyin,
                // remark name or remark pinyin; for example "zh" matches the pinyin "ZhangSan".
                if (
                        (!PatieUtils.isBlank(contactModel.getContactName()) &&
                                contactModel.getContactName().toLowerCase().indexOf(formatSearchContact) != -1) ||

                                (!PatieUtils.isBlank(contactModel.getPinyin()) &&
                                        contactModel.getPinyin().toLowerCase().indexOf(formatSearchContact) != -1) ||

                                (!PatieUtils.isBlank(contactModel.getRemarkname()) &&
                                        contactModel.getRemarkname().toLowerCase().indexOf(formatSearchContact) != -1)
                                ||

                                (!PatieUtils.isBlank(contactModel.getRemarkpinyin()) &&
                                        contactModel.getRemarkpinyin().toLowerCase().indexOf(formatSearchContact) != -1)
                        ) {

                    showList.add(contactModel);
                }
            }
        }
        displayList.clear();
        displayList.addAll(showList);
        if (displayList.isEmpty()) {
            emptyPrompt.setVisibility(View.VISIBLE);
        } else {
            emptyPrompt.setVisibility(View.GONE);
        }
        adapter.refresh();

        int length = adapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            contactList.expandGroup(i);
        }
    }

    /**
     * Keeps only contacts with status 2 that are not marked black, and takes profile details from
     * the Person row found by the contact's bare name.
     */
    private void loadContacts() {
        allContacts = new ArrayList<ContactModel>();
        List<Contacts> list = contactsLogic.getAllContacts();
        // One Person object serves as the query template for every contact; only its user id
        // changes between lookups.
        Person person = new Person();
        for (Contacts contacts : list) {

            if (2 == contacts.getStatus()
                    && contacts.getBlack() != 1) {
                ContactModel model = new ContactModel();
                String contactId = contacts.getContactid();
                contactId = JID.getName(contactId);
                person.setUserId(contactId);

                model.setAddAndSelected(isMemberId(JID.getName(contacts.getContactid())));
                model.setContactId(contacts.getContactid());
                model.setStatus(contacts.getStatus());
                model.setMute(contacts.getMute());
                model.setStarred(contacts.getStarred());
                // Stays empty when no Person row matches, so the name is not left null by this
                // path.
                model.setContactName("");
                List<Person> personList = personLogic.queryByUserId(person);

                if (personList != null && personList.size() > 0) {
                    Person resutnPerson = personList.get(0);
                    model.setContactName(resutnPerson.getName());

                    model.setPinyin(resutnPerson.getPinyin());
                    model.setRemarkname(resutnPerson.getRemarkname());
                    model.setRemarkpinyin(resutnPerson.getRemarkpinyin());
                    model.setEmail(resutnPerson.getEmail());
                    model.setRegion(resutnPerson.getRegion());
                    model.setSignature(resutnPerson.getSignature());
                    model.setProfilephoto(resutnPerson.getProfilephoto());
                    model.setUseralias(resutnPerson.getUseralias());

                    model.setYuke(resutnPerson.getYuke());
                    model.setUserType(String.valueOf(resutnPerson.getUserType()));
                }

                // Existing members start checked and are passed to updateSelection, which is why
                // views and currentUser must be ready before this runs.
                if (model.isAddAndSelected()) {
                    model.setContactSelected(true);
                    updateSelection(model);
                }

                allContacts.add(model);
            }
        }
    }


    /**
     * Compares bare names; returns false when memberIds is null or empty.
     */
    private boolean isMemberId(String contactid) {
        if (memberIds != null && memberIds.size() > 0) {
            for (String userId : memberIds) {
                if (JID.getName(userId).equals(contactid)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private void loadAvatar(String imageurl, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageurl, imageView, displayOptions);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the activity window goes away. Unregistering
        // stops the bus from delivering events to a finished activity.
        hideLoading();
        super.onDestroy();
        if (YHApplication.getInstance().getEventBus().isRegistered(this))
            YHApplication.getInstance().getEventBus().unregister(this);
    }

    /**
     * The search key only hides the keyboard and consumes the action, because the text watcher
     * already filters as the user types.
     */
    private class ImeActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            boolean isConsume = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                collapseSoftInputMethod();
                isConsume = true;
            }
            return isConsume;
        }
    }

    /**
     * 改变待选人昵称选中状态
     *
     * @param model
     */
    private void updateSelection(ContactModel model) {
        // The selected path builds a 36dp avatar view even when the contact turns out not to need
        // adding.
        if (model.isContactSelected()) {
            ImageView image = new ImageView(context);
            int width = com.bravevel.base.util.DensityUtils.dipToPx(context, 36f);
            int height = DensityUtils.dipToPx(context, 36f);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(width, height);
            para.setMargins(6, 0, 6, 0);
            image.setLayoutParams(para);
            image.setTag(model);
            if (model.getProfilephoto() != null && !model.getProfilephoto().equals("")) {
                loadAvatar(model.getProfilephoto(), image);
            } else {
                image.setImageResource(R.drawable.head_default_70);
            }

            boolean addFlag = true;
            // Duplicate check by bare name, so the same person under another resource is not added
            // twice.
            for (ContactModel model1 : selectedContacts) {
                if (JID.getName(model.getContactId()).equals(JID.getName(model1.getContactId()))) {
                    addFlag = false;
                }
            }

            if (memberIds != null) {
                for (String uid : memberIds) {
                    // Contacts whose bare id appears inside any memberIds entry are kept out of
                    // both the selection and the strip.
                    if (uid.contains(JID.getBareJid(model.getContactId()))) {
                        addFlag = false;
                    }
                }
            }

            if (addFlag) {
                selectedContacts.add(model);
                image.setTag(model);
                image.setOnClickListener(removeListener);
                // Scrolls the strip far to the right so that the newest avatar can be seen.
                scrollView.scrollBy(DensityUtils.dipToPx(context, 525f), DensityUtils.dipToPx(context, 36f));
                selectedContainer.addView(image);

            }
        } else {
            // Deselecting removes the first strip avatar and the first list entry whose full
            // contact id matches.
            for (int i = 0; i < selectedContainer.getChildCount(); i++) {
                ImageView image = (ImageView) selectedContainer.getChildAt(i);
                ContactModel model1 = (ContactModel) image.getTag();
                if (model1.getContactId().equals(model.getContactId())) {
                    selectedContainer.removeView(image);
                    break;
                }
            }
            for (int j = 0; j < selectedContacts.size(); j++) {
                ContactModel model2 = selectedContacts.get(j);
                if (model2.getContactId().equals(model.getContactId())) {
                    selectedContacts.remove(model2);
                    break;
                }
            }
        }
        currentUser.getUser_id();
        String countShow = "确定";
        if (selectedContacts.size() > 0) {
            String s = "确定(" + selectedContacts.size() + ")";
            // Contacts flagged as already added are left out of the number on the label; for
            // example, four selected with one existing member shows three.
            int count = selectedContacts.size();
            for (ContactModel contact : selectedContacts) {
                if (contact.isAddAndSelected()) {
                    count -= 1;
                }
            }
            countShow = "确定(" + count + ")";

            if (selectedContacts.size() == 1) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(true);
            }

        } else {
            confirmButton.setEnabled(false);
        }
        confirmButton.setText(countShow);
    }

    /**
     * Tapping an avatar in the strip unselects that contact unless it belongs to an existing
     * member; the adapter is refreshed so its check mark clears too.
     */
    View.OnClickListener removeListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            ContactModel model = (ContactModel) view.getTag();

            boolean deleteFlag = true;
            if (memberIds != null && memberIds.size() > 0) {
                for (String contactId : memberIds) {
                    if (JID.getName(contactId).equals(JID.getName(model.getContactId()))) {
                        deleteFlag = false;
                    }
                }
            }

            if (deleteFlag) {
                model.setContactSelected(false);
                updateSelection(model);
                adapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * A posted join only hides the loading dialog; a not-connected result also tells the user the
     * group could not be created.
     */
    public void onEventMainThread(GJoinJob.JoinEvent e) {
        if (e.getType() == PostEvent.EventType.posted) {
            hideLoading();

        } else if (e.getType() == PostEvent.EventType.notconnected) {
            hideLoading();
            showToast("群组创建失败");
        }
    }

    /**
     * The dialog is created once and then reused, so its message is fixed by whatever loadingText
     * was on the first call.
     */
    private void showLoading() {
        if (showLoading) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(me);
                if (loadingText == null) {
                    loadingDialog.setMessage(me.getString(R.string.common_loading));
                } else {
                    loadingDialog.setMessage(loadingText);
                }
            }
            loadingDialog.show();
        }


    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Forwards the group id chosen in the group list to this activity's caller and
                // closes this screen as well.
                case 11201:
                    String gid = data.getStringExtra("gid");
                    Intent backIntent = new Intent();
                    backIntent.putExtra("gid", gid);
                    setResult(RESULT_OK, backIntent);
                    finish();
                    break;
            }
        }
    }
}
