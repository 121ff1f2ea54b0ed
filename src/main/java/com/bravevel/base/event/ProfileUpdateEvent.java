/*
 * Gathers a photo path, a name and a jid through separate setters; each stays null until set, and
 * they can be set in any order.
 */
package com.bravevel.base.event;

public class ProfileUpdateEvent extends BaseEvent
{
    private String photoPath = null;
    private String name = null;
    private String jid = null;

    public ProfileUpdateEvent() {}

    public void setPhotoPath(String photoPath)
    {
        this.photoPath = photoPath;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setJid(String jid)
    {
        this.jid = jid;
    }
}
