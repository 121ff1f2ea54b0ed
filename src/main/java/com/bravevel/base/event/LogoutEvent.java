/*
 * Holds no state itself; only its nested EventType enum is defined here.
 */
package com.bravevel.base.event;

public class LogoutEvent extends BaseEvent
{
    public static enum EventType {queue, result_ok, result_ng, withdraw}
}
