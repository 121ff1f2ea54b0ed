/*
 * A mutable BaseEvent with a post id, an int type and a user id, all written through setters and
 * each starting at 0 until set.
 */
package com.bravevel.patie.event;

import com.bravevel.base.event.BaseEvent;

public class UserPostEvent extends BaseEvent {
    private long postId;
    private int type;
	private long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long user_id) {
		this.userId = user_id;
	}

	public void setPostId(long postId) {
		this.postId = postId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
