/*
 * Stores BigFaceItem rows and finds them by their facelib_id column through an ORMLite DAO from
 * the helper; deleting by id first runs that lookup, then removes each matched row one at a time.
 */
package com.bravevel.patie.sqlite.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.BigFaceItem;

import java.sql.SQLException;
import java.util.List;

public class BigFaceItemDao {

	RuntimeExceptionDao<BigFaceItem, String> dao;

	public BigFaceItemDao(DatabaseHelper dbHelper) {
		dao = dbHelper.getBigFaceItemDao();
	}

	public int addItem(BigFaceItem dto) {
		int result = 0;
		try {
			// Any exception from create is swallowed, so a 0 result means either nothing was
			// inserted or the insert failed.
			result = dao.create(dto);
		} catch (Exception e) {
		}
		return result;
	}
	
	public List<BigFaceItem> findByFaceLibId(String faceLibId){
		List<BigFaceItem> list = null;
		try {
			QueryBuilder<BigFaceItem, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("facelib_id", faceLibId);
			PreparedQuery<BigFaceItem> preparedQuery = queryBuilder.prepare();
			// On SQLException the list stays null rather than empty.
			list = dao.query(preparedQuery);
		} catch (SQLException e) {
		}
		return list;
	}
	
	public int deleteByFaceLibId(String faceLibId){
		List<BigFaceItem> list = findByFaceLibId(faceLibId);
		int result = 0;
		for(int i = 0; i < list.size(); i++){
			// Sums the per-row delete counts: three matched rows, each deleted, give 3.
			result += dao.delete(list.get(i));
		}
		return result;
	}
}
