package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 获取联系人列表，消息体为空
 */
public class YHRoster extends YHBodyBase {


}
