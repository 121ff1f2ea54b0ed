/*
 * Caches interest tag lists per type in a table that CommonOpenHelper selects by a suffix name.
 * Each row stores a type, a timestamp and the tags as one comma-joined string. The timestamp of
 * the current row for each type is kept in AppSettings. getInterestTags reads that timestamp,
 * finds the matching row with findInterest, and splits its data into InterestsModel items.
 * loadValidTimestamp returns 0 when the saved timestamp has no matching row.
 */
package com.bravevel.patie.sqlite.logic;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.bravevel.base.YHApplication;
import com.bravevel.base.util.AppSettings;
import com.bravevel.patie.R;
import com.bravevel.patie.model.InterestsModel;
import com.bravevel.patie.sqlite.CommonOpenHelper;
import com.bravevel.patie.sqlite.dto.InterestDto;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InterestDao {

	private CommonOpenHelper suffixDatabaseHelper = null;

	RuntimeExceptionDao<InterestDto, String> interestDao = null;

	public InterestDao(CommonOpenHelper helper, String suffixTableName) {
		this.suffixDatabaseHelper = helper;
		this.interestDao = this.suffixDatabaseHelper
				.getInterestDao(suffixTableName);
	}

	public int addInterest(InterestDto dto) {
		int createID = 0;
		try {
			createID = interestDao.create(dto);
		} catch (Exception e) {
		}
		return createID;
	}

	/**
	 * Both type and timestamp must match; returns the first row, or null when none match or the
	 * query fails.
	 */
	public InterestDto findInterest(int type, long timestamp) {
		InterestDto dto = null;
		List<InterestDto> data = null;
		try {
			data = interestDao.queryBuilder().where().eq("type", type).and()
					.eq("timestamp", timestamp).query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ((data != null && data.size() > 0) ? data.get(0) : dto);
	}

	/**
	 * For example, ["a","b"] becomes "a,b" after the trailing comma is removed; an empty list
	 * gives null rather than "". A tag that contains a comma comes back as two tags after
	 * getInterestTags splits it.
	 */
	public static String joinTags(List<String> list) {
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			data.append(list.get(i)).append(",");
		}
		if (data.length() > 0) {
			data.deleteCharAt(data.length() - 1);
		}
		return data.length() > 0 ? data.toString() : null;
	}

	public List<InterestsModel> getInterestTags(int type) {
		List<InterestsModel> list = new ArrayList<InterestsModel>();

		long timeStamp = getInterestTimestamp(type);

		InterestDto dto = findInterest(type, timeStamp);

		if (dto != null) {
			String data = dto.getData();
			if (data != null && !data.isEmpty()) {
				// String.split drops trailing empty pieces, so "a,b," gives two tags, but "a,,b"
				// gives an empty tag in the middle.
				String[] dataArray = data.split(",");
				if (dataArray != null && dataArray.length > 0) {
					for (String tag : dataArray) {
						InterestsModel interestsModel = new InterestsModel();
						interestsModel.setName(tag);
						interestsModel.setLayoutId(R.layout.layout_interests_select_item);
						list.add(interestsModel);
					}
				}
			}
		}

		return list;
	}

	public static long getInterestTimestamp(int type) {
		// The key joins the prefix and the type, so type 2 reads "INTEREST_TAG2"; the value is 0
		// when nothing has been saved.
		return AppSettings.getInstance(YHApplication.getInstance()).getLong("INTEREST_TAG" + type, 0L);
	}

	public static void saveInterestTimestamp(long timeStamp, int type) {
		AppSettings.getInstance(YHApplication.getInstance()).putLong("INTEREST_TAG" + type,timeStamp);
	}

	public static long loadValidTimestamp(InterestDao interestDao, int type) {
		long timeStamp = getInterestTimestamp(type);

		InterestDto found = interestDao.findInterest(type, timeStamp);

		// No row for the saved timestamp, so report 0 instead of a timestamp that matches nothing.
		if (found == null) {
			timeStamp = 0;
		}
		return timeStamp;
	}
}
