/*
 * Shows phone-book contacts in an expandable list grouped by a sort key, with row buttons whose
 * visibility depends on each contact's friend-type string. The constructor and refresh rebuild a
 * SortContactPhotoList from the contacts list and sort its keys with SpecialFirstComparator. Every
 * position lookup then goes through that grouping. Row buttons send an SMS invite, open a single
 * chat, or send a follow request; a successful follow triggers a relation lookup that rewrites the
 * contact's friend type. Invite and chat clicks save the tapped position, and markAsFriend later
 * reads it to set that contact's type to "3".
 */
package com.bravevel.patie.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.model.UserModel;
import com.bravevel.base.okhttp.HttpClient;
import com.bravevel.base.okhttp.HttpClientFactory;
import com.bravevel.base.okhttp.ResponseCallback;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.SingleChatActivity;
import com.bravevel.patie.form.PersonInfoForm;
import com.bravevel.patie.model.PersonModel;
import com.bravevel.patie.model.PhoneContactModel;
import com.bravevel.patie.model.UserEditModel;
import com.bravevel.patie.request.FansFollowRequestUtil;
import com.bravevel.patie.callback.FollowCallback;
import com.bravevel.patie.utils.ContactListHelper;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.SpecialFirstComparator;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.patie.view.SortContactPhotoList;
import com.bravevel.xmpp.util.JID;

import java.util.List;

import lib.lhh.fiv.library.FrescoImageView;

public class PhoneContactAdapter extends BaseExpandableListAdapter {

  private Context context;
  /**
   * Position of the last row whose invite or chat button was tapped, paired with selectedChild.
   * markAsFriend reads both.
   */
  private int selectedGroup;
  private int selectedChild;
  private List<PhoneContactModel> contacts;
  private LayoutInflater inflater;
  private SortContactPhotoList sortList = null;
  /**
   * Overwritten on every getChildView call, so it refers to the holder of the row bound most
   * recently. The follow listener keeps its own reference to the holder it was built with.
   */
  private PhoneContactViewHolder viewHolder;
  private SpecialFirstComparator sorter = new SpecialFirstComparator();
  private PhoneContactModel phoneContact;
  private ContactListHelper listHelper = new ContactListHelper();
  /**
   * Computed once from 50dp through DensityUtils.dipToPx and passed as both sides of the avatar's
   * Point.
   */
  private int avatarSize;
  private HttpClient httpClient;
  private String currentUserId = null;

