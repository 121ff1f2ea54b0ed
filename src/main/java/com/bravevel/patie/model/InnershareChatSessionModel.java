/*
 * ChatSessionModel with one extra isSelecte flag, false by default. Its only constructor copies
 * the same eight ChatSession fields as ChatSessionModel's copy constructor.
 */
package com.bravevel.patie.model;

import com.bravevel.patie.sqlite.dto.ChatSession;

public class InnershareChatSessionModel extends ChatSessionModel{
	
	private boolean  isSelecte = false;
	

	public boolean isSelecte() {
		return isSelecte;
	}

	public void setIsSelecte(boolean isSelecte) {
		this.isSelecte = isSelecte;
	}
	
	

	public InnershareChatSessionModel(ChatSession session) {
		// Calls the no-argument super constructor and repeats the copying itself, so a field added
		// to ChatSessionModel's copy constructor must also be added here.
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

}
