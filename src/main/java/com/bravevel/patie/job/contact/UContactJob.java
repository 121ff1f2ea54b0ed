/*
 * Applies a contact update locally and then sends it to the server. onAdded runs when the job is
 * queued: it writes the contact flags through ContactsLogic and the remark name through PersonDao,
 * using one ORMLite helper, then posts a queue UContactEvent. onRun sends the update IQ via
 * YHContactManager on the inherited connection and posts posted or notconnected, and onCancel
 * posts withdraw. The local write comes before the send, and neither onRun nor onCancel undoes it.
 */
package com.bravevel.patie.job.contact;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.contact.ContactUpdateEvent;
import com.bravevel.base.job.PostIQJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.body.YHContactUpdate;
import com.bravevel.xmpp.contact.callback.YHUContactResultListener;
import com.bravevel.xmpp.util.JID;

import org.jivesoftware.smack.SmackException;

/**
 * 修改联系人
 */
public class UContactJob extends PostIQJob
{
    private YHContactManager contactManager = null;
    private ContactUpdateEvent event = null;
    private YHUContactResultListener listener = null;

    public UContactJob(YHContactManager contactManager, ContactUpdateEvent event, YHUContactResultListener listener)
    {
        super(null);
        this.contactManager = contactManager;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        // Both writes share this one helper, which is released before the queue event is posted.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);

        this.updateContact(this.event.getBody(), helper);

        this.updateRemark(this.event.getBody(), helper);

        OpenHelperManager.releaseHelper();

        YHApplication.getInstance().getEventBus().post(new UContactEvent(PostEvent.EventType.queue));
    }

    private void updateContact(YHContactUpdate body, DatabaseHelper helper)
    {
        ContactsLogic logic = new ContactsLogic(helper);

        Contacts dto = new Contacts();

        dto.setContactid(JID.getBareJid(body.getJid()));

        dto.setStatus(2);

        // Unlike the roster sync, all three flags are always written: any value other than 1 is
        // stored as 0, so star 2 becomes 0 and clears an earlier star.
        if(body.getBlack()==1){
            dto.setBlack(body.getBlack());
        }else{
            dto.setBlack(0);
        }

        if(body.getStar()==1){
            dto.setStarred(body.getStar());
        }else{
            dto.setStarred(0);
        }

        if(body.getMute()==1){
            dto.setMute(body.getMute());
        }else{
            dto.setMute(0);
        }


        logic.saveContact(dto);
    }
    private void updateRemark(YHContactUpdate body, DatabaseHelper helper)
    {
        PersonDao logic = new PersonDao(helper);
        // The person is looked up by the name part of the JID, whereas the contact row above uses
        // the bare JID.
        Person person = logic.findByJid(JID.getName(body.getJid()));

       // Only an existing person is updated. With a null remark name the stored remark and pinyin
       // stay as they were, but updateRemark is still called.
       if(person!=null){
            if(body.getRemark_name()!=null){
                person.setRemarkname(body.getRemark_name());
                // The pinyin is recomputed from the new remark, so the remark and its pinyin
                // change together.
                person.setRemarkpinyin(com.sina.weibo.sdk.register.mobile.PinyinUtils.getInstance(YHApplication.getInstance()).getPinyin(body.getRemark_name()));
            }
           logic.updateRemark(person);
       }

    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            // A NullPointerException raised during the send is reported as notconnected, like a
            // lost connection; the listener handles the server reply.
            this.contactManager.sendUContactRequest(this.event.getBody(), this.connection, this.event.getTo(), this.listener);
            YHApplication.getInstance().getEventBus().post(new UContactEvent(PostEvent.EventType.posted));
        } catch (SmackException.NotConnectedException | NullPointerException e) {
            YHApplication.getInstance().getEventBus().post(new UContactEvent(PostEvent.EventType.notconnected));
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new UContactEvent(PostEvent.EventType.withdraw));
    }

    public static class UContactEvent extends PostEvent {
        public UContactEvent() {
        }
        public UContactEvent(EventType type) {
            super(type);
        }
    }
}
