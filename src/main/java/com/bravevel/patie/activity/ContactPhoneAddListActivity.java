/*
 * Lists the device's phone contacts that have mobile numbers, lets the user filter them by typed
 * text, and asks the server which of those numbers belong to registered users. A CursorLoader
 * reads the phone table, and populateContacts normalises the numbers into allContacts, copies them
 * into filteredContacts (the list given to the adapter) and posts them. ContactsResponseHandler
 * then writes server data and a friend type into those same allContacts entries and refreshes the
 * list. filterContacts rebuilds filteredContacts on each text change, and the side bar jumps to
 * the group for a touched letter. initData must run before any loader or search callback, because
 * both use the lists and adapter it creates.
 */
package com.bravevel.patie.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.model.UserModel;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.MobileValidator;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.PhoneContactAdapter;
import com.bravevel.patie.form.PersonInfoForm;
import com.bravevel.patie.model.PersonModel;
import com.bravevel.patie.model.PhoneContactModel;
import com.bravevel.patie.model.UserEditModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.view.SideBar;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactPhoneAddListActivity extends BaseActivity {

    private PhoneContactAdapter contactAdapter;

    /**
     * allContacts holds every mobile contact read from the phone and is refilled only by the
     * loader callback.
     */
    private List<PhoneContactModel> allContacts;
    /**
     * filteredContacts is the subset on screen; this very list object is given to the adapter, so
     * it is cleared and refilled in place and never replaced.
     */
    private List<PhoneContactModel> filteredContacts;

    private ExpandableListView contactList;
    private SideBar sideBar;
    private CustomEditText searchEdit;
    private ImageView backImage;
    private TextView emptyPrompt;

    private HttpClient httpClient;
    /**
     * The single loader id, so initLoader reconnects to an existing contacts loader for this id
     * instead of starting a second query.
     */
    private final int loaderId = 1;

    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_phone_add_list);
        httpClient = HttpClientFactory.getHttpClient();
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        contactList = (ExpandableListView)findViewById(R.id.activity_contact_phone_add_list);
        // 设置一个空视图
        contactList.setEmptyView(LayoutInflater.from(this).inflate(R.layout.list_view_empty, null));
        sideBar = (SideBar)findViewById(R.id.activity_contact_phone_add_assort);
        searchEdit = (CustomEditText)findViewById(R.id.fragment_chat_session_edit_search);
        searchEdit.setHint("搜索");
        backImage = (ImageView)findViewById(R.id.imageView_back);
        emptyPrompt = (TextView)findViewById(R.id.activity_contact_phone_empty_prompt);
    }

    private void initListeners() {
        setBackButton(backImage);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener(new EditorActionHandler());
        // 侧边导航
        sideBar.setOnTouchAssortListener(new SideBar.OnTouchAssortListener() {
            // The popup view is built once per listener and reused; only the PopupWindow around it
            // is rebuilt for each touch gesture.
            View popupView = LayoutInflater.from(ContactPhoneAddListActivity.this).inflate(R.layout.popup_letter, null);
            TextView contentView = (TextView)popupView.findViewById(R.id.content);
            PopupWindow popupWindow;

            @Override
            public void onTouchAssortListener(String str) {
                // indexOfKey gives the touched letter's position among the adapter's group keys,
                // or -1 when no contact falls under that letter, in which case the list does not
                // move.
                int index = contactAdapter.getSortList().getHashList().indexOfKey(str);
                if (index != -1) {
                    contactList.setSelectedGroup(index);
                }
                // The first move of a gesture finds popupWindow null, so it creates the popup and
                // shows it centred on the window; later moves of the same gesture only change its
                // letter.
                if(popupWindow != null) {
                    contentView.setText(str);
                } else {
                    popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                contentView.setText(str);
            }

            @Override
            public void onTouchAssortUP() {
                // Lifting the finger dismisses the popup and clears the field, so the next touch
                // builds and shows a fresh one.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                popupWindow = null;
            }
        });
    }

    // 搜索监听器
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every edit re-filters from the full list, using the field's whole current text.
            String searchContact = searchEdit.getText().toString();
            filterContacts(searchContact);
        }

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * The lists and adapter are created before the loader starts, because onLoadFinished and the
     * search watcher write straight into these lists.
     */
    private void initData() {
        allContacts = new ArrayList<>();
        filteredContacts = new ArrayList<>();
        contactAdapter = new PhoneContactAdapter(this, filteredContacts);
        contactList.setAdapter(contactAdapter);

        try {
            // If the loader cannot start, the error is shown as a toast and both lists stay empty.
            getLoaderManager().initLoader(loaderId, null, loaderCallbacks);
        } catch(Exception e) {
            showToast(e.toString());
        }
    }

    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // The query returns one row per phone number, with its display name, number and
            // contact id, so a contact with several numbers yields several rows, each judged on
            // its own.
            CursorLoader loader = new CursorLoader(ContactPhoneAddListActivity.this);
            Uri tUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] PHONES_PROJECTION = {
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
            loader.setUri(tUri);
            loader.setProjection(PHONES_PROJECTION);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object cursor) {
            populateContacts(loader, (Cursor)cursor);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        // Runs on each load result: it rebuilds allContacts, shows the empty prompt when nothing
        // qualifies, and posts the qualifying numbers. It does not refresh the adapter itself;
        // that happens when the request answers, and when no number qualifies no request is sent.
        public void populateContacts(Loader<Cursor> loader, Cursor dataCursor) {
            // Both lists are cleared first, so a reloaded cursor replaces the contacts instead of
            // appending to them.
            filteredContacts.clear();
            allContacts.clear();
            List<Long> phoneList = new ArrayList<>();
            if(dataCursor != null) {
                // 取得contact的名字
                while(dataCursor.moveToNext()) {
                    int tNameIndex = dataCursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                    int tNumberIndex = dataCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // Rows that lack either the name or the number column are skipped.
                    if(tNameIndex != -1 && tNumberIndex != -1){
                        String tName = dataCursor.getString(tNameIndex);
                        // Spaces and the +86 prefix are stripped first, so "+86 138 0013 8000"
                        // becomes "13800138000"; that string is what gets stored, searched and
                        // matched against the server's phones.
                        String tNumber = dataCursor.getString(tNumberIndex).replace(" ", "").replace("+86", "");
                        // Only numbers that MobileValidator accepts become entries, and that same
                        // string is parsed into a Long for the request.
                        if(MobileValidator.isMobileNumber(tNumber)) {
                            PhoneContactModel phoneContactModel = new PhoneContactModel();
                            phoneContactModel.setName(tName);
                            phoneContactModel.setPhone(tNumber);
                            allContacts.add(phoneContactModel);
                            phoneList.add(Long.valueOf(tNumber));
                        }
                    }
                }
            }
            filteredContacts.addAll(allContacts);
            if (filteredContacts.isEmpty()) {
                emptyPrompt.setVisibility(View.VISIBLE);
            } else {
                emptyPrompt.setVisibility(View.GONE);
            }
            // All qualifying numbers go to the server in one PersonInfoForm, and the answer is
            // handled by ContactsResponseHandler with this activity's database helper.
            if (phoneList.size() > 0) {
                PersonInfoForm form = new PersonInfoForm();
                Long[] phone = phoneList.toArray(new Long[phoneList.size()]);
                form.setUser(phone);
                httpClient.post(UrlConfig.UrlEndpoints.apiPhoneUrl(YHApplication.getInstance()), form, new ContactsResponseHandler(getHelper()));
            }
        }
    };

    // 按拼音搜索
    private void filterContacts(String searchContact) {
        // Rebuilds filteredContacts in place from allContacts; an empty query restores every
        // contact.
        filteredContacts.clear();
        if (searchContact == null || "".equals(searchContact) || allContacts == null || allContacts.size() <= 0) {
            filteredContacts.addAll(allContacts);
        } else {
            String formatSearchContact = "";
            // Builds the query one character at a time: a character for which pinyin4j returns
            // readings (a Chinese character) is kept as is, and anything else is lower-cased, so
            // "Li" becomes "li" while "李" stays "李".
            for(int i = 0; i < searchContact.length(); i++) {
                char firstChar = searchContact.charAt(i);
                String print[] = PinyinHelper.toHanyuPinyinStringArray(firstChar);
                System.out.println(print);
                if(print != null) {
                    formatSearchContact = formatSearchContact + String.valueOf(firstChar);
                } else {
                    formatSearchContact = formatSearchContact + String.valueOf(firstChar).toLowerCase();
                }
            }
            for (PhoneContactModel phoneContactModel : allContacts) {
                // A contact is kept when the query occurs in its lower-cased formatted name or in
                // its phone digits, so "138" matches every number containing 138.
                if (phoneContactModel.getFormatLower().indexOf(formatSearchContact) == -1 && phoneContactModel.getPhone().indexOf(formatSearchContact) == -1) {
                    continue;
                }
                filteredContacts.add(phoneContactModel);
            }
        }

        if (filteredContacts.isEmpty()) {
            emptyPrompt.setVisibility(View.VISIBLE);
        } else {
            emptyPrompt.setVisibility(View.GONE);
        }
        // 加载完数据后展开所有选项
        contactAdapter.refresh();
        // After the refresh every group is expanded, so all matches show without tapping the
        // headers.
        int length = contactAdapter.getGroupCount();
        for (int i = 0; i < length; i++) {
            contactList.expandGroup(i);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 20200 with RESULT_OK calls the adapter's markAsFriend; any other code or
        // result is ignored.
        switch (requestCode) {
            case 20200:
                if (resultCode == Activity.RESULT_OK) {
                    contactAdapter.markAsFriend();
                }
                break;
        }
    }
    // 编辑事件监听
    private class EditorActionHandler implements TextView.OnEditorActionListener  {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handle = false;
            // Only the search key is consumed, and it just hides the keyboard because filtering
            // already happened while typing; other actions return false and get the default
            // handling.
            switch(actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    // 收起软键盘
                    collapseSoftInputMethod();
                    handle = true;
                    break;
            }
            return handle;

        }
    }

    /**
     * Merges the server's registered-user data into the contacts already in allContacts, sets each
     * one's friend type, then refreshes and expands the list; if the request fails, it still shows
     * the local contacts.
     */
    private class ContactsResponseHandler implements ResponseCallback {

        DatabaseHelper dbHelper;

        public ContactsResponseHandler(DatabaseHelper helper) {
            dbHelper = helper;
        }

        @Override
        public void onSuccess(JSONObject response) {
            PersonModel info = JSON.parseObject(response.toString(), PersonModel.class);

            UserEditModel[] datas = info.getData();

            if(datas != null && datas.length > 0) {
                ContactsLogic logic = new ContactsLogic(dbHelper);

                // Each contact is compared with the returned users by exact phone string and takes
                // only the first match; a contact with no match keeps its current friend type.
                for (PhoneContactModel model : allContacts) {
                    for (UserEditModel data : datas) {
                        if (model.getPhone().equals(data.getPhone())) {
                            // The contact id is the server's user_id with "@im.example" appended.
                            model.setContactId(data.getUser_id() + "@im.example");
                            model.setProfilePhoto(data.getProfile_photo());
                            model.setYuke(data.getYuke());
                            Contacts contacts = new Contacts();
                            contacts = logic.getContactById(model.getContactId());
                            model.setFirendType(data.getStatus());
                            break;
                        }
                    }
                }
            } else {
                // When the server returns no users, every contact gets friend type "4".
                for(PhoneContactModel model : allContacts) {
                    model.setFirendType("4");
                }
            }

            UserModel model = Prefs.getUser(ContactPhoneAddListActivity.this);
            // This runs after the merge, so the user's own number always ends up as type "5",
            // whatever the server returned.
            for (PhoneContactModel pmodel : allContacts) {
                if (pmodel.getPhone().equals(model.getLoginId())) {
                    pmodel.setFirendType("5");
                }
            }


            contactAdapter.refresh();

            // 加载完数据后展开所有选项
            int length = contactAdapter.getGroupCount();
            for (int i = 0; i < length; i++) {
                contactList.expandGroup(i);
            }
        }

        @Override
        public void onFailure(Throwable e) {
            // A failed request leaves the contacts unmerged, but they are still refreshed and
            // expanded, since populateContacts left the adapter unrefreshed.
            showToast(e.toString());
            contactAdapter.refresh();
            int length = contactAdapter.getGroupCount();
            for (int i = 0; i < length; i++) {
                contactList.expandGroup(i);
            }
        }
    }
}
