/*
 * Turns app events into XMPP requests and keeps local chat data in step with the server. start()
 * opens the ORMLite helper, registers the service on the application event bus and listens for
 * connectivity broadcasts. The request overloads of onEventAsync fetch or reuse the manager for
 * the current connection and queue the event with a result listener as a job on the post queue.
 * Those listeners update SQLite stores, post result or UI events, or pass typed replies to the
 * receive queue. A connection event leads to roster, key request, then chat, group and signal
 * sync, and notify stanzas can start further syncs under per-JID locks.
 */
package com.bravevel.patie.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.Spannable;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.bravevel.base.YHApplication;
import com.bravevel.base.service.AppBaseService;
import com.bravevel.base.event.LogoutEvent;
import com.bravevel.base.event.LogoutResultEvent;
import com.bravevel.base.event.MarkerEvent;
import com.bravevel.base.event.PostErrorEvent;
import com.bravevel.base.event.PostEvent;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.chat.AudioMessageEvent;
import com.bravevel.base.event.chat.CardMessageEvent;
import com.bravevel.base.event.chat.ChatEvaluateEvent;
import com.bravevel.base.event.chat.FaceMessageEvent;
import com.bravevel.base.event.chat.FileMessageEvent;
import com.bravevel.base.event.chat.ImageMessageEvent;
import com.bravevel.base.event.chat.LocationMessageEvent;
import com.bravevel.base.event.chat.MCardMessageEvent;
import com.bravevel.base.event.chat.NoteMessageEvent;
import com.bravevel.base.event.chat.Post2MessageEvent;
import com.bravevel.base.event.chat.WorkItemMessageEvent;
import com.bravevel.base.event.chat.WorkMessageEvent;
import com.bravevel.base.event.chat.ChatReadEvent;
import com.bravevel.base.event.chat.RetractMessageEvent;
import com.bravevel.base.event.chat.TextMessageEvent;
import com.bravevel.base.event.chat.PostMessageEvent;
import com.bravevel.base.event.chat.ReadedMessageEvent;
import com.bravevel.base.event.chat.WithdrawMessageEvent;
import com.bravevel.base.event.chat.PlainTextMessageEvent;
import com.bravevel.base.event.chat.VoiceMessageEvent;
import com.bravevel.base.event.chat.ShareCardMessageEvent;
import com.bravevel.base.event.chat.GChatEvaluateEvent;
import com.bravevel.base.event.chat.StickerMessageEvent;
import com.bravevel.base.event.chat.DocumentMessageEvent;
import com.bravevel.base.event.chat.PhotoMessageEvent;
import com.bravevel.base.event.chat.PositionMessageEvent;
import com.bravevel.base.event.chat.MultiCardMessageEvent;
import com.bravevel.base.event.chat.NoteShareMessageEvent;
import com.bravevel.base.event.chat.ForwardPost2MessageEvent;
import com.bravevel.base.event.chat.ForwardPostMessageEvent;
import com.bravevel.base.event.contact.ContactDeleteEvent;
import com.bravevel.base.event.contact.ContactUpdateEvent;
import com.bravevel.base.event.contact.ContactInviteAcceptEvent;
import com.bravevel.base.event.contact.ContactInviteEvent;
import com.bravevel.base.event.contact.ContactInviteRejectEvent;
import com.bravevel.base.event.contact.ContactRosterEvent;
import com.bravevel.base.event.contact.ContactRosterPushEvent;
import com.bravevel.base.event.contact.ContactGroupUpdateEvent;
import com.bravevel.base.event.group.GroupAddRosterEvent;
import com.bravevel.base.event.group.GroupCreateEvent;
import com.bravevel.base.event.group.GroupDeleteRosterEvent;
import com.bravevel.base.event.group.GroupGetEvent;
import com.bravevel.base.event.group.GroupInviteEvent;
import com.bravevel.base.event.group.GroupJoinEvent;
import com.bravevel.base.event.group.GroupOwnerEvent;
import com.bravevel.base.event.group.GroupRemoveEvent;
import com.bravevel.base.event.group.GroupUpdateEvent;
import com.bravevel.base.event.notify.NotifyGetKeyEvent;
import com.bravevel.base.event.notify.NotifySyncEvent;
import com.bravevel.base.event.signal.GroupSignalEvent;
import com.bravevel.base.event.signal.SignalEvent;
import com.bravevel.base.event.signal.SignalSyncEvent;
import com.bravevel.base.volley.VolleyCallbacks;
import com.bravevel.patie.R;
import com.bravevel.patie.job.chat.ChatAudioJob;
import com.bravevel.patie.job.chat.ChatCardJob;
import com.bravevel.patie.job.chat.ChatEvaluateJob;
import com.bravevel.patie.job.chat.ChatFaceJob;
import com.bravevel.patie.job.chat.ChatFileJob;
import com.bravevel.patie.job.chat.ChatImageJob;
import com.bravevel.patie.job.chat.ChatLocationJob;
import com.bravevel.patie.job.chat.ChatMCardJob;
import com.bravevel.patie.job.chat.ChatNoteJob;
import com.bravevel.patie.job.chat.ChatPost2Job;
import com.bravevel.patie.job.chat.ChatPostJob;
import com.bravevel.patie.job.chat.ChatReadJob;
import com.bravevel.patie.job.chat.ChatRetractJob;
import com.bravevel.patie.job.chat.ChatTextJob;
import com.bravevel.patie.job.chat.ChatWorkJob;
import com.bravevel.patie.job.chat.GChatAudioJob;
import com.bravevel.patie.job.chat.GChatCardJob;
import com.bravevel.patie.job.chat.GChatEvaluateJob;
import com.bravevel.patie.job.chat.GChatFaceJob;
import com.bravevel.patie.job.chat.GChatFileJob;
import com.bravevel.patie.job.chat.GChatImageJob;
import com.bravevel.patie.job.chat.GChatLocationJob;
import com.bravevel.patie.job.chat.GChatMCardJob;
import com.bravevel.patie.job.chat.GChatNoteJob;
import com.bravevel.patie.job.chat.GChatPost2Job;
import com.bravevel.patie.job.chat.GChatPostJob;
import com.bravevel.patie.job.chat.GChatReadJob;
import com.bravevel.patie.job.chat.GChatRetractJob;
import com.bravevel.patie.job.chat.GChatTextJob;
import com.bravevel.patie.job.chat.GChatWorkJob;
import com.bravevel.patie.job.contact.DContactJob;
import com.bravevel.patie.job.contact.InviteAcceptJob;
import com.bravevel.patie.job.contact.InviteJob;
import com.bravevel.patie.job.contact.InviteRejectJob;
import com.bravevel.patie.job.contact.Roster2Job;
import com.bravevel.patie.job.contact.Roster2ResultJob;
import com.bravevel.patie.job.contact.RosterJob;
import com.bravevel.patie.job.contact.RosterResultJob;
import com.bravevel.patie.job.contact.UContactJob;
import com.bravevel.patie.job.contact.UGContactJob;
import com.bravevel.patie.job.group.GAddRosterJob;
import com.bravevel.patie.job.group.GCreateJob;
import com.bravevel.patie.job.group.GCreateResultJob;
import com.bravevel.patie.job.group.GDeleteRosterJob;
import com.bravevel.patie.job.group.GGetJob;
import com.bravevel.patie.job.group.GGetResultJob;
import com.bravevel.patie.job.group.GInviteJob;
import com.bravevel.patie.job.group.GJoinJob;
import com.bravevel.patie.job.group.GOwnerJob;
import com.bravevel.patie.job.group.GRemoveJob;
import com.bravevel.patie.job.group.GUpdateJob;
import com.bravevel.patie.job.notify.FavoriteSyncJob;
import com.bravevel.patie.job.notify.GetKeyJob;
import com.bravevel.patie.job.notify.GetKeyResultJob;
import com.bravevel.patie.job.notify.SyncJob;
import com.bravevel.patie.job.notify.SyncResultJob;
import com.bravevel.patie.job.signal.GSignalJob;
import com.bravevel.patie.job.signal.SigSyncJob;
import com.bravevel.patie.job.signal.SigSyncResultJob;
import com.bravevel.patie.job.signal.SignalJob;
import com.bravevel.patie.job.storage.LogoutJob;
import com.bravevel.patie.job.storage.MessageStatusJob;
import com.bravevel.patie.receiver.ConnectionChangeReceiver;
import com.bravevel.patie.request2.TokenJsonRequest;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.PersonParamDao;
import com.bravevel.patie.sqlite.logic.SyncKeyDao;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.SyncKey;
import com.bravevel.patie.utils.AppState;
import com.bravevel.patie.utils.IdListHolder;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.SmileUtils;
import com.bravevel.patie.utils.UrlConfig;
import com.bravevel.xmpp.base.YHJsonIQBase;
import com.bravevel.xmpp.contact.YHContactManager;
import com.bravevel.xmpp.contact.body.YHRoster;
import com.bravevel.xmpp.contact.callback.YHDContactResultListener;
import com.bravevel.xmpp.contact.callback.YHInviteResultListener;
import com.bravevel.xmpp.contact.callback.YHRInviteResultListener;
import com.bravevel.xmpp.contact.callback.YHRoster2ResultListener;
import com.bravevel.xmpp.contact.callback.YHRosterResultListener;
import com.bravevel.xmpp.contact.callback.YHUContactResultListener;
import com.bravevel.xmpp.contact.packet.YHRosterResultIQ;
import com.bravevel.xmpp.error.YHErrorIQ;
import com.bravevel.xmpp.error.YHErrorManager;
import com.bravevel.xmpp.error.YHErrorResultListener;
import com.bravevel.xmpp.group.YHGroupManager;
import com.bravevel.xmpp.group.body.YHGroupGet;
import com.bravevel.xmpp.group.body.YHGroupRemove;
import com.bravevel.xmpp.group.callback.YHGAddRosterResultListener;
import com.bravevel.xmpp.group.callback.YHGCreateResultListener;
import com.bravevel.xmpp.group.callback.YHGDeleteRosterResultListener;
import com.bravevel.xmpp.group.callback.YHGGetResultListener;
import com.bravevel.xmpp.group.callback.YHGInviteResultListener;
import com.bravevel.xmpp.group.callback.YHGJoinResultListener;
import com.bravevel.xmpp.group.callback.YHGOwnerResultListener;
import com.bravevel.xmpp.group.callback.YHGRemoveResultListener;
import com.bravevel.xmpp.group.callback.YHGUpdateResultListener;
import com.bravevel.xmpp.group.packet.YHGCreateResultIQ;
import com.bravevel.xmpp.group.packet.YHGGetResultIQ;
import com.bravevel.xmpp.msg.YHChatManager;
import com.bravevel.xmpp.msg.callback.YHChatResultListener;
import com.bravevel.xmpp.msg.callback.YHDevLogoutResultListener;
import com.bravevel.xmpp.msg.callback.YHGChatResultListener;
import com.bravevel.xmpp.notify.YHNotification;
import com.bravevel.xmpp.notify.YHNotificationManager;
import com.bravevel.xmpp.notify.YHSyncManager;
import com.bravevel.xmpp.notify.body.YHGetKey;
import com.bravevel.xmpp.notify.body.YHSync;
import com.bravevel.xmpp.notify.body.YHSyncChat;
import com.bravevel.xmpp.notify.body.YHSyncGChat;
import com.bravevel.xmpp.notify.callback.YHGetKeyResultListener;
import com.bravevel.xmpp.notify.callback.YHNotificationListener;
import com.bravevel.xmpp.notify.callback.YHSyncResultListener;
import com.bravevel.xmpp.notify.packet.YHGetKeyResultIQ;
import com.bravevel.xmpp.notify.packet.YHSyncResultIQ;
import com.bravevel.xmpp.signal.YHSignalManager;
import com.bravevel.xmpp.signal.YHSignalNotify;
import com.bravevel.xmpp.signal.YHSignalNotifyManager;
import com.bravevel.xmpp.signal.body.YHSigSync;
import com.bravevel.xmpp.signal.body.YHSigSyncSignal;
import com.bravevel.xmpp.signal.callback.YHGSignalResultListener;
import com.bravevel.xmpp.signal.callback.YHSigSyncResultListener;
import com.bravevel.xmpp.signal.callback.YHSignalNotificationListener;
import com.bravevel.xmpp.signal.callback.YHSignalResultListener;
import com.bravevel.xmpp.signal.packet.YHSigSyncResultIQ;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * Started with startService, since onBind returns null, and fed only through event bus posts that
 * reach the onEventAsync overload whose parameter type matches the posted event. Adding a new
 * request type therefore means adding an event class, a job and a matching overload here. Private
 * and group chat sends use separate job families (Chat* and GChat*), and the event names don't
 * always match the job names, so check the pairing before changing a handler.
 */