  public PhoneContactAdapter(Context context, List<PhoneContactModel> contactList) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.contacts = contactList;
    this.avatarSize = DensityUtils.dipToPx(context, 50.0F);
    this.httpClient = HttpClientFactory.getHttpClient();
    rebuildSortList();
    UserModel loginUser = Prefs.getUser(context);
    // Keeps only the local part of the logged-in user's JID.
    currentUserId = JID.getName(loginUser.getUser_id());
  }

  /**
   * Builds a new grouping rather than adding to the old one, so removed contacts do not linger.
   * Each contact is added once, then the group keys are sorted with SpecialFirstComparator.
   */
  private void rebuildSortList() {
    sortList = new SortContactPhotoList();
    for (PhoneContactModel contact : contacts) {
      sortList.getHashList().addItem(contact);
    }
    sortList.getHashList().sortKeys(sorter);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    return sortList.getHashList().getItem(groupPosition, childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView, ViewGroup arg4) {
    viewHolder = null;
    if (convertView == null) {
      viewHolder = new PhoneContactViewHolder();
      convertView = inflater.inflate(R.layout.list_item_contact_phone_add, null);
      viewHolder.nameText = (TextView) convertView.findViewById(R.id.list_item_contact_phone_add_name);
      viewHolder.yukeText = (TextView) convertView.findViewById(R.id.list_item_contact_phone_add_yuke);
      viewHolder.divider = convertView.findViewById(R.id.list_item_contact_phone_add_line);
      viewHolder.avatar = (FrescoImageView) convertView.findViewById(R.id.list_item_contact_phone_add_profile_photo);
      viewHolder.meetingButton = (Button) convertView.findViewById(R.id.list_item_contact_phone_meeting_btn);
      viewHolder.addButton = (Button) convertView.findViewById(R.id.list_item_contact_phone_add_btn);
      viewHolder.focusButton = (Button) convertView.findViewById(R.id.list_item_contact_phone_add_fouces);
      viewHolder.focusedButton = (Button) convertView.findViewById(R.id.list_item_contact_phone_foucesed);
      viewHolder.focusedEachButton = (Button) convertView.findViewById(R.id.list_item_contact_phone_foucesed_each);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (PhoneContactViewHolder) convertView.getTag();
    }
    // Reset before the branches below, each of which sets this button again for the current
    // contact.
    viewHolder.meetingButton.setVisibility(View.GONE);
    phoneContact = sortList.getHashList().getItem(groupPosition, childPosition);
    viewHolder.nameText.setText(phoneContact.getName());
    viewHolder.yukeText.setText(phoneContact.getPhone());
    // The add button's tag carries the contact's friend-type string.
    viewHolder.addButton.setTag(phoneContact.getFirendType());
    FrescoImageLoader.displayRoundImage(viewHolder.avatar, phoneContact.getProfilePhoto(), R.drawable.head_default_70, DensityUtils.dipToPx(YHApplication.getInstance(), 5.0F), false, new Point
        (avatarSize, avatarSize));
    // The friend type picks the buttons. "0" and "2" show chat and follow, "1" shows chat and
    // followed, and "3" shows chat and mutual follow. "4" and any other value, including null,
    // show only add, and "5" shows none of them. Each branch sets all five buttons, so a recycled
    // row never keeps buttons from its previous contact.
    if ("0".equals(phoneContact.getFirendType()) || "2".equals(phoneContact.getFirendType())) {
      viewHolder.yukeText.setVisibility(View.VISIBLE);
      viewHolder.yukeText.setText(phoneContact.getPhone() == null ? "" : phoneContact.getPhone());
      viewHolder.meetingButton.setVisibility(View.VISIBLE);
      viewHolder.addButton.setVisibility(View.GONE);
      viewHolder.focusButton.setVisibility(View.VISIBLE);
      viewHolder.focusedButton.setVisibility(View.GONE);
      viewHolder.focusedEachButton.setVisibility(View.GONE);
    } else if ("1".equals(phoneContact.getFirendType())) {
      viewHolder.yukeText.setVisibility(View.VISIBLE);
      viewHolder.yukeText.setText(phoneContact.getPhone() == null ? "" : phoneContact.getPhone());
      viewHolder.meetingButton.setVisibility(View.VISIBLE);
      viewHolder.addButton.setVisibility(View.GONE);
      viewHolder.focusButton.setVisibility(View.GONE);
      viewHolder.focusedButton.setVisibility(View.VISIBLE);
      viewHolder.focusedEachButton.setVisibility(View.GONE);
    } else if ("3".equals(phoneContact.getFirendType())) {
      viewHolder.meetingButton.setVisibility(View.VISIBLE);
      viewHolder.addButton.setVisibility(View.GONE);
      viewHolder.focusButton.setVisibility(View.GONE);
      viewHolder.focusedButton.setVisibility(View.GONE);
      viewHolder.focusedEachButton.setVisibility(View.VISIBLE);
      viewHolder.yukeText.setVisibility(View.VISIBLE);
      viewHolder.yukeText.setText(phoneContact.getPhone() == null ? "" : phoneContact.getPhone());
    } else if ("4".equals(phoneContact.getFirendType())) {
      viewHolder.yukeText.setText(phoneContact.getPhone() == null ? "" : phoneContact.getPhone());
      viewHolder.meetingButton.setVisibility(View.GONE);
      viewHolder.addButton.setVisibility(View.VISIBLE);
      viewHolder.focusButton.setVisibility(View.GONE);
      viewHolder.focusedButton.setVisibility(View.GONE);
      viewHolder.focusedEachButton.setVisibility(View.GONE);
    } else if ("5".equals(phoneContact.getFirendType())) {
      viewHolder.yukeText.setText(phoneContact.getPhone() == null ? "" : phoneContact.getPhone());
      viewHolder.meetingButton.setVisibility(View.GONE);
      viewHolder.addButton.setVisibility(View.GONE);
      viewHolder.focusButton.setVisibility(View.GONE);
      viewHolder.focusedButton.setVisibility(View.GONE);
      viewHolder.focusedEachButton.setVisibility(View.GONE);
    } else {
      viewHolder.yukeText.setText(phoneContact.getPhone() == null ? "" : phoneContact.getPhone());
      viewHolder.meetingButton.setVisibility(View.GONE);
      viewHolder.addButton.setVisibility(View.VISIBLE);
      viewHolder.focusButton.setVisibility(View.GONE);
      viewHolder.focusedButton.setVisibility(View.GONE);
      viewHolder.focusedEachButton.setVisibility(View.GONE);
    }
    // The last child's divider drops the 10dp left inset. Every row keeps a 20dp right margin.
    if (childPosition == getChildrenCount(groupPosition) - 1) {
      LinearLayout.LayoutParams para;
      para = (LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams();
      para.setMargins(0, 0, DensityUtils.dipToPx(context, 20.0F), 0);
      viewHolder.divider.setLayoutParams(para);
    } else {
      LinearLayout.LayoutParams para;
      para = (LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams();
      para.setMargins(DensityUtils.dipToPx(context, 10.0F), 0, DensityUtils.dipToPx(context, 20.0F), 0);
      viewHolder.divider.setLayoutParams(para);
    }
    // New listeners are attached on every bind and capture this row's contact and position. The
    // follow listener also captures the current holder, which later updates the row's buttons.
    viewHolder.addButton.setOnClickListener(new InviteClickListener(phoneContact, groupPosition, childPosition));
    viewHolder.meetingButton.setOnClickListener(new ChatClickListener(phoneContact, groupPosition, childPosition));
    viewHolder.focusButton.setOnClickListener(new FollowClickListener(phoneContact, viewHolder));
    return convertView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return sortList.getHashList().getGroup(groupPosition).size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return sortList.getHashList().getGroup(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return sortList.getHashList().size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean arg1, View convertView, ViewGroup arg3) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.list_item_contact_sort, null);
      convertView.setClickable(true);
    }
    TextView nameText = (TextView) convertView.findViewById(R.id.name);
    // The header text is the first-character key of the group's first contact, so each group must
    // hold at least one contact.
    nameText.setText(sortList.getFirstChar(sortList.getHashList().getItem(groupPosition, 0)));
    return convertView;
  }

  @Override
  public boolean hasStableIds() {
    // Ids are positions, and refresh regroups the contacts, so ids are not declared stable.
    return false;
  }

  @Override
  public boolean isChildSelectable(int arg0, int arg1) {
    return true;
  }

  public SortContactPhotoList getSortList() {
    return sortList;
  }

  /**
   * Rebuilds the grouping before notifying, so contacts added to or removed from the contacts list
   * since the last rebuild become visible.
   */
  public void refresh() {
    rebuildSortList();
    notifyDataSetChanged();
  }

  /**
   * Saves the tapped position for markAsFriend, then opens the SMS composer addressed to the
   * contact's phone with the share text as its body.
   */
  public class InviteClickListener implements View.OnClickListener {

    private PhoneContactModel model;
    private int groupPosition;
    private int childPosition;

    public InviteClickListener(PhoneContactModel model, int groupPosition, int childPosition) {
      super();
      this.model = model;
      this.groupPosition = groupPosition;
      this.childPosition = childPosition;
    }

    @Override
    public void onClick(View arg0) {
        selectedGroup = groupPosition;
        selectedChild = childPosition;
        String inviteStr = context.getResources().getString(R.string.sns_share_content);
        sendSms(context, model.getPhone(), inviteStr);
    }

  }

  /**
   * Sends a follow request for the contact, and on success asks the server for the contact's
   * current relation. PersonInfoCallback then applies that relation to the captured holder and
   * model.
   */
  public class FollowClickListener implements View.OnClickListener {

    private PhoneContactModel model;
    private PhoneContactViewHolder holder;

    public FollowClickListener(PhoneContactModel model, PhoneContactViewHolder holder) {
      super();
      this.model = model;
      this.holder = holder;
    }

    @Override
    public void onClick(View arg0) {
      FansFollowRequestUtil fansFollowRequestUtil = new FansFollowRequestUtil();
      fansFollowRequestUtil.setFollowOrUnFollowCallback(new FollowCallback() {

        @Override
        public void onFollowSuccess(long fanUserId) {
          // Re-query the contact's relation so the follow buttons reflect the new state
          PersonInfoForm form = new PersonInfoForm();
          // The lookup sends the phone number as a one-element Long array. Long.parseLong throws
          // NumberFormatException here if the phone is not a plain number, and then no lookup is
          // posted.
          Long[] phone = {Long.parseLong(model.getPhone())};
          form.setUser(phone);
          // The reply is applied to the holder captured when the follow button was clicked, and
          // to this contact's friend type, so the list's redraw puts any reused row right.
          httpClient.post(UrlConfig.UrlEndpoints.apiPhoneUrl(YHApplication.getInstance()), form, new PersonInfoCallback(model, holder));
        }

        // Unfollow results and both error callbacks do nothing, so a failed follow leaves the row
        // unchanged.
        @Override
        public void onUnFollowSuccess(long fanUserId) {
        }

        @Override
        public void onUnFollowError(String errorMessage) {
        }

        @Override
        public void onFollowError(String errorMessage) {
        }

      });
      // The user id is the JID's local part parsed as a long. A non-numeric local part throws
      // NumberFormatException before any request is sent.
      fansFollowRequestUtil.followUser(Long.parseLong(JID.getName(model.getContactId())), 0);
    }

  }

  /**
   * Applies the relation returned for one contact. Status "1" marks it followed and "3" marks it
   * mutually followed, and each updates both the captured holder's buttons and the model's friend
   * type before a redraw. Other statuses and failed requests change nothing.
   */
  private class PersonInfoCallback implements ResponseCallback {
    private PhoneContactViewHolder holder;
    private PhoneContactModel model;

    public PersonInfoCallback(PhoneContactModel model, PhoneContactViewHolder holder) {
      super();
      this.model = model;
      this.holder = holder;
    }

    @Override
    public void onSuccess(JSONObject response) {
      PersonModel personModel = JSON.parseObject(response.toString(), PersonModel.class);
      UserEditModel[] datas = personModel.getData();
      // Entries are applied in order, so when several entries carry "1" or "3" the last one sets
      // the model's friend type.
      if (datas != null && datas.length > 0) {
        for (UserEditModel data : datas) {
          if ("1".equals(data.getStatus())) {
            holder.focusButton.setVisibility(View.GONE);
            holder.focusedButton.setVisibility(View.VISIBLE);
            model.setFirendType("1");
            notifyDataSetChanged();
          } else if ("3".equals(data.getStatus())) {
            holder.focusButton.setVisibility(View.GONE);
            holder.focusedEachButton.setVisibility(View.VISIBLE);
            model.setFirendType("3");
            notifyDataSetChanged();
          }
        }
      }
    }

    @Override
    public void onFailure(Throwable arg0) {

    }
  }

  /**
   * Saves the tapped position in the same fields the invite listener uses, so markAsFriend acts on
   * whichever of the two was tapped last. It then opens SingleChatActivity with the contact's JID
   * as fromJid and chatType 0.
   */
  public class ChatClickListener implements View.OnClickListener {

    private PhoneContactModel model;
    private int groupPosition;
    private int childPosition;

    public ChatClickListener(PhoneContactModel model, int groupPosition, int childPosition) {
      super();
      this.model = model;
      this.groupPosition = groupPosition;
      this.childPosition = childPosition;
    }

    @Override
    public void onClick(View arg0) {
      selectedGroup = groupPosition;
      selectedChild = childPosition;
      Intent intent = new Intent();
      intent.setClass(context, SingleChatActivity.class);
      intent.putExtra("fromJid", model.getContactId());
      intent.putExtra("chatType", 0);
      context.startActivity(intent);
    }

  }

  /**
   * ACTION_SENDTO with an smsto: URI opens a messaging app with the number and body filled in, and
   * it does not send the message by itself. A null number yields "smsto:null" through string
   * concatenation.
   */
  public void sendSms(Context context, String toSmsNumber, String toSmsText) {
    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
    sendIntent.setData(Uri.parse("smsto:" + toSmsNumber));
    sendIntent.putExtra("sms_body", toSmsText);
    context.startActivity(sendIntent);
  }

  /**
   * Reads the position saved by the last invite or chat click, so it must run after such a click
   * and before a refresh regroups the list. It sets that contact's type to "3" and redraws.
   */
  public void markAsFriend() {
    PhoneContactModel contact = sortList.getHashList().getItem(selectedGroup, selectedChild);
    contact.setFirendType("3");
    notifyDataSetChanged();
  }

  /**
   * One holder per inflated child row, kept in the row's tag. Its five buttons are shown or hidden
   * by the contact's friend type on each bind.
   */
  class PhoneContactViewHolder {

    public TextView nameText;
    public TextView yukeText;
    public View divider;
    public FrescoImageView avatar;
    public Button addButton;
    public Button meetingButton;
    public Button focusButton;
    public Button focusedButton;
    public Button focusedEachButton;

  }

}
