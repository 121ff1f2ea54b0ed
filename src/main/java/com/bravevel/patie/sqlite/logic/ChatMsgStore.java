package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.bravevel.base.YHApplication;
import com.bravevel.patie.model.ChatSearchModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.ChatMsg;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.xmpp.msg.body.YHMsgAudio;
import com.bravevel.xmpp.util.JID;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatMsgStore {

  private DatabaseHelper helper = null;
  private Map<String, RuntimeExceptionDao<ChatMsg, String>> daoCache = new ConcurrentHashMap<String, RuntimeExceptionDao<ChatMsg, String>>();


  private String userId = null;
  private List<Integer> displayMsgTypes = new ArrayList<>();
  private List<Integer> sessionMsgTypes = new ArrayList<>();
  private List<Integer> userMsgTypes = new ArrayList<>();// 按发送人查询聊天记录时使用的类型

  public ChatMsgStore(DatabaseHelper helper) {
    this.helper = helper;
    // userId stays null when no user is stored at construction time. updateChatSession
    // dereferences it, so that method needs a logged-in user.
    if (com.bravevel.patie.utils.Prefs.getUser(YHApplication.getInstance()) != null)
      userId = com.bravevel.patie.utils.Prefs.getUser(YHApplication.getInstance()).getUser_id();

    // The order inside these lists does not matter, because they are only used in IN clauses.
    // displayMsgTypes includes 4, the type set by recallMsg, so recalled messages still appear in
    // the chat list. userMsgTypes leaves out 4 and 12 to 14, and sessionMsgTypes leaves out 4 and
    // 19.
    displayMsgTypes.add(0);
    displayMsgTypes.add(1);
    displayMsgTypes.add(2);
    displayMsgTypes.add(4);
    displayMsgTypes.add(5);
    displayMsgTypes.add(6);
    displayMsgTypes.add(7);
    displayMsgTypes.add(12);
    displayMsgTypes.add(13);
    displayMsgTypes.add(14);
    displayMsgTypes.add(8);
    displayMsgTypes.add(11);
    displayMsgTypes.add(9);
    displayMsgTypes.add(10);
    displayMsgTypes.add(15);
    displayMsgTypes.add(16);
    displayMsgTypes.add(17);
    displayMsgTypes.add(19);

    sessionMsgTypes.add(0);
    sessionMsgTypes.add(1);
    sessionMsgTypes.add(2);
    sessionMsgTypes.add(5);
    sessionMsgTypes.add(6);
    sessionMsgTypes.add(7);
    sessionMsgTypes.add(12);
    sessionMsgTypes.add(13);
    sessionMsgTypes.add(14);
    sessionMsgTypes.add(8);
    sessionMsgTypes.add(11);
    sessionMsgTypes.add(9);
    sessionMsgTypes.add(10);
    sessionMsgTypes.add(15);
    sessionMsgTypes.add(16);
    sessionMsgTypes.add(17);

    userMsgTypes.add(0);
    userMsgTypes.add(1);
    userMsgTypes.add(2);
    userMsgTypes.add(5);
    userMsgTypes.add(6);
    userMsgTypes.add(7);
    userMsgTypes.add(8);
    userMsgTypes.add(11);
    userMsgTypes.add(9);
    userMsgTypes.add(10);
    userMsgTypes.add(15);
    userMsgTypes.add(16);
    userMsgTypes.add(17);
    userMsgTypes.add(19);
  }

  // count all chat msgs count
  public long countMsgs(String chatId) {
    // This counts every row in the table, whatever its msgType.
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    long count = msgDao.countOf();
    return count;
  }

  // update chat msg status by msgId
  public int updateMsgStatus(ChatMsg chatDto, String chatId) {
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    UpdateBuilder<ChatMsg, String> updateBuilder = msgDao.updateBuilder();
    int result = 0;
    try {
      // The row is matched by msgId and only this one column changes. The return value is the
      // number of rows changed, or 0 on a SQL error.
      updateBuilder.where().eq("msgId", chatDto.getMsgId());
      updateBuilder.updateColumnValue("msgstatus", chatDto.getMsgstatus());
      result = updateBuilder.update();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  public int updateMsgText(ChatMsg chatDto, String chatId) {
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    UpdateBuilder<ChatMsg, String> updateBuilder = msgDao.updateBuilder();
    int result = 0;
    try {
      updateBuilder.where().eq("msgId", chatDto.getMsgId());
      updateBuilder.updateColumnValue("message", new SelectArg(chatDto.getMessage()));
      result = updateBuilder.update();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  public int updateHdUrl(ChatMsg chatDto, String chatId) {
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    UpdateBuilder<ChatMsg, String> updateBuilder = msgDao.updateBuilder();
    int result = 0;
    try {
      updateBuilder.where().eq("msgId", chatDto.getMsgId());
      updateBuilder.updateColumnValue("hdUrl", chatDto.getHdUrl());
      result = updateBuilder.update();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  // 更新消息文件路径
  public int updateFileUrl(ChatMsg chatDto, String chatId) {
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    UpdateBuilder<ChatMsg, String> updateBuilder = msgDao.updateBuilder();
    int result = 0;
    try {
      updateBuilder.where().eq("msgId", chatDto.getMsgId());
      updateBuilder.updateColumnValue("fileUrl", chatDto.getFileUrl());
      result = updateBuilder.update();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  // 更新消息缩略图路径
  public int updateThumbnailUrl(ChatMsg chatDto, String chatId) {
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    UpdateBuilder<ChatMsg, String> updateBuilder = msgDao.updateBuilder();
    int result = 0;
    try {
      updateBuilder.where().eq("msgId", chatDto.getMsgId());
      updateBuilder.updateColumnValue("thumbnailUrl", chatDto.getThumbnailUrl());
      result = updateBuilder.update();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  // 将消息类型更新为撤回并刷新会话
  public int recallMsg(ChatMsg chatDto, String chatId, int chatType) {
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    UpdateBuilder<ChatMsg, String> updateBuilder = msgDao.updateBuilder();
    int result = 0;
    try {
      updateBuilder.where().eq("msgId", chatDto.getMsgId());
      // The row is kept and only its type is changed to 4. A session refresh is then saved even if
      // the update failed.
      updateBuilder.updateColumnValue("msgType", 4);
      result = updateBuilder.update();
    } catch (SQLException e1) {
      e1.printStackTrace();
    }
    ChatSessionLogic chatSessionStore = new ChatSessionLogic(helper);
    ChatSession dto = new ChatSession();
    dto.setType(chatType);
    dto.setChatid(chatId);
    chatSessionStore.saveSession(dto, -1);
    return result;
  }

  // 删除某条消息
  public int deleteMsgById(String msgId, String chatId) {
    chatId = JID.getName(chatId);
    int result = 0;
    try {
      DeleteBuilder<ChatMsg, String> deleteBuilder = getDao(chatId).deleteBuilder();
      deleteBuilder.where().eq("msgId", msgId);
      PreparedDelete<ChatMsg> preparedDelete = deleteBuilder.prepare();
      result = getDao(chatId).delete(preparedDelete);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  // 删除所有消息记录
  public int deleteAllMsgs(String chatId) {
    int result = 0;
    try {
      DeleteBuilder<ChatMsg, String> deleteBuilder = getDao(chatId).deleteBuilder();
      // Every row has an id, so this deletes all messages but keeps the table.
      deleteBuilder.where().isNotNull("id");
      PreparedDelete<ChatMsg> preparedDelete = deleteBuilder.prepare();
      result = getDao(chatId).delete(preparedDelete);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  // 查询最近的20条消息
  public List<ChatMsg> listRecentMsgs(String chatId) {
    List<ChatMsg> result = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
      // The query takes the newest 20 rows by timestamp, then reverses them so callers get
      // oldest-first order.
      queryBuilder.limit(20L);
      queryBuilder.offset(0l);
      queryBuilder.where().in("msgType", displayMsgTypes);
      queryBuilder.orderBy("timestamp", false);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(chatId).query(prepare);
      Collections.reverse(result);
    } catch (SQLException e) {
      result = new ArrayList<>();
    }
    return result;
  }

  // 查询大于某一个id的消息
  public List<ChatMsg> listMsgsAfter(ChatMsg form, String chatId) {
    List<ChatMsg> result = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
      // There is no limit here. Every displayable row with a larger id is returned in ascending
      // timestamp order.
      queryBuilder.where().gt("id", form.getId()).and()
              .in("msgType", displayMsgTypes);
      queryBuilder.orderBy("timestamp", true);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(chatId).query(prepare);
    } catch (SQLException e) {
      result = new ArrayList<>();
    }
    return result;
  }

  // 查询小于某一个id的消息
  public List<ChatMsg> listMsgsBefore(ChatMsg form, String chatId, long limit, long offset) {
    List<ChatMsg> result = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
      // Limit and offset count back from the newest matching row. The page is reversed afterwards,
      // so it comes out oldest-first.
      queryBuilder.limit(limit);
      queryBuilder.offset(offset);
      queryBuilder.where().lt("id", form.getId()).and()
              .in("msgType", displayMsgTypes);
      queryBuilder.orderBy("timestamp", false);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(chatId).query(prepare);
      Collections.reverse(result);
    } catch (SQLException e) {
      result = new ArrayList<>();
    }
    return result;
  }

  /**
   * 确认表存在，若不存在则创建这张表
   */
  private void ensureTable(String chatId) {
    final DatabaseTableConfig<ChatMsg> config =
            new DatabaseTableConfig<ChatMsg>(ChatMsg.class, chatId, null);
    try {
      // A DAO bound to this config names this table (TableUtils.createTableIfNotExists goes
      // through DaoManager, whose cache names the first ChatMsg table made).
      Dao<ChatMsg, ?> dao = helper.getDao(config);
      if (!dao.isTableExists()) {
        TableUtils.createTable(dao);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  protected RuntimeExceptionDao<ChatMsg, String> openDao(String chatId) {
    final DatabaseTableConfig<ChatMsg> config =
            new DatabaseTableConfig<ChatMsg>(ChatMsg.class, chatId, null);
    RuntimeExceptionDao<ChatMsg, String> dao = helper.getRuntimeExceptionDao(config);
    daoCache.put(chatId, dao);
    return dao;
  }

  /**
   * 查询某人的某条消息
   */
  public List<ChatMsg> queryMsgById(ChatMsg dto, String chatId) {
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    List<ChatMsg> result = msgDao.queryForEq("msgId", dto.getMsgId());
    return result;
  }

  /**
   * 保存一条消息
   * 
   * @param dto 具体的消息
   * @param chatId 某人
   */
  public int saveMsg(ChatMsg dto, String chatId) {
    // Only this method, saveMsgWithSession and deleteMsgById normalise chatId with JID.getName.
    // Every other method builds the table name from chatId as given, so callers must pass the
    // normalised form to reach the same table.
    chatId = JID.getName(chatId);
    List<ChatMsg> oldDto = queryMsgById(dto, chatId);
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    int result = 0;
    if (oldDto.size() > 0) {
      ChatMsg msg = oldDto.get(0);
      // 沿用原记录的id以便更新
      dto.setId(msg.getId());
      // On an update the stored tableVer, fileUrl, message and thumbnailUrl win over the values in
      // dto. Changing those fields needs the single-column update methods instead.
      dto.setTableVer(msg.getTableVer());
      dto.setFileUrl(msg.getFileUrl());
      dto.setMessage(msg.getMessage());
      dto.setThumbnailUrl(msg.getThumbnailUrl());
      // 已存在，更新消息
      result = msgDao.update(dto);
    } else {
      // 不存在，新增一条消息
      result = msgDao.create(dto);
    }
    return result;
  }

  public int saveMsgWithSession(ChatMsg dto, String chatId, int type) {
    chatId = JID.getName(chatId);
    List<ChatMsg> oldDto = queryMsgById(dto, chatId);
    RuntimeExceptionDao<ChatMsg, String> msgDao = getDao(chatId);
    int result = 0;
    if (oldDto.size() > 0) {
      ChatMsg msg = oldDto.get(0);
      // 沿用原记录的id以便更新
      dto.setId(msg.getId());
      dto.setTableVer(msg.getTableVer());
      // Unlike saveMsg, this also keeps the stored hdUrl. The session is touched only on first
      // insert, before the row is created, so re-saving an existing msgId never changes the
      // session.
      dto.setHdUrl(msg.getHdUrl());
      dto.setFileUrl(msg.getFileUrl());
      dto.setMessage(msg.getMessage());
      dto.setThumbnailUrl(msg.getThumbnailUrl());
      // 已存在，更新消息
      result = msgDao.update(dto);
    } else {
      // 不存在，新增一条消息
      updateChatSession(dto, chatId, type);
      result = msgDao.create(dto);
    }
    return result;
  }

  /**
   * 更新chat session
   * 
   * @param dto 具体的消息
   * @param chatId 某人
   */
  public void updateChatSession(ChatMsg dto, String chatId, int type) {
    boolean isAdd = true;
    if (type == 1) {
      GroupsDao groupStore = new GroupsDao(helper);
      groupStore.findGroupByGroupId(chatId);
      // 以m开头的群不新增会话
      if (chatId.startsWith("m")) {
        isAdd = false;
      }
    }
    if (isAdd) {
      ChatSessionLogic chatSessionStore = new ChatSessionLogic(helper);
      ChatSession session = new ChatSession();
      session.setChatid(chatId);
      session.setType(type);
      // The chatid was already put on the session, so swapping chatId to the sender's name here
      // does not change which session is saved.
      if (userId.equals(chatId)) {
        chatId = JID.getName(dto.getFromId());
      }

      // Type 0 text is scanned raw for mention markers. For userId "u1" the markers are "[@u1]"
      // and "[@all]", and either one sets mentionMe to 1.
      if (dto.getMsgType() == 0) {
        String trueMe = "[@" + userId + "]";
        String trueAll = "[@all]";
        if (dto.getMessage().contains(trueMe) || dto.getMessage().contains(trueAll)) {
          session.setMentionMe(1);
        }
      } else if (dto.getMsgType() == 2) {
        String trueMe = "[@" + userId + "]";
        String trueAll = "[@all]";
        // Type 2 messages are parsed as audio JSON. Only the transcribed audiotext is checked for
        // the user's own marker, while "[@all]" is checked against the whole raw message.
        YHMsgAudio audio = JSON.parseObject(dto.getMessage(), YHMsgAudio.class);
        if (audio.getBody().getAudiotext() != null) {
          if (audio.getBody().getAudiotext().contains(trueMe)
                  || dto.getMessage().contains(trueAll)) {
            session.setMentionMe(1);
          }
        }
      }
      // 自己发送的消息
      if (userId.equals(JID.getName(dto.getFromId()))) {
        chatSessionStore.saveSession(session, 0);
      } else {
        chatSessionStore.saveSession(session, 1);
      }
    }
  }

  private RuntimeExceptionDao<ChatMsg, String> getDao(String chatId) {
    // Each chat has its own table named "ChatMsg_" + chatId, and the DAO cache is keyed by that
    // full name. The table is ensured on every call, cached or not.
    String key = "ChatMsg_" + chatId;
    ensureTable(key);
    RuntimeExceptionDao<ChatMsg, String> msgDao = daoCache.get(key);
    if (msgDao == null) {
      msgDao = openDao(key);
    }
    return msgDao;
  }

  /**
   * 查询某人最新的消息
   */
  public ChatMsg getLatestMsg(String chatId) {
    List<ChatMsg> result = null;
    ChatMsg dto = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
      queryBuilder.limit(1L);
      queryBuilder.offset(0l);
      queryBuilder.where().in("msgType", displayMsgTypes);
      queryBuilder.orderBy("timestamp", false);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(chatId).query(prepare);
      // Returns null when the chat has no displayable message or the query fails.
      if (result != null && result.size() > 0) {
        dto = result.get(0);
      }
    } catch (SQLException e) {
      // do nothing
    }
    return dto;
  }

  // 查询所有图片消息
  public List<ChatMsg> listImageMsgs(String chatId) {
    List<ChatMsg> result = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
      queryBuilder.where().eq("msgType", 1);
      queryBuilder.orderBy("timestamp", false);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(chatId).query(prepare);
      Collections.reverse(result);
    } catch (SQLException e) {
      result = new ArrayList<>();
    }
    return result;
  }

  private List<ChatMsg> searchTextMsgs(String keyWord, String jid) {
    List<ChatMsg> result = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(jid).queryBuilder();
      queryBuilder.where().in("msgType", 0).and()
          .like("message", new SelectArg("{\"type\":\"text\",\"body\":\"%" + keyWord + "%\"}"));
      queryBuilder.orderBy("timestamp", false);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(jid).query(prepare);
    } catch (SQLException e) {
      // A SQL error yields null, which searchChatMsgs treats the same as no match.
      result = null;
      Log.v("23112321", "123123");
    }
    return result;
  }

  /**
   * 查找聊天记录
   */
  public List<ChatSearchModel> searchChatMsgs(String keyWord, String chatId) {
    List<ChatSearchModel> result = null;
    List<String> searchTables = new ArrayList<>();
    String tableName = null;
    if (!PatieUtils.isBlank(chatId)) {
      // 查找聊天记录
      tableName = "ChatMsg_" + chatId;
      searchTables.add(tableName);
    }
    // A blank chatId returns null, not an empty list. Otherwise exactly one table is searched.
    if (searchTables != null && searchTables.size() != 0) {
      result = new ArrayList<>();
      GroupsDao groupStore = new GroupsDao(helper);
      PersonDao personStore = new PersonDao(helper);
      for (int m = 0; m < searchTables.size(); m++) {
        tableName = searchTables.get(m);
        // This strips the 8-character "ChatMsg_" prefix, so "ChatMsg_abc" gives "abc".
        chatId = tableName.substring(8, tableName.length());
        List<ChatMsg> messageList = searchTextMsgs(keyWord, chatId);
        if (messageList == null || messageList.size() == 0) {
          continue;
        }
        Groups group = groupStore.findGroupByGroupId(chatId + "@" + "im.example");
        int type = 0;
        if (group != null) {
          // Groups whose type is "3" are left out of the results entirely.
          if ("3".equals(group.getType())) {
            continue;
          }
          type = 1;
        }

        // Each hit becomes its own model holding a single message. In groups the name and avatar
        // come from the sender, and a remark name is preferred over the plain name.
        for (ChatMsg dto : messageList) {
          ChatSearchModel model = new ChatSearchModel();
          List<ChatMsg> messages = new ArrayList<>();
          messages.add(dto);
          model.setMessages(messages);
          model.setChatId(chatId);
          model.setChatType(type);
          if (type == 1) {
            Person person = personStore.findByJid(JID.getName(dto.getFromId()));
            if (person != null) {
              model.setAvatar(person.getProfilephoto());
              if (!PatieUtils.isBlank(person.getRemarkname())) {
                model.setNickName(person.getRemarkname());
              } else {
                model.setNickName(person.getName());
              }
            }
          } else {
            // In one-to-one chats the chat partner supplies the name and avatar, and a missing
            // person just leaves them unset.
            Person person = personStore.findByJid(chatId);
            if (person != null) {
              model.setAvatar(person.getProfilephoto());
              model.setNickName(person.getName());
            }
          }
          result.add(model);
        }
      }
    } else {
      result = null;
    }
    return result;

  }

  /**
   * 查询大于某一个id消息的个数
   */
  public long countMsgsAfter(ChatMsg form, String chatId) {
    long result = 0;
    try {
      QueryBuilder<ChatMsg, String> queryCountBuilder = getDao(chatId).queryBuilder();
      queryCountBuilder.where().gt("id", form.getId()).and()
              .in("msgType", displayMsgTypes);
      queryCountBuilder.setCountOf(true);
      PreparedQuery<ChatMsg> prepareCount = queryCountBuilder.prepare();
      result = getDao(chatId).countOf(prepareCount);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  // 查询最新的若干条消息
  public List<ChatMsg> listMsgsPage(ChatMsg form, String chatId, long totalUnreadCount) {
    List<ChatMsg> result = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
      queryBuilder.offset(0L);
      queryBuilder.limit(totalUnreadCount);
      queryBuilder.where().in("msgType", displayMsgTypes);
      queryBuilder.orderBy("timestamp", false);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(chatId).query(prepare);
      Collections.reverse(result);
    } catch (SQLException e) {
      result = new ArrayList<>();
    }
    return result;
  }

  // 查询最近若干条未读消息
  public List<ChatMsg> listUnreadMsgs(long totalUnreadCount, String chatId, long unreadNum) {
    List<ChatMsg> result = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
      queryBuilder.offset(0L);
      // The limit is the larger of the two counts. With totalUnreadCount 5 and unreadNum 12, the
      // newest 12 rows are read.
      if (totalUnreadCount > unreadNum) {
        queryBuilder.limit(totalUnreadCount);
      } else {
        queryBuilder.limit(unreadNum);
      }
      queryBuilder.where().in("msgType", displayMsgTypes);
      queryBuilder.orderBy("timestamp", false);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(chatId).query(prepare);
      Collections.reverse(result);
    } catch (SQLException e) {
      result = new ArrayList<>();
    }
    return result;
  }

  // 查询某人发送的消息记录
  public List<ChatMsg> listMsgsByUser(String chatId, String fromId) {
    List<ChatMsg> result = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
      queryBuilder.where().in("msgType", userMsgTypes).and()
              .like("fromId", "%" + fromId + "%");
      queryBuilder.orderBy("timestamp", true);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(chatId).query(prepare);
    } catch (SQLException e) {
      result = new ArrayList<>();
    }
    return result;
  }

  // 查询大于某一个id的某人发送的消息记录
  public List<ChatMsg> listUserMsgsAfter(ChatMsg form, String fromId) {
    List<ChatMsg> result = null;
    try {
      // The table is chosen from form's fromId, not from a chat id. Rows are matched by fromId
      // substring, sorted by id ascending and capped at 20.
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(form.getFromId()).queryBuilder();
      queryBuilder.limit(20L);
      queryBuilder.offset(0l);
      queryBuilder.where().gt("id", form.getId()).and()
              .in("msgType", displayMsgTypes).and()
              .like("fromId", "%" + fromId + "%");
      queryBuilder.orderBy("id", true);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(form.getFromId()).query(prepare);
    } catch (SQLException e) {
      result = new ArrayList<>();
    }
    return result;
  }

  public List<ChatMsg> listUnsentMsgs(String chatId) {
    List<ChatMsg> result = null;
    try {
      QueryBuilder<ChatMsg, String> queryBuilder = getDao(chatId).queryBuilder();
      // No order is set, so rows come back in whatever order the database returns them.
      queryBuilder.where().eq("msgstatus", 0).and()
              .in("msgType", displayMsgTypes);
      PreparedQuery<ChatMsg> prepare = queryBuilder.prepare();
      result = getDao(chatId).query(prepare);
    } catch (SQLException e) {
      result = new ArrayList<>();
    }
    return result;
  }
}
