/*
 * Applies a group info result to the local database: the group row, its member list and a
 * follow-up contact lookup. onRun parses the IQ body and hands it to saveGroupInfo. Success is
 * posted only if every step completes, and any exception becomes an error GetResultEvent.
 * saveGroupInfo updates or creates the Groups row, replaces the group's members wholesale, then
 * queues a ContactInfoJob for the other members' names.
 */
package com.bravevel.patie.job.group;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.job.storage.ContactInfoJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.group.body.YHGroupGetResult;
import com.bravevel.xmpp.group.body.YHGroupMember;
import com.bravevel.xmpp.group.packet.YHGGetResultIQ;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;

public class GGetResultJob extends BaseJob {

    private YHGGetResultIQ resultIq = null;

    /**
     * This constructor leaves resultIq null, so onRun on such an instance ends in the error event.
     */
    public GGetResultJob(Params pJobParams) {
        super(pJobParams);
    }

    public GGetResultJob(YHGGetResultIQ resultIq) {
        super(null);
        this.resultIq = resultIq;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        GGetResultJob.GetResultEvent ev = new GGetResultJob.GetResultEvent(ReceiveEvent.EventType.queue);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            YHGroupGetResult groupGetResult = this.resultIq.parseJsonBody();
            saveGroupInfo(groupGetResult);

            GGetResultJob.GetResultEvent ev = new GGetResultJob.GetResultEvent(ReceiveEvent.EventType.success);
            YHApplication.getInstance().getEventBus().post(ev);
        } catch (Exception e) {
            GGetResultJob.GetResultEvent ev = new GGetResultJob.GetResultEvent(ReceiveEvent.EventType.error);
            YHApplication.getInstance().getEventBus().post(ev);
        }
    }

    private int saveGroupInfo(YHGroupGetResult groupGetResult) {
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        int count = 0;
        List<String> contracts = new ArrayList<>();
        // The finally block releases the helper even when a step below throws. The exception still
        // reaches onRun, and in that case the ContactInfoJob after the block is not queued.
        try {

        GroupsDao groupDao = new GroupsDao(dbHelper);

        // The existing row is reused so columns this result does not set keep their stored values;
        // a new Groups is made only when no row matches the jid.
        Groups group = groupDao.findGroupByGroupId(groupGetResult.getJid());

        if (group == null) {
            group = new Groups();
        }

        group.setGroupid(groupGetResult.getJid());
        group.setName(groupGetResult.getName());
        // Pinyin is derived only for a non-blank name, so a blank name leaves an existing row's
        // pinyin unchanged.
        if (!PatieUtils.isBlank(groupGetResult.getName())) {
            group.setPinyin(com.sina.weibo.sdk.register.mobile.PinyinUtils.getInstance(YHApplication.getInstance()).getPinyin(groupGetResult.getName()));
        }

        // A blank tag is stored as "0".
        group.setType(PatieUtils.isBlank(groupGetResult.getTag()) ? "0" : groupGetResult.getTag());
        group.setSignature(groupGetResult.getLabel());
        group.setDescrition(groupGetResult.getDesc());
        group.setCreatetime(groupGetResult.getCt());
        group.setCreator(groupGetResult.getCreator());
        // size arrives as a string; a non-numeric value throws NumberFormatException, which
        // becomes the error event after the helper is released.
        group.setMembercount(Integer.parseInt(groupGetResult.getSize()));

        //存储头像
        if (PatieUtils.isBlank(groupGetResult.getHead().getUrl())) {
            // With a blank URL the stored photo is kept when the group already exists, and only a
            // new group gets the blank value; a non-blank URL always replaces it.
            Groups oldgroup = groupDao.findGroupByGroupId(groupGetResult.getJid());
            if (oldgroup != null) {
                group.setProfilephoto(oldgroup.getProfilephoto());
            } else {
                group.setProfilephoto(groupGetResult.getHead().getUrl());
            }
        } else {
            group.setProfilephoto(groupGetResult.getHead().getUrl());
        }

        group.setAdmin(groupGetResult.getOwner());

        // The group row is written before members are touched, so a failure in the member steps
        // leaves the updated group row in place.
        count += groupDao.saveGroup(group);

        GroupMemberDao groupMemberLogic = new GroupMemberDao(dbHelper);
        // Deleting first and then inserting the full list makes the stored members exactly those
        // in this result, which drops anyone no longer listed.
        groupMemberLogic.deleteGroupMembersByGroup(groupGetResult.getJid());

        YHGroupMember[] groupMembers = groupGetResult.getMembers();
        GroupMember[] entityMembers = new GroupMember[groupMembers.length];

        // Each member's JID.getName is compared with this id so the current user is left out of
        // the contact lookup; with five members including the user, four names are collected.
        String user_id = Prefs.getUser(YHApplication.getInstance()).getUser_id();
        for (int i = 0; i < groupMembers.length; i++) {
            GroupMember groupMember = new GroupMember();
            groupMember.setGroupid(groupGetResult.getJid());
            groupMember.setUserId(groupMembers[i].getJid());
            groupMember.setRemark_name(groupMembers[i].getRemark_name());

            entityMembers[i] = groupMember;

            if (!user_id.equals(JID.getName(groupMember.getUserId()))) {
                contracts.add(JID.getName(groupMember.getUserId()));
            }
        }

        // All members are inserted in one call after the array is filled; an empty member array
        // deletes the group's members and adds none.
        groupMemberLogic.addGroupMembers(entityMembers);

        } finally {
        OpenHelperManager.releaseHelper();
        }

        // Queued on the network job manager only after the helper is released, with the names
        // collected above.
        ContactInfoJob job = new ContactInfoJob(contracts, 0);
        YHApplication.getInstance().getNetworkJobManager().addJob(job);

        return count;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        GetResultEvent ev = new GetResultEvent(ReceiveEvent.EventType.withdraw);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    public static class GetResultEvent extends ReceiveEvent {
        public boolean refreshed = false;
        public GetResultEvent () {super();}
        public GetResultEvent(EventType eventType) {  super(eventType);  }
    }
}
