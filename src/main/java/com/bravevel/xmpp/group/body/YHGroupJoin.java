package com.bravevel.xmpp.group.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 申请加入群聊
 */
public class YHGroupJoin extends YHBodyBase {

}
