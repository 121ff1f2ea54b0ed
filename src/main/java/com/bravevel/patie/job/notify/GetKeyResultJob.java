/*
 * Stores the sync keys carried by a get-key result IQ and announces them. onRun parses the IQ's
 * JSON body, saves the user's own key under the bare JID the IQ was sent to, saves one key per
 * group chat entry, and posts a KeyResultEvent with success and the keys, or error if anything
 * throws. Queue and withdraw events mark when the job is added or cancelled.
 */
package com.bravevel.patie.job.notify;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.SyncKeyDao;
import com.bravevel.patie.sqlite.dto.SyncKey;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.xmpp.notify.body.YHGetKeyResult;
import com.bravevel.xmpp.notify.body.YHGetKeyResultData;
import com.bravevel.xmpp.notify.packet.YHGetKeyResultIQ;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;

public class GetKeyResultJob extends BaseJob {

    /**
     * Set only by the IQ constructor; a job built from Params alone has none, and onRun then fails
     * into the error event.
     */
    private YHGetKeyResultIQ resultIq = null;

    public GetKeyResultJob(Params pJobParams) {
        super(pJobParams);
    }

    public GetKeyResultJob(YHGetKeyResultIQ iq) {
        super(null);

        resultIq = iq;
    }

    @Override
    public void onAdded() {
        super.onAdded();

        YHApplication.getInstance().getEventBus().post(new KeyResultEvent(ReceiveEvent.EventType.queue));
    }

    @Override
    public void onRun() throws Throwable {
        super.onRun();

        final String curUserId = Prefs.getUser(YHApplication.getInstance()).getUser_id();

        DatabaseHelper dbHelper = null;

        try {
            dbHelper = OpenHelperManager.getHelper(YHApplication.getInstance(), DatabaseHelper.class);

            YHGetKeyResult pKeyResult = resultIq.parseJsonBody();

            SyncKeyDao syncKeyLogic = new SyncKeyDao(dbHelper);

            List<SyncKey> list = new ArrayList<>();

            // One SyncKey object is saved twice, first with type 0 and then with type 2, and the
            // list keeps that same object, so it holds the type-2 state.
            SyncKey pKeyDto = new SyncKey();
            pKeyDto.setType(0);
            pKeyDto.setJid(JID.getBareJid(resultIq.getTo()));
            pKeyDto.setSynckey(pKeyResult.getSynckey());
            syncKeyLogic.saveSyncKey(pKeyDto);

            pKeyDto.setType(2);
            syncKeyLogic.saveSyncKey(pKeyDto);
            list.add(pKeyDto);

            // Group chat keys get type 1 and a bare JID; with one gchat entry the event carries
            // two keys, the own key first and then the group key.
            for (YHGetKeyResultData dto : pKeyResult.getGchat())
            {
                SyncKey gKeyDto = new SyncKey();
                gKeyDto.setType(1);
                gKeyDto.setJid(JID.getBareJid(dto.getJid()));
                gKeyDto.setSynckey(dto.getSynckey());
                syncKeyLogic.saveSyncKey(gKeyDto);
                list.add(gKeyDto);
            }

            SyncKey[] pKeys = new SyncKey[list.size()];

            YHApplication.getInstance().getEventBus().post(new KeyResultEvent(ReceiveEvent.EventType.success, list.toArray(pKeys)));
        } catch (Exception e) {
            e.printStackTrace();

            YHApplication.getInstance().getEventBus().post(new KeyResultEvent(ReceiveEvent.EventType.error));
        } finally {
            OpenHelperManager.releaseHelper();
        }


    }

    @Override
    protected void onCancel() {
        super.onCancel();

        YHApplication.getInstance().getEventBus().post(new KeyResultEvent(ReceiveEvent.EventType.withdraw));
    }

    public static class KeyResultEvent extends ReceiveEvent {

        /**
         * Filled only by the success constructor; queue, error and withdraw events carry null.
         */
        private SyncKey[] keys = null;

        public KeyResultEvent() {}

        public KeyResultEvent(EventType pEventType) {
            super(pEventType);
        }

        public KeyResultEvent(EventType pEventType, SyncKey[] iKeys) {
            super(pEventType);

            keys = iKeys;
        }

        public SyncKey[] getKeys() {
            return keys;
        }

    }

}
