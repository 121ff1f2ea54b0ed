package com.bravevel.xmpp.signal.body;

import com.bravevel.xmpp.base.YHBodyBase;

/**
 * 群信号
 */
public class YHGSignal extends YHBodyBase {

	private String sigtype;
	private String sigbody;

	public String getSigtype() {
		return sigtype;
	}

	public void setSigtype(String sigtype) {
		this.sigtype = sigtype;
	}

	public String getSigbody() {
		return sigbody;
	}

	public void setSigbody(String sigbody) {
		this.sigbody = sigbody;
	}

}
