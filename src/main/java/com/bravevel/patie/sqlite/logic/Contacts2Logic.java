/*
 * Stores per-contact flags in the Contacts2 table through an ORMLite DAO taken from the database
 * helper. saveContact2 acts as an upsert keyed on the contactid column: it looks up existing rows
 * with findContact2s, then either updates the first match or inserts the new object.
 */
package com.bravevel.patie.sqlite.logic;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Contacts2;

import java.util.List;

public class Contacts2Logic {
	
	private DatabaseHelper dbHelper = null;
	RuntimeExceptionDao<Contacts2, String> contacts2Dao;

	public Contacts2Logic(DatabaseHelper helper){
		this.dbHelper = helper;
		contacts2Dao = dbHelper.getContact2Dao();
		
	}
	
	public int updateContact2(Contacts2 obj){
		Log.d("ContactsORM", "orm updated Contacts:"+obj.getId());
		return contacts2Dao.update(obj);
	}
	
    public int insertContact2(Contacts2 obj){
    	int insertNum = 0;
    	try {
    		insertNum = contacts2Dao.create(obj);
		} catch (Exception e) {
			insertNum = 0;
		}
    	
    	return insertNum;
    }
	
    public List<Contacts2> findContact2s(Contacts2 obj){
    	
    	List<Contacts2> list = contacts2Dao.queryForEq("contactid", obj.getContactid());
    	
    	return list;
    	
    }
    
    /**
     * Only starred, mute and black are copied onto the stored row, so other fields of obj are
     * ignored when a match exists. Returns the row count from update or create, or 0 if the insert
     * threw.
     */
    public int saveContact2(Contacts2 obj){
    	int saveResult = 0;
    	
    	List<Contacts2> list = findContact2s(obj);
    	
    	if(list.size() > 0){
    		Contacts2 originalObj = list.get(0);
    		
    		if(obj.getStarred() != originalObj.getStarred()){
    			originalObj.setStarred(obj.getStarred());
    		}
    		if(obj.getMute() != originalObj.getMute()){
    			originalObj.setMute(obj.getMute());
    		}
    		if(obj.getBlack() != originalObj.getBlack()){
    			originalObj.setBlack(obj.getBlack());
    		}
    		
    		saveResult = updateContact2(originalObj);
    	}else{

    		saveResult = insertContact2(obj);
    	}
    	
    	return saveResult;
    }
}
