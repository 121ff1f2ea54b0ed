/*
 * Holds one EventType fixed at construction, readable only through the protected field.
 */
package com.bravevel.base.event;

public class LogoutResultEvent {
    public static enum EventType {queue, result_ok, result_ng, withdraw }

    protected EventType type = null;
    public LogoutResultEvent(EventType type)
    {
        this.type = type;
    }
}
