/*
 * Holds one tag of a tree: each tag has its own tagcode and names its parent through
 * tagparentcode, while tagtype decides how content is read, as listed on the field. The class
 * carries ORMLite field annotations but no @DatabaseTable, so no table name is set here. It
 * implements Serializable, so whole Tag objects can go through Java serialization.
 */
package com.bravevel.patie.sqlite.dto;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 标签
 */
public class Tag implements Serializable {
	
	@DatabaseField(generatedId = true)
	private int id;
	
	@DatabaseField(canBeNull = false,defaultValue="1")
	private int TableVer;
	/**
	 * 状态：状态0：正常状态，白板展示类型。 1：编辑过的状态
	 */
	@DatabaseField(canBeNull = false) 
	private int index;
	/**
	 * 
1	普通Tag: content表示文字
2	网页Tag: content:url地址;web_icon:图标地址;web_title:标题
3	图片Tag: content中有2个key， key1为图片下载的IP地址	key2为图片本身的定义
4	语音Tag：content中有2个key，key1为文字翻译 ，key2为语音地址前缀
导出的语音格式： [{\"te\":\"文字翻译\"；\"voice\":\"语音路径\"}]
	 */
	@DatabaseField(canBeNull = true) 
	private int tagtype;
	/**
	 * tag内子类型（为edit模式服务）
	 */
	@DatabaseField(canBeNull = true) 
	private int tagsubtype;
	/**
	 * 正文 
	 */
	@DatabaseField(canBeNull = true) 
	private String content;
	/**
	 * 所有者 
	 */
	@DatabaseField(canBeNull = true) 
	private String userid;
	/**
	 * tag自身编号
	 */
	@DatabaseField(canBeNull = true) 
	private String tagcode;
	/**
	 * 父tag的编号
	 */
	@DatabaseField(canBeNull = true) 
	private String tagparentcode;
	
	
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
	/**
	 * Despite its name this is a state value, 0 or 1 per the field, not a position in a list.
	 */
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getTagtype() {
		return tagtype;
	}
	public void setTagtype(int tagtype) {
		this.tagtype = tagtype;
	}
	public int getTagsubtype() {
		return tagsubtype;
	}
	public void setTagsubtype(int tagsubtype) {
		this.tagsubtype = tagsubtype;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTagcode() {
		return tagcode;
	}
	public void setTagcode(String tagcode) {
		this.tagcode = tagcode;
	}
	/**
	 * Returns the parent's tagcode; matching it against other tags' getTagcode values rebuilds the
	 * tree.
	 */
	public String getTagparentcode() {
		return tagparentcode;
	}
	public void setTagparentcode(String tagparentcode) {
		this.tagparentcode = tagparentcode;
	}
	
	
	
}
