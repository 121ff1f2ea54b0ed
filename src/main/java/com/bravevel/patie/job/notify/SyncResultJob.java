/*
 * Applies one sync result received from the server to the local database and decides whether to
 * fetch more. onRun parses the IQ's JSON body and writes the one-to-one items, then each group's
 * items, through the DAOs. Each stored item is posted to the event bus, and each conversation's
 * newest sync key is saved once its items are done. It then releases that conversation's sync lock
 * and requests another page when the server holds more items or a sync count is pending. Shared
 * ChatCountState counters are reset at the start, updated per item, and compared at the end to
 * decide on a sound or vibration. onAdded creates the sound player that onRun later plays.
 */
package com.bravevel.patie.job.notify;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.path.android.jobqueue.Params;
import com.bravevel.base.YHApplication;
import com.bravevel.base.event.ReceiveEvent;
import com.bravevel.base.event.UIUpdateEvent;
import com.bravevel.base.event.notify.NotifySyncEvent;
import com.bravevel.base.job.BaseJob;
import com.bravevel.patie.job.storage.ContactInfoJob;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.logic.ChatMsgStore;
import com.bravevel.patie.sqlite.logic.ChatSessionLogic;
import com.bravevel.patie.sqlite.logic.ContactsLogic;
import com.bravevel.patie.sqlite.logic.GroupMemberDao;
import com.bravevel.patie.sqlite.logic.GroupsDao;
import com.bravevel.patie.sqlite.logic.HelloDao;
import com.bravevel.patie.sqlite.logic.PersonDao;
import com.bravevel.patie.sqlite.logic.PersonParamDao;
import com.bravevel.patie.sqlite.logic.SyncKeyDao;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.PersonParam;
import com.bravevel.patie.sqlite.dto.SyncKey;
import com.bravevel.patie.utils.ChatCountState;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.patie.utils.Prefs;
import com.bravevel.patie.utils.VibrateUtils;
import com.bravevel.xmpp.group.body.YHGroupGet;
import com.bravevel.xmpp.group.body.YHGroupMember;
import com.bravevel.xmpp.group.body.YHGroupRemove;
import com.bravevel.xmpp.group.body.YHGroupUpdate;
import com.bravevel.xmpp.msg.body.YHMsgReaded;
import com.bravevel.xmpp.msg.body.YHMsgReadedBody;
import com.bravevel.xmpp.msg.body.YHMsgRetract;
import com.bravevel.xmpp.msg.body.YHMsgRetractBody;
import com.bravevel.xmpp.notify.body.YHSync;
import com.bravevel.xmpp.notify.body.YHSyncChat;
import com.bravevel.xmpp.notify.body.YHSyncGChat;
import com.bravevel.xmpp.notify.body.YHSyncResult;
import com.bravevel.xmpp.notify.body.YHSyncResultChat;
import com.bravevel.xmpp.notify.body.YHSyncResultData;
import com.bravevel.xmpp.notify.body.YHSyncResultGChat;
import com.bravevel.xmpp.notify.packet.YHSyncResultIQ;
import com.bravevel.xmpp.util.JID;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * 处理同步通知
 */
public class SyncResultJob extends BaseJob {

	/**
	 * Set at the start of onRun and read by saveMessage and the ginvite branch, so neither may run
	 * before onRun has assigned it.
	 */
	PersonDao contactDao;

	ContactsLogic contactLogic;

	/**
	 * Given by the IQ constructor; onRun takes everything it processes from this packet's JSON
	 * body.
	 */
	private YHSyncResultIQ syncResultIq = null;

	public SyncResultJob(Params pJobParams) {
		super(pJobParams);

	}

	public SyncResultJob(YHSyncResultIQ iq) {
		super(null);
		syncResultIq = iq;
	}

	/**
	 * Built in onAdded with room for 12 streams; soundId is the clip loaded into it, and onRun
	 * plays it at the end.
	 */
	private SoundPool soundPool;
	int soundId = 0;

	@Override
	public void onAdded() {
		super.onAdded();

		soundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 100);
		soundId = soundPool.load(YHApplication.getInstance(),
				com.bravevel.patie.R.raw.pa_send, 1);

