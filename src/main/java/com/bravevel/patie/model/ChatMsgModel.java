/*
 * Extends the ChatMsg database record with fields kept only in memory: an upload progress and the
 * sender's display name. The copy constructor lifts a plain ChatMsg into this type, Copy clones an
 * existing model, and toString renders the object as JSON through fastjson.
 */
package com.bravevel.patie.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.bravevel.patie.sqlite.dto.ChatMsg;

import java.io.Serializable;

public class ChatMsgModel extends ChatMsg implements Serializable {

	@JSONField(serialize = false)
	private static final long serialVersionUID = 1L;
	/**
	 * serialize = false keeps the progress out of the JSON that toString produces, while
	 * fromUserName has no such annotation and is written.
	 */
	@JSONField(serialize = false)
	private double            fileUploadProgress             = 0.0;

	private String            fromUserName = null;

	public ChatMsgModel() {
		super();
	}

	/**
	 * Copies twelve fields through ChatMsg's getters. fromUserName stays null and
	 * fileUploadProgress stays 0.0 until their setters are called.
	 */
	public ChatMsgModel(ChatMsg msg) {
		super();
		this.setFileUrl(msg.getFileUrl());
		this.setFromId(msg.getFromId());
		this.setId(msg.getId());
		this.setMessage(msg.getMessage());
		this.setMsgId(msg.getMsgId());
		this.setMsgstatus(msg.getMsgstatus());
		this.setMsgType(msg.getMsgType());
		this.setTableVer(msg.getTableVer());
		this.setTimestamp(msg.getTimestamp());
		this.setToId(msg.getToId());
		this.setThumbnailUrl(msg.getThumbnailUrl());
		this.setHdUrl(msg.getHdUrl());

	}

	public double getFileUploadProgress() {
		return fileUploadProgress;
	}

	public void setFileUploadProgress(double fileUploadProgress) {
		this.fileUploadProgress = fileUploadProgress;
	}

	@Override
	public String toString() {
		// These features write null strings as "", null numbers as 0 and null lists as [], and
		// keep null map values. They also turn non-string keys into strings and disable
		// circular-reference detection, so an object referenced twice is written out in full
		// rather than as a $ref marker.
		SerializerFeature[] features = new SerializerFeature[] {
				SerializerFeature.DisableCircularReferenceDetect,
				SerializerFeature.WriteMapNullValue,
				SerializerFeature.WriteNullNumberAsZero,
				SerializerFeature.WriteNonStringKeyAsString,
				SerializerFeature.WriteNullListAsEmpty,
				SerializerFeature.WriteNullStringAsEmpty };
		return JSON.toJSONString(this, features);
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}
	
	/**
	 * Builds a new model field by field and carries fromUserName across, but not
	 * fileUploadProgress, which starts again at 0.0 in the copy.
	 */
	public ChatMsgModel Copy() {
		ChatMsgModel msg = new ChatMsgModel();
		msg.setMessage(this.getMessage());
		msg.setMsgId(this.getMsgId());
		msg.setMsgstatus(this.getMsgstatus());
		msg.setFileUrl(this.getFileUrl());
		msg.setFromId(this.getFromId());
		msg.setHdUrl(this.getHdUrl());
		msg.setTableVer(this.getTableVer());
		msg.setId(this.getId());
		msg.setMsgType(this.getMsgType());
		msg.setThumbnailUrl(this.getThumbnailUrl());
		msg.setTimestamp(this.getTimestamp());
		msg.setToId(this.getToId());
		msg.setFromUserName(this.getFromUserName());
		return msg;
	}
	

}
