/*
 * Pairs a PostEvent status with the YHError passed to the two-argument constructor; the
 * no-argument form leaves both null.
 */
package com.bravevel.base.event;

import com.bravevel.xmpp.error.YHError;

public class PostErrorEvent extends PostEvent
{
    private YHError error = null;

    public PostErrorEvent() {}

    public PostErrorEvent(EventType type, YHError body)
    {
        super(type);
        error = body;
    }
}
