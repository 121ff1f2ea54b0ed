package com.bravevel.patie.form;

import com.bravevel.base.okhttp.BaseForm;

/**
 * A/user/send/im: a link shared into a chat; body is an InnerShareFormBody as JSON, type "chat" or "gchat".
 */
public class SendImInnerShareForm extends BaseForm {

    private String from;
    private String to;
    private String type;
    private String body;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