public class MessageService extends AppBaseService {

    /**
     * Read by the connection handler on every connection event. True makes the set-up begin with a
     * full roster request, whose result event then leads to the key step. False skips the roster
     * and asks for keys directly, but only on an authenticated connection. It is public and
     * static, so it can be set from outside; nothing in this class changes it.
     */
    public static boolean initialRosterSync = true;
    /**
     * Shared by every handler and every listener callback. It is volatile, so a helper opened or
     * cleared on one thread is seen by the others. getSyncKey and registerListeners open it again
     * when it is null, and getSyncKey also does so when it is closed. releaseHelper sets it back
     * to null from onDestroy.
     */
    private volatile DatabaseHelper databaseHelper;
    /**
     * The receiver currently registered for connectivity broadcasts. registerConnectionReceiver
     * unregisters the old one before it creates a new one, so repeated starts don't stack
     * receivers.
     */
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Managers are cached per protocol area across events. Each handler replaces its manager when
     * the field is null or when the current connection reports no manager through getManager. A
     * new connection therefore gets fresh instances, while repeated events on the same connection
     * reuse the cached one.
     */
    private YHContactManager contactManager = null;
    private YHGroupManager groupManager = null;
    private YHChatManager chatManager = null;
    private YHSyncManager syncManager = null;
    private YHSignalManager signalManager = null;
    /**
     * These three managers are used only by registerListeners, to attach the notify listener, the
     * signal notify listener and the error listener to the connection.
     */
    private YHNotificationManager notificationManager = null;
    private YHSignalNotifyManager signalNotifyManager = null;
    private YHErrorManager errorManager = null;
    /**
     * DAOs built lazily inside the notify listener and tied to daoHelper. They are kept in fields
     * so that later notifies reuse them instead of creating new ones each time.
     */
    PersonParamDao statusLogic;
    ContactsLogic contactLogic;
    GroupsDao groupLogic;
    /**
     * The helper the three DAOs above were created with. It is compared by reference with
     * databaseHelper to tell when they must be rebuilt after the helper was replaced.
     */
    private DatabaseHelper daoHelper;


