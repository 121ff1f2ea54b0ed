/*
 * Persists group rows through an ORMLite DAO taken from DatabaseHelper. findGroupByGroupId, and
 * deleteGroupById and saveGroup through it, rewrite the group id as JID.getName plus a fixed
 * suffix, while setGroupMute, setShowNickname, updateGroupName and updateBackground match groupid
 * exactly as passed. saveGroup is an upsert: an existing row is updated field by field through
 * updateGroupFields, otherwise a new row is inserted with showNickname set to 1.
 */
package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Groups;
import com.bravevel.xmpp.util.JID;

import java.sql.SQLException;
import java.util.List;

public class GroupsDao {
	
	private DatabaseHelper databaseHelper = null;
	
	RuntimeExceptionDao<Groups, String> groupDao = null;

	public GroupsDao(DatabaseHelper helper) {
		this.databaseHelper = helper;
		this.groupDao = this.databaseHelper.getGroupDao();
	}

	public int deleteGroup(Groups dto) {
		Log.d("GroupsORM", "orm deleted Groups:" + dto.getId());
		int deleteID = groupDao.delete(dto);
		return deleteID;
	}
	
	public int deleteGroupById(String id) {
		Log.d("GroupsORM", "orm deleted Groups:" + id);
		// The lookup applies the suffix rewrite, so id may be given in either accepted form.
		Groups dto = findGroupByGroupId(id);
		int deleteID = groupDao.delete(dto);
		return deleteID;
	}

	public int updateGroup(Groups dto) {
		Log.d("GroupsORM", "orm updated Groups:" + dto.getId());
		// Matches on dto's id field; runtime exceptions are not caught.
		int updateID = groupDao.update(dto);
		return updateID;
	}

	public int addGroup(Groups dto) {
		int createID = 0;
		try {
			// Any exception is swallowed, so 0 means nothing was inserted.
			createID = groupDao.create(dto);
		} catch (Exception e) {
		}
		return createID;
	}

	public Groups findGroupByGroupId(String groupid) {
		String touserid = JID.getName(groupid) + "@im.example";
		List<Groups> list = groupDao.queryForEq("groupid", touserid);

		// Returns the first match, or null when no row has that groupid.
		return ((list != null && list.size() > 0) ? list.get(0) : null);
	}

	public List<Groups> getAllGroups() {
		return groupDao.queryForAll();
	}
	
	public int updateGroupFields(Groups dto) {
		int uptStatus = 0;
		UpdateBuilder<Groups,String> updateBuilder = groupDao.updateBuilder(); 
		try { 
			// Rows are matched by id, so dto must carry the stored id, as saveGroup ensures.
			updateBuilder.where().eq("id", dto.getId()); 
			// TableVer, membercount and mute are always written, while the other columns are
			// written only when non-null, so a null field keeps its stored value.
			updateBuilder.updateColumnValue("TableVer", dto.getTableVer());
			if(dto.getGroupid()!=null){
				updateBuilder.updateColumnValue("groupid", dto.getGroupid());
			}
			if(dto.getName()!=null){
				updateBuilder.updateColumnValue("name", dto.getName());
			}
			if(dto.getType()!=null){
				updateBuilder.updateColumnValue("type", dto.getType());
			}
			if(dto.getSignature()!=null){
				updateBuilder.updateColumnValue("signature", dto.getSignature());
			}
			if(dto.getDescrition()!=null){
				updateBuilder.updateColumnValue("descrition", dto.getDescrition());
			}
			if(dto.getCreatetime()!=null){
				updateBuilder.updateColumnValue("createtime", dto.getCreatetime());
			}
			if(dto.getCreator()!=null){
				updateBuilder.updateColumnValue("creator", dto.getCreator());
			}
			updateBuilder.updateColumnValue("membercount", dto.getMembercount());
			if(dto.getProfilephoto()!=null){
				updateBuilder.updateColumnValue("profilephoto", dto.getProfilephoto());
			}
			if(dto.getAdmin()!=null){
				updateBuilder.updateColumnValue("admin", dto.getAdmin());
			}
			updateBuilder.updateColumnValue("mute", dto.getMute());
			uptStatus = updateBuilder.update();
		} catch (SQLException e) { 
			e.printStackTrace(); 
		}
		return uptStatus;
	}
	
	public int saveGroup(Groups dto) {
		int saveID = 0;
		Groups orignal = findGroupByGroupId(dto.getGroupid());
		if(orignal!=null){
			// Copying id is required because updateGroupFields matches on it. Copying TableVer and
			// membercount from the stored row means a save never changes those two columns.
			dto.setId(orignal.getId());
			dto.setTableVer(orignal.getTableVer());
			dto.setMembercount(orignal.getMembercount());
			saveID = updateGroupFields(dto);
		}else{
			// Only new rows get showNickname 1; updates keep the stored value because
			// updateGroupFields never writes that column.
			dto.setShowNickname(1);
			saveID = addGroup(dto);
		}
		return saveID;
	}
	
	public int setGroupMute(String fromJid,int mute) {
		int upStatus = 0;
		UpdateBuilder<Groups,String> updateBuilder = groupDao.updateBuilder(); 
		try { 
			// fromJid must equal the stored groupid exactly; returns the number of rows changed.
			updateBuilder.where().eq("groupid", fromJid); 
			updateBuilder.updateColumnValue("mute", mute);
			upStatus = updateBuilder.update(); 
		} catch (SQLException e) { 
			e.printStackTrace(); 
		}
		return upStatus;
	}
	
	public int setShowNickname(String fromJid,int showNickname) {
		int upStatus = 0;
		UpdateBuilder<Groups,String> updateBuilder = groupDao.updateBuilder(); 
		try { 
			updateBuilder.where().eq("groupid", fromJid); 
			updateBuilder.updateColumnValue("showNickname", showNickname);
			upStatus = updateBuilder.update(); 
		} catch (SQLException e) { 
			e.printStackTrace(); 
		}
		return upStatus;
	}
	
	public int updateBackground(Groups dto) {
		int uptStatus = 0;
		UpdateBuilder<Groups,String> updateBuilder = groupDao.updateBuilder();
		
		try { 
			// background is written even when null, and an SQLException quietly leaves the result
			// at 0.
			updateBuilder.where().eq("groupid", dto.getGroupid()); 
			updateBuilder.updateColumnValue("background", dto.getBackground());
			uptStatus = updateBuilder.update();
			
		} catch (SQLException e) { 
		}
		
		return uptStatus;
	}
	
	public int updateGroupName(String fromJid,String name) {
		int upStatus = 0;
		UpdateBuilder<Groups,String> updateBuilder = groupDao.updateBuilder(); 
		try { 
			updateBuilder.where().eq("groupid", fromJid); 
			updateBuilder.updateColumnValue("name", name);
			upStatus = updateBuilder.update(); 
		} catch (SQLException e) { 
			e.printStackTrace(); 
		}
		return upStatus;
	}
}
