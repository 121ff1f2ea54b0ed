/*
 * Adds BigFaceLib rows and finds them by facelib_id or by their activited flag through an ORMLite
 * DAO from the helper; deleting by id looks the library up first, then deletes that one record.
 */
package com.bravevel.patie.sqlite.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.BigFaceLib;

import java.sql.SQLException;
import java.util.List;

public class BigFaceLibDao {

	RuntimeExceptionDao<BigFaceLib, String> dao;

	public BigFaceLibDao(DatabaseHelper dbHelper) {
		dao = dbHelper.getBigFaceLibDao();
	}

	public int addLib(BigFaceLib dto) {
		int result = 0;
		try {
			// Exceptions are swallowed, so the caller sees 0 both when nothing was inserted and
			// when the insert failed.
			result = dao.create(dto);
		} catch (Exception e) {
		}
		return result;
	}

	public BigFaceLib findByFaceLibId(String faceLibId) {
		try {
			QueryBuilder<BigFaceLib, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("facelib_id", faceLibId);
			PreparedQuery<BigFaceLib> preparedQuery = queryBuilder.prepare();
			List<BigFaceLib> list = dao.query(preparedQuery);
			// Only the first match is returned; null comes back when none match or the query
			// fails.
			if (list != null && list.size() > 0)
				return list.get(0);
		} catch (SQLException e) {
		}
		return null;
	}

	public List<BigFaceLib> findActivated() {
		List<BigFaceLib> list = null;
		try {
			QueryBuilder<BigFaceLib, String> queryBuilder = dao.queryBuilder();
			// Compares against the string "1" as the activated marker; a SQLException leaves the
			// list null.
			queryBuilder.where().eq("activited", "1");
			PreparedQuery<BigFaceLib> preparedQuery = queryBuilder.prepare();
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
		}
		return list;
	}
	
	public int deleteByFaceLibId(String faceLibId){
		BigFaceLib item = findByFaceLibId(faceLibId);
		// Returns the DAO's delete count for the record that was found.
		int result = dao.delete(item);
		return result;
	}
}
