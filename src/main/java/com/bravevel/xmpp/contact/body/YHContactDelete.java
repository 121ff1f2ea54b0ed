package com.bravevel.xmpp.contact.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 删除联系人，消息体为空（发给被删除的联系人）
 */
public class YHContactDelete extends YHBodyBase {


}
