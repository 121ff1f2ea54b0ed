/*
 * Error body holding a code and a message, both kept as strings.
 */
package com.bravevel.xmpp.error;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 服务器返回的错误
 */
public class YHError extends YHBodyBase {

	/**
	 * Kept as a string, so codes are compared as text, not as numbers.
	 */
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
