/*
 * Lists the user's contacts in letter groups so one can be picked, and filters the list live as
 * search text is typed. onResume and every keystroke call filterContacts, which reloads contacts
 * from the database through loadContacts, keeps the ones matching the query, and then rebuilds the
 * grouped list with sortContacts before handing it to the adapter. contactModels is one list
 * shared by these steps and cleared and refilled on each pass. The side bar jumps to a letter
 * group and shows that letter in a popup while it is touched. Touching the list or pressing the
 * search key hides the soft keyboard.
 */
package com.bravevel.patie.activity;

import android.os.Bundle;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.adapter.ContactListAdapter;
import com.bravevel.patie.model.ContactModel;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.utils.ContactPinyinComparator;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.SpecialFirstComparator;
import com.bravevel.patie.view.SideBar;
import com.bravevel.patie.view.SortContactList;
import com.bravevel.xmpp.util.JID;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectUserCardActivity extends BaseActivity {

	private ExpandableListView contactList;

	private SideBar sideBar;

	private CustomEditText searchEdit;

	private View decorView;

	private ContactsLogic contactsDao;

	private PersonDao personDao;

	private List<ContactModel> contactModels;

	private TextView backButton;

	private TextView emptyPrompt;

	private SortContactList sortedContacts = null;

	private ContactListAdapter adapter;

	private SpecialFirstComparator groupSortRule = new SpecialFirstComparator();

	private ContactPinyinComparator contactComparator = new ContactPinyinComparator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_user_card);
		decorView = getWindow().getDecorView();
		findViews();
		setListeners();
		initAdapter();
	}

	/**
	 * The adapter is given the same contactModels list that filterContacts clears and refills, and
	 * it is reset on each refresh through setSortList.
	 */
	private void initAdapter() {
		contactsDao = new ContactsLogic(getHelper());
		personDao = new PersonDao(getHelper());
		contactModels = new ArrayList<ContactModel>();
		adapter = new ContactListAdapter(me, contactModels);
		contactList.setAdapter(adapter);
	}

	private void findViews() {
        contactList = (ExpandableListView) findViewById(R.id.activity_select_user_card_list);
        sideBar = (SideBar) findViewById(R.id.activity_select_user_card_sidebar);
        searchEdit = (CustomEditText) findViewById(R.id.activity_select_user_card_edit_search);
        backButton = (TextView)findViewById(R.id.activity_select_user_card_btn_back);
        emptyPrompt = (TextView)findViewById(R.id.activity_select_user_card_empty_prompt);
	}

	private void setListeners() {
		setBackButton(backButton);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener());

		// Anonymous listener that keeps its popup and inflated letter view as fields, so one view
		// is reused for the whole drag.
		sideBar.setOnTouchAssortListener(new SideBar.OnTouchAssortListener() {

			PopupWindow popupWindow;
			View popupView = LayoutInflater.from(me).inflate(
					R.layout.popup_letter, null);
			TextView contentView = (TextView) popupView
					.findViewById(R.id.content);

			@Override
			public void onTouchAssortListener(String slectS) {
				// Finds the touched letter among the group keys; a letter with no contacts gives
				// -1 and the list does not move.
				int index = adapter.getSortList().getHashList()
						.indexOfKey(slectS);
				if (index != -1) {
					contactList.setSelectedGroup(index);
				}
				if (popupWindow != null) {
					contentView.setText(slectS);
				} else {
					// The popup is created only on the first letter of a touch and is not
					// focusable, so it does not take focus while shown centred over the decor
					// view.
					popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, false);
					popupWindow.showAtLocation(decorView, Gravity.CENTER, 0, 0);
				}
				contentView.setText(slectS);
			}

			@Override
			public void onTouchAssortUP() {
				// Setting the field to null on release makes the next touch build and show a new
				// popup.
				if (popupWindow != null)
					popupWindow.dismiss();
				popupWindow = null;
			}

		});

		contactList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				adapter.getContact(groupPosition,
						childPosition);
				
				return true;
			}
		});
		contactList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returns false so the list still gets the touch and can scroll or expand
				// normally.
				collapseSoftInputMethod();
				return false;
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the filter with the current search text so changes made elsewhere show up when the
		// screen comes back.
		String searchContact = searchEdit.getText().toString();
		filterContacts(searchContact);
	}

	/**
	 * 按搜索内容过滤联系人
	 */
	public void filterContacts(String query) {

		// Starts from a fresh load each time, so a shorter query can bring back contacts that an
		// earlier query removed.
		contactModels.clear();
		loadContacts();
		List<ContactModel> showList = new ArrayList<ContactModel>();
		// An empty query, or no loaded contacts, skips matching and shows everything that was
		// loaded.
		if (query != null && !("".equals(query)) && contactModels != null
				&& contactModels.size() > 0) {
			String tempSearch = "";
			char temp;
			// Characters for which PinyinHelper.toHanyuPinyinStringArray returns non-null are kept as typed; all others
			// are lowercased to match the lowercased fields below.
			for (int i = 0; i < query.length(); i++) {
				temp = query.charAt(i);
				String[] print = PinyinHelper.toHanyuPinyinStringArray(temp);
				System.out.println(print);
				if (null != print) {
					tempSearch += String.valueOf(temp);
				} else {
					tempSearch += String.valueOf(temp).toLowerCase();
				}

			}
			// Substring match on name, pinyin, remark name or remark pinyin, all lowercased. For
			// example, query "ZhA" becomes "zha" and matches a pinyin of "zhangsan". Blank fields,
			// such as those of a contact with no Person row, are skipped.
			for (ContactModel contactModel : contactModels) {
				if ((!PatieUtils.isBlank(contactModel.getContactName()) && contactModel
						.getContactName().toLowerCase().indexOf(tempSearch) != -1)
						|| (!PatieUtils.isBlank(contactModel.getPinyin()) && contactModel
								.getPinyin().toLowerCase().indexOf(tempSearch) != -1)
						|| (!PatieUtils.isBlank(contactModel.getRemarkname()) && contactModel
								.getRemarkname().toLowerCase()
								.indexOf(tempSearch) != -1)
						|| (!PatieUtils.isBlank(contactModel.getRemarkpinyin()) && contactModel
								.getRemarkpinyin().toLowerCase()
								.indexOf(tempSearch) != -1)) {
					showList.add(contactModel);
				}
			}
		} else {
			showList.addAll(contactModels);
		}

		// Swaps the filtered result into the shared list so that sortContacts works only on the
		// visible contacts.
		contactModels.clear();
		contactModels.addAll(showList);
		if (contactModels.isEmpty()) {
			emptyPrompt.setVisibility(View.VISIBLE);
		}
		else {
			emptyPrompt.setVisibility(View.GONE);
		}
		sortContacts();

		adapter.setSortList(sortedContacts);
		adapter.refresh();
		int length = adapter.getGroupCount();
		// Expands every group so that each letter heading shows its contacts without a tap.
		for (int i = 0; i < length; i++) {
			contactList.expandGroup(i);
		}

	}

	/**
	 * Builds a ContactModel for each stored contact whose status is 2 and whose black value is not
	 * 1. Status 4 is skipped early, and every other status falls through without being added.
	 */
	private void loadContacts() {
		List<Contacts> list = contactsDao.getAllContacts();
		if (list != null && list.size() > 0) {
			// One Person object serves as the query key for every contact; only its user id
			// changes from one lookup to the next.
			Person person = new Person();
			for (Contacts c : list) {
				if (4 == c.getStatus()) {
					continue;
				}
				if (2 == c.getStatus() && 1 != c.getBlack()) {
					String name = c.getContactid();
					name = JID.getName(name);
					person.setUserId(name);
					ContactModel contact = new ContactModel();
					contact.setContactId(c.getContactid());
					contact.setStatus(c.getStatus());
					contact.setMute(c.getMute());
					contact.setStarred(c.getStarred());
					// Defaults the name to an empty string, so a contact with no Person row still
					// has a non-null name.
					contact.setContactName("");
					List<Person> personList = personDao.queryByUserId(person);
					if (personList != null && personList.size() > 0) {
						Person resutnPerson = new Person();
						// Only the first matching Person row is used.
						resutnPerson = personList.get(0);
						contact.setContactName(resutnPerson.getName());
						contact.setPinyin(resutnPerson.getPinyin());
						contact.setRemarkname(resutnPerson.getRemarkname());
						contact.setRemarkpinyin(resutnPerson.getRemarkpinyin());
						contact.setEmail(resutnPerson.getEmail());
						contact.setRegion(resutnPerson.getRegion());
						contact.setSignature(resutnPerson.getSignature());
						contact.setProfilephoto(resutnPerson.getProfilephoto());
						contact.setUseralias(resutnPerson.getUseralias());
						contact.setYuke(resutnPerson.getYuke());
						contact.setUserType(String.valueOf(resutnPerson
								.getUserType()));
						contact.setTag(resutnPerson.getTag());
					}

					contactModels.add(contact);
				}
			}
		}
	}

	private void sortContacts() {
		// A new SortContactList is built on every call, so no groups from an earlier query remain.
		sortedContacts = new SortContactList();
		for (ContactModel c : contactModels) {
			sortedContacts.getHashList().addItem(c);
			// A starred contact with status 2 is added a second time as a copy with mark flag "1",
			// so it appears twice in the grouped list.
			if (1 == c.getStarred() && 2 == c.getStatus()) {
				ContactModel copyContact = new ContactModel();
				copyContact(c, copyContact);
				sortedContacts.getHashList().addItem(copyContact);
			}
		}
		// Group keys are ordered by SpecialFirstComparator, and then each group's members are
		// ordered by ContactPinyinComparator.
		sortedContacts.getHashList().sortKeys(groupSortRule);

		for (int i = 0; i < sortedContacts.getHashList().size(); i++) {
			Collections.sort(sortedContacts.getHashList().getGroup(i),
					contactComparator);
		}

	}

	/**
	 * Copies only the id, name, photo, remark name and yuke, and sets the mark flag to "1".
	 * Pinyin, status and the other fields keep the new object's defaults.
	 */
	private void copyContact(ContactModel oldContact, ContactModel newContact) {

		newContact.setContactId(oldContact.getContactId());
		newContact.setContactName(oldContact.getContactName());
		newContact.setProfilephoto(oldContact.getProfilephoto());
		newContact.setRemarkname(oldContact.getRemarkname());
		newContact.setYuke(oldContact.getYuke());
		newContact.setMarkFlag("1");
	}

	private TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the whole current text rather than the changed span, so every edit triggers a
			// full reload and filter.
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
	private class SearchEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The list is already filtered on each keystroke, so the search key only hides the
			// keyboard and consumes the action. Any other action returns false for default
			// handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				collapseSoftInputMethod();
				return true;
			}
			return false;
		}
	}
}
