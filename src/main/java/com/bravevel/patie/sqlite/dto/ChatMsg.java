/*
 * ORMLite row for one chat message: sender and receiver ids, text, an int type, a status code, a
 * long timestamp and three file URL columns. @DatabaseTable gives no name here. Opened without the
 * per-conversation config, ORMLite falls back to a table name taken from the class, so every
 * conversation would share one table.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 聊天消息，每个会话一张表 ChatMsg_<name>（表名由DatabaseTableConfig给出）
 */
@DatabaseTable
public class ChatMsg implements Serializable {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;

	/**
	 * msgId is indexed for faster lookups, but the index is not unique, so the same msgId can be
	 * stored twice.
	 */
	@DatabaseField(index = true)
	private String msgId;

	@DatabaseField
	private String fromId;

	@DatabaseField
	private String toId;

	@DatabaseField
	private String message;

	/**
	 * msgType is a plain int with no default, so a row saved without setting it stores 0.
	 */
	@DatabaseField
	private int msgType;

	//0 发送中，1 已发送，2 发送失败，3 已读
	@DatabaseField
	private int msgstatus;

	/**
	 * timestamp is a raw long; nothing here fixes its unit, and it is stored as 0 when unset.
	 */
	@DatabaseField
	private long timestamp;

	/**
	 * fileUrl, hdUrl and thumbnailUrl are independent columns that may each be null; nothing keeps
	 * them consistent with one another or with msgType.
	 */
	@DatabaseField
	private String fileUrl;

	@DatabaseField
	private String hdUrl;

	@DatabaseField
	private String thumbnailUrl;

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

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getMsgstatus() {
		return msgstatus;
	}

	public void setMsgstatus(int msgstatus) {
		this.msgstatus = msgstatus;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getHdUrl() {
		return hdUrl;
	}

	public void setHdUrl(String hdUrl) {
		this.hdUrl = hdUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

}
