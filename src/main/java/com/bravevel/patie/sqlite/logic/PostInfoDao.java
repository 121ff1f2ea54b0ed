/*
 * Stores, deletes and looks up PostInfo rows through an ORMLite DAO from DatabaseHelper; lookup is
 * by the postid column.
 */
package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.PostInfo;

import java.util.List;

public class PostInfoDao {

	private DatabaseHelper databaseHelper = null;
	RuntimeExceptionDao<PostInfo, String> postInfoDao;
	
	
	public PostInfoDao(DatabaseHelper databaseHelper) {		
		this.databaseHelper = databaseHelper;
		postInfoDao = this.databaseHelper.getPostInfoDao();
		
	}
	
	public int deletePostInfo(PostInfo hello) {
		Log.d("HelloORM", "orm deleted Hello:"+hello.getId());
		return postInfoDao.delete(hello);
	}
	
	
	public int insertPostInfo(PostInfo postinfo){
		int count = 0;
		try{
			// Any exception leaves the count at 0, which is the caller's only sign of failure.
			count = postInfoDao.create(postinfo);
		}
		catch (Exception ex){
			
		}
		return count;
	}

	//postid
	public PostInfo findByPostId (String postid){
		List<PostInfo> postInfo = postInfoDao.queryForEq("postid", postid);
		// Returns the first match for the postid, or null when there is none.
		return (postInfo!=null && postInfo.size()>0) ? postInfo.get(0) : null;
	}

}
