/*
 * Text message: the tag "text", a plain string body and an optional YHMsgTextExt carrying link
 * details. Only the tag has a default; body comes from the one-argument constructor or setBody.
 */
package com.bravevel.xmpp.msg.body;

import com.alibaba.fastjson.annotation.JSONType;
import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 文本消息，type为"text"。Written type first, then body: ChatMsgStore.searchTextMsgs matches the
 * stored text as {"type":"text","body":"%keyword%"}.
 */
@JSONType(orders = { "type", "body", "ext" })
public class YHMsgText extends YHBodyBase {

	private String type = "text";
	private String body;
	// Null unless setExt is called; both constructors leave it unset, and the field order puts it
	// after type and body.
	private YHMsgTextExt ext;

	public YHMsgText() {
	}

	public YHMsgText(String body) {
		this.body = body;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public YHMsgTextExt getExt() {
		return ext;
	}

	public void setExt(YHMsgTextExt ext) {
		this.ext = ext;
	}

}
