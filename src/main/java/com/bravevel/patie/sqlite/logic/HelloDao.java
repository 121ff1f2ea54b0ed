/*
 * Stores Hello rows through an ORMLite DAO from DatabaseHelper. saveHello aims at one row per
 * fromId by deleting the first existing match before inserting the new row. getLatestHello returns
 * the newest row by timestamp, leaving out rows sent by the signed-in user, whose id is read from
 * Prefs and given a fixed suffix. updateDelFlag sets delFlg on the rows matching a sender and
 * recipient pair.
 */
package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bravevel.base.YHApplication;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Hello;
import com.bravevel.patie.utils.Prefs;

import java.sql.SQLException;
import java.util.List;

public class HelloDao {

	private DatabaseHelper databaseHelper = null;
	RuntimeExceptionDao<Hello, String> helloDao = null;

	public HelloDao(DatabaseHelper helper) {
		this.databaseHelper = helper;
		helloDao = this.databaseHelper.getHelloDao();
	}

	public int deleteHello(Hello dto) {
		Log.d("HelloORM", "orm deleted Hello:" + dto.getId());
		int deleteID = helloDao.delete(dto);
		return deleteID;
	}

	public int addHello(Hello dto) {
		int createID = 0;
		try {
			createID = helloDao.create(dto);
		} catch (Exception e) {
		}
		return createID;
	}

	public List<Hello> findHellosByFromId(Hello dto) {
		// Exact match on fromId; callers such as saveHello call size() on the result directly.
		List<Hello> list = helloDao.queryForEq("fromId", dto.getFromId());
		return list;
	}
	
	public Hello getLatestHello() {
		Hello tempDto = null;
		QueryBuilder<Hello, String> queryBuilder;
		List<Hello> helloTemp = null;
		try {
			queryBuilder = helloDao.queryBuilder();
			// A notIn with one value acts as a not-equal filter on the current user's id.
			queryBuilder.where().notIn("fromId",Prefs.getUser(YHApplication.getInstance()).getUser_id()+"@im.example");
			// Newest first, so element 0 is the latest; the method returns null when nothing
			// matches or the query fails.
			queryBuilder.orderBy("timestamp", false);
			PreparedQuery<Hello> preparedQuery = queryBuilder.prepare();
			helloTemp = helloDao.query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (helloTemp != null && helloTemp.size() > 0) {
			tempDto = helloTemp.get(0);
		}
		return tempDto;
	}

	public int saveHello(Hello dto) {
		int saveID = 0;
		List<Hello> dtos = findHellosByFromId(dto);
		if (dtos.size() > 0) {
			Hello orignal = dtos.get(0);
			// Only the first match is deleted, so other rows with the same fromId stay. The delete
			// and the insert are separate calls, so a failed insert still loses the old row.
			deleteHello(orignal);
			saveID = addHello(dto);
		} else {
			saveID = addHello(dto);
		}
		return saveID;
	}
	
	public int updateDelFlag(String fromJid,String toJid,int delete) {
		int upStatus = 0;
		UpdateBuilder<Hello,String> updateBuilder = helloDao.updateBuilder(); 
		try { 
			// Both fromId and toId must match; returns the number of rows updated, or 0 on
			// SQLException.
			updateBuilder.where().eq("fromId", fromJid).and().eq("toId", toJid); 
			updateBuilder.updateColumnValue("delFlg", delete);
			upStatus = updateBuilder.update(); 
		} catch (SQLException e) { 
			e.printStackTrace(); 
		}
		return upStatus;
	}
}
