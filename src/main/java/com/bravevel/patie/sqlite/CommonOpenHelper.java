/*
 * Keeps one process-wide ORMLite helper for a separate database file and hands out DAOs for
 * per-topic copies of two entity tables. getInstance builds the helper once. getInterestDao and
 * getSensitiveDao turn a topic id into a table name, create that table if it is absent, and cache
 * one RuntimeExceptionDao per table name in a concurrent map. The DAOs come from createDao rather
 * than ORMLite's DaoManager, so each name gets a DAO bound to that name. onCreate and onUpgrade
 * touch only the default InterestDto and Sensitive tables.
 */
package com.bravevel.patie.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.bravevel.patie.R;
import com.bravevel.patie.sqlite.dto.InterestDto;
import com.bravevel.patie.sqlite.dto.Sensitive;
import com.bravevel.patie.utils.StoragePaths;
import com.bravevel.patie.utils.StoragePaths2;

import java.io.File;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一些公共的
 */
public class CommonOpenHelper  extends OrmLiteSqliteOpenHelper{
    /**
     * Read only when the constructor hands it to the superclass, so reassigning it after the first
     * getInstance call does not move the open database.
     */
    public static String databasePath = StoragePaths2.getAppRootPath() + StoragePaths.cacheDir + File.separator + "Common.db";

    private Context context = null;

    private CommonOpenHelper(Context context) {
        super(context, databasePath, null, 2, R.raw.ormlite_config);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, InterestDto.class);
            TableUtils.createTable(connectionSource, Sensitive.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Upgrading discards every row of the two default tables; the per-topic Interest_ and
            // Sensitive_ tables are not dropped here.
            TableUtils.dropTable(connectionSource, InterestDto.class, true);
            TableUtils.dropTable(connectionSource, Sensitive.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private static CommonOpenHelper instance;

    /**
     * Only the first call's context is used; later calls convert their argument but return the
     * existing helper. The application context is stored rather than the caller's, so the helper
     * does not hold on to an activity.
     */
    public static synchronized CommonOpenHelper getInstance(Context context) {
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (CommonOpenHelper.class) {
                if (instance == null) {
                    instance = new CommonOpenHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        // The next getInterestDao starts a new empty map and builds fresh DAOs.
        interestDaos = null;
    }

    /**
     * Repeated calls with an existing table are a no-op.
     */
    private void createInterestTable(String name) {
        // A null field-config list leaves ORMLite to read the columns from InterestDto's
        // annotations.
        DatabaseTableConfig<InterestDto> tableConfig = new DatabaseTableConfig<>(InterestDto.class, name, null);
        try {
            // A DAO bound to this config names this table (createTableIfNotExists goes through
            // DaoManager, whose cache names the InterestDto table made first).
            Dao<InterestDto, ?> dao = createDao(tableConfig);
            if (!dao.isTableExists()) {
                TableUtils.createTable(dao);
            }
        } catch (SQLException e) {
            // A failure is only printed, so getInterestDao still goes on to return a DAO for a
            // table that may not exist.
            e.printStackTrace();
        }
    }

    private void createSensitiveTable(String name) {
        DatabaseTableConfig<Sensitive> tableConfig = new DatabaseTableConfig<>(Sensitive.class, name, null);
        try {
            // A DAO bound to this config names this table (createTableIfNotExists goes through
            // DaoManager, whose cache names the Sensitive table made first).
            Dao<Sensitive, ?> dao = createDao(tableConfig);
            if (!dao.isTableExists()) {
                TableUtils.createTable(dao);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyed by full table name such as Interest_42; created lazily by getInterestDao and set back
     * to null by close.
     */
    private Map<String, RuntimeExceptionDao<InterestDto, String>> interestDaos;

    private RuntimeExceptionDao<InterestDto, String> createInterestDao(String name) {
        DatabaseTableConfig<InterestDto> tableConfig = new DatabaseTableConfig<>(InterestDto.class, name, null);
        RuntimeExceptionDao<InterestDto, String> dao = getRuntimeExceptionDao(tableConfig);
        interestDaos.put(name, dao);
        return dao;
    }

    public RuntimeExceptionDao<InterestDto, String> getInterestDao(String topicId) {
        if (interestDaos == null) {
            interestDaos = new ConcurrentHashMap<>();
        }
        // A topicId of 42 gives Interest_42; a null topicId gives Interest_null through string
        // concatenation.
        String tableName = "Interest_" + topicId;
        // Runs on every call, before the cache lookup, so the table is checked even when a DAO is
        // already cached.
        createInterestTable(tableName);
        RuntimeExceptionDao<InterestDto, String> dao = interestDaos.get(tableName);
        if (dao == null) {
            dao = createInterestDao(tableName);
        }
        return dao;
    }

    /**
     * Keyed by full table name such as Sensitive_42 and created lazily by getSensitiveDao.
     */
    private Map<String, RuntimeExceptionDao<Sensitive, String>> sensitiveDaos;

    private RuntimeExceptionDao<Sensitive, String> createSensitiveDao(String name) {
        DatabaseTableConfig<Sensitive> tableConfig = new DatabaseTableConfig<>(Sensitive.class, name, null);
        RuntimeExceptionDao<Sensitive, String> dao = getRuntimeExceptionDao(tableConfig);
        sensitiveDaos.put(name, dao);
        return dao;
    }

    public RuntimeExceptionDao<Sensitive, String> getSensitiveDao(String topicId) {
        if (sensitiveDaos == null) {
            sensitiveDaos = new ConcurrentHashMap<>();
        }
        String tableName = "Sensitive_" + topicId;
        createSensitiveTable(tableName);
        RuntimeExceptionDao<Sensitive, String> dao = sensitiveDaos.get(tableName);
        if (dao == null) {
            dao = createSensitiveDao(tableName);
        }
        return dao;
    }

    /**
     * Each call builds a new DAO initialized against the config's table name, so callers keep the
     * result in their maps instead of calling again. The empty braces make an anonymous subclass
     * because BaseDaoImpl is abstract. D is an unchecked cast.
     */
    public <D extends Dao<T, ?>, T> D createDao(DatabaseTableConfig<T> tableConfig)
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
     * An SQLException from building the DAO is rethrown as a RuntimeException whose message names
     * the data class.
     */
    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(
            DatabaseTableConfig<T> tableConfig) {
        try {
            Dao<T, ?> dao = createDao(tableConfig);
            @SuppressWarnings("unchecked")
            D castDao = (D) new RuntimeExceptionDao(dao);
            return castDao;
        } catch (SQLException e) {
            throw new RuntimeException(
                    "Could not find public constructor with ConnectionSource, DatabaseTableConfig parameters in class "
                            + tableConfig.getDataClass());
        }
    }
}
