package com.bravevel.patie.sqlite.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bravevel.base.YHApplication;
import com.bravevel.patie.model.ChatSessionModel;
import com.bravevel.patie.model.InnershareChatSessionModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Hello;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.xmpp.util.JID;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatSessionLogic {

    public ChatSessionLogic(DatabaseHelper helper) {
        this.dbHelper = helper;
        chatSessionDao = dbHelper.getChatSessionDao();
    }

    // 根据chatid删除该session
    public int deleteByChatId(String chatId) {

        int delnum = 0;
        // The stored chatid is compared to JID.getName of the argument, not to the raw argument.
        String userId = JID.getName(chatId);
        DeleteBuilder<ChatSession, String> deleteBuilder = chatSessionDao
                .deleteBuilder();

        try {
            deleteBuilder.where().eq("chatid", userId);
            delnum = deleteBuilder.delete();
        } catch (SQLException e) {
            // A failed delete reports 0, the same as no match, and the exception is only printed.
            delnum = 0;
            e.printStackTrace();
        }

        return delnum;

    }

    /**
     * Deletes every session row of type 5 and returns the row count. A query failure also yields
     * 0.
     */
    public int deleteSpecialSessions() {

        int delnum = 0;

        DeleteBuilder<ChatSession, String> deleteBuilder = chatSessionDao
                .deleteBuilder();

        try {
            deleteBuilder.where().eq("type", 5);
            delnum = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            delnum = 0;
        }

        return delnum;

    }

    /**
     * Deletes row by row, so the result is the sum of the single deletes. An empty table returns
     * 0.
     */
    public int deleteAll() {

        int count = 0;
        List<ChatSession> list = chatSessionDao.queryForAll();

        for (int i = 0; i < list.size(); i++) {
            ChatSession curSession = list.get(i);
            count += chatSessionDao.delete(curSession);
        }

        return count;
    }

    /**
     * Exact match on chatid, with no JID reduction. Returns the first row, or null when none
     * match.
     */
    public ChatSession getByChatId(String chatid) {
        List<ChatSession> list = chatSessionDao.queryForEq("chatid", chatid);
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }

    }

    /**
     * 取得临时会话列表
     */
    public List<ChatSession> getTempChatSessions() {
        // Temporary sessions are the rows stored with type 50.
        List<ChatSession> list = chatSessionDao.queryForEq("type", 50);
        return list;
    }

    /**
     * Builds display models for every stored session. It fills name, avatar and mute from person,
     * contact or group data, attaches the latest message, filters by keyword, then sorts.
     */
    public List<ChatSessionModel> loadSessionModels(String keyword, boolean includeTerm) {

        List<ChatSessionModel> sessionModels = new ArrayList<ChatSessionModel>();

        ChatMsgStore chatMsgLogic = new ChatMsgStore(dbHelper);
        PersonDao personLogic = new PersonDao(dbHelper);
        GroupsDao groupsLogic = new GroupsDao(dbHelper);
        ContactsLogic contactLogic = new ContactsLogic(dbHelper);

        chatSessionDao = dbHelper.getChatSessionDao();

        List<ChatSession> chatSessionList = chatSessionDao.queryForAll();


        for (int i = 0; i < chatSessionList.size(); i++) {
            ChatSession chatSession = chatSessionList.get(i);
            ChatSessionModel sessionModel = new ChatSessionModel(chatSession);

            if (!PatieUtils.isBlank(sessionModel.getChatid())
                    && "10000".equals(sessionModel.getChatid().toUpperCase())) {
                sessionModel.setNickName(sessionModel.getNickName());
            }

            // Types 0 and 2 are both shown as one-to-one chats with type 0. Type 1 is a group.
            switch (sessionModel.getType()) {

                case 0:
                case 2:
                    sessionModel.setType(0);

                    Person person = personLogic.findByJid(sessionModel.getChatid());
                    if (person != null) {

                        sessionModel.setAvatar(person.getProfilephoto());
                        if (!PatieUtils.isBlank(person.getRemarkname())) {
                            sessionModel.setNickName(person.getRemarkname());
                        } else {
                            sessionModel.setNickName(person.getName());
                        }
                        sessionModel.setNickName(person.getNick_name());
                    }

                    Contacts contact = contactLogic.getContactById(sessionModel.getChatid() + "@im.example");

                    if (contact != null) {
                        sessionModel.setMute(contact.getMute());
                    }

                    break;
                case 1: {
                    Groups groups = groupsLogic.findGroupByGroupId(sessionModel
                            .getChatid() + "@im.example");
                    if (groups != null) {
                        if (groups.getType().equals("2")) {
                            // continue skips this session entirely, so groups whose type is "2"
                            // never appear in the list.
                            continue;
                        } else {

                            sessionModel.setType(1);
                            sessionModel.setAvatar(groups.getProfilephoto());
                            sessionModel.setNickName(groups.getName());
                            sessionModel.setMute(groups.getMute());
                        }

                    } else {

                        // The group is not stored locally, so it stays a group and its name falls
                        // back to the session title.
                        sessionModel.setType(1);
                        sessionModel.setNickName(sessionModel.getTitle());
                    }
                }

                break;
            }

            // Any chatid ending in newFriend is always shown muted.
            if (sessionModel.getChatid().endsWith("newFriend")) {
                sessionModel.setMute(1);
            }

            ChatMsg latestMsg;

            // Type 6 takes its time from the latest Hello, wrapped in a ChatMsg marked with
            // msgType -1.
            if (6 == sessionModel.getType()) {

                latestMsg = new ChatMsg();

                HelloDao helloLogic = new HelloDao(dbHelper);
                Hello lastHello = helloLogic.getLatestHello();
                latestMsg.setTimestamp(lastHello.getTimestamp());
                latestMsg.setMsgType(-1);
            } else {
                latestMsg = chatMsgLogic.getLatestMsg(sessionModel.getChatid());
            }

            GroupMemberDao groupMemberLogic = new GroupMemberDao(dbHelper);

            if (latestMsg != null) {

                sessionModel.setLastMessage(latestMsg);
                sessionModel.setTimestamp(latestMsg.getTimestamp());

                // Type 6 gets no sender name. In groups the sender is named by their member remark
                // name in that group. Other chats use fixed names for sender ids 10000 and 10001
                // and the person display name otherwise.
                if (sessionModel.getType() != 6) {

                    if (sessionModel.getType() == 1) {
                        sessionModel.setLastMsgUserName(groupMemberLogic
                                .getRemarkName(sessionModel.getChatid(),
                                        latestMsg.getFromId()));
                    } else {
                        if ("10000".equals(latestMsg.getFromId())) {
                            sessionModel.setLastMsgUserName("小啪");
                        } else if ("10001".equals(latestMsg.getFromId())) {
                            sessionModel.setLastMsgUserName("云客邦");
                        } else {
                            sessionModel.setLastMsgUserName(personLogic.getDisplayName(latestMsg.getFromId()));
                        }
                    }
                }

            }

            // A null keyword keeps every session. Otherwise the nickname must contain the keyword,
            // ignoring case, and sessions with no nickname are dropped.
            if (keyword != null) {
                if (sessionModel.getNickName() != null
                        && sessionModel.getNickName().toLowerCase()
                        .contains(keyword.toLowerCase())) {
                    sessionModels.add(sessionModel);
                }
            } else {
                sessionModels.add(sessionModel);
            }


        }
        Collections.sort(sessionModels, this.sessionComparator);

        return sessionModels;

    }

    /**
     * Pinned sessions come first: a higher topflg sorts earlier, and ties go by timestamp, newest
     * first. Example: topflg 1 comes before topflg 0, and with equal topflg, timestamp 200 comes
     * before 100.
     */
    private Comparator<ChatSessionModel> sessionComparator = new Comparator<ChatSessionModel>() {
        @Override
        public int compare(ChatSessionModel lhs, ChatSessionModel rhs) {
            if (rhs.getTopflg() - lhs.getTopflg() != 0) {
                return rhs.getTopflg() - lhs.getTopflg();
            } else {
                if (rhs.getTimestamp() - lhs.getTimestamp() > 0) {
                    return 1;
                } else if (rhs.getTimestamp() - lhs.getTimestamp() < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }

        }
    };


    /**
     * 獲取臨時會話列表
     */
    public List<ChatSessionModel> loadTempSessionModels(String keyword, boolean includeTerm) {
        List<ChatSessionModel> sessionModels = new ArrayList<ChatSessionModel>();

        ChatMsgStore chatMsgLogic = new ChatMsgStore(dbHelper);
        PersonDao personLogic = new PersonDao(dbHelper);
        GroupsDao groupsLogic = new GroupsDao(dbHelper);
        ContactsLogic contactLogic = new ContactsLogic(dbHelper);

        // Only type 50 rows are read. Unlike loadSessionModels, groups of type "2" are not
        // skipped, newFriend sessions are not muted and sender ids 10000 and 10001 get no fixed
        // names.
        List<ChatSession> chatSessionList = chatSessionDao.queryForEq("type", 50);

        for (int i = 0; i < chatSessionList.size(); i++) {
            ChatSession chatSession = chatSessionList.get(i);
            ChatSessionModel sessionModel = new ChatSessionModel(chatSession);

            if (!PatieUtils.isBlank(sessionModel.getChatid())
                    && "10000".equals(sessionModel.getChatid().toUpperCase())) {
                sessionModel.setNickName(sessionModel.getNickName());
            }

            switch (sessionModel.getType()) {
                case 0:
                case 2:
                    sessionModel.setType(0);

                    Person person = personLogic.findByJid(sessionModel.getChatid());
                    if (person != null) {
                        sessionModel.setAvatar(person.getProfilephoto());
                        if (!PatieUtils.isBlank(person.getRemarkname())) {
                            sessionModel.setNickName(person.getRemarkname());
                        } else {
                            sessionModel.setNickName(person.getName());
                        }
                    }
                    Contacts contact = contactLogic.getContactById(sessionModel.getChatid() + "@im.example");

                    if (contact != null) {
                        sessionModel.setMute(contact.getMute());
                    }

                    break;
                case 1: {
                    Groups groups = groupsLogic.findGroupByGroupId(sessionModel
                            .getChatid() + "@im.example");
                    if (groups != null) {
                        sessionModel.setType(1);
                        sessionModel.setAvatar(groups.getProfilephoto());
                        sessionModel.setNickName(groups.getName());
                        sessionModel.setMute(groups.getMute());
                    } else {
                        sessionModel.setType(1);
                        sessionModel.setNickName(sessionModel.getTitle());
                    }
                }
                break;
            }

            ChatMsg latestMsg;

            // Same Hello-based time as in loadSessionModels, but msgType is left unset.
            if (6 == sessionModel.getType()) {

                latestMsg = new ChatMsg();

                HelloDao helloLogic = new HelloDao(dbHelper);
                Hello lastHello = helloLogic.getLatestHello();
                latestMsg.setTimestamp(lastHello.getTimestamp());
            } else {
                latestMsg = chatMsgLogic.getLatestMsg(sessionModel.getChatid());
            }

            GroupMemberDao groupMemberLogic = new GroupMemberDao(dbHelper);

            if (latestMsg != null) {

                sessionModel.setLastMessage(latestMsg);
                sessionModel.setTimestamp(latestMsg.getTimestamp());

                if (sessionModel.getType() != 6) {
                    if (sessionModel.getType() == 1) {
                        sessionModel.setLastMsgUserName(groupMemberLogic
                                .getRemarkName(sessionModel.getChatid(), latestMsg.getFromId()));
                    } else {
                        sessionModel.setLastMsgUserName(personLogic.getDisplayName(latestMsg.getFromId()));
                    }
                }
            }
            if (keyword != null) {
                if (sessionModel.getNickName() != null
                        && sessionModel.getNickName().toLowerCase()
                        .contains(keyword.toLowerCase())) {
                    sessionModels.add(sessionModel);
                }
            } else {
                sessionModels.add(sessionModel);
            }
        }
        Collections.sort(sessionModels, this.sessionComparator);

        return sessionModels;
    }


    /***
     * 加载所有列表
     */
    public List<ChatSessionModel> loadVisibleSessionModels(String keyword, boolean includeTerm) {

        List<ChatSessionModel> sessionModels = new ArrayList<ChatSessionModel>();

        ChatMsgStore chatMsgLogic = new ChatMsgStore(dbHelper);
        PersonDao personLogic = new PersonDao(dbHelper);
        GroupsDao groupsLogic = new GroupsDao(dbHelper);
        ContactsLogic contactLogic = new ContactsLogic(dbHelper);

        List<ChatSession> chatSessionList = chatSessionDao.queryForAll();

        for (int i = 0; i < chatSessionList.size(); i++) {
            ChatSession chatSession = chatSessionList.get(i);
            ChatSessionModel sessionModel = new ChatSessionModel(chatSession);

            switch (sessionModel.getType()) {
                case 0:
                case 2: {
                    sessionModel.setType(0);

                    Person person = personLogic.findByJid(sessionModel.getChatid());
                    if (person != null) {
                        sessionModel.setAvatar(person.getProfilephoto());
                        if (!PatieUtils.isBlank(person.getRemarkname())) {
                            sessionModel.setNickName(person.getRemarkname());
                        } else {
                            sessionModel.setNickName(person.getName());
                        }
                    }
                    Contacts contact = contactLogic.getContactById(sessionModel.getChatid() + "@im.example");
                    if (contact != null) {
                        sessionModel.setMute(contact.getMute());
                    }

                    break;
                }
                case 1: {
                    Groups groups = groupsLogic.findGroupByGroupId(sessionModel
                            .getChatid() + "@im.example");
                    if (groups != null) {
                        if (groups.getType().equals("2")) {
                            continue;
                        } else {

                            sessionModel.setType(1);
                            sessionModel.setAvatar(groups.getProfilephoto());
                            sessionModel.setNickName(groups.getName());
                            sessionModel.setMute(groups.getMute());
                        }
                    } else {
                        sessionModel.setType(1);
                        sessionModel.setNickName(sessionModel.getTitle());
                    }
                }
                break;

            }
            // Only a chatid exactly equal to newFriend is left out here.
            if (sessionModel.getChatid().equals("newFriend")) {
                continue;
            }


            // No Hello lookup here, so type 6 rows also take their latest message from chat
            // messages.
            ChatMsg latestMsg = chatMsgLogic.getLatestMsg(sessionModel.getChatid());
            GroupMemberDao groupMemberLogic = new GroupMemberDao(dbHelper);
            if (latestMsg != null) {
                sessionModel.setLastMessage(latestMsg);
                sessionModel.setTimestamp(latestMsg.getTimestamp());
                if (sessionModel.getType() == 1) {
                    sessionModel.setLastMsgUserName(groupMemberLogic
                            .getRemarkName(sessionModel.getChatid(), latestMsg.getFromId()));
                } else {
                    // Sender 10000 is named by its group member remark name, and 10001 gets a
                    // fixed name.
                    if ("10000".equals(latestMsg.getFromId())) {
                        sessionModel.setLastMsgUserName(groupMemberLogic.getRemarkName(sessionModel.getChatid(), latestMsg.getFromId()));
                    } else if ("10001".equals(latestMsg.getFromId())) {
                        sessionModel.setLastMsgUserName("云客邦");
                    } else {
                        sessionModel.setLastMsgUserName(personLogic.getDisplayName(latestMsg.getFromId()));
                    }
                }
            }
            sessionModels.add(sessionModel);
        }

        Collections.sort(sessionModels, this.sessionComparator);

        return sessionModels;
    }


    /**
     * Creates or updates the row for this chatid. flag 1 adds one unread, flag -1 removes one and
     * 0 leaves the count alone. A blank chatid writes nothing and returns 0.
     */
    public int saveSession(ChatSession chatSession, int flag) {

        int result = 0;

        if (PatieUtils.isBlank(chatSession.getChatid()))
            return result;

        ChatSession originalObj = getByChatId(chatSession.getChatid());

        if (originalObj != null) {

            if (flag == 1) {
                // No unread is added when the chatid equals
                // YHApplication.getInstance().getChatId().
                if (!chatSession.getChatid().equals(YHApplication.getInstance().getChatId())) {
                    originalObj.setCount(originalObj.getCount() + 1);
                    // mentionMe is only ever raised to 1 here. clearUnreadCount resets it.
                    if (chatSession.getMentionMe() == 1) {
                        originalObj.setMentionMe(chatSession.getMentionMe());
                    }
                }
            } else if (flag == -1) {
                int count = originalObj.getCount() - 1;
                // The count is clamped at zero: a count of 0 with flag -1 stays 0.
                count = count < 0 ? 0 : count;
                originalObj.setCount(count);
            }
            // The stored type is always replaced by the incoming one, whatever the flag.
            originalObj.setType(chatSession.getType());
            result = chatSessionDao.update(originalObj);
        } else {
            // A new row starts with count 1 for any non-zero flag, including -1. With flag 0 it
            // keeps the count already set on chatSession.
            if (flag != 0) {
                chatSession.setCount(1);
            }

            result = chatSessionDao.create(chatSession);
        }

        return result;
    }

    /**
     * No latest message or sender name is attached here, so order among equally pinned sessions
     * depends on the timestamp taken from the stored session.
     */
    public List<InnershareChatSessionModel> loadInnershareSessionModels(String keyword, boolean includeTerm) {
        List<InnershareChatSessionModel> sessionModels = new ArrayList<InnershareChatSessionModel>();

        ChatMsgStore chatMsgLogic = new ChatMsgStore(dbHelper);
        PersonDao personLogic = new PersonDao(dbHelper);
        GroupsDao groupsLogic = new GroupsDao(dbHelper);
        ContactsLogic contactLogic = new ContactsLogic(dbHelper);

        chatSessionDao = dbHelper.getChatSessionDao();

        List<ChatSession> chatSessionList = chatSessionDao.queryForAll();


        for (int i = 0; i < chatSessionList.size(); i++) {
            ChatSession chatSession = chatSessionList.get(i);
            InnershareChatSessionModel sessionModel = new InnershareChatSessionModel(chatSession);


            // chatid 10000 is never included in this list.
            if (!PatieUtils.isBlank(sessionModel.getChatid())
                    && "10000".equals(sessionModel.getChatid().toUpperCase())) {
                continue;
            }

            switch (sessionModel.getType()) {

                case 0:


                    sessionModel.setType(0);

                    Person person = personLogic.findByJid(sessionModel.getChatid());
                    if (person != null) {

                        sessionModel.setAvatar(person.getProfilephoto());
                        if (!PatieUtils.isBlank(person.getRemarkname())) {
                            sessionModel.setNickName(person.getRemarkname());
                        } else {
                            sessionModel.setNickName(person.getName());
                        }
                    }

                    Contacts contact = contactLogic.getContactById(sessionModel.getChatid() + "@im.example");

                    if (contact != null) {
                        sessionModel.setMute(contact.getMute());
                    }

                    break;
                case 1: {
                    Groups groups = groupsLogic.findGroupByGroupId(sessionModel
                            .getChatid() + "@im.example");
                    if (groups != null) {
                        if (groups.getType().equals("2")) {
                            continue;
                        } else {

                            sessionModel.setType(1);
                            sessionModel.setAvatar(groups.getProfilephoto());
                            sessionModel.setNickName(groups.getName());
                            sessionModel.setMute(groups.getMute());
                        }

                    } else {

                        // Unlike the other lists, groups not stored locally are left out.
                        continue;
                    }
                }

                break;
                // Types 2 and 6 are excluded. Other types not matched above pass through
                // unchanged.
                case 2:
                case 6:
                    continue;


            }

            if (sessionModel.getChatid().endsWith("newFriend")) {
                continue;
            }

            sessionModels.add(sessionModel);


        }
        Collections.sort(sessionModels, this.sessionComparator);

        return sessionModels;
    }

    /**
     * Resets the unread count and mentionMe on rows whose chatid equals fromJid exactly, with no
     * JID reduction. Returns the number of rows updated, or 0 on failure.
     */
    public int clearUnreadCount(String fromJid) {
        int delnum = 0;
        UpdateBuilder<ChatSession, String> updateBuilder = chatSessionDao.updateBuilder();

        try {
            updateBuilder.where().eq("chatid", fromJid);
            updateBuilder.updateColumnValue("count", 0);
            updateBuilder.updateColumnValue("mentionMe", "0");
            delnum = updateBuilder.update();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return delnum;
    }

    /**
     * The chatid is matched on JID.getName(fromjid). topflag decides pin order in
     * sessionComparator.
     */
    public int updateTopFlag(String fromjid, int topflag) {
        String userName = JID.getName(fromjid);
        int delnum = 0;
        UpdateBuilder<ChatSession, String> updateBuilder = chatSessionDao.updateBuilder();

        try {
            updateBuilder.where().eq("chatid", userName);
            updateBuilder.updateColumnValue("topflg", topflag);
            delnum = updateBuilder.update();

        } catch (SQLException e) {

            delnum = 0;
            e.printStackTrace();
        }


        return delnum;
    }


    private DatabaseHelper dbHelper = null;
    RuntimeExceptionDao<ChatSession, String> chatSessionDao;
}
