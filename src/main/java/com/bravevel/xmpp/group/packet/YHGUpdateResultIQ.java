/*
 * Result IQ of type gupdate_result; the three constructors differ only in whether a version and
 * body are supplied.
 */
package com.bravevel.xmpp.group.packet;

import com.alibaba.fastjson.JSON;
import com.bravevel.xmpp.base.YHBodyBase;
import com.bravevel.xmpp.base.YHJsonIQBase;

/**
 * 修改群资料 返回数据
 ***/
public class YHGUpdateResultIQ extends YHJsonIQBase {
    public YHGUpdateResultIQ() {
        this.type = Type.gupdate_result;
    }

    public YHGUpdateResultIQ(String ver, YHBodyBase jsonBody) {
        super(Type.gupdate_result, ver, jsonBody);
    }

    public YHGUpdateResultIQ(YHBodyBase jsonBody) {
        super(Type.gupdate_result, jsonBody);
    }

    @Override
    public YHBodyBase parseJsonBody() {
        // Reparses the text of jsonBody as YHBodyBase, so only the fields of that class survive,
        // whatever subclass was stored.
        return JSON.parseObject(jsonBody.toString(), YHBodyBase.class);
    }
}
