/*
 * Carries one int request code, fixed when the event is built.
 */
package com.bravevel.base.event;

public class RequestEvent extends BaseEvent {

	private int requestCode;

	public RequestEvent(int requestCode) {
		this.requestCode = requestCode;
	}
}
