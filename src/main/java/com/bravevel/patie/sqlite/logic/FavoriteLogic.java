/*
 * Fetches the Favorite DAO from the given database helper at construction and keeps it, along with
 * the helper, in package-visible fields.
 */
package com.bravevel.patie.sqlite.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.Favorite;

public class FavoriteLogic {
	
	DatabaseHelper dbHelper;
	RuntimeExceptionDao<Favorite, String> favoriteDao;
	
	public FavoriteLogic(DatabaseHelper helper){
		dbHelper = helper;
		favoriteDao = helper.getFavoriteDao();
	}
	
}
