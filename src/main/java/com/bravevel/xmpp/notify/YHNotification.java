package com.bravevel.xmpp.notify;

/**
 * 服务器推送的通知（notify：单聊有新消息，gnotify：群聊有新消息），内容在随之传给Listener的Message中
 */
public class YHNotification {

}
