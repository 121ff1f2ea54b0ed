/*
 * Renders chat search results as list rows, each showing an avatar, a name, a message summary and
 * a time label. getView reuses row views through a holder kept in the view's tag. For a row with a
 * single matched message it parses the JSON body, rewrites group mentions through replaceMentions,
 * converts emoji and highlights the keyword. replaceMentions looks up display names in the group
 * member and person tables, through DAOs opened in the constructor. The keyword is read each time
 * a row is drawn.
 */
package com.bravevel.patie.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.activity.base.BaseActivity;
import com.bravevel.patie.model.ChatSearchModel;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.SmileUtils;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;

public class ChatSearchAdapter extends ItemListAdapter<ChatSearchModel> {
	/**
	 * Search term passed to the highlighter for single-message rows; null until setKeyword is
	 * called.
	 */
	private String keyword = null;
	/**
	 * Rounded-corner avatar options cached both in memory and on disk, used for chat types other
	 * than 1; RGB_565 keeps decoded bitmaps at two bytes per pixel.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.head_default_70).showImageOnFail(R.drawable.head_default_70)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx
					(getChatActivity(), 5)))
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Variant for chat type 1: it skips the disk cache and clears the view before loading, so a
	 * recycled row does not keep showing the previous avatar while the new one loads.
	 */
	private DisplayImageOptions plainAvatarOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.head_default_70).showImageOnFail(R.drawable.head_default_70)
			.cacheInMemory(true).cacheOnDisk(false)
			.resetViewBeforeLoading(true)
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx
					(getChatActivity(), 5)))
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private GroupMemberDao groupMemberDao;
	private PersonDao personDao;
	@Override
	public Activity getActivity() {
		return getChatActivity();
	}

	@Override
	public Object getItem(int position) {
		return getSearchModel(position);
	}

	public ChatSearchAdapter(ListViewController listView,
			List<ChatSearchModel> model) {
		super(listView, model);
		// Both DAOs share the activity's database helper and are used only by replaceMentions.
		groupMemberDao = new GroupMemberDao(getChatActivity().getHelper());
		personDao = new PersonDao(getChatActivity().getHelper());
	}

	public BaseActivity getChatActivity() {
		return (BaseActivity) super.getActivity();
	}

	public ChatSearchModel getSearchModel(int position) {
		return (ChatSearchModel) super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatSearchViewHolder holder;
		// A null convertView means there is no recycled row, so the row is inflated and its child
		// views are cached in a holder stored as the tag; otherwise that holder is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_chat_search, null);
			holder = new ChatSearchViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.list_item_chat_search_img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.list_item_chat_search_txt_name);
			holder.info = (TextView) convertView.findViewById(R.id.list_item_chat_search_txt_info);
			holder.time = (TextView) convertView.findViewById(R.id.list_item_chat_search_txt_time);
			convertView.setTag(holder);
		} else {
			holder = (ChatSearchViewHolder) convertView.getTag();
		}
		ChatSearchModel model = getSearchModel(position);
		
		// Several matches in one conversation collapse to a count, so 3 messages give "3条相关的聊天记录";
		// a single match shows its own text.
		if (model.getMessages().size()  > 1) {
			holder.info.setText(model.getMessages().size() + "条相关的聊天记录");
		} else {
			// The stored message is JSON, so it is parsed before its body is read or rewritten.
			YHMsgText msg = JSON.parseObject(model.getMessages().get(0).getMessage(), YHMsgText.class);
			// For chat type 1, mentions are resolved against the members of the group named by the
			// chat id's JID name.
			if (model.getChatType() == 1) {
				String newBody = replaceMentions(msg.getBody(), JID.getName(model.getChatId()));
				msg.setBody(newBody);
			}
			// Emoji codes are converted first, and the keyword is then highlighted on the
			// resulting span.
			Spannable span = SmileUtils.unicodeToEmojiName(getChatActivity(), msg.getBody());
			span = SmileUtils.highlight(span, keyword);
			holder.info.setText(span);
		}
		
		holder.name.setText(model.getNickName());
		
		// A blank avatar URL sets the default image directly instead of going through the loader.
		if (PatieUtils.isBlank(model.getAvatar())) {
			holder.avatar.setImageResource(R.drawable.head_default_70);
		} else {
			if(1==model.getChatType()){
				ImageLoader.getInstance().displayImage(model.getAvatar(),holder.avatar, plainAvatarOptions);
			}else{
				ImageLoader.getInstance().displayImage(model.getAvatar(),holder.avatar, avatarOptions);
			}
		}
		// The time label comes from the first message's timestamp, even when several messages
		// matched.
		holder.time.setText(PatieUtils.formatDateTimeLabel(model.getMessages().get(0).getTimestamp()));
		return convertView;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	static class ChatSearchViewHolder {
		ImageView avatar;
		TextView name;
		TextView info;
		TextView time;
	}
	
	// 将消息中的 [@id] 替换为对应的显示名
	private String replaceMentions(String body, String suffix) {
		// All mention tokens are collected first, and each is then replaced with String.replace,
		// which rewrites every occurrence of that token in one pass.
		String newBody = body;
		// Matches "[@" followed by a number of at least two digits that does not start with 0,
		// such as "[@1024]", or the literal "[@all]".
		Pattern pat = Pattern
				.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);

		List<String> ids = new ArrayList<String>();
		while (mat.find()) {
			ids.add(mat.group(0));
		}

		if (ids.size() > 0) {

			for (int i = 0; i < ids.size(); i++) {
				if(ids.get(i).length()>3){
					// Strips "[@" and the closing "]", so "[@1024]" gives "1024".
					String id = ids.get(i).substring(2, ids.get(i).length() - 1);
					if("all".equals(id)){
						newBody = newBody.replace(ids.get(i), "@全员 ");
					}
					GroupMember groupMember=new GroupMember();
					// Group and user ids are turned into full JIDs for the lookup; if no row
					// matches, the probe object itself is kept and its remark name is read from
					// it.
					groupMember.setGroupid(suffix + "@im.example");
					groupMember.setUserId(id + "@im.example");
					List<GroupMember> memberList =groupMemberDao.findGroupMember(groupMember);
					if(memberList!=null&&memberList.size()>0){
						groupMember=memberList.get(0);
					}
					
					Person person = personDao.findByJid(id);
					// Names are tried in order: the person's remark name, then the group card
					// name, then the person's name. If none applies, the token is left unchanged.
					// For example, a remark name "Bob" turns "[@1024]" into "@Bob ".
					if ( person!=null&& !PatieUtils.isBlank(person.getRemarkname())) {//有备注显示备注
						newBody = newBody.replace(ids.get(i),
								"@" + person.getRemarkname() + " ");
					} else {
						if (!PatieUtils.isBlank( groupMember.getRemark_name())) {//没有备注显示群名片
							newBody = newBody.replace(ids.get(i),
									"@" + groupMember.getRemark_name() + " ");
						}else{
							if (person != null) {
								newBody = newBody.replace(ids.get(i),
										"@" + person.getName() + " ");
							}
						}
					}
				}
				
			}
		}

		return newBody;
	}
}
