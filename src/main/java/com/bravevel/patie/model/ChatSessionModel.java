/*
 * Extends the ChatSession database record with display data for a session list: nickname, avatar,
 * timestamp, the last ChatMsg, a mute value, the last sender's name and a typeNull string. The
 * copy constructor takes only stored ChatSession fields. Every extra field starts at null or 0
 * until its setter fills it.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.ChatSession;

public class ChatSessionModel extends ChatSession {
	private String typeNull;
	private String nickName;
	private String avatar;
	private long   timestamp;
	/**
	 * The setter stores the given ChatMsg reference itself, so later changes to that message
	 * object show through this field.
	 */
	private ChatMsg lastMessage;
	private int   mute;
	private String lastMsgUserName;

	public String getTypeNull() {
		return typeNull;
	}

	public void setTypeNull(String typeNull) {
		this.typeNull = typeNull;
	}

	public ChatSessionModel() {
		super();
	}

	/**
	 * Copies eight fields through ChatSession's getters. InnershareChatSessionModel repeats the
	 * same eight lines instead of calling this constructor.
	 */
	public ChatSessionModel(ChatSession session) {
		super();
		this.setChatid(session.getChatid());
		this.setCount(session.getCount());
		this.setId(session.getId());
		this.setTableVer(session.getTableVer());
		this.setTopflg(session.getTopflg());
		this.setType(session.getType());
		this.setMentionMe(session.getMentionMe());
		this.setTitle(session.getTitle());
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public ChatMsg getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(ChatMsg lastMessage) {
		this.lastMessage = lastMessage;
	}

	public int getMute() {
		return mute;
	}

	public void setMute(int mute) {
		this.mute = mute;
	}

	public String getLastMsgUserName() {
		return lastMsgUserName;
	}

	public void setLastMsgUserName(String lastMsgUserName) {
		this.lastMsgUserName = lastMsgUserName;
	}

}
