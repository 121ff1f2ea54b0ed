/*
 * Stores and reads group member rows through the ORMLite DAO that the constructor takes from
 * DatabaseHelper, with each row identified by its groupid and userId pair. Several lookups rebuild
 * both ids as JID.getName plus a fixed domain suffix before querying. deleteGroupMember,
 * findGroupMember and deleteGroupMembersByGroup match the values exactly as given, while
 * removeMember reduces its ids with JID.getBareJid. saveGroupMember is an upsert built on
 * findGroupMember, updateGroupMember and addGroupMember. getRemarkName falls back to the Person
 * table through PersonDao when no remark is stored.
 */
package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.GroupMember;
import com.bravevel.patie.sqlite.dto.Person;
import com.bravevel.patie.utils.PatieUtils;
import com.bravevel.xmpp.util.JID;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GroupMemberDao {
	
	private DatabaseHelper databaseHelper = null;
	/**
	 * Set once in the constructor and shared by every method; its update and create calls raise
	 * runtime exceptions instead of SQLException.
	 */
	RuntimeExceptionDao<GroupMember, String> groupMemberDao = null;

	public GroupMemberDao(DatabaseHelper helper) {
		this.databaseHelper = helper;
		groupMemberDao = this.databaseHelper.getGroupMemberDao();
	}

	/**
	 * Matches on groupid and userId rather than on the logged id, so every row for that pair is
	 * removed; returns the row count, or 0 after an SQLException.
	 */
	public int deleteGroupMember(GroupMember dto) {
		Log.d("GroupMemberORM", "orm deleted GroupMember:" + dto.getId());
		int deleteID = 0;

		try {
			DeleteBuilder<GroupMember, String> deleteBuilder = groupMemberDao.deleteBuilder();
			deleteBuilder.where().eq("groupid", dto.getGroupid()).and().eq("userId", dto.getUserId());
			deleteID = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return deleteID;
	}

	public int updateGroupMember(GroupMember dto) {
		Log.d("GroupMemberORM", "orm updated GroupMember:" + dto.getId());
		// ORMLite updates the row whose id field equals dto's id; failures are not caught here and
		// reach the caller.
		int updateID = groupMemberDao.update(dto);
		return updateID;
	}
	
	
	/**
	 * Writes only remark_name, on rows matching both userId and groupid; all other fields of dto
	 * are ignored.
	 */
	public int updateRemarkName(GroupMember dto) {
		int updStatus = 0;
		UpdateBuilder<GroupMember,String> updateBuilder = groupMemberDao.updateBuilder();
		try { 
			updateBuilder.where().eq("userId", dto.getUserId()).and().eq("groupid", dto.getGroupid());
			updateBuilder.updateColumnValue("remark_name", dto.getRemark_name());
			updStatus = updateBuilder.update(); 
		} catch (SQLException e) { 
			e.printStackTrace(); 
		}
		return updStatus;
	}

	/**
	 * Returns the rows created, normally 1; any exception is swallowed and gives 0, which lets
	 * addGroupMembers count only successful inserts.
	 */
	public int addGroupMember(GroupMember dto) {
		int createID = 0;
		try {
			createID = groupMemberDao.create(dto);
		} catch (Exception e) {
		}
		return createID;
	}

	public List<GroupMember> getGroupMembers(String groupid){
		String touserid = JID.getName(groupid) + "@im.example";
		List<GroupMember> listDtos = null;
		QueryBuilder<GroupMember, String> queryBuilder;
		try {
			queryBuilder = groupMemberDao.queryBuilder();
			queryBuilder.where().eq("groupid", touserid); 
			queryBuilder.orderBy("id", true);
			PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
			listDtos = groupMemberDao.query(preparedQuery);
		} catch (SQLException e) {
			listDtos = new ArrayList<GroupMember>();
		}
		
		return listDtos;
	}
	
	/**
	 * Unlike getGroupMembers, an SQLException here leaves the result null, so callers must check
	 * for null before use.
	 */
	public List<GroupMember> findGroupMembers(String groupid,String memberId) {
		String touserid = JID.getName(groupid) + "@im.example";
		String userid = JID.getName(memberId) + "@im.example";
		List<GroupMember> listDtos = null;
		QueryBuilder<GroupMember, String> queryBuilder;
		
		try {
			queryBuilder = groupMemberDao.queryBuilder();
			queryBuilder.where().eq("groupid", touserid).and().eq("userId",userid); 
			PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
			listDtos = groupMemberDao.query(preparedQuery);
		} catch (SQLException e) {
		}

		return listDtos;
	}
	
	/**
	 * Picks the first non-blank source, in this order: the stored remark_name of the first
	 * matching row, the Person's nick_name, then JID.getName(userid) itself; a failed query also
	 * falls back to that name.
	 */
	public String getRemarkName(String groupid,String memberId) {
		String touserid = JID.getName(groupid) + "@im.example";
		String userid = JID.getName(memberId) + "@im.example";
		String remakName = "";
		List<GroupMember> listDtos = null;
		QueryBuilder<GroupMember, String> queryBuilder;
		
		try {
			queryBuilder = groupMemberDao.queryBuilder();
			queryBuilder.where().eq("groupid", touserid).and().eq("userId",userid); 
			PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
			listDtos = groupMemberDao.query(preparedQuery);
			if(listDtos!=null && listDtos.size()>0 && !PatieUtils.isBlank(listDtos.get(0).getRemark_name())){
				remakName = listDtos.get(0).getRemark_name();
			}else{
				// A new PersonDao is built on the same helper on each fallback.
				PersonDao personDao = new PersonDao(databaseHelper);
				Person person = personDao.findByUserId(JID.getName(userid));
				if(person!=null){
					remakName = person.getNick_name();
				}else{
					remakName = JID.getName(userid);
				}
			}
		} catch (SQLException e) {
			remakName = JID.getName(userid);
		}

		return remakName;
	}
	
	/**
	 * Each insert runs on its own with no transaction, so if one fails the earlier rows stay saved
	 * and the sum counts only the rows created.
	 */
	public int addGroupMembers(GroupMember[] result) {
		int countADD = 0;
		for (GroupMember mdl : result) {
			countADD += addGroupMember(mdl);
		}

		return countADD;
	}
	
	public int deleteGroupMembersByGroup(String gid) {
		int deleteID = 0;

		try {
			DeleteBuilder<GroupMember, String> deleteBuilder = groupMemberDao.deleteBuilder();
			// gid is matched as given, with no suffix rewriting.
			deleteBuilder.where().eq("groupid", gid);
			deleteID = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return deleteID;
	}
	
	public int removeMember(String memberId,String groupId) {
		int deleteID = 0;

		try {
			DeleteBuilder<GroupMember, String> deleteBuilder = groupMemberDao.deleteBuilder();
			// Takes memberId first and groupId second, the reverse of the other methods.
			deleteBuilder.where().eq("groupid", JID.getBareJid(groupId)).and().eq("userId", JID.getBareJid(memberId));
			deleteID = deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return deleteID;
	}
	
	/**
	 * Sums the rows removed by removeMember for each id.
	 */
	public int removeMembers(String memberId[],String groupId) {
		int deleteID = 0;
		for(int i=0;i<memberId.length;i++){
			deleteID += removeMember(memberId[i],groupId);
		}

		return deleteID;
	}
	
	public int saveGroupMember(GroupMember dto) {
		int saveID = 0;
		// Relies on findGroupMember never returning null.
		List<GroupMember> dtos = findGroupMember(dto);
		if (dtos.size() > 0) {
			GroupMember orignal = dtos.get(0);
			// A blank incoming remark does not overwrite a stored one; the other fields of dto are
			// dropped when a row exists.
			if(!PatieUtils.isBlank(dto.getRemark_name())){
				orignal.setRemark_name(dto.getRemark_name());
			}
			saveID = updateGroupMember(orignal);
		} else {
			saveID = addGroupMember(dto);
		}
		return saveID;
	}
	
	public List<GroupMember> findGroupMember(GroupMember dto) {
		List<GroupMember> listDtos = null;
		QueryBuilder<GroupMember, String> queryBuilder;
		try {
			queryBuilder = groupMemberDao.queryBuilder();
			// Uses the stored form of both ids, with no suffix rewriting.
			queryBuilder.where().eq("groupid", dto.getGroupid()).and().eq("userId", dto.getUserId()); 
			PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
			listDtos = groupMemberDao.query(preparedQuery);
		} catch (SQLException e) {
			listDtos = new ArrayList<GroupMember>();
		}

		return listDtos;
	}
	
	public int countGroupMembers(String groupid){
		String touserid = JID.getName(groupid) + "@im.example";
		int totalCount = 0;
		QueryBuilder<GroupMember, String> queryBuilder;
		try {
			queryBuilder = groupMemberDao.queryBuilder();
			queryBuilder.where().eq("groupid", touserid); 
			// setCountOf turns the prepared query into a COUNT; the long result is cast to int and
			// stays 0 if the query fails.
			queryBuilder.setCountOf(true);
			PreparedQuery<GroupMember> preparedQuery = queryBuilder.prepare();
			totalCount = (int) groupMemberDao.countOf(preparedQuery);
		} catch (SQLException e) {
		}
		
		return totalCount;
	}
}
