/*
 * Changes a group's mute setting locally and then sends it to the server. onAdded finds the group
 * row by the bare JID from the event body, overwrites its mute value, saves it through GroupsDao
 * and then posts a queue UGContactEvent. onRun sends the group update IQ via YHContactManager on
 * the inherited connection and posts posted or notconnected, and onCancel posts withdraw. The
 * local change is made before the request goes out and is not undone on failure or cancel.
 */
package com.bravevel.patie.job.contact;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.contact.ContactGroupUpdateEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.callback.YHUContactResultListener;
import com.bravevel.xmpp.util.JID;

import org.jivesoftware.smack.SmackException;

public class UGContactJob extends PostIQJob
{
    private YHContactManager contactManager = null;
    private ContactGroupUpdateEvent event = null;
    private YHUContactResultListener listener = null;

    public UGContactJob(YHContactManager contactManager, ContactGroupUpdateEvent event, YHUContactResultListener listener)
    {
        super(null);
        this.contactManager = contactManager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        // The helper is held only for the lookup and update, and it is released before the queue
        // event is posted.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);

        GroupsDao logic = new GroupsDao(helper);

        Groups dto = logic.findGroupByGroupId(JID.getBareJid(event.getBody().getJid()));

        // The mute value is copied as received, without the 0/1 normalisation that UContactJob
        // applies.
        dto.setMute(event.getBody().getMute());

        logic.updateGroup(dto);


        OpenHelperManager.releaseHelper();

        YHApplication.getInstance().getEventBus().post(new UGContactEvent(PostEvent.EventType.queue));
    }


    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // The reply is delivered to the listener; "posted" means only that the send call
            // returned without throwing.
            this.contactManager.sendUGContactRequest(this.event.getBody(), this.connection, this.event.getTo(), this.listener);
            YHApplication.getInstance().getEventBus().post(new UGContactEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            YHApplication.getInstance().getEventBus().post(new UGContactEvent(PostEvent.EventType.notconnected));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new UGContactEvent(PostEvent.EventType.withdraw));
    }

    public static class UGContactEvent extends PostEvent {
        public UGContactEvent() {
        }
        public UGContactEvent(EventType type) {
            super(type);
        }
    }
}
