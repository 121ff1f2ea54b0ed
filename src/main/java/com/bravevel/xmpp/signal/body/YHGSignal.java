package com.bravevel.xmpp.signal.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 群信号的消息体
 */
public class YHGSignal extends YHBodyBase {

}
