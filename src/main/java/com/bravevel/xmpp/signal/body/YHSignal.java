package com.bravevel.xmpp.signal.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 个人信号的消息体
 */
public class YHSignal extends YHBodyBase {

}
