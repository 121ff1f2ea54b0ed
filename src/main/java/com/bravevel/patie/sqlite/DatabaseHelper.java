/*
 * Opens the main app database at the path StoragePaths2 gives, at schema version 15, and gives out
 * one cached RuntimeExceptionDao per entity type. onCreate builds the tables only when the file is
 * first created. onUpgrade is empty, so an existing file keeps whatever schema it already has.
 * Each named getter, such as getPersonDao, fills its own field on first use through the inherited
 * class-based getRuntimeExceptionDao and then returns that same instance. getDao and the
 * config-based getRuntimeExceptionDao instead build a new DAO straight from a DatabaseTableConfig,
 * bypassing ORMLite's DaoManager, for any table name a caller supplies.
 */
package com.bravevel.patie.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.sqlite.common.AbstractSQLiteOpenHelper;
import com.bravevel.patie.sqlite.dto.Attachments;
import com.bravevel.patie.sqlite.dto.BigFaceItem;
import com.bravevel.patie.sqlite.dto.BigFaceLib;
import com.bravevel.patie.sqlite.dto.ChatSession;
import com.bravevel.patie.sqlite.dto.Contacts;
import com.bravevel.patie.sqlite.dto.Contacts2;
import com.bravevel.patie.sqlite.dto.Favorite;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.patie.sqlite.dto.Hello;
import com.bravevel.patie.sqlite.dto.NoteAttachment;
import com.bravevel.patie.sqlite.dto.NotifyDto;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.sqlite.dto.PersonParam;
import com.bravevel.patie.sqlite.dto.PersonService;
import com.bravevel.patie.sqlite.dto.PostInfo;
import com.bravevel.patie.sqlite.dto.SyncKey;
import com.bravevel.patie.sqlite.dto.Tag;
import com.bravevel.patie.utils.StoragePaths2;

import java.sql.SQLException;

