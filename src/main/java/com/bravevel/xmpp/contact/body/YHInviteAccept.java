package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 同意添加联系人，消息体为空
 */
public class YHInviteAccept extends YHBodyBase {


}
