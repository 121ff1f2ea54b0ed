package com.bravevel.xmpp.signal;

/**
 * 服务器推送的信号通知（signotify：个人信号，gsignotify：群信号），内容在随之传给Listener的Message中
 */
public class YHSignalNotify {

}
