/*
 * Changes the fileUrl column of the attachment row matching an item's id, using the ORMLite DAO
 * obtained from the helper.
 */
package com.bravevel.patie.sqlite.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Attachments;

import java.sql.SQLException;

public class AttachmentDao {

	RuntimeExceptionDao<Attachments, String> dao;

	public AttachmentDao(DatabaseHelper dbHelper) {
		dao = dbHelper.getAttachmentsDao();
	}

	public int updateFileUrl(Attachments item) {
		int result = 0;
		UpdateBuilder<Attachments, String> ub = dao.updateBuilder();
		try {
			ub.where().eq("id", item.getId());
			ub.updateColumnValue("fileUrl", item.getFileUrl());
			// Returns the number of rows updated; stays 0 when no id matches or a SQLException is
			// caught and printed.
			result = ub.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
