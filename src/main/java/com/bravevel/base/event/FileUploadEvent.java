/*
 * Mutable record of one upload's state: an EventType, the upload's response info and JSON
 * response, a progress percent, a message id and a key. Every field starts unset (null, or 0.0 for
 * percent) and is filled only through setters, so fields can be set in any order and any number of
 * times.
 */
package com.bravevel.base.event;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public class FileUploadEvent extends BaseEvent {

	public enum EventType {
		complete, failed, progress, cancel
	};

	/**
	 * Stays null until setType is called; a switch on getType() before then would throw
	 * NullPointerException.
	 */
	private EventType type = null;
	private ResponseInfo responseInfo;
	private JSONObject response;
	private double percent;
    private String messageId;
    private String key;

    public EventType getType()
	{
		return type;
	}

	public void setType(EventType type) {
		this.type = type;
	}
	public void setResponseInfo(ResponseInfo responseInfo) {
		this.responseInfo = responseInfo;
	}
	public void setResponse(JSONObject response) {
		this.response = response;
	}

	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