public class DatabaseHelper extends AbstractSQLiteOpenHelper {
    /**
     * Public and not final. It is read when the constructor runs, so it must hold the intended
     * path before the first DatabaseHelper is built.
     */
    public static String DATABASE_NAME = StoragePaths2.getDatabasePath();
    /**
     * onCreate does not run again for an existing file and onUpgrade is empty, so raising this
     * number alone adds no tables to a file that already exists.
     */
    private static final int DATABASE_VERSION = 15;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        this.mContext = context;

    }

    /**
     * The = null initializer runs right after super(...) returns and before the rest of the
     * constructor body. The assignment in the constructor is therefore the value that stays, even
     * though the field is declared below it.
     */
    private Context mContext = null;

    @Override
    /**
     * 程序第一次启动创建表格
     */
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Uses createTable, not the if-not-exists form. The first SQLException ends the block, so
        // any table later in this list is left uncreated and the error is only logged.
        try {
            TableUtils.createTable(connectionSource, ChatSession.class);
            TableUtils.createTable(connectionSource, Contacts.class);
            TableUtils.createTable(connectionSource, Groups.class);
            TableUtils.createTable(connectionSource, GroupMember.class);
            TableUtils.createTable(connectionSource, Person.class);
            TableUtils.createTable(connectionSource, SyncKey.class);
            TableUtils.createTable(connectionSource, Hello.class);
            TableUtils.createTable(connectionSource, Tag.class);
            TableUtils.createTable(connectionSource, PersonParam.class);
            TableUtils.createTable(connectionSource, BigFaceLib.class);
            TableUtils.createTable(connectionSource, BigFaceItem.class);
            TableUtils.createTable(connectionSource, Favorite.class);
            TableUtils.createTable(connectionSource, Attachments.class);
            TableUtils.createTable(connectionSource, NoteAttachment.class);
            TableUtils.createTable(connectionSource, NotifyDto.class);
            TableUtils.createTable(connectionSource, PostInfo.class);

        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    /**
     * Moving from any older version leaves old tables and rows as they are and adds no missing
     * table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
    }

    /**
     * Each field below stays null until its getter first runs; after that the getter returns the
     * same wrapper.
     */
    private RuntimeExceptionDao<SyncKey, String> syncKeyDao = null;
    private RuntimeExceptionDao<Groups, String> groupDao = null;
    private RuntimeExceptionDao<Contacts, String> contactDao = null;
    private RuntimeExceptionDao<Contacts2, String> contact2Dao = null;
    private RuntimeExceptionDao<Person, String> personDao = null;
    private RuntimeExceptionDao<Favorite, String> favoriteDao = null;
    private RuntimeExceptionDao<Attachments, String> attachmentsDao = null;
    private RuntimeExceptionDao<Hello, String> helloDao = null;
    private RuntimeExceptionDao<ChatSession, String> chatSessionDao = null;
    private RuntimeExceptionDao<GroupMember, String> groupMemberDao = null;
    private RuntimeExceptionDao<PersonParam, String> personParamDao = null;
    private RuntimeExceptionDao<BigFaceLib, String> bigFaceLibDao = null;
    private RuntimeExceptionDao<BigFaceItem, String> bigFaceItemDao = null;
    private RuntimeExceptionDao<PersonService, String> personServiceDao = null;
    private RuntimeExceptionDao<NotifyDto, String> notifyDtos = null;
    private RuntimeExceptionDao<PostInfo, String> postInfoDao = null;



    /**
     * Builds a new DAO on each call, bound to the config's table name; the empty braces are needed
     * because BaseDaoImpl is abstract. Nothing here caches the result, so callers should keep it.
     */
    public <D extends Dao<T, ?>, T> D getDao(DatabaseTableConfig<T> tableConfig)
            throws SQLException {
        // Not through DaoManager: its cache hands back the DAO of the first table made for the
        // same class, so every further table name would reach that first table.
        Dao<T, ?> dao = new BaseDaoImpl<T, Object>(getConnectionSource(), tableConfig) {
        };
        @SuppressWarnings("unchecked")
        D castDao = (D) dao;
        return castDao;
    }

    /**
     * Builds through getDao, so it also bypasses the DaoManager cache. An SQLException becomes a
     * RuntimeException whose message names the data class.
     */
    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(
            DatabaseTableConfig<T> tableConfig) {
        try {
            Dao<T, ?> dao = getDao(tableConfig);
            @SuppressWarnings("unchecked")
            D castDao = (D) new RuntimeExceptionDao(dao);
            return castDao;
        } catch (SQLException e) {
            throw new RuntimeException(
                    "Could not find public constructor with ConnectionSource, DatabaseTableConfig parameters in class "
                            + tableConfig.getDataClass());
        }
    }

    public RuntimeExceptionDao<SyncKey, String> getSyncKeyDao() {
        if (null == syncKeyDao) {
            // A Class argument resolves to the class-based overload inherited from the superclass,
            // not the DatabaseTableConfig overload defined above; the other getters resolve the
            // same way.
            syncKeyDao = getRuntimeExceptionDao(SyncKey.class);
        }
        return syncKeyDao;
    }

    public RuntimeExceptionDao<Groups, String> getGroupDao() {
        if (null == groupDao) {
            groupDao = getRuntimeExceptionDao(Groups.class);
        }
        return groupDao;
    }

    public RuntimeExceptionDao<Contacts, String> getContactDao() {
        if (null == contactDao) {
            contactDao = getRuntimeExceptionDao(Contacts.class);
        }
        return contactDao;
    }

    public RuntimeExceptionDao<Contacts2, String> getContact2Dao() {
        if (null == contact2Dao) {
            contact2Dao = getRuntimeExceptionDao(Contacts2.class);
        }
        return contact2Dao;
    }

    public RuntimeExceptionDao<PostInfo, String> getPostInfoDao() {
        if (null == postInfoDao) {
            postInfoDao = getRuntimeExceptionDao(PostInfo.class);
        }
        return postInfoDao;
    }

    public RuntimeExceptionDao<Person, String> getPersonDao() {
        if (null == personDao) {
            personDao = getRuntimeExceptionDao(Person.class);
        }
        return personDao;
    }

    public RuntimeExceptionDao<Favorite, String> getFavoriteDao() {
        if (null == favoriteDao) {
            favoriteDao = getRuntimeExceptionDao(Favorite.class);
        }
        return favoriteDao;
    }

    public RuntimeExceptionDao<Attachments, String> getAttachmentsDao() {
        if (null == attachmentsDao) {
            attachmentsDao = getRuntimeExceptionDao(Attachments.class);
        }
        return attachmentsDao;
    }

    public RuntimeExceptionDao<Hello, String> getHelloDao() {
        if (null == helloDao) {
            helloDao = getRuntimeExceptionDao(Hello.class);
        }
        return helloDao;
    }

    public RuntimeExceptionDao<ChatSession, String> getChatSessionDao() {
        if (null == chatSessionDao) {
            chatSessionDao = getRuntimeExceptionDao(ChatSession.class);
        }
        return chatSessionDao;
    }

    public RuntimeExceptionDao<GroupMember, String> getGroupMemberDao() {
        if (null == groupMemberDao) {
            groupMemberDao = getRuntimeExceptionDao(GroupMember.class);
        }
        return groupMemberDao;
    }

    public RuntimeExceptionDao<PersonParam, String> getPersonParamDao() {
        if (null == personParamDao) {
            personParamDao = getRuntimeExceptionDao(PersonParam.class);
        }
        return personParamDao;
    }

    public RuntimeExceptionDao<BigFaceLib, String> getBigFaceLibDao() {
        if (null == bigFaceLibDao) {
            bigFaceLibDao = getRuntimeExceptionDao(BigFaceLib.class);
        }
        return bigFaceLibDao;
    }

    public RuntimeExceptionDao<BigFaceItem, String> getBigFaceItemDao() {
        if (null == bigFaceItemDao) {
            bigFaceItemDao = getRuntimeExceptionDao(BigFaceItem.class);
        }
        return bigFaceItemDao;
    }

    public RuntimeExceptionDao<PersonService, String> getPersonServiceDao() {
        if (null == personServiceDao) {
            personServiceDao = getRuntimeExceptionDao(PersonService.class);
        }
        return personServiceDao;
    }

    /**
     * Named unlike the other getters but follows the same pattern: built on the first call, then
     * the cached NotifyDto wrapper is returned.
     */
    public RuntimeExceptionDao<NotifyDto, String> getNotifyDtos() {
        if (null == notifyDtos) {
            notifyDtos = getRuntimeExceptionDao(NotifyDto.class);
        }
        return notifyDtos;
    }
}
