/*
 * Stores the group named in a create-result IQ and reports the outcome on the event bus. onRun
 * parses the IQ's JSON body into YHGroupCreateResult. It then saves a Groups row holding just the
 * new jid and type "0", and posts a success CreateResultEvent carrying that jid. Any exception
 * along the way, including a parse failure, becomes an error event without an id.
 */
package com.bravevel.patie.job.group;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.xmpp.group.body.YHGroupCreateResult;
import com.bravevel.xmpp.group.packet.YHGCreateResultIQ;

public class GCreateResultJob extends BaseJob {

    private YHGCreateResultIQ resultIq = null;

    /**
     * This constructor leaves resultIq null, so onRun on such an instance ends in the error event.
     */
    public GCreateResultJob(Params pJobParams) { super(pJobParams);}

    public GCreateResultJob(YHGCreateResultIQ resultIq) {
        super(null);
        this.resultIq = resultIq;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        CreateResultEvent ev = new CreateResultEvent(ReceiveEvent.EventType.queue);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        try {
            String jsonBody = this.resultIq.getJsonBody().toString();
            YHGroupCreateResult createResult = JSON.parseObject(jsonBody, YHGroupCreateResult.class);

            // The row is saved before success is posted, so a subscriber reacting to success can
            // already find the group by its jid.
            saveGroup(createResult);

            CreateResultEvent ev = new CreateResultEvent(ReceiveEvent.EventType.success, createResult.getJid());
            YHApplication.getInstance().getEventBus().post(ev);
        } catch (Exception e) {
            CreateResultEvent ev = new CreateResultEvent(ReceiveEvent.EventType.error);
            YHApplication.getInstance().getEventBus().post(ev);
        }
    }

    /**
     * Only id and type are set, leaving name, photo and the other columns for a later group info
     * result such as the one GGetResultJob stores. The helper is released after the save, and the
     * returned count is whatever GroupsDao.saveGroup reports.
     */
    private int saveGroup(YHGroupCreateResult createResult) {
        DatabaseHelper dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);
        int count = 0;

        GroupsDao groupLogic = new GroupsDao(dbHelper);

        Groups group = new Groups();
        group.setGroupid(createResult.getJid());
        group.setType("0");

        count += groupLogic.saveGroup(group);
        OpenHelperManager.releaseHelper();
        return  count;
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        CreateResultEvent ev = new CreateResultEvent(ReceiveEvent.EventType.withdraw);
        YHApplication.getInstance().getEventBus().post(ev);
    }

    public static class CreateResultEvent extends ReceiveEvent {
        private String groupId = null;

        public CreateResultEvent() {super();}
        public CreateResultEvent(EventType eventType) {super(eventType);}
        public CreateResultEvent(EventType eventType, String groupId) {
            super(eventType);
            this.groupId = groupId;
        }

        /**
         * Null for queue, error and withdraw events; only the success event sets it.
         */
        public String getGroupId() { return this.groupId; }
    }
}