    /**
     * Adds nothing to the base class. All set-up happens in start(), which runs from
     * onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Takes one reference on the shared ORMLite helper for DatabaseHelper. OpenHelperManager hands
     * back the same instance while references are held.
     */
    protected DatabaseHelper openHelper(Context context) {
        return OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /**
     * Gives back one reference through OpenHelperManager and clears the field. The next getSyncKey
     * or registerListeners call then opens a helper again instead of using a released one.
     */
    protected void releaseHelper(DatabaseHelper helper) {
        OpenHelperManager.releaseHelper();
        databaseHelper = null;
    }

    /**
     * Safe to run on every start command. It opens the helper only when none is held and registers
     * on the bus only when not yet registered. It replaces any earlier connectivity receiver, so a
     * second start leaves one registration of each kind.
     */
    private void start() {
        if (databaseHelper == null) {
            databaseHelper = openHelper(this);
        }
        if (!YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().register(this);
        }

        registerConnectionReceiver();
    }

    /**
     * Every start command runs start() again. START_NOT_STICKY tells Android not to recreate the
     * service after its process is killed unless further start intents are pending, so set-up
     * happens again only when some component starts the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        start();
        return START_NOT_STICKY;
    }
    @Override
    public void onDestroy() {
        // The helper, the connectivity receiver and the bus registration are released in every
        // case. The getSelectFile() check below only governs the cached managers, which are
        // kept while it returns true.
        releaseHelper(databaseHelper);
        super.onDestroy();
        unregisterConnectionReceiver();
        if (YHApplication.getInstance().getEventBus().isRegistered(this)) {
            YHApplication.getInstance().getEventBus().unregister(this);
        }
        if (!AppState.getInstance().getSelectFile()) {

            // With the managers cleared, the first handler after a later start fetches fresh ones
            // from whatever connection is current at that time.
            contactManager = null;
            groupManager = null;
            chatManager = null;
            syncManager = null;
            signalManager = null;
            notificationManager = null;
            signalNotifyManager = null;
            errorManager = null;
        }
    }

    /**
     * Binding isn't offered. Returning null gives bindService callers no interface, so components
     * talk to this service only through the event bus.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * An event whose arrival runs the connection set-up in onEventAsync(ConnectionStatusEvent).
     * That handler doesn't read the status, so any instance, with or without a status, runs the
     * full set-up.
     */
    public static class ConnectionStatusEvent extends MarkerEvent {

        public enum Status {
            connected,
            disconnect,
            connecting
        }

        /**
         * Stays null when the no-argument constructor is used.
         */
        private Status status = null;

        public ConnectionStatusEvent() {
        }

        public ConnectionStatusEvent(Status status) {
            setStatus(status);
        }

        public void setStatus(Status status) {
            this.status = status;
        }

    }

    /**
     * Runs the post-connect sequence. It clears the show-sound preference, attaches the listeners
     * for the current connection and then starts syncing. With initialRosterSync true, the roster
     * request goes out first, and its result event leads to the key step. Otherwise requestKeys
     * runs directly, but only on an authenticated connection, so an unauthenticated one gets
     * listeners and no sync. The user message fetch below is independent of both paths.
     */
    public void onEventAsync(ConnectionStatusEvent ev) {

        Prefs.saveShowSound(false);

        // Listeners are attached before the roster or key request is posted, so notify stanzas
        // that arrive while those requests run are already handled by them.
        registerListeners();

        if (initialRosterSync) {
            requestRoster();
        } else {
            if (YHApplication.getInstance().getXmppConnection().isAuthenticated()) {
                requestKeys();
            }
        }
        //获取最新userMessage
        String hello = Prefs.getShowHello(getApplicationContext());
        // The fetch happens once for each "show" value. The preference is set to "no" right after
        // the request is queued, so later connection events skip it until something sets "show"
        // again. Method 0 is GET in Volley's numbering, and the reply goes to responseListener.
        if ("show".equals(hello)) {
            String url = UrlConfig.UrlEndpoints.userMessageUrl(YHApplication.getInstance());
            TokenJsonRequest request = new TokenJsonRequest(0, url, responseListener);
            YHApplication.getInstance().getRequestQueue().add(request);
            Prefs.saveShowHello(getApplicationContext(), "no");
        }
    }

    /**
     * Receives the JSON reply of the user message request and passes it on to handleResponse.
     */
    VolleyCallbacks.ResponseListener<JSONObject> responseListener =
            new VolleyCallbacks.ResponseListener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    handleResponse(response);
                }

