/*
 * Keeps PersonParam settings rows looked up by userId, through an ORMLite DAO obtained from
 * DatabaseHelper. savePersonParam upserts a whole settings object. updateMuteSound and
 * updateMuteVibration instead change single columns in place with an UpdateBuilder, and clear mute
 * at the same time. Lookups take the first row whose userId matches.
 */
package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.PersonParam;
import com.bravevel.patie.utils.PatieUtils;

import java.sql.SQLException;
import java.util.List;

public class PersonParamDao {

	private DatabaseHelper databaseHelper = null;
	RuntimeExceptionDao<PersonParam, String> personParamDao;

	public PersonParamDao(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
		personParamDao = this.databaseHelper.getPersonParamDao();
	}

	public int updatePersonParam(PersonParam personsetting) {
		Log.d("PersonORM", "orm updated Person:" + personsetting.getId());
		return personParamDao.update(personsetting);
	}

	public int insertPersonParam(PersonParam personsetting) {
		int count = 0;
		try {
			count = personParamDao.create(personsetting);
		} catch (Exception ex) {
			Log.e("PersonORM", "orm insert Person failed:" + personsetting.getUserId(), ex);
		}
		return count;
	}

	// user ID
	public List<PersonParam> queryByUserId(PersonParam personsetting) {
		// No blank check here, unlike findByUserId; whatever userId the argument holds goes
		// straight to queryForEq.
		List<PersonParam> personsettingList = personParamDao.queryForEq(
				"userId", personsetting.getUserId());

		return personsettingList;
	}

	public PersonParam findByUserId(String userid) {

		PersonParam personsetting = null;
		// Blank ids return null without touching the database.
		if (!PatieUtils.isBlank(userid)) {
			List<PersonParam> personsettingList = personParamDao.queryForEq(
					"userId", userid);
			if (personsettingList != null && personsettingList.size() > 0) {
				personsetting = personsettingList.get(0);
			}
		}
		return personsetting;
	}

	/**
	 * 插入或者更新PersonParam
	 */
	public int savePersonParam(PersonParam personsetting) {
		int result;
		List<PersonParam> all = queryByUserId(personsetting);
		// An existing row keeps its id and receives mute, sound, vibration and position from the
		// argument. The inequality checks only skip setters whose value already matches, so the
		// written row is the same either way.
		if (all.size() > 0) {

			PersonParam orignal = all.get(0);

			// UPDATE
			if (orignal.getMute() != personsetting.getMute())
				orignal.setMute(personsetting.getMute());
			if (orignal.getSound() != personsetting.getSound())
				orignal.setSound(personsetting.getSound());
			if (orignal.getVibration() != personsetting.getVibration())
				orignal.setVibration(personsetting.getVibration());
			if (orignal.getPosition() != personsetting.getPosition())
				orignal.setPosition(personsetting.getPosition());

			result = updatePersonParam(orignal);
		} else {
			// INSERT
			result = insertPersonParam(personsetting);
		}
		return result;
	}

	// 取消静音并更新声音设置
	public int updateMuteSound(PersonParam personsetting) {
		int result = 0;
		UpdateBuilder<PersonParam, String> ub = personParamDao.updateBuilder();
		try {
			Where<PersonParam, String> where = ub.where();
			where.eq("userId", personsetting.getUserId());
			// Mute is forced to 0 while sound takes the argument's value, on every row with this
			// userId; the result is the updated row count, or 0 if the statement fails.
			ub.updateColumnValue("mute", 0);
			ub.updateColumnValue("sound", personsetting.getSound());
			result = ub.update();
		} catch (SQLException e) {
		}
		return result;
	}

	public int updateMuteVibration(PersonParam personsetting) {
		int result = 0;
		UpdateBuilder<PersonParam, String> ub = personParamDao.updateBuilder();
		try {
			Where<PersonParam, String> where = ub.where();
			where.eq("userId", personsetting.getUserId());
			// Same as updateMuteSound, but for the vibration column.
			ub.updateColumnValue("mute", 0);
			ub.updateColumnValue("vibration", personsetting.getVibration());
			result = ub.update();
		} catch (SQLException e) {
		}
		return result;
	}
}
