package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 拒绝添加联系人，消息体为空
 */
public class YHInviteReject extends YHBodyBase {


}
