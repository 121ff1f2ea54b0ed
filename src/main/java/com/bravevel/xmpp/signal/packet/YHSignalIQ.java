/*
 * JSON-bodied IQ packet of type signal. Each constructor sets that type, optionally with a version
 * and body, and parseJsonBody turns the stored body back into a YHSync.
 */
package com.bravevel.xmpp.signal.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.notify.body.YHSync;

import org.jivesoftware.smack.packet.IQ;

/**
 * 个人信号
 */
public class YHSignalIQ extends YHJsonIQBase{
    public YHSignalIQ(){
        this.type = Type.signal;
    }
    /**
     * 消息体
     * @param ver 版本号
     * @param jsonBody json格式消息体
     */
    public YHSignalIQ(String ver,YHBodyBase jsonBody){
        super(IQ.Type.signal,ver, jsonBody);
    }

    /**
     * 消息体
     * @param jsonBody json格式消息体
     */
    public YHSignalIQ(YHBodyBase jsonBody){
        super(IQ.Type.signal,jsonBody);
    }

    @Override
    public YHSync parseJsonBody() {
        // Serializes the body with toString and re-parses it with fastjson, so the body must be
        // set and its text must be JSON fitting YHSync.
        return JSON.parseObject(this.jsonBody.toString(), YHSync.class);
    }
}