                public void handleResponse(JSONObject response) {
                }
            };

    /**
     * Decides whether the server must be asked for sync keys. It reads the own chat key for the
     * bare JID of the connected user and treats a blank value as "0". With "0" no progress is
     * stored, so a NotifyGetKeyEvent listing every stored group id is posted and the max-sync-key
     * preference is cleared. With any stored key the request is skipped, and a successful
     * KeyResultEvent is posted at once, so syncing starts from the keys already stored.
     */
    public void requestKeys() {
        String self = YHApplication.getInstance().getXmppConnection().getUser();
        String synckey_chat = getSyncKey(0, JID.getBareJid(self));
        if (PatieUtils.isBlank(synckey_chat)) {
            synckey_chat = "0";
        }
        if ("0".equals(synckey_chat)) {
            YHGetKey body = new YHGetKey();
            GroupsDao gLogic = new GroupsDao(databaseHelper);
            List<Groups> groupList = gLogic.getAllGroups();
            // The array is sized to the group list. With three stored groups it holds their three
            // ids in list order; with none it is empty and is still sent in the request body.
            String []groups = new String[groupList.size()];
            for (int idx = 0; idx < groupList.size(); idx++) {
                Groups group = groupList.get(idx);
                groups[idx] = group.getGroupid();
            }

            body.setGchat(groups);

            NotifyGetKeyEvent keyEv = new NotifyGetKeyEvent(body, "im.example");
            YHApplication.getInstance().getEventBus().post(keyEv);
            Log.d("MessageService", "GetKeyEvent POSTED" + keyEv.getBody().toString());
            // Cleared only on this get-key path. The shortcut path below leaves the preference
            // unchanged.
            Prefs.saveGetMaxSyncKey(YHApplication.getInstance(), false);
        } else {
            // Posting the result event directly runs the same sync step that a real key reply
            // would reach, without a server round trip.
            YHApplication.getInstance().getEventBus().post(new GetKeyResultJob.KeyResultEvent(ReceiveEvent.EventType.success));
        }
    }

    /**
     * Posts an empty roster body. The ContactRosterEvent handler turns it into a Roster2Job, and
     * the reply to that job is processed by Roster2ResultJob on the receive queue.
     */
    public void requestRoster() {
        YHRoster rosterBody = new YHRoster();
        ContactRosterEvent roster2Event = new ContactRosterEvent(rosterBody, "im.example");
        YHApplication.getInstance().getEventBus().post(roster2Event);
    }

    /**
     * roster的getKey
     * @param ev
     */
    public void onEventAsync(RosterResultJob.RosterResultEvent ev) {

        // Makes the same decision as requestKeys, repeated inline, but only after a successful
        // roster result. A failed roster result ends the chain here, so no key request and no sync
        // follow. No authentication check is made on this path, and a change to the key logic has
        // to be made in both places.
        if (ev.getType() == ReceiveEvent.EventType.success) {
            String self = YHApplication.getInstance().getXmppConnection().getUser();
            String synckey_chat = getSyncKey(0, JID.getBareJid(self));
            if (PatieUtils.isBlank(synckey_chat)) {
                synckey_chat = "0";
            }
            if ("0".equals(synckey_chat)) {
                YHGetKey body = new YHGetKey();
                GroupsDao gLogic = new GroupsDao(databaseHelper);
                List<Groups> groupList = gLogic.getAllGroups();
                String []groups = new String[groupList.size()];
                for (int idx = 0; idx < groupList.size(); idx++) {
                    Groups group = groupList.get(idx);
                    groups[idx] = group.getGroupid();
                }
                body.setGchat(groups);
                NotifyGetKeyEvent keyEv = new NotifyGetKeyEvent(body, "im.example");
                YHApplication.getInstance().getEventBus().post(keyEv);
                Log.d("MessageService", "GetKeyEvent POSTED" + keyEv.getBody().toString());
                Prefs.saveGetMaxSyncKey(YHApplication.getInstance(), false);
            } else {
                YHApplication.getInstance().getEventBus().post(new GetKeyResultJob.KeyResultEvent(ReceiveEvent.EventType.success));
            }
        }

    }

    /**
     * getkey的Sync
     * @param ev
     */
    public void onEventAsync(GetKeyResultJob.KeyResultEvent ev) {

        // Starts all syncs once keys are known: the own chat sync, one group chat sync covering
        // every stored group, a signal sync from the stored signal key, and a favourite sync job.
        // Each sync is a separate event, so their replies are handled independently. A result
        // other than success starts none of them.
        if (ev.getType() == ReceiveEvent.EventType.success) {
            syncChats();
            GroupsDao gLogic = new GroupsDao(databaseHelper);
            List<String> groups = new ArrayList<String>();
            List<Groups> groupList = gLogic.getAllGroups();
            for (Groups group : groupList) {
                groups.add(group.getGroupid());
            }
            // syncGroupChats is not called with an empty list, so no empty gchat request goes out
            // when no groups are stored.
            if (groups.size() > 0) {
                // sync group chats
                syncGroupChats(groups);
            }

            // Type 2 holds the signal key for the own bare JID. With no stored or a blank key, the
            // signal sync starts from "0".
            String sigSynckey = getSyncKey(2, JID.getBareJid(YHApplication.getInstance().getXmppConnection().getUser()));
            if (PatieUtils.isBlank(sigSynckey)) {
                sigSynckey = "0";
            }
            YHSigSync body = new YHSigSync();
            YHSigSyncSignal signal = new YHSigSyncSignal(sigSynckey);
            body.setSignal(signal);
            SignalSyncEvent sigEv = new SignalSyncEvent(body, "im.example");
            YHApplication.getInstance().getEventBus().post(sigEv);

            // Queued on the network job manager, not on the post queue that carries the XMPP jobs
            // in this class.
            YHApplication.getInstance().getNetworkJobManager().addJob(new FavoriteSyncJob());
        }
    }

    /**
     * Requests the own one-to-one chat history after the stored key, at most 100 entries per
     * reply. The lock on the own bare JID is taken just before posting, so a notify for that JID
     * that arrives while the sync runs is counted instead of starting a second sync.
     */
    private void syncChats() {
        YHSync syncBody = new YHSync();
        String self = YHApplication.getInstance().getXmppConnection().getUser();
        String synckey_chat = getSyncKey(0, JID.getBareJid(self));
        if (PatieUtils.isBlank(synckey_chat)) {
            synckey_chat = "0";
        }
        YHSyncChat chat = new YHSyncChat(synckey_chat);
        chat.setLimitCount(100);
        syncBody.setChat(chat);
        NotifySyncEvent syncEvent = new NotifySyncEvent(syncBody, "im.example");
        // The lock is taken before the post, so the sync reply cannot be handled before the lock
        // exists.
        YHApplication.getInstance().acquireSyncLock(JID.getBareJid(self));
        YHApplication.getInstance().getEventBus().post(syncEvent);
    }

    /**
     * Builds one request with a gchat entry per group, each with the group's own stored key and a
     * limit of 100, and takes a lock per group. Example: for groups g1 and g2, with stored key 57
     * for g1 and no row for g2, the body holds (g1, 57) and (g2, "0"), and both JIDs are locked
     * before the single post. getSyncKey already returns "0" when no row exists.
     */
    private void syncGroupChats(List<String> groups) {
        YHSyncGChat[] gchats = new YHSyncGChat[groups.size()];
        for (int idx = 0; idx < groups.size(); idx++) {
            String synckey_gchat = getSyncKey(1, JID.getBareJid(groups.get(idx)));
            YHSyncGChat gchat = new YHSyncGChat(groups.get(idx), synckey_gchat);
            gchat.setLimitCount(100);
            gchats[idx] = gchat;
            YHApplication.getInstance().acquireSyncLock(JID.getBareJid(groups.get(idx)));
        }
        YHSync syncBody = new YHSync();
        syncBody.setGchat(gchats);
        NotifySyncEvent syncEvent = new NotifySyncEvent(syncBody, "im.example");
        YHApplication.getInstance().getEventBus().post(syncEvent);
        Log.d("MessageService", "SyncEvent POSTED" + syncEvent.getBody().toString());
    }

    /**
     * Every manager-based handler below starts with this check. The cached manager is replaced
     * when it is missing or when the current connection has no manager registered. With no
     * connection the field keeps its old value, possibly null, and the job is still built with it.
     * This handler queues a contact update; on the server's reply the listener posts UContactEvent
     * result_ok and changes no local data.
     */
    public void onEventAsync(ContactUpdateEvent ev) {

        if (contactManager == null
                || YHContactManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                contactManager = YHContactManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHUContactResultListener resultListener = new YHUContactResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new UContactJob.UContactEvent(PostEvent.EventType.result_ok));
            }

        };

        UContactJob job = new UContactJob(this.contactManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Contact group changes follow the same path through UGContactJob. They reuse the listener
     * type of plain contact updates, but the reply posts UGContactEvent result_ok.
     */
    public void onEventAsync(ContactGroupUpdateEvent ev) {

        if (contactManager == null
                || YHContactManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                contactManager = YHContactManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHUContactResultListener resultListener = new YHUContactResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new UGContactJob.UGContactEvent(PostEvent.EventType.result_ok));
            }

        };

        UGContactJob job = new UGContactJob(this.contactManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Contact deletion goes through DContactJob. The reply only posts DContactEvent result_ok; no
     * local row is removed in this callback.
     */
    public void onEventAsync(ContactDeleteEvent ev) {

        if (contactManager == null
                || YHContactManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                contactManager = YHContactManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHDContactResultListener resultListener = new YHDContactResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new DContactJob.DContactEvent(PostEvent.EventType.result_ok));
            }

        };

        DContactJob job = new DContactJob(this.contactManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Sends a contact invite through InviteJob. The reply posts the contact package's InviteEvent
     * with result_ok.
     */
    public void onEventAsync(ContactInviteEvent ev) {

        if (contactManager == null
                || YHContactManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                contactManager = YHContactManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHInviteResultListener resultListener = new YHInviteResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new InviteJob.InviteEvent(PostEvent.EventType.result_ok));
            }

        };

        InviteJob job = new InviteJob(this.contactManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Accepting an invite uses YHRInviteResultListener and reports InviteAcceptEvent result_ok on
     * reply.
     */
    public void onEventAsync(ContactInviteAcceptEvent ev) {

        if (contactManager == null
                || YHContactManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                contactManager = YHContactManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHRInviteResultListener resultListener = new YHRInviteResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new InviteAcceptJob.InviteAcceptEvent(PostEvent.EventType.result_ok));
            }

        };

        InviteAcceptJob job = new InviteAcceptJob(this.contactManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Rejecting an invite shares the listener type with accepting and reports InviteRejectEvent
     * result_ok.
     */
    @Deprecated
    public void onEventAsync(ContactInviteRejectEvent ev) {

        if (contactManager == null
                || YHContactManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                contactManager = YHContactManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHRInviteResultListener resultListener = new YHRInviteResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new InviteRejectJob.InviteRejectEvent(PostEvent.EventType.result_ok));
            }

        };

        InviteRejectJob job = new InviteRejectJob(this.contactManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Handles the roster request posted by requestRoster. Roster2Job sends it. On reply the
     * listener first posts RosterEvent result_ok, then converts the reply into a YHRosterResultIQ
     * and queues Roster2ResultJob on the receive queue, so the roster data is processed as its own
     * job.
     */
    public void onEventAsync(ContactRosterEvent ev) {

        if (contactManager == null
                || YHContactManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                contactManager = YHContactManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHRoster2ResultListener resultListener = new YHRoster2ResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new RosterJob.RosterEvent(PostEvent.EventType.result_ok));
                Roster2ResultJob job = new Roster2ResultJob(YHRosterResultIQ.cloneFrom(message));
                YHApplication.getInstance().getReceiveJobManager().addJob(job);
            }

        };

        Roster2Job job = new Roster2Job(this.contactManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Roster push requests use RosterJob and YHRosterResultListener, and their reply is processed
     * by RosterResultJob. Both roster paths post the same RosterEvent class, so a subscriber can't
     * tell them apart by that event.
     */
    public void onEventAsync(ContactRosterPushEvent ev) {

        if (contactManager == null
                || YHContactManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                contactManager = YHContactManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHRosterResultListener resultListener = new YHRosterResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new RosterJob.RosterEvent(PostEvent.EventType.result_ok));
                RosterResultJob job = new RosterResultJob(YHRosterResultIQ.cloneFrom(message));
                YHApplication.getInstance().getReceiveJobManager().addJob(job);
            }

        };

        RosterJob job = new RosterJob(this.contactManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group handlers use the same manager check with groupManager. Adding members only reports
     * AddRosterEvent result_ok; the local member list isn't changed here.
     */
    @Deprecated
    public void onEventAsync(GroupAddRosterEvent ev) {

        if (groupManager == null
                || YHGroupManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                groupManager = YHGroupManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGAddRosterResultListener resultListener = new YHGAddRosterResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new GAddRosterJob.AddRosterEvent(PostEvent.EventType.result_ok));
            }

        };

        GAddRosterJob job = new GAddRosterJob(this.groupManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group creation is sent through GCreateJob on the post queue.
     */
    public void onEventAsync(GroupCreateEvent ev) {

        if (groupManager == null
                || YHGroupManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                groupManager = YHGroupManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGCreateResultListener resultListener = new YHGCreateResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new GCreateJob.CreateEvent(PostEvent.EventType.result_ok));
                // The reply is copied into a typed result IQ and processed as a separate job on
                // the receive queue. CreateEvent only reports that the send finished.
                GCreateResultJob job = new GCreateResultJob(YHGCreateResultIQ.cloneFrom(message));
                YHApplication.getInstance().getReceiveJobManager().addJob(job);
            }

        };

        GCreateJob job = new GCreateJob(this.groupManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Member deletion through GDeleteRosterJob only posts DeleteRosterEvent result_ok. The
     * GroupRemoveEvent handler below also removes the members from the local store.
     */
    @Deprecated
    public void onEventAsync(GroupDeleteRosterEvent ev) {

        if (groupManager == null
                || YHGroupManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                groupManager = YHGroupManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGDeleteRosterResultListener resultListener = new YHGDeleteRosterResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new GDeleteRosterJob.DeleteRosterEvent(PostEvent.EventType.result_ok));
            }

        };

        GDeleteRosterJob job = new GDeleteRosterJob(this.groupManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Fetches group details. It is posted by the join callback and by the notify listener for
     * every gnotify stanza. On reply, GetEvent result_ok is posted, then the reply is turned into
     * a YHGGetResultIQ and processed by GGetResultJob on the receive queue.
     */
    public void onEventAsync(GroupGetEvent ev) {

        if (groupManager == null
                || YHGroupManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                groupManager = YHGroupManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGGetResultListener resultListener = new YHGGetResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new GGetJob.GetEvent(PostEvent.EventType.result_ok));
                GGetResultJob job = new GGetResultJob(YHGGetResultIQ.cloneFrom(message));
                YHApplication.getInstance().getReceiveJobManager().addJob(job);
            }

        };

        GGetJob job = new GGetJob(this.groupManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group invite through GInviteJob. The reply posts the group job's InviteEvent, a different
     * class from the contact InviteEvent above.
     */
    public void onEventAsync(GroupInviteEvent ev) {

        if (groupManager == null
                || YHGroupManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                groupManager = YHGroupManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGInviteResultListener resultListener = new YHGInviteResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new GInviteJob.InviteEvent(PostEvent.EventType.result_ok));
            }

        };

        GInviteJob job = new GInviteJob(this.groupManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * After a join is answered, the callback first asks for the joined group's details by posting
     * a GroupGetEvent addressed to the same target as the join (ev.getTo()). It then reports
     * JoinEvent result_ok. The group data itself arrives later through GGetResultJob.
     */
    public void onEventAsync(GroupJoinEvent ev) {

        if (groupManager == null
                || YHGroupManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                groupManager = YHGroupManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGJoinResultListener resultListener = new YHGJoinResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                //get group
                YHGroupGet gget = new YHGroupGet();
                GroupGetEvent ggetEv = new GroupGetEvent(gget, ev.getTo());
                YHApplication.getInstance().getEventBus().post(ggetEv);
                YHApplication.getInstance()
                        .getEventBus()
                        .post(new GJoinJob.JoinEvent(PostEvent.EventType.result_ok));
            }

        };

        GJoinJob job = new GJoinJob(this.groupManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Ownership change through GOwnerJob. The reply only posts OwnerEvent result_ok, with no local
     * update.
     */
    public void onEventAsync(GroupOwnerEvent ev) {

        if (groupManager == null
                || YHGroupManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                groupManager = YHGroupManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGOwnerResultListener resultListener = new YHGOwnerResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication
                        .getInstance()
                        .getEventBus()
                        .post(new
                                GOwnerJob.OwnerEvent(PostEvent.EventType.result_ok));
            }

        };

        GOwnerJob job = new GOwnerJob(this.groupManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Member removal. Local rows are deleted only after the server replies: the members named in
     * the request body are removed from the group given by ev.getTo(), and then RemoveStateEvent
     * result_ok is posted. Without a reply the local member list stays as it was.
     */
    public void onEventAsync(GroupRemoveEvent ev) {

        if (groupManager == null
                || YHGroupManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                groupManager = YHGroupManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGRemoveResultListener resultListener = new YHGRemoveResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                //delete member
                YHGroupRemove body = ev.getBody();
                String []members = body.getMembers();
                // This local variable shadows the groupLogic field. It is a GroupMemberDao on the
                // current helper, not the cached GroupsDao.
                GroupMemberDao groupLogic = new GroupMemberDao(databaseHelper);
                groupLogic.removeMembers(members, ev.getTo());
                YHApplication
                        .getInstance()
                        .getEventBus()
                        .post(new
                                GRemoveJob.RemoveStateEvent(PostEvent.EventType.result_ok));
            }

        };

        GRemoveJob job = new GRemoveJob(this.groupManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group update through GUpdateJob. The reply only posts UpdateStateEvent result_ok.
     */
    public void onEventAsync(GroupUpdateEvent ev) {

        if (groupManager == null
                || YHGroupManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                groupManager = YHGroupManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGUpdateResultListener resultListener = new YHGUpdateResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication
                        .getInstance()
                        .getEventBus()
                        .post(new
                                GUpdateJob.UpdateStateEvent(PostEvent.EventType.result_ok));
            }

        };

        GUpdateJob job = new GUpdateJob(this.groupManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }


    /**
     * Private audio message. The chat handlers share one pattern: fetch chatManager as above and
     * queue the job on the post queue. On the server's answer they set status 1 on the stored
     * message whose id is the answer's stanza id, in the conversation named by the answer's
     * sender, then post UIUpdateEvent result_ok with that id so views can match the single
     * message.
     */
    public void onEventAsync(AudioMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                // A new ChatMsgStore is built on the current helper for each answer. Only the id
                // and the status are set on the ChatMsg passed to updateMsgStatus.
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                // The conversation is named by JID.getName of the answer's from address, not taken
                // from the original event.
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatAudioJob job = new ChatAudioJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private card message sent through ChatCardJob, with the same status update and UI event on
     * answer.
     */
    public void onEventAsync(CardMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatCardJob job = new ChatCardJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private file message through ChatFileJob; the group counterpart is the DocumentMessageEvent
     * handler.
     */
    public void onEventAsync(FileMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatFileJob job = new ChatFileJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private image message through ChatImageJob; the group counterpart is the PhotoMessageEvent
     * handler.
     */
    public void onEventAsync(ImageMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatImageJob job = new ChatImageJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private location message through ChatLocationJob; the group counterpart is
     * PositionMessageEvent.
     */
    public void onEventAsync(LocationMessageEvent ev) {
        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatLocationJob job = new ChatLocationJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private MCard message through ChatMCardJob; the group counterpart is MultiCardMessageEvent.
     */
    public void onEventAsync(MCardMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatMCardJob job = new ChatMCardJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Read receipt for a private chat, sent through ChatReadJob. No message row is changed in this
     * callback; the whole answer is passed to MessageStatusJob on the receive queue. Unlike the
     * group read handler, no result event is posted.
     */
    public void onEventAsync(ReadedMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                MessageStatusJob job = new MessageStatusJob(message);
                YHApplication.getInstance().getReceiveJobManager().addJob(job);
            }

        };

        ChatReadJob job = new ChatReadJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Withdraws a private message through ChatRetractJob. On answer, the session of the answer's
     * sender is looked up: a session of type 1 recalls with flag 1, and no session or any other
     * type recalls with flag 0. UIUpdateEvent retract is then posted with the stanza id. Example:
     * an answer from a JID whose session has type 1 leads to recallMsg(msg, name, 1).
     */
    public void onEventAsync(WithdrawMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                //recall message
                ChatSessionLogic csLogic = new ChatSessionLogic(databaseHelper);
                ChatSession session = csLogic.getByChatId(JID.getName(message.getFrom()));
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                // The null check keeps an unknown sender from failing here; such a message is
                // recalled with flag 0.
                if (session != null && session.getType() == 1) {
                    logic.recallMsg(msg, JID.getName(message.getFrom()), 1);
                } else {
                    logic.recallMsg(msg, JID.getName(message.getFrom()), 0);
                }
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.retract, message.getStanzaId()));
            }

        };

        ChatRetractJob job = new ChatRetractJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Plain text to a single contact goes through ChatTextJob. TextMessageEvent, further below, is
     * the group text event.
     */
    public void onEventAsync(PlainTextMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatTextJob job = new ChatTextJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Voice messages go to a group: they use GChatAudioJob with a YHGChatResultListener. The
     * answer handling matches the private handlers, with status 1 and UIUpdateEvent result_ok.
     */
    public void onEventAsync(VoiceMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {
            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                //changed status
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatAudioJob job = new GChatAudioJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group card message through GChatCardJob.
     */
    public void onEventAsync(ShareCardMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatCardJob job = new GChatCardJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group file message; DocumentMessageEvent pairs with GChatFileJob.
     */
    public void onEventAsync(DocumentMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatFileJob job = new GChatFileJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group image message; PhotoMessageEvent pairs with GChatImageJob.
     */
    public void onEventAsync(PhotoMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatImageJob job = new GChatImageJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group location; PositionMessageEvent pairs with GChatLocationJob.
     */
    public void onEventAsync(PositionMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatLocationJob job = new GChatLocationJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group multi-card message; MultiCardMessageEvent pairs with GChatMCardJob.
     */
    public void onEventAsync(MultiCardMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatMCardJob job = new GChatMCardJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group read receipt through GChatReadJob. The answer is passed to MessageStatusJob on the
     * receive queue and, unlike the private read handler, ReadResultEvent result_ok is also
     * posted.
     */
    public void onEventAsync(ChatReadEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                MessageStatusJob job = new MessageStatusJob(message);
                YHApplication.getInstance().getReceiveJobManager().addJob(job);
                YHApplication.getInstance().getEventBus()
                        .post(new GChatReadJob.ReadResultEvent(PostEvent.EventType.result_ok));
            }

        };

        GChatReadJob job = new GChatReadJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group retract through GChatRetractJob. The answer recalls with flag 1 in every case, with no
     * session lookup as in the private withdraw handler, and then UIUpdateEvent retract is posted.
     */
    public void onEventAsync(RetractMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                //recall message
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                logic.recallMsg(msg, JID.getName(message.getFrom()), 1);
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.retract, message.getStanzaId()));
            }

        };

        GChatRetractJob job = new GChatRetractJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group text message; TextMessageEvent pairs with GChatTextJob, while private text uses
     * PlainTextMessageEvent.
     */
    public void onEventAsync(TextMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatTextJob job = new GChatTextJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group sticker; StickerMessageEvent pairs with GChatFaceJob, the group side of the private
     * face message.
     */
    public void onEventAsync(StickerMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatFaceJob job = new GChatFaceJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group note share through GChatNoteJob.
     */
    public void onEventAsync(NoteShareMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatNoteJob job = new GChatNoteJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group work message through GChatWorkJob.
     */
    public void onEventAsync(WorkMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatWorkJob job = new GChatWorkJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Forwarded post in a group through GChatPostJob.
     */
    public void onEventAsync(ForwardPostMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatPostJob job = new GChatPostJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Second forwarded post form in a group through GChatPost2Job.
     */
    public void onEventAsync(ForwardPost2MessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatPost2Job job = new GChatPost2Job(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group evaluation through GChatEvaluateJob, with the same status update as the other sends.
     */
    public void onEventAsync(GChatEvaluateEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGChatResultListener resultListener = new YHGChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        GChatEvaluateJob job = new GChatEvaluateJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private face message through ChatFaceJob; the group equivalent is the sticker handler.
     */
    public void onEventAsync(FaceMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatFaceJob job = new ChatFaceJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private note through ChatNoteJob.
     */
    public void onEventAsync(NoteMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatNoteJob job = new ChatNoteJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private work item through ChatWorkJob.
     */
    public void onEventAsync(WorkItemMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatWorkJob job = new ChatWorkJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private post through ChatPostJob.
     */
    public void onEventAsync(PostMessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatPostJob job = new ChatPostJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private post2 through ChatPost2Job.
     */
    public void onEventAsync(Post2MessageEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatPost2Job job = new ChatPost2Job(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Private evaluation through ChatEvaluateJob, the last of the message send handlers.
     */
    public void onEventAsync(ChatEvaluateEvent ev) {

        if (chatManager == null
                || YHChatManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHChatResultListener resultListener = new YHChatResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                ChatMsgStore logic = new ChatMsgStore(databaseHelper);
                ChatMsg msg = new ChatMsg();
                msg.setMsgId(message.getStanzaId());
                msg.setMsgstatus(1);
                logic.updateMsgStatus(msg, JID.getName(message.getFrom()));
                YHApplication.getInstance().getEventBus().post(new UIUpdateEvent(UIUpdateEvent.EventType.result_ok, message.getStanzaId()));
            }

        };

        ChatEvaluateJob job = new ChatEvaluateJob(chatManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Sends every sync request posted by syncChats, syncGroupChats and the notify listener. On
     * answer, SyncStateEvent result_ok is posted, and the reply is converted to a YHSyncResultIQ
     * and processed by SyncResultJob on the receive queue. The sync locks taken before posting are
     * not released in this class.
     */
    public void onEventAsync(NotifySyncEvent ev) {

        if (syncManager == null
                || YHSyncManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                syncManager = YHSyncManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHSyncResultListener resultListener = new YHSyncResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new SyncJob.SyncStateEvent(PostEvent.EventType.result_ok));
                SyncResultJob job = new SyncResultJob(YHSyncResultIQ.cloneFrom(message));
                YHApplication.getInstance().getReceiveJobManager().addJob(job);
            }

        };

        SyncJob job = new SyncJob(syncManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Sends the key request from requestKeys or from the roster result handler through GetKeyJob.
     * On answer, GetKeyStateEvent result_ok is posted and GetKeyResultJob processes the reply. The
     * KeyResultEvent handler above listens for the event class nested in GetKeyResultJob.
     */
    public void onEventAsync(NotifyGetKeyEvent ev) {

        if (syncManager == null
                || YHSyncManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                syncManager = YHSyncManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGetKeyResultListener resultListener = new YHGetKeyResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new GetKeyJob.GetKeyStateEvent(PostEvent.EventType.result_ok));
                GetKeyResultJob job = new GetKeyResultJob(YHGetKeyResultIQ.cloneFrom(message));
                YHApplication.getInstance().getReceiveJobManager().addJob(job);
            }

        };

        GetKeyJob job = new GetKeyJob(syncManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Sends a signal to one contact through SignalJob. The reply only posts SignalJobEvent
     * result_ok.
     */
    public void onEventAsync(SignalEvent ev) {

        if (signalManager == null
                || YHSignalManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                signalManager = YHSignalManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHSignalResultListener resultListener = new YHSignalResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new SignalJob.SignalJobEvent(PostEvent.EventType.result_ok));
            }

        };

        SignalJob job = new SignalJob(signalManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Group signal through GSignalJob. The reply only posts GSignalEvent result_ok.
     */
    public void onEventAsync(GroupSignalEvent ev) {

        if (signalManager == null
                || YHSignalManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                signalManager = YHSignalManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHGSignalResultListener resultListener = new YHGSignalResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new GSignalJob.GSignalEvent(PostEvent.EventType.result_ok));
            }

        };

        GSignalJob job = new GSignalJob(signalManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Signal sync, posted by the key result handler and by signotify stanzas. On answer both
     * SigSyncEvent and SyncStateEvent are posted, so listeners for the chat sync state also see
     * signal syncs finish. SigSyncResultJob then processes the reply.
     */
    public void onEventAsync(SignalSyncEvent ev) {

        if (signalManager == null
                || YHSignalManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                signalManager = YHSignalManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
            }
        }

        YHSigSyncResultListener resultListener = new YHSigSyncResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new SigSyncJob.SigSyncEvent(PostEvent.EventType.result_ok));
                YHApplication.getInstance().getEventBus()
                        .post(new SyncJob.SyncStateEvent(PostEvent.EventType.result_ok));
                SigSyncResultJob job = new SigSyncResultJob(YHSigSyncResultIQ.cloneFrom(message));
                YHApplication.getInstance().getReceiveJobManager().addJob(job);
            }

        };

        SigSyncJob job = new SigSyncJob(signalManager, ev, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Logout uses chatManager with a lighter check than the other handlers. The manager is fetched
     * only when the field is null, without checking the connection's registered manager or a null
     * connection. LogoutJob carries no event body, and on answer LogoutResultEvent result_ok is
     * posted.
     */
    public void onEventAsync(LogoutEvent ev) {

        if (chatManager == null) {
            chatManager = YHChatManager.getInstanceFor(YHApplication.getInstance().getXmppConnection());
        }

        YHDevLogoutResultListener resultListener = new YHDevLogoutResultListener() {

            @Override
            public void processMessage(YHJsonIQBase message) {
                super.processMessage(message);
                YHApplication.getInstance().getEventBus()
                        .post(new LogoutResultEvent(LogoutResultEvent.EventType.result_ok));
            }

        };

        LogoutJob job = new LogoutJob(chatManager, resultListener);
        YHApplication.getInstance().getPostJobManager().addJob(job);
    }

    /**
     * Reads the stored sync key for a type and JID; in this class type 0 is the own chat key, 1 a
     * group key and 2 the signal key. The helper is reopened if it is null or closed. When no row
     * matches, "0" is returned, and with several rows the first wins. A stored key is returned as
     * it is, which is why callers still treat a blank value as "0".
     */
    private String getSyncKey(int type, String jid) {
        if (databaseHelper == null || !databaseHelper.isOpen()) {
            databaseHelper = openHelper(this);
        }
        SyncKeyDao logic = new SyncKeyDao(databaseHelper);
        SyncKey param = new SyncKey();
        param.setType(type);
        param.setJid(jid);
        List<SyncKey> list = logic.queryByTypeAndJid(param);
        String result = "0";
        if (list.size() > 0) {
            SyncKey key = list.get(0);
            result = key.getSynckey();
        }
        return result;
    }

    /**
     * Attaches the listeners to the current connection: chat and group notify, signal notify and
     * error IQs. It runs on each connection event, after the managers have been fetched for that
     * connection. The notify listener reads the database, so the helper is opened first if it is
     * missing.
     */
    private void registerListeners() {

        if (notificationManager == null
                || YHNotificationManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            if (YHApplication.getInstance().getXmppConnection() != null) {
                notificationManager = YHNotificationManager.getInstanceFor(YHApplication
                        .getInstance().getXmppConnection());
            }
        }

        if (databaseHelper == null) {
            databaseHelper = openHelper(this);
        }

        YHNotificationListener notifyListener = new YHNotificationListener() {
            @Override
            public void processMessage(YHNotification notify, Message message) {

                YHSync body = new YHSync();
                String self = YHApplication.getInstance().getXmppConnection().getUser();
                // Set on every notify or gnotify, before the type check; the connection handler
                // sets it back to false.
                Prefs.saveShowSound(true);
                switch (message.getType()) {
                    case notify:
                        // The body from this sender is parsed as JSON and its info field is shown;
                        // no sync is started for it.
                        if ("10002@im.example".equals(JID.getBareJid(message.getFrom().toString()))) {
                            JSONObject obj = JSONObject.parseObject(message.getBody().toString());
                            String info = obj.getString("info");
                            Notification notification = null;
                            NotificationManager mNotificationManager = (NotificationManager) YHApplication.getInstance()
                                    .getSystemService(Context.NOTIFICATION_SERVICE);

                            // Emoji codes in the info text are turned into a Spannable, so the
                            // custom layout shows them as emoji.
                            Spannable span = SmileUtils.unicodeToEmojiName(YHApplication.getInstance(), info);
                            RemoteViews rv = new RemoteViews(YHApplication.getInstance().getPackageName(), R.layout.notification_layout);
                            rv.setTextViewText(R.id.textView_notification_title, getString(R.string.notify_in_app_title));
                            rv.setTextViewText(R.id.textView_notification_context, span);

                            if(notification == null){
                                notification = new Notification(
                                        R.mipmap.ic_launcher,  getString(R.string.notify_in_app_title), System.currentTimeMillis());
                            }
                            // 设置通知为默认声音
                            notification.defaults |= Notification.DEFAULT_SOUND;
                            notification.defaults |= Notification.DEFAULT_VIBRATE;
                            notification.defaults |= Notification.DEFAULT_LIGHTS;

                            // Assigning flags replaces any earlier flags, leaving auto cancel
                            // only.
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notification.priority = Notification.PRIORITY_MAX;

                            notification.number ++ ;
                            notification.contentView = rv;

                            // The cast binds before the division: the time in milliseconds is
                            // truncated to an int and then divided by 1000. A truncated value of
                            // 1,234,567,890 gives id 1,234,567, and a negative truncated value
                            // gives a negative id. Two messages within the same step of 1000
                            // truncated milliseconds get the same id, and the id is also added to
                            // the pending list in IdListHolder.
                            int notiId = (int) System.currentTimeMillis()/1000;
                            IdListHolder.getInstance().getPendingIds().add(notiId);
                            mNotificationManager.notify(notiId, notification);

                           return;
                        }
                        // While a sync for the own JID is running, the notify is only counted. The
                        // break leaves the switch, so the DAO and contact step below still runs.
                        if (YHApplication.getInstance().isSyncLocked(JID.getBareJid(self))) {
                            YHApplication.getInstance().incrementSyncCount(JID.getBareJid(self));
                            break;
                        }
                        String synckey_chat = getSyncKey(0, JID.getBareJid(self));
                        if (PatieUtils.isBlank(synckey_chat)) {
                            synckey_chat = "0";
                        }
                        YHSyncChat chat = new YHSyncChat(synckey_chat);
                        body.setChat(chat);

                        NotifySyncEvent ev = new NotifySyncEvent(body, "im.example");
                        // The lock is taken before the request is posted, so a fast answer can't
                        // release it first. Notifies for the own JID that arrive after this point
                        // are counted instead of starting another sync.
                        YHApplication.getInstance().acquireSyncLock(JID.getBareJid(self));
                        YHApplication.getInstance().getEventBus().post(ev);
                        break;
                    case gnotify:
                        // isExist is set to false and not changed, so every gnotify posts a
                        // GroupGetEvent to the sending group before the lock check.
                        boolean isExist = false;
                        if (!isExist) {
                            YHGroupGet gget = new YHGroupGet();
                            GroupGetEvent ggetEv = new GroupGetEvent(gget, message.getFrom());
                            YHApplication.getInstance().getEventBus().post(ggetEv);
                        }
                        // The group's lock is keyed by the bare form of the sender, while the key
                        // lookup below uses the sender value as given. getSyncKey returns "0" when
                        // no row exists.
                        if (YHApplication.getInstance().isSyncLocked(JID.getBareJid(message.getFrom()))) {
                            YHApplication.getInstance().incrementSyncCount(JID.getBareJid(message.getFrom()));
                            break;
                        }
                        String synckey_gchat = getSyncKey(1, message.getFrom());
                        // No limit count is set on this entry, unlike syncGroupChats, which sets
                        // 100 per group.
                        YHSyncGChat gchat = new YHSyncGChat(message.getFrom(), synckey_gchat);
                        body.setGchat(new YHSyncGChat[]{gchat});
                        NotifySyncEvent ev2 = new NotifySyncEvent(body, "im.example");
                        YHApplication.getInstance().acquireSyncLock(JID.getBareJid(message.getFrom()));
                        YHApplication.getInstance().getEventBus().post(ev2);
                        break;
                    // Other message types change nothing in the switch but still reach the DAO
                    // step below.
                    default:
                        break;
                }

                // The three DAOs are created on the first notify and kept in fields for later
                // notifies. They are created again whenever databaseHelper has changed since.
                if (daoHelper != databaseHelper) {
                    daoHelper = databaseHelper;
                    statusLogic = null;
                    contactLogic = null;
                    groupLogic = null;
                }
                if (statusLogic == null) {
                    statusLogic = new PersonParamDao(databaseHelper);
                }

                if (contactLogic == null) {
                    contactLogic = new ContactsLogic(databaseHelper);
                }

                if (groupLogic == null) {
                    groupLogic = new GroupsDao(databaseHelper);
                }

                // Looks up the sender by bare JID. For a contact whose black field is 1 the
                // callback returns at once; a missing contact is passed over.
                Contacts contantTemp = contactLogic.getContactById(JID.getBareJid(message.getFrom()));
                if (contantTemp != null) {
                    if (contantTemp.getBlack() == 1) {

                        return;
                    }
                }
            }
        };

        // One listener serves both notify types; the switch above tells them apart by message
        // type.
        notificationManager.createNotification(notifyListener, Message.Type.notify);
        notificationManager.createNotification(notifyListener, Message.Type.gnotify);

        // Unlike the notification manager, the signal notify and error managers are fetched
        // without a check for a null connection.
        if (signalNotifyManager == null
                || YHSignalNotifyManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            signalNotifyManager = YHSignalNotifyManager.getInstanceFor(YHApplication
                    .getInstance().getXmppConnection());
        }

        // Handles signal notify stanzas. For signotify it checks the async lock on the own bare
        // JID: if the lock is held, the stanza is only counted. Otherwise the stored signal key
        // (type 2, blank becomes "0") is put into a SignalSyncEvent, which the SignalSync handler
        // sends. This lock is separate from the chat sync lock, so chat and signal syncs can run
        // at the same time.
        YHSignalNotificationListener sigNotifyListener = new YHSignalNotificationListener() {

            @Override
            public void processMessage(YHSignalNotify notify, Message message) {

                YHSigSync body = new YHSigSync();
                String self = YHApplication.getInstance().getXmppConnection().getUser();
                switch (message.getType()) {
                    case signotify:
                        if (YHApplication.getInstance().isAsyncLocked(JID.getBareJid(self))) {
                            YHApplication.getInstance().incrementAsyncCount(JID.getBareJid(self));
                            break;
                        }
                        String synckey = getSyncKey(2, JID.getBareJid(self));
                        if (PatieUtils.isBlank(synckey)) {
                            synckey = "0";
                        }
                        YHSigSyncSignal signal = new YHSigSyncSignal(synckey);
                        body.setSignal(signal);

                        SignalSyncEvent ev = new SignalSyncEvent(body, "im.example");
                        // Taken before posting, like the chat sync lock, so further signotify
                        // stanzas are only counted until the lock is released.
                        YHApplication.getInstance().acquireAsyncLock(JID.getBareJid(self));
                        YHApplication.getInstance().getEventBus().post(ev);
                        break;
                    default:
                        break;
                }

            }
        };
        // Registered for both signotify and gsignotify; gsignotify stanzas reach the default
        // branch and change nothing.
        signalNotifyManager.createNotification(sigNotifyListener, Message.Type.signotify);
        signalNotifyManager.createNotification(sigNotifyListener, Message.Type.gsignotify);

        if (errorManager == null
                || YHErrorManager.getManager(YHApplication.getInstance().getXmppConnection()) == null) {
            errorManager = YHErrorManager
                    .getInstanceFor(YHApplication.getInstance().getXmppConnection());
        }
        // Every error IQ is logged and turned into a PostErrorEvent with result_ng that carries
        // the parsed JSON body, so subscribers receive failures as events just as they receive
        // successful results.
        errorManager.addListener(new YHErrorResultListener() {
            @Override
            public void processMessage(final YHJsonIQBase message) {
                Log.e("MessageService", message.toString());
                YHApplication
                        .getInstance()
                        .getEventBus()
                        .post(new PostErrorEvent(PostEvent.EventType.result_ng,
                                     YHErrorIQ.parseJsonBody(message.getJsonBody().toString())));
            }
        });
    }

    /**
     * 注册网络连接状态改变监听
     */
    private void registerConnectionReceiver() {
        // Registers a receiver for Android's connectivity change broadcast. An existing receiver
        // is unregistered first, so repeated start() calls leave one registration instead of
        // several.
        IntentFilter connectionFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        if (connectionReceiver != null) {
            unregisterConnectionReceiver();
        }
        connectionReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionReceiver, connectionFilter);
    }

    /**
     * Called from onDestroy and from registerConnectionReceiver before a new receiver is
     * registered.
     */
    private void unregisterConnectionReceiver() {
        unregisterReceiver(connectionReceiver);
    }
}
