/*
 * Parses a roster result IQ on the job queue, stores each "person" entry through Contacts2Logic
 * and each "group" entry through GroupsDao, then starts follow-up work. onAdded and onCancel post
 * queue and withdraw Roster2ResultEvents. onRun parses the body and calls saveRosters, then posts
 * success; on any exception it instead posts an error event plus a failed OperationResult.
 * saveRosters holds an ORMLite helper only while writing and releases it in finally. If the writes
 * finish, it queues a ContactInfoJob for the collected person names and posts a
 * ContactRosterPushEvent with an empty roster body.
 */
package com.bravevel.patie.job.contact;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.event.contact.ContactRosterPushEvent;
import com.bravevel.base.event.group.GroupGetEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.event.OperationResult;
import com.bravevel.patie.job.storage.ContactInfoJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.Contacts2Logic;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.dto.Contacts2;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.xmpp.contact.body.YHRoster;
import com.bravevel.xmpp.contact.body.YHRosterInfo;
import com.bravevel.xmpp.contact.body.YHRosterResult;
import com.bravevel.xmpp.contact.packet.YHRosterResultIQ;
import com.bravevel.xmpp.group.body.YHGroupGet;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Roster2ResultJob extends BaseJob {

        /**
         * Set only by the IQ constructor; the Params constructor leaves it null.
         */
        private YHRosterResultIQ resultIq = null;

        public Roster2ResultJob(Params pJobParams)
        {
            super(pJobParams);
        }

        public Roster2ResultJob(YHRosterResultIQ iq)
        {
            super(null);
            this.resultIq = iq;
        }

        @Override
        public void onAdded()
        {
            super.onAdded();

            YHApplication.getInstance().getEventBus().post(new Roster2ResultEvent(ReceiveEvent.EventType.queue));
        }

        @Override
        public void onRun() throws Throwable
        {
            super.onRun();

            try
            {
                // A parse failure, a null result or a null roster array all throw inside this try,
                // so the success event is posted only after every entry has been saved.
                YHRosterResult result = this.resultIq.parseJsonBody();
                YHRosterInfo[] rosters = result.getRoster();

                this.saveRosters(rosters);

                YHApplication.getInstance().getEventBus().post(new Roster2ResultEvent(ReceiveEvent.EventType.success));

            }
            catch(Exception e)
            {
                // Any exception from parsing or saving is reported here as an error event plus a
                // failed OperationResult, instead of propagating to the job queue.
                YHApplication.getInstance().getEventBus().post(new Roster2ResultEvent(ReceiveEvent.EventType.error));

                /** 同步完成后上报错误事件 */
                YHApplication.getInstance().getEventBus().post(new OperationResult(false, 6));
            }
        }


    private int saveRosters(YHRosterInfo[] rosters)
    {
        // Each getHelper must be matched by one releaseHelper; the finally block below releases
        // the helper even when a save throws.
        DatabaseHelper helper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        int count = 0;

        List<String> groupids = new ArrayList<>();

        Map<String, String> contacts = new HashMap<>();

        Contacts2Logic contact2logic = new Contacts2Logic(helper);

        try {
        // Only "person" and "group" types are handled; entries of any other type are skipped
        // without affecting count.
        for (YHRosterInfo roster : rosters)
        {
            if ("person".equals(roster.getType()))
            {

                Contacts2 contactsDto = new Contacts2();

                // The bare JID is stored, so entries that differ only in resource map to the same
                // contact id.
                contactsDto.setContactid(JID.getBareJid(roster.getJid()));

                if (null != roster.getProp()) {

                    // The black flag is normalised only when prop exists: a value of 1 is kept and
                    // anything else becomes 0, so black 2 is stored as 0. Star and mute are set
                    // only when exactly 1 and otherwise keep the Contacts2 defaults.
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
                }

                // count sums the values returned by each save call, for persons and groups alike.
                count += contact2logic.saveContact2(contactsDto);

                // Keyed by JID name, so two entries with the same name keep only the last remark name.
                contacts.put(JID.getName(contactsDto.getContactid()), roster.getProp() == null || roster.getProp().getRemark() == null ? null : roster.getProp().getRemark().getRemark_name());

            } else if ("group".equals(roster.getType())) {

                GroupsDao logic = new GroupsDao(helper);

                Groups groupsDto = new Groups();

                // Unlike person entries, the group id is the raw JID with no bare-JID reduction,
                // and mute is copied as is without normalising it to 0 or 1.
                groupsDto.setGroupid(roster.getJid());
                if (null != roster.getProp()) {
                    groupsDto.setMute(roster.getProp().getMute());
                }

                count += logic.saveGroup(groupsDto);

                {
                    /** 获取群资料请求 */
                    YHGroupGet gget = new YHGroupGet();
                    // A group profile request is posted for each group entry as soon as that group
                    // is saved.
                    GroupGetEvent ggetEv = new GroupGetEvent(gget, roster.getJid());
                    YHApplication.getInstance().getEventBus().post(ggetEv);
                }

                groupids.add(groupsDto.getGroupid());
            }
        }

        if (groupids.size() > 0)
        {
        }
        } finally {
        OpenHelperManager.releaseHelper();
        }

        // The ContactInfoJob is queued only when at least one person entry was seen; remark values
        // in the map may be null.
        if (contacts.size() > 0)
        {
            ContactInfoJob job = new ContactInfoJob(contacts, 1);
            YHApplication.getInstance().getNetworkJobManager().addJob(job);
        }

        {
            // This push event is posted after every save pass that completes, even when the roster
            // array was empty.
            YHRoster body = new YHRoster();
            ContactRosterPushEvent ev = new ContactRosterPushEvent(body, "im.example");
            YHApplication.getInstance().getEventBus().post(ev);
        }
        return count;
    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new Roster2ResultEvent(ReceiveEvent.EventType.withdraw));
    }

    /**
     * Carries the job's lifecycle stage (queue, success, error or withdraw), so subscribers can
     * tell this job apart from RosterResultEvent.
     */
    public static class Roster2ResultEvent extends ReceiveEvent {
        public Roster2ResultEvent() {
        }

        public Roster2ResultEvent(EventType type) {
            super(type);
        }
    }
}
