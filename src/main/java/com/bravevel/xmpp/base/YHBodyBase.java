/*
 * Serializes each IQ body subclass to JSON text through its toString.
 */
package com.bravevel.xmpp.base;

import com.alibaba.fastjson.JSON;

/**
 * 自定义IQ的JSON消息体基类，子类是fastjson的bean
 */
public class YHBodyBase {

	/**
	 * 消息体的JSON文本
	 */
	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
