package com.bravevel.patie.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravevel.base.YHApplication;
import com.bravevel.base.fresco.FrescoImageLoader;
import com.bravevel.base.util.DensityUtils;
import com.bravevel.base.util.DisplayUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.model.ChatSessionModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.SmileUtils;
import com.bravevel.patie.widget.CircleGroupPhotoView;
import com.bravevel.xmpp.group.body.YHGroupInvite;
import com.bravevel.xmpp.group.body.YHGroupRemove;
import com.bravevel.xmpp.msg.body.YHMsgAudio;
import com.bravevel.xmpp.msg.body.YHMsgText;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.lhh.fiv.library.FrescoImageView;
import net.velbelix.android.views.ItemListAdapter;
import net.velbelix.android.views.ListViewController;

/**
 * Adapter for the conversation list. It shows the name, a preview of the last message, the time,
 * the unread badge or mute icon, and the avatar.
 */
public class ChatSessionAdapter extends ItemListAdapter<ChatSessionModel> {

	private String keyword;
	private String currentUserId="";
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.head_default_70).showImageOnFail(R.drawable.head_default_70)
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx
					(getActivity(), 5)))
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	private DisplayImageOptions plainAvatarOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.head_default_70).showImageOnFail(R.drawable.head_default_70)
			.cacheInMemory(true).cacheOnDisk(false)
			.resetViewBeforeLoading(true)
			.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(DensityUtils.dipToPx
					(getActivity(), 5)))
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * Field initializers run right after super(listView, model) returns, so getActivity() already
	 * returns the list's activity here.
	 */
	private DatabaseHelper dbHelper = OpenHelperManager.getHelper( getActivity(),DatabaseHelper.class);
	private GroupMemberDao groupMemberDao = new GroupMemberDao( dbHelper);

	@Override
	public Object getItem(int position) {
		return getSessionModel(position);
	}

	public ChatSessionAdapter(ListViewController listView, List<ChatSessionModel> model) {
		super(listView, model);
		// currentUserId is compared with the name part of from ids and member ids, so only an exact
		// match counts as the current user.
		currentUserId = Prefs.getUser(getActivity()).getUser_id();
	}
	

	public ChatSessionModel getSessionModel(int position) {
		return (ChatSessionModel) super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatSessionViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_chat_session, null);
			holder = new ChatSessionViewHolder();
			holder.avatar = (FrescoImageView) convertView.findViewById(R.id.list_item_chat_session_img_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.list_item_chat_session_txt_name);
			holder.info = (TextView) convertView.findViewById(R.id.list_item_chat_session_txt_info);
			holder.tip = (TextView) convertView.findViewById(R.id.list_item_chat_session_txt_tip);
			holder.muteIcon = (ImageView) convertView.findViewById(R.id.list_item_chat_session_img_mute);
			holder.time = (TextView) convertView.findViewById(R.id.list_item_chat_session_txt_time);
			holder.noDisturbIcon = (ImageView) convertView.findViewById(R.id.list_item_chat_session_img_nodisturb);
			holder.groupAvatar = (CircleGroupPhotoView) convertView.findViewById(R.id.list_item_chat_session_img_group_avatar);
			holder.groupContainer=(LinearLayout) convertView.findViewById(R.id.list_item_chat_session_img_group_contaner);
			convertView.setTag(holder);
		} else {
			holder = (ChatSessionViewHolder) convertView.getTag();
		}
		// Views are recycled, so visibility must be reset on every bind, not only when the view is
		// inflated.
		holder.info.setVisibility(View.VISIBLE);
		ChatSessionModel model = getSessionModel(position);
		if (model.getMute() == 1) {
			holder.noDisturbIcon.setVisibility(View.VISIBLE);
		} else {
			holder.noDisturbIcon.setVisibility(View.INVISIBLE);
		}

		int messageType = -1;

		// A muted chat or the "tempchat" chat shows the mute icon instead of a count. Counts above
		// 99 are capped, so 150 shows as "99+".
		if (model.getCount() > 0) {
			if (model.getMute() == 1) {
				holder.muteIcon.setVisibility(View.VISIBLE);
				holder.tip.setVisibility(View.GONE);
			} else if ("tempchat".equals(model.getChatid())) {// tempchat 会话不显示未读数
				holder.tip.setVisibility(View.GONE);
				holder.muteIcon.setVisibility(View.VISIBLE);
			} else {
				holder.tip.setVisibility(View.VISIBLE);
				holder.muteIcon.setVisibility(View.GONE);
				holder.tip.setBackgroundResource(R.drawable.message_tip_bg);
				
				if (model.getCount() > 99) {
					holder.tip.setText("99+");
				} else {
					holder.tip.setText(String.valueOf(model.getCount()));
				}
			}
		} else {
			holder.tip.setText(String.valueOf(0));
			holder.tip.setVisibility(View.GONE);
			holder.muteIcon.setVisibility(View.GONE);
		}

		if (!PatieUtils.isBlank(model.getNickName())) {
			holder.name.setText(model.getNickName());
		} else if ("10000".equals(model.getChatid().toUpperCase())) {
			holder.name.setText(model.getNickName());
		} else {
			holder.name.setText(model.getChatid());
		}

		// Without a last message, messageType stays -1 and the default case clears the preview.
		if (model.getLastMessage() != null) {
			messageType = model.getLastMessage().getMsgType();
			holder.time.setText(PatieUtils.formatChatTime(model.getLastMessage().getTimestamp()));
		} else {
			holder.time.setText("");
		}
		
		String lastMessageUser = "";
		if (model.getLastMsgUserName() == null) {
			lastMessageUser = "";
		} else {
			lastMessageUser = model.getLastMsgUserName();
		}
		
		holder.info.setText("...");
		boolean lastMessageUserIsMe = false;
		if (model.getLastMessage() != null) {
			// getFromId() must not be null whenever a last message exists.
			lastMessageUserIsMe = currentUserId.equals(JID.getName(model.getLastMessage().getFromId()));
		}
		
		// 未读数为1且最后一条消息是自己发出时也显示免打扰样式
		if (model.getCount() == 1 && lastMessageUserIsMe) {
			holder.tip.setVisibility(View.GONE);
			holder.muteIcon.setVisibility(View.VISIBLE);
		}
		
		// In type 1 chats, messages from others get a "name:" prefix. Every case overwrites the
		// "..." placeholder.
		switch (messageType) {
		case 0:
			YHMsgText msg = JSON.parseObject(model.getLastMessage().getMessage(), YHMsgText.class);
			holder.info.setText("");

			if(model.getMentionMe() == 1) {
				// The mention tag is set first and the rest is appended, so the highlighted span
				// stays at the front.
				holder.info.setText(SmileUtils.highlight("[有人@我] "));
			}
			
			if (!PatieUtils.isBlank(model.getLastMsgUserName()) && !lastMessageUserIsMe && 1 == model.getType()) {
				holder.info.append(lastMessageUser + ":");
			}
			if (model.getType() == 1) {
				String newBody = replaceMentions(msg.getBody(), JID.getName(model.getChatid()));
				msg.setBody(newBody);
			}
			holder.info.append(SmileUtils.unicodeToEmojiName(getActivity(), msg.getBody()));
			break;
		case 1:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[图片]");
			} else {
				holder.info.setText("[图片]");
			}
			break;
		case 2:
			YHMsgAudio audio = JSON.parseObject(model.getLastMessage().getMessage(), YHMsgAudio.class);
			// The mention tag is skipped for forwarded audio. When it is shown, the sender prefix
			// is added regardless of chat type or sender.
			if(model.getMentionMe() == 1 && !"1".equals(audio.getBody().getIsforward())) {
				holder.info.setText(SmileUtils.highlight("[有人@我] "));
				holder.info.append(lastMessageUser + ":");
				holder.info.append("[语音]");
			} else {
				if (model.getType() == 1 && !lastMessageUserIsMe) {
					holder.info.setText(lastMessageUser + ":[语音]");
				} else {
					holder.info.setText("[语音]");
				}
			}
			break;
		case 5:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[名片]");
			} else {
				holder.info.setText("[名片]");
			}
			break;
		case 7:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[会议]");
			} else {
				holder.info.setText("[会议]");
			}
			break;
		case 8:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[表情]");
			} else {
				holder.info.setText("[表情]");
			}
			break;
		case 11:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[位置]");
			} else {
				holder.info.setText("[位置]");
			}
			break;
		case 10:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[云笺]");
			} else {
				holder.info.setText("[云笺]");
			}
			break;
		case 6:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[文件]");
			} else {
				holder.info.setText("[文件]");
			}
			break;
		case 12:
			// joinMemberNames leaves out the inviter and the current user. Only the inviter's side
			// is told apart here.
			YHGroupInvite members = JSON.parseObject(model.getLastMessage().getMessage(), YHGroupInvite.class);

			if (!lastMessageUserIsMe) {
				String info = getDisplayName(model.getLastMessage().getFromId(), model.getChatid()) + "邀请"
				+ joinMemberNames(model.getLastMessage().getFromId(),members.getMembers(),model.getChatid()) + "加入了群聊";
				
				holder.info.setText(info);
			} else {
				StringBuilder infoBuilder = new StringBuilder();
				infoBuilder.append("你邀请").append(joinMemberNames(model.getLastMessage().getFromId(),members.getMembers(),model.getChatid()))
				.append("加入了群聊");
				holder.info.setText(infoBuilder.toString());
			}
			break;
		case 13:
			YHGroupRemove removedMembers = JSON.parseObject(model.getLastMessage().getMessage(),YHGroupRemove.class);
			StringBuilder infoBuilder = new StringBuilder();

			if (currentUserId.equals(JID.getName(model.getLastMessage().getFromId()))) { // 是我自己发出的消息
				if (containsName(removedMembers.getMembers(), JID.getName(currentUserId))) { // 包含我
					infoBuilder.append("你退出了群聊");
				} else {
					infoBuilder.append("你将")
							.append(joinMemberNames(model.getLastMessage().getFromId(), removedMembers.getMembers(), model.getChatid()))
							.append("移出了群聊");
				}
			} else { // 不是我自己发出的消息
				if (containsName(removedMembers.getMembers(), JID.getName(model.getLastMessage().getFromId()))) {
					infoBuilder.append(getDisplayName(model.getLastMessage().getFromId(), model.getChatid())).append("退出了群聊");
				} else if (containsName(removedMembers.getMembers(), JID.getName(currentUserId))) {
					infoBuilder.append(joinMemberNames(model.getLastMessage().getFromId(), removedMembers.getMembers(), model.getChatid()))
							.append("被")
							.append(getDisplayName(model.getLastMessage().getFromId(), model.getChatid()))
							.append("移出了群聊");
				} else {
					infoBuilder.append(getDisplayName(model.getLastMessage().getFromId(), model.getChatid()))
							.append("将")
							.append(joinMemberNames(model.getLastMessage().getFromId(), removedMembers.getMembers(), model.getChatid()))
							.append("移出了群聊");
				}
			}
			
			holder.info.setText(infoBuilder.toString());
			break;
		case 14:
			if (!lastMessageUserIsMe) { // 不是我自己发出的消息
				holder.info.setText("我通过了你的好友验证请求，现在我们可以开始聊天了。");
			} else { // 是我自己发出的消息
				holder.info.setText("你已添加了对方，现在可以开始聊天了");
			}
			break;
		case 15:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[云圈·活]");
			} else {
				holder.info.setText("[云圈·活]");
			}
			break;
		case 16:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[云圈·帖]");
			} else {
				holder.info.setText("[云圈·帖]");
			}
			break;
		case 17:
			if (model.getType() == 1 && !lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + ":[评价]");
			} else {
				holder.info.setText("[评价]");
			}
			break;
		case 4:
			if (!lastMessageUserIsMe) {
				holder.info.setText(lastMessageUser + "撤回了一条消息");
			} else {
				holder.info.setText("你撤回了一条消息");
			}
			break;
		default:
			holder.info.setText("");
			break;
		}
		// Type 1 chats show the composite group avatar. Other chats show a Fresco round image with
		// 5dp corners.
		if(1 == model.getType()){
			holder.groupContainer.setVisibility(View.VISIBLE);
			holder.groupAvatar.setVisibility(View.VISIBLE);
			holder.avatar.setVisibility(View.GONE);
			PatieUtils.loadGroupAvatar(getActivity(),JID.getName(model.getChatid()), holder.groupAvatar);
		}else{
			holder.groupContainer.setVisibility(View.GONE);
			holder.groupAvatar.setVisibility(View.GONE);
			holder.avatar.setVisibility(View.VISIBLE);
			FrescoImageLoader.displayRoundImageLocal(holder.avatar, model.getAvatar(),R.drawable.head_default_70,
					DensityUtils.dipToPx(YHApplication.getInstance(), 5.0F),false);
		}
		return convertView;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	private class ChatSessionViewHolder {
		FrescoImageView avatar;
		TextView name;
		TextView info;
		TextView tip;
		
		TextView time;
		ImageView noDisturbIcon;
		ImageView muteIcon;
		
		CircleGroupPhotoView groupAvatar;
		LinearLayout groupContainer;
	}
	
	// 将消息中的 [@id] 替换为对应的显示名
	private String replaceMentions(String body, String suffix) {
		String newBody = body;

		Pattern pat = Pattern
				.compile("(\\[@[1-9]{1}[0-9]{1,}\\])|(\\[@all\\])");
		Matcher mat = pat.matcher(newBody);

		List<String> ids = new ArrayList<String>();
		while (mat.find()) {
			ids.add(mat.group(0));
		}

		if (ids.size() > 0) {
			GroupMemberDao groupMemberDao=new GroupMemberDao(dbHelper);
			PersonDao personDao = new PersonDao(dbHelper);

			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i).length() > 3) {
					String id = ids.get(i).substring(2, ids.get(i).length() - 1);
					if ("all".equals(id)) {
						newBody = newBody.replace(ids.get(i), "@全体 ");
					}

					GroupMember groupMember=new GroupMember();
					groupMember.setGroupid(suffix + "@im.example");
					groupMember.setUserId(id + "@im.example");
					List<GroupMember> memberList =groupMemberDao.findGroupMember(groupMember);
					if(memberList!=null&&memberList.size()>0){
						groupMember=memberList.get(0);
					}
					if (!PatieUtils.isBlank(groupMember.getRemark_name())) {
						newBody = newBody.replace(ids.get(i), "@"
								+ groupMember.getRemark_name() + " ");
					} else {
						Person person = personDao.findByJid(id);
						if (person != null) {
							if (!PatieUtils.isBlank(person.getRemarkname())) {//有备注显示备注
								newBody = newBody.replace(ids.get(i), "@"
										+ person.getRemarkname() + " ");
							} else {//没有群名片和备注显示默认名字
								newBody = newBody.replace(ids.get(i), "@"
										+ person.getName() + " ");
							}
						}
					}

				}
			}
		}

		return newBody;
	}
	
	private String getDisplayName(String userId, String chatId) {
		return groupMemberDao.getRemarkName(chatId, userId);
	}

	/**
	 * Joins member display names with "、" and skips the sender and the current user. For example,
	 * members A and B give "A、B、", which is trimmed to "A、B".
	 */
	private String joinMemberNames(String fromId,String[] members,String chatId) {
		StringBuffer names = new StringBuffer();
		boolean hasMe = false;
		for (int i = 0; i < members.length; i++) {
			if(!JID.getName(members[i]).equals(JID.getName(fromId)) && !currentUserId.equals(JID.getName(members[i]))){
				String userName = groupMemberDao.getRemarkName(chatId, members[i]);
				names.append(userName);
				names.append("、");
			} else {
				hasMe = true;
			}
		}
		
		String namesStr = names.toString();
		// hasMe is set by a match on either fromId or currentUserId. If only skipped members were
		// present, "你、" trims to "你".
		if(hasMe && !currentUserId.equals(JID.getName(fromId))){
			namesStr = "你、" + names.toString();
		}
		
		// Removes the trailing "、". An empty result is returned as "".
		if(namesStr.length()!=0){
			namesStr= namesStr.substring(0, namesStr.length() - 1);
		}
		
		return namesStr;
	}
	
	/**
	 * Exact match on each entry's name part that stops at the first hit. An empty array gives false.
	 */
	private boolean containsName(String[] list, String one) {
	    boolean found = false;
	    for (String string : list) {
	        if (one.equals(JID.getName(string))) {
	            found = true;
	            break;
	        }
	    }
	    return found;
	}
}
