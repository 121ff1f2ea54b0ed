/*
 * Reads and fills a Sensitive table whose name the caller chooses, through a DAO that
 * CommonOpenHelper builds for that table name. Separately, static helpers keep a long tag under
 * the SENSITIVE_TAG key in AppSettings, shared by every instance.
 */
package com.bravevel.patie.sqlite.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.AppSettings;
import com.bravevel.patie.sqlite.CommonOpenHelper;
import com.bravevel.patie.sqlite.dto.Sensitive;

import java.util.List;

public class SensitiveDao {

	private CommonOpenHelper helper = null;	
	RuntimeExceptionDao<Sensitive, String> sensitiveDao;
	

	public SensitiveDao(CommonOpenHelper helper, String tableName){
		this.helper = helper;
		sensitiveDao = this.helper.getSensitiveDao(tableName);
	}
	
	public int insertSensitive(Sensitive sentive){
		int count = 0;
		try{
			// Returns 0 when create throws.
			count = sensitiveDao.create(sentive);
		}
		catch (Exception ex){
			
		}
		return count;
	}
	
	public List<Sensitive> listAll(){
		List<Sensitive> sensitives = sensitiveDao.queryForAll();
		return sensitives;
	}
	
	public static String getSensitiveTagString() {
		// Returns "0" when no tag has been stored, otherwise the long as decimal digits.
		long stag = AppSettings.getInstance(YHApplication.getInstance()).getLong("SENSITIVE_TAG", 0L);
		return stag + "";
	}
	
	
	public static long getSensitiveTag() {
		long stag = AppSettings.getInstance(YHApplication.getInstance()).getLong("SENSITIVE_TAG", 0L);
		return stag;
	}
	
	public static void setSensitiveTag(long stag) {
		// Overwrites the stored tag that both getters read.
		AppSettings.getInstance(YHApplication.getInstance()).putLong("SENSITIVE_TAG", stag);
	}
	
		

}
