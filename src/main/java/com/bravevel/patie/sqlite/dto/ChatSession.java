/*
 * Maps one row of the ChatSession table for ORMLite, one per chat window in the list, looked up
 * through the indexed chatid column. Each row carries an unread count, a pin flag and a mention
 * flag beside its type and title. chatid may be null, so a lookup by chatid misses rows stored
 * without one, and the index is not unique, so nothing here stops two rows sharing a chatid.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 聊天窗口列表
 */
@DatabaseTable(tableName = "ChatSession")
public class ChatSession {
	
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;
	
	//0为group， 1 为点对点
	@DatabaseField 
	private int type;
	
	//0未读，n 为未读数
	@DatabaseField(defaultValue="0")
	private int count;

	//窗口id
	@DatabaseField(canBeNull = true,index = true)
	private String chatid;
	
	//窗口标题
	@DatabaseField
	private String title;
	
	//置顶标记，0 为不置顶，其他为置顶
	@DatabaseField(defaultValue="0")
	private int topflg;
	//@我标记 2检测@me 1有@me 0无
	@DatabaseField(defaultValue = "0")
	private int mentionMe;
	
	
	/**
	 * Returns the three-state mention marker (0, 1 or 2), so callers must not treat it as a
	 * boolean.
	 */
	public int getMentionMe() {
		return mentionMe;
	}

	public void setMentionMe(int metionMe) {
		this.mentionMe = metionMe;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTableVer() {
		return TableVer;
	}

	public void setTableVer(int tableVer) {
		TableVer = tableVer;
	}

	public String getChatid() {
		return chatid;
	}

	public void setChatid(String chatid) {
		this.chatid = chatid;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTopflg() {
		return topflg;
	}

	public void setTopflg(int topflg) {
		this.topflg = topflg;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}



	
	
}
