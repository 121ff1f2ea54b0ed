/*
 * Stores sync keys, with rows matched on the type and jid pair, through an ORMLite DAO from
 * DatabaseHelper. saveSyncKey looks the pair up with queryByTypeAndJid. It inserts when nothing is
 * found, and otherwise replaces the stored row only when the new key is numerically larger.
 */
package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.SyncKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SyncKeyDao {

	private DatabaseHelper databaseHelper = null;
	RuntimeExceptionDao<SyncKey, String> syncKeyDao;

	public SyncKeyDao(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
		syncKeyDao = this.databaseHelper.getSyncKeyDao();
	}

	public int updateSyncKey(SyncKey msg) {
		Log.d("SyncKeyORM", "orm updated SyncKey:" + msg.getId());
		return syncKeyDao.update(msg);
	}

	public int insertSyncKey(SyncKey syncKey) {
		int count = 0;
		try {
			count = syncKeyDao.create(syncKey);
		} catch (Exception ex) {

		}
		return count;
	}

	//big than original will be updated
	public int saveSyncKey(SyncKey syncKey) {
		int result = 0;
		List<SyncKey> all = queryByTypeAndJid(syncKey);
		if (all.size() > 0) {
			SyncKey orignal = all.get(0);
			// The incoming object takes over the stored id and tableVer, so the update rewrites
			// the existing row and keeps its table version.
			syncKey.setId(orignal.getId());
			syncKey.setTableVer(orignal.getTableVer());
			
			// Both keys must be int text, or parseInt throws NumberFormatException. For example,
			// with a stored key of 12, a new key of 15 updates the row, while a new key of 12 or 9
			// returns 0 and leaves the row as it was.
			int newKey = Integer.parseInt(syncKey.getSynckey());
			int originalKey = Integer.parseInt(orignal.getSynckey());
			if(newKey > originalKey)
				result = updateSyncKey(syncKey);

		} else {
			result = insertSyncKey(syncKey);
		}
		return result;
	}

	public List<SyncKey> queryByTypeAndJid(SyncKey syncKey) {
		List<SyncKey> synckeys;
		try {
			QueryBuilder<SyncKey, String> queryBuilder = syncKeyDao
					.queryBuilder();
			
			queryBuilder.where().eq("type", syncKey.getType())
			.and().eq("jid", syncKey.getJid());
			PreparedQuery<SyncKey> preparedQuery = queryBuilder.prepare();
			synckeys = syncKeyDao.query(preparedQuery);
		} catch (SQLException e) {
			// A failed query yields an empty list, which makes saveSyncKey insert.
			synckeys = new ArrayList<SyncKey>();
		}
		
		return synckeys;
	}
}
