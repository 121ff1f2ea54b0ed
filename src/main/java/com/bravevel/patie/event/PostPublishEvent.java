/*
 * A BaseEvent carrying a post id and a type string; the one-argument constructor keeps type
 * "publish", while the two-argument one replaces it with whatever is passed, null included.
 */
package com.bravevel.patie.event;

import com.bravevel.base.event.BaseEvent;

public class PostPublishEvent extends BaseEvent {
    long postId = 0;
    String type = "publish";

    public PostPublishEvent(final long post_id) {
        postId = post_id;
    }

    public PostPublishEvent(final long post_id, String type) {
        postId = post_id;
        this.type = type;
    }

    public long getPostId() {
        return postId;
    }

    public String getType() {
        return type;
    }

}
