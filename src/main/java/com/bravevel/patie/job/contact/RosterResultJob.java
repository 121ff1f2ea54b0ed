/*
 * Handles a roster result IQ on the job queue: it parses the IQ, stores each "person" entry
 * through ContactsLogic and each "group" entry through GroupsDao, then refreshes contact info.
 * onAdded and onCancel post queue and withdraw RosterResultEvents. onRun wraps parsing and
 * saveRosters, posting success, or on any exception an error event and a failed OperationResult.
 * saveRosters holds the ORMLite helper only for the writes and releases it in finally. After that
 * it either queues a ContactInfoJob for the collected names or, when no person entries were seen,
 * posts a successful OperationResult directly.
 */
package com.bravevel.patie.job.contact;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.event.group.GroupGetEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.event.OperationResult;
import com.bravevel.patie.job.storage.ContactInfoJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.xmpp.contact.body.YHRosterInfo;
import com.bravevel.xmpp.contact.body.YHRosterResult;
import com.bravevel.xmpp.contact.packet.YHRosterResultIQ;
import com.bravevel.xmpp.group.body.YHGroupGet;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述：处理同步联系人结果事件
 */
public class RosterResultJob extends BaseJob
{

    /**
     * Set only by the IQ constructor; the Params constructor leaves it null.
     */
    private YHRosterResultIQ resultIq = null;

    public RosterResultJob(Params pJobParams)
    {
        super(pJobParams);
    }

    public RosterResultJob(YHRosterResultIQ iq)
    {
        super(null);
        this.resultIq = iq;
    }

    @Override
    public void onAdded()
    {
        super.onAdded();

        YHApplication.getInstance().getEventBus().post(new RosterResultEvent(ReceiveEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable
    {
        super.onRun();

         try
         {
             // Parse failures, a null result and a null roster array all throw inside this try, so
             // success is posted only after every entry is saved.
             YHRosterResult result = this.resultIq.parseJsonBody();
             YHRosterInfo[] rosters = result.getRoster();

             this.saveRosters(rosters);

             YHApplication.getInstance().getEventBus().post(new RosterResultEvent(ReceiveEvent.EventType.success));

         }
         catch(Exception e)
         {
             YHApplication.getInstance().getEventBus().post(new RosterResultEvent(ReceiveEvent.EventType.error));

             /** 同步完成后上报错误事件 */
             YHApplication.getInstance().getEventBus().post(new OperationResult(false, 5));
         }
    }



    private int saveRosters(YHRosterInfo[] rosters)
    {
        // The helper is released in the finally block below, so a save that throws still balances
        // this getHelper call.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        int count = 0;

        List<String> groupids = new ArrayList<>();

        Map<String, String> contacts = new HashMap<>();

        try
        {
        ContactsLogic contactlogic = new ContactsLogic(helper);

        for (YHRosterInfo roster : rosters)
        {
            if ("person".equals(roster.getType()))
            {

                Contacts contactsDto = new Contacts();

                // The bare JID is stored, so entries that differ only in resource collapse onto
                // one contact id.
                contactsDto.setContactid(JID.getBareJid(roster.getJid()));

                if (null != roster.getProp())
                {
                    // Black becomes 1 only when the server sends exactly 1 and otherwise 0; for
                    // example, black 2 is stored as 0. Star and mute are set only when exactly 1
                    // and otherwise keep the Contacts defaults.
                    if(roster.getProp().getBlack()==1){
                        contactsDto.setBlack(roster.getProp().getBlack());
                    }else{
                        contactsDto.setBlack(0);
                    }

                    if(roster.getProp().getStar()==1){
                        contactsDto.setStarred(roster.getProp().getStar());
                    }

                    if(roster.getProp().getMute()==1){
                        contactsDto.setMute(roster.getProp().getMute());
                    }
                    if(roster.getProp().getRemark()!=null){
                        if(roster.getProp().getRemark().getRemark_name()!=null){
                            roster.getProp().getRemark().getRemark_name();
                        }
                    }

                }

                // count adds up the values returned by every saveContact and saveGroup call.
                count += contactlogic.saveContact(contactsDto);

                // Keyed by the name part of the bare JID, so a repeated name keeps only the last
                // remark. The value is null when prop or remark is missing.
                contacts.put(JID.getName(contactsDto.getContactid()), roster.getProp() == null || roster.getProp().getRemark() == null ? null : roster.getProp().getRemark().getRemark_name());

            }
            else if ("group".equals(roster.getType()))
            {

                GroupsDao logic = new GroupsDao(helper);

                Groups groupsDto = new Groups();

                // The group id is the raw JID without bare-JID reduction, and mute is copied
                // unchanged.
                groupsDto.setGroupid(roster.getJid());
                if (null != roster.getProp()) {
                    groupsDto.setMute(roster.getProp().getMute());
                }

                count += logic.saveGroup(groupsDto);

                {
                    /** 获取群资料请求 */
                    YHGroupGet gget = new YHGroupGet();
                    // A group profile request is posted for each group entry right after it is
                    // saved.
                    GroupGetEvent ggetEv = new GroupGetEvent(gget, roster.getJid());
                    YHApplication.getInstance().getEventBus().post(ggetEv);
                }

                groupids.add(groupsDto.getGroupid());
            }
        }

        if (groupids.size() > 0)
        {
        }
        }
        finally
        {
            OpenHelperManager.releaseHelper();
        }

        // With at least one person entry, ContactInfoJob does the refresh. Otherwise a successful
        // OperationResult is posted here, because no follow-up job will run.
        if (contacts.size() > 0)
        {
            ContactInfoJob job = new ContactInfoJob(contacts, 1);
            YHApplication.getInstance().getNetworkJobManager().addJob(job);
        }
        else
        {
            /** 没有可以刷新的联系人 */
            YHApplication.getInstance().getEventBus().post(new OperationResult(true, 1));
        }

        return count;
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new RosterResultEvent(ReceiveEvent.EventType.withdraw));
    }

    public static class RosterResultEvent extends ReceiveEvent {
        public RosterResultEvent() {
        }

        public RosterResultEvent(EventType type) {
            super(type);
        }
    }
}