		// Posts a queue-state event as soon as the job is added, before any item is processed.
		YHApplication.getInstance().getEventBus()
				.post(new SyncResultEvent(ReceiveEvent.EventType.queue));
	}

	@Override
	public void onRun() throws Throwable {
		super.onRun();

		// The current user's id identifies this user's own messages throughout, and the bare JID
		// below keys the one-to-one sync lock and sync key.
		String userId = Prefs.getUser(YHApplication.getInstance()).getUser_id();

		String jid = userId + "@im.example";

		// The counters are shared state: zeroed here, raised per item, and compared at the end of
		// the run to decide whether to alert.
		ChatCountState.getInstance().setTotalChatCount(0);
		ChatCountState.getInstance().setMuteCount(0);
		ChatCountState.getInstance().setOtherReadCount(0);
		ChatCountState.getInstance().setSelfCount(0);

		YHSyncResult result = null;

		try {

			// Paired with releaseHelper in the finally block, so every path out of the try gives
			// the helper back.
			DatabaseHelper databaseHelper = OpenHelperManager.getHelper(
					YHApplication.getInstance(), DatabaseHelper.class);

			contactDao = new PersonDao(databaseHelper);

			contactLogic = new ContactsLogic(databaseHelper);

			result = syncResultIq.parseJsonBody();

			System.out.println(syncResultIq.getJsonBody().toString());

			SyncKeyDao syncKeyLogic = new SyncKeyDao(databaseHelper);

			//
			// chat
			//

			// 单聊

			YHSyncResultChat chat = result.getChat();

			// A missing chat section is treated as empty, so the length and count checks below
			// still run and the one-to-one lock is still released.
			if (chat == null) {
				chat = new YHSyncResultChat();
			}

			YHSyncResultData[] pDatas = chat.getData();

			if (pDatas == null) {
				pDatas = new YHSyncResultData[0];
			}

			// The last element's sync key is taken as the newest, so the server is expected to
			// return items in ascending order. It is stored after the items are written.
			if (pDatas.length > 0) {

				YHSyncResultData lastedData = pDatas[pDatas.length - 1];

				SyncKey pKeyDto = new SyncKey();

				// Type 0 marks a one-to-one key; group keys use type 1, and getSyncKey reads them
				// back by the same type and JID.
				pKeyDto.setType(0);
				pKeyDto.setJid(jid);
				pKeyDto.setSynckey(lastedData.getSynckey());

				// save msg

				for (YHSyncResultData data : pDatas) {

					IQ.Type type = IQ.Type.fromString(data.getType());

					ContactsLogic contactLogic = new ContactsLogic(
							databaseHelper);

					String chatId = "";

					// The conversation is keyed by the other party. A message from "u1@…" to
					// "u2@…" with userId "u1" gives chatId "u2"; the reverse direction gives "u1"
					// as well.
					if (JID.getName(data.getFrom()).equals(userId)) {

						chatId = JID.getName(data.getTo());

					} else {
						chatId = JID.getName(data.getFrom());
					}

					ChatMsgStore cmLogic = new ChatMsgStore(databaseHelper);

					ChatMsg message = new ChatMsg();

					int contactCount = 0;

					Contacts contantTemp = contactLogic
							.getContactById(JID.getBareJid(data.getFrom()));

					// Items from a blacklisted sender are skipped entirely, but the key saved
					// after the loop still moves past them, so they are not fetched again.
					if (contantTemp != null && contantTemp.getBlack() == 1) {
						// messages from blacklisted contacts are ignored
					} else {

						switch (type) {
						// 单聊
						case chat:

							// Items whose sender is this exact bare JID are not counted, stored or
							// posted.
							if (!"10002@im.example".equals(JID
									.getBareJid(data.getFrom().toString()))) {
								ChatCountState.getInstance().setTotalChatCount(
										ChatCountState.getInstance()
												.getTotalChatCount() + 1);
								if (JID.getName(data.getFrom()).equals(userId)) {
									ChatCountState.getInstance().setSelfCount(
											ChatCountState.getInstance()
													.getSelfCount() + 1);
								}

								// A muted contact's item goes into the mute bucket. The read check
								// below excludes muted contacts, so no item is counted in two
								// buckets.
								if (contantTemp != null
										&& contantTemp.getMute() == 1) {
									ChatCountState.getInstance().setMuteCount(
											ChatCountState.getInstance()
													.getMuteCount() + 1);
								}

								JSONObject msg = JSON.parseObject(data
										.getBody());

								MsgType mType = MsgType.fromString(msg
										.getString("type"));
								// Read receipts from others are put in a bucket of their own so
								// they do not trigger the alert. Example: three items, one own,
								// one read receipt from a peer and one peer text, give total 3
								// against 1+0+1=2, so the alert fires.
								if (MsgType.read == mType) {
									if (!JID.getName(data.getFrom()).equals(
											userId)
											&& (contantTemp == null || contantTemp.getMute() != 1)) {
										ChatCountState.getInstance()
												.setOtherReadCount(
														ChatCountState
																.getInstance()
																.getOtherReadCount() + 1);
									}
								}

								ChatSessionLogic csLogic = new ChatSessionLogic(
										databaseHelper);

								csLogic.getByChatId(chatId);

								// save msg
								contactCount = saveMessage(data, databaseHelper,
										chatId, 0);

								YHApplication.getInstance()
										.getEventBus()
										.post(new SyncResultEvent(
												ReceiveEvent.EventType.success,
												new YHSyncResultData[] { data }));

							}
							break;
						// Marks the hello records between the two parties as deleted in both
						// directions, then tells the UI which contact was removed.
						case dcontact:

							ChatSessionLogic csLogic = new ChatSessionLogic(
									databaseHelper);

							HelloDao delHelloLogic = new HelloDao(
									databaseHelper);

							delHelloLogic.updateDelFlag(
									JID.getBareJid(data.getFrom()),
									JID.getBareJid(data.getTo()), 1);
							delHelloLogic.updateDelFlag(
									JID.getBareJid(data.getTo()),
									JID.getBareJid(data.getFrom()), 1);

							YHApplication.getInstance()
									.getEventBus()
									.post(new SyncResultEvent(ReceiveEvent.EventType.success,
											new YHSyncResultData[] { data }));

							YHApplication.getInstance().getEventBus()
									.post(new UIUpdateEvent(
											UIUpdateEvent.EventType.dcontact, JID.getName(data.getFrom())));

							break;
						default:
							break;
						}
					}
				}

				// Saved only after the whole loop. If an item throws, the catch runs first, the
				// old key remains, and the next sync fetches the same items again.
				syncKeyLogic.saveSyncKey(pKeyDto);
			}

			// Released before any new request, because requestChatSync acquires the same lock
			// again.
			YHApplication.getInstance().releaseSyncLock(jid);

			int arc = YHApplication.getInstance().getSyncCount(jid);

			boolean chatNeedSyncAgain = false;

			// Fewer items than the server's count means more remain. Example: count 250 with 100
			// returned asks again from the key just saved. Otherwise a positive pending count
			// triggers one more sync and is decremented.
			if (pDatas.length < chat.getCount()) {

				requestChatSync(databaseHelper);

				chatNeedSyncAgain = true;

			} else if (arc > 0) {
				// sync again
				requestChatSync(databaseHelper);

				YHApplication.getInstance().decrementSyncCount(jid);

				chatNeedSyncAgain = true;
			}

			//
			// GChat
			//
			// 群聊

			YHSyncResultGChat[] gchats = result.getGchat();

			if (gchats == null) {
				gchats = new YHSyncResultGChat[0];
			}

			// Collects the groups that need another page, so they are all requested in a single
			// event after the loop.
			List<String> groups = new ArrayList<>();

			for (YHSyncResultGChat gchat : gchats) {
				YHSyncResultData[] gDatas = gchat.getData();

				if (gDatas == null) {
					gDatas = new YHSyncResultData[0];
				}

				String gjid = gchat.getGjid();

				if (gDatas.length > 0) {

					YHSyncResultData lastedData = gDatas[gDatas.length - 1];

					SyncKey gKeyDto = new SyncKey();
					gKeyDto.setType(1);
					gKeyDto.setJid(gjid);
					gKeyDto.setSynckey(lastedData.getSynckey());

					GroupsDao gLogic = new GroupsDao(databaseHelper);
					GroupMemberDao gmLogic = new GroupMemberDao(databaseHelper);

					// The group row is loaded once per batch or created with only its id. The
					// gupdate and gowner cases change this one object in place before saving it.
					Groups gDto = gLogic.findGroupByGroupId(gjid);
					if (gDto == null) {
						gDto = new Groups();
						gDto.setGroupid(gjid);
					}

					int count = 0;

					ChatMsgStore cmLogic = new ChatMsgStore(databaseHelper);

					ChatMsg message = new ChatMsg();

					int contactCount = 0;

					for (YHSyncResultData data : gDatas) {

						IQ.Type type = IQ.Type.fromString(data.getType());
						switch (type) {
						case ginvite:

							// 群邀请

							JSONObject obj = JSONObject.parseObject(data
									.getBody().toString());

							// Members in the invite body with no local record, looked up by name,
							// are fetched in one ContactInfoJob.
							JSONArray array = JSONObject.parseArray(obj.getString("members").toString());
							List<String> contacts = new ArrayList<>();
							for (int i = 0; i < array.size(); i++) {
								String personId = JID.getName(array.get(i).toString());
								if(contactDao.findByJid(personId) ==null ){
									contacts.add(personId);
								}
							}

							if (contacts.size() > 0) {
								ContactInfoJob job = new ContactInfoJob(contacts, 0);
								YHApplication.getInstance().getNetworkJobManager().addJob(job);
							}

							message.setFromId(data.getFrom());
							message.setMsgId(data.getId());
							// Server timestamps are in seconds and are stored in milliseconds;
							// "12" becomes 12000.
							message.setTimestamp(Long.parseLong(data.getTimestamp()) * 1000);
							message.setToId(data.getTo());
							message.setMessage(data.getBody());
							message.setMsgstatus(1);
							message.setMsgType(12);

							// Stored as message type 12 under the group's name with contact type
							// 1, and a GroupGetEvent then asks for the group's full details.
							contactCount = cmLogic.saveMsgWithSession(message,
									JID.getName(gjid), 1);

							YHApplication.getInstance().getEventBus().post(new SyncResultEvent(ReceiveEvent.EventType.success,new YHSyncResultData[] { data }));

							YHGroupGet gget = new YHGroupGet();
							com.bravevel.base.event.group.GroupGetEvent ggetEv = new com.bravevel.base.event.group.GroupGetEvent(gget, gjid);
							YHApplication.getInstance().getEventBus().post(ggetEv);
							
							break;
						case gremove:
							
							/*
							 * 群移除成员
							 */
							
							YHGroupRemove gremove = JSON.parseObject(
									data.getBody(), YHGroupRemove.class);

							GroupMember gmRemove = new GroupMember();

							String[] members = gremove.getMembers();

							// Each listed member's bare JID is removed from this group's
							// membership, even when the notice itself is not stored below.
							for (String item : members) {

								gmRemove.setGroupid(gjid);
								gmRemove.setUserId(JID.getBareJid(item));
								gmLogic.removeMember(gmRemove.getUserId(), gmRemove.getGroupid());

								if (jid.equals(JID.getBareJid(item))) {
								}

							}

							// The removal notice is stored only when this user is the sender, or
							// the recipient does not start with "g".
							if (jid.equals(JID.getBareJid(data.getFrom()))
									|| !data.getTo().startsWith("g")) {

								message.setFromId(data.getFrom());
								message.setMsgId(data.getId());
								message.setTimestamp(Long.parseLong(data.getTimestamp()) * 1000);
								message.setToId(data.getTo());
								message.setMessage(data.getBody());
								message.setMsgstatus(1);
								message.setMsgType(13);

								contactCount = cmLogic.saveMsg(message,gjid);

								YHApplication.getInstance()
										.getEventBus()
										.post(new SyncResultEvent(ReceiveEvent.EventType.success,
												new YHSyncResultData[] { data }));
							}

							break;
						case gupdate:
							
							/*
							 * 群更新
							 */

							YHGroupUpdate gupdate = JSON.parseObject(
									data.getBody(), YHGroupUpdate.class);
							
							// The update's tag is stored as the group type and its head image URL
							// as the profile photo, and the member loop below changes only remark
							// names.
							gDto.setName(gupdate.getName());
							gDto.setType(gupdate.getTag());
							gDto.setDescrition(gupdate.getDesc());
							gDto.setProfilephoto(gupdate.getHead().getUrl());

							// save group
							count = count + gLogic.saveGroup(gDto);
							// save member
							GroupMember gmUpdate = new GroupMember();
							YHGroupMember[] ugmembers = gupdate.getMembers();
							for (YHGroupMember item : ugmembers) {
								gmUpdate.setGroupid(gjid);
								gmUpdate.setUserId(JID.getBareJid(item.getJid()));
								gmUpdate.setRemark_name(item.getRemark_name());
								gmLogic.updateRemarkName(gmUpdate);
							}

							YHApplication.getInstance()
									.getEventBus()
									.post(new SyncResultEvent(ReceiveEvent.EventType.success,
											new YHSyncResultData[] { data }));
							

							break;
						case gowner:
							
							// The new owner's bare JID becomes the group's creator, and the row is
							// saved right away.
							gDto.setCreator(JID.getBareJid(JSON.parseObject(data.getBody()).getString("owner")));
							count = count + gLogic.saveGroup(gDto);
							YHApplication.getInstance().getEventBus().post(new SyncResultEvent(ReceiveEvent.EventType.success, new YHSyncResultData[] { data }));

							break;
						case gchat:

							// 群聊

							ChatCountState.getInstance().setTotalChatCount(
									ChatCountState.getInstance()
											.getTotalChatCount() + 1);
							if (!JID.getName(data.getFrom()).equals(userId)) {
								if (gDto.getMute() == 1) {
									ChatCountState.getInstance().setMuteCount(
											ChatCountState.getInstance()
													.getMuteCount() + 1);
								}
							}
							if (JID.getName(data.getFrom()).equals(userId)) {
								ChatCountState.getInstance().setSelfCount(
										ChatCountState.getInstance()
												.getSelfCount() + 1);
							}

							// In a muted group, a mention of everyone or of this user takes the
							// item back out of the mute bucket so it can still alert. Example: a
							// peer message containing "[@all]" gives mute +1 then -1, total 1, so
							// the alert fires.
							if (data.getBody().indexOf("[@all]") != -1) {
								if (gDto.getMute() == 1) {
									ChatCountState.getInstance().setMuteCount(
											ChatCountState.getInstance()
													.getMuteCount() - 1);
								}
							}

							String ming = "[@" + userId + "]";
							if (data.getBody().indexOf(ming) != -1) {
								if (gDto.getMute() == 1) {
									ChatCountState.getInstance().setMuteCount(
											ChatCountState.getInstance()
													.getMuteCount() - 1);
								}
							}

							// Messages to a name starting with "m" from another user count as
							// muted when the group's mute setting has not already counted them.
							if (JID.getName(data.getTo()).startsWith("m")) {
								if (!JID.getName(data.getFrom()).equals(userId)
										&& gDto.getMute() != 1) {
									ChatCountState
											.getInstance()
											.setMuteCount(
													ChatCountState
															.getInstance()
															.getMuteCount() + 1);
								}
							}

							// save mssage
							contactCount = saveMessage(data, databaseHelper,
									JID.getName(gjid), 1);

							YHApplication.getInstance()
									.getEventBus()
									.post(new SyncResultEvent(ReceiveEvent.EventType.success,
											new YHSyncResultData[] { data }));

							break;
						default:
							break;
						}
					}

					// As with one-to-one chat, the group key is saved only after all of the
					// group's items have been handled.
					syncKeyLogic.saveSyncKey(gKeyDto);
				}

				// Each group's lock is released whether or not it had items, and the same
				// more-items and pending-count rules as one-to-one chat decide whether it is added
				// to groups.
				YHApplication.getInstance().releaseSyncLock(gchat.getGjid());
				int garc = YHApplication.getInstance().getSyncCount(
						gchat.getGjid());

				if (gDatas.length < gchat.getCount()) {

					groups.add(gchat.getGjid());

				} else if (garc > 0) {
					groups.add(gchat.getGjid());
					YHApplication.getInstance().decrementSyncCount(
							gchat.getGjid());
				}
			}

			boolean gchatNeedSyncAgain = false;

			if (groups.size() > 0) {
				// group sync
				requestGroupSync(groups, databaseHelper);

				gchatNeedSyncAgain = true;
			}

			/**
			 * 判断数量是否一致
			 */

			if (chatNeedSyncAgain == false
					&& gchatNeedSyncAgain == false
					&& ChatCountState.getInstance().getTotalChatCount() != (ChatCountState
							.getInstance().getOtherReadCount()
							+ ChatCountState.getInstance().getMuteCount() + ChatCountState
							.getInstance().getSelfCount())) {
				PersonParamDao personParamLogic = new PersonParamDao(
						databaseHelper);

				// When the preference is off, this run stays silent but turns it on, so later runs
				// can alert.
				if (Prefs.isShowSound()) {
					PersonParam personParam = personParamLogic
							.findByUserId(userId);

					// A value of 1 in the user's stored settings enables each of sound and
					// vibration independently.
					if (personParam.getSound() == 1) {
						// 播放提示音
						soundPool.play(soundId, 1, 1, 0, 0, 1f);
					}

					if (personParam.getVibration() == 1) {
						// 震动
						VibrateUtils.getInstance().vibrate(200L);
					}
				} else {
					Prefs.saveShowSound(true);
				}
			}

		} catch (Exception e) {
			// On failure every lock this result could hold is released so later syncs are not
			// blocked. Keys not yet saved stay unchanged, and an error event is posted.
			e.printStackTrace();
			YHApplication.getInstance().releaseSyncLock(jid);
			if (result != null && result.getGchat() != null) {
				for (YHSyncResultGChat gchat : result.getGchat()) {
					YHApplication.getInstance().releaseSyncLock(gchat.getGjid());
				}
			}
			YHApplication.getInstance().getEventBus()
					.post(new SyncResultEvent(ReceiveEvent.EventType.error));

		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * Maps one item's body type to a stored message kind and returns the number of rows the store
	 * reports; for read and retract items it is the sum over the listed ids. A type name with no
	 * MsgType constant makes valueOf throw, and onRun's catch handles it.
	 */
	private int saveMessage(YHSyncResultData data,
			DatabaseHelper databaseHelper, String chatId, int contactType) {

		String userId = Prefs.getUser(YHApplication.getInstance()).getUser_id();

		JSONObject msg = JSON.parseObject(data.getBody());

		ChatMsgStore cmLogic = new ChatMsgStore(databaseHelper);

		ChatMsg message = new ChatMsg();

		message.setFromId(data.getFrom());
		message.setMsgId(data.getId());
		message.setTimestamp(Long.parseLong(data.getTimestamp()) * 1000);
		message.setMessage(data.getBody());

		if (chatId.equals(JID.getName(data.getFrom()))) {
			message.setMsgstatus(1);
		} else {
			message.setMsgstatus(1);
		}

		int idCount = 0;

		MsgType mType = MsgType.fromString(msg.getString("type"));
		
		// A conversation partner without a local record is fetched in the background, while the
		// message itself is stored at once.
		if(contactDao.findByJid(chatId) == null){
			List<String> contacts = new ArrayList<>();
			contacts.add(JID.getName(chatId));
			ContactInfoJob job = new ContactInfoJob(contacts, 0);
			YHApplication.getInstance().getNetworkJobManager().addJob(job);
		}
		// Stored kinds: text 0, img 1, audio 2, card 5, file 6, mcard 7, bigface 8, note 10,
		// location 11, work 15, evaluate 17, post2 19. Any other type, including post, is not
		// stored.
		switch (mType) {

		case text:

			message.setMsgType(0);

			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case img:

			message.setMsgType(1);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case audio:

			message.setMsgType(2);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case file:

			message.setMsgType(6);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case card:

			message.setMsgType(5);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case note:

			message.setMsgType(10);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case location:

			message.setMsgType(11);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case work:

			message.setMsgType(15);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case post2:
			
			message.setMsgType(19);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case read:

			YHMsgReaded readed = JSON.parseObject(data.getBody(),
					YHMsgReaded.class);
			// A read receipt sets status 3 on each message id it lists and tells the UI about each
			// one; it is not stored as a new message.
			for (YHMsgReadedBody item : readed.getBody()) {

				message = new ChatMsg();

				message.setMsgId(item.getId());
				message.setMsgstatus(3);

				idCount = idCount + cmLogic.updateMsgStatus(message, chatId);

				YHApplication.getInstance()
						.getEventBus()
						.post(new UIUpdateEvent(UIUpdateEvent.EventType.readed, item.getId()));

			}

			break;
		case retract:

			YHMsgRetract retract = JSON.parseObject(data.getBody(),
					YHMsgRetract.class);
			// A retraction turns each listed message into type 4 through recallMsg and tells the
			// UI about each id.
			for (YHMsgRetractBody item : retract.getBody()) {

				message = new ChatMsg();

				message.setMsgId(item.getId());
				message.setMsgType(4);

				idCount = idCount
						+ cmLogic.recallMsg(message, chatId, contactType);

				YHApplication.getInstance().getEventBus()
						.post(new UIUpdateEvent(UIUpdateEvent.EventType.retract, item.getId()));

			}

			break;
		case bigface:

			message.setMsgType(8);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case evaluate:

			message.setMsgType(17);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		case mcard:

			message.setMsgType(7);
			idCount = cmLogic.saveMsgWithSession(message, chatId, contactType);

			break;
		default:
			break;
		}

		return idCount;

	}

	/**
	 * Asks for the next one-to-one page of up to 100 items from the stored key, using "0" when the
	 * key is blank. The lock is acquired before the event is posted, so the released lock is held
	 * again until the next result arrives.
	 */
	private void requestChatSync(DatabaseHelper databaseHelper) {
		YHSync syncBody = new YHSync();

		String jid = YHApplication.getInstance().getXmppConnection().getUser();

		String synckey_chat = getSyncKey(0, JID.getBareJid(jid), databaseHelper);

		if (PatieUtils.isBlank(synckey_chat))
			synckey_chat = "0";

		YHSyncChat chat = new YHSyncChat(synckey_chat);

		chat.setLimitCount(100);

		syncBody.setChat(chat);

		NotifySyncEvent syncEvent = new NotifySyncEvent(syncBody,
				"im.example");

		YHApplication.getInstance().acquireSyncLock(JID.getBareJid(jid));
		// 同步通知
		YHApplication.getInstance().getEventBus().post(syncEvent);

		Log.e("SyncResultJob", "sync post");
	}

	/**
	 * Builds one request entry per group from its own stored key, with up to 100 items each, and
	 * acquires each group's lock. All entries are then sent in one sync event.
	 */
	private void requestGroupSync(List<String> groups,
			DatabaseHelper databaseHelper) {
		YHSyncGChat[] gchats = new YHSyncGChat[groups.size()];

		for (int i = 0; i < groups.size(); i++) {

			String synckey_gchat = getSyncKey(1,
					JID.getBareJid(groups.get(i)), databaseHelper);

			YHSyncGChat gchat = new YHSyncGChat(groups.get(i), synckey_gchat);

			gchat.setLimitCount(100);

			gchats[i] = gchat;

			Log.e("SyncResultJob", "sync post");
			YHApplication.getInstance().acquireSyncLock(groups.get(i));
		}

		YHSync syncBody = new YHSync();
		syncBody.setGchat(gchats);

		NotifySyncEvent ev = new NotifySyncEvent(syncBody, "im.example");

		// 同步通知
		YHApplication.getInstance().getEventBus().post(ev);
	}

	/**
	 * Returns the first stored key for the type and JID, or "0" when no row exists, which asks the
	 * server to start from the beginning.
	 */
	private String getSyncKey(int type, String jid, DatabaseHelper databaseHelper) {
		SyncKeyDao logic = new SyncKeyDao(databaseHelper);
		SyncKey param = new SyncKey();
		param.setType(type);
		param.setJid(jid);
		List<SyncKey> keyList = logic.queryByTypeAndJid(param);
		String synckey=null;
		if(keyList.size()> 0){
			synckey = keyList.get(0).getSynckey();
		}else{
			synckey = "0";
		}
		return synckey;
	}
	
	/**
	 * A cancelled job posts a withdraw event so listeners can leave the queued state.
	 */
	@Override
	protected void onCancel() {
		super.onCancel();

		YHApplication.getInstance().getEventBus()
				.post(new SyncResultEvent(ReceiveEvent.EventType.withdraw));
	}

	/**
	 * Carries the event type and, for success events, the single item just handled. Queue, error
	 * and withdraw events carry no data.
	 */
	public static class SyncResultEvent extends ReceiveEvent {

		public SyncResultEvent() {
		}

		private YHSyncResultData[] data = null;

		private boolean pending = false;

		public SyncResultEvent(EventType pEventType, YHSyncResultData[] data) {
			super(pEventType);
			this.data = data;
		}

		public SyncResultEvent(EventType pEventType) {
			super(pEventType);

		}

		private String tag = null;

	}

	/**
	 * The type names accepted in a message body's "type" field. fromString lower-cases with
	 * Locale.US, so "TEXT" and "text" both give text whatever the device locale; any other name
	 * throws IllegalArgumentException.
	 */
	public enum MsgType {

		text, img, audio, read, retract,card,file,mcard,bigface,note,location,work,post,evaluate,post2;

		public static MsgType fromString(String text) {
			return MsgType.valueOf(text.toLowerCase(Locale.US));
		}
	}

}
