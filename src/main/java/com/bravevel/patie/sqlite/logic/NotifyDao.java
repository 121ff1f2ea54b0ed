/*
 * Stores notification rows and turns them into list items for display. getNotifyItems pages
 * through rows newest id first and uses fastjson to parse each sigbody into LimitUserModel or
 * PostCommentModel, chosen by sigtype. Unread tracking splits rows into those with sigtype
 * "post_follow_new" and all the others, and each group has its own check and mark-as-read methods.
 * isRead 0 means unread; marking sets it to 1.
 */
package com.bravevel.patie.sqlite.logic;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.bravevel.patie.R;
import com.bravevel.patie.model.LimitUserModel;
import com.bravevel.patie.model.PostCommentModel;
import com.bravevel.patie.sqlite.DatabaseHelper;
import com.bravevel.patie.sqlite.dto.NotifyDto;
import com.bravevel.patie.widget.recyclerView.base.RecyclerDataModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NotifyDao {

	private DatabaseHelper databaseHelper = null;

	RuntimeExceptionDao<NotifyDto, String> notifyDao = null;

	public NotifyDao(DatabaseHelper helper) {
		this.databaseHelper = helper;
		notifyDao = this.databaseHelper.getNotifyDtos();
	}

	public void addNotify(NotifyDto notifyDto) {
		// Failures are not caught here and reach the caller as runtime exceptions.
		notifyDao.create(notifyDto);
	}

	/**
	 * startPage is used directly as a row offset, not multiplied by count. For example, an offset
	 * of 20 with a count of 10 returns the 21st to 30th rows by descending id. Rows of other
	 * sigtypes are skipped after paging, so a page can hold fewer than count items.
	 */
	public List<RecyclerDataModel> getNotifyItems(long startPage, long count) {
		List<RecyclerDataModel> recyclerDataModelList = new ArrayList<>();
		QueryBuilder<NotifyDto, String> builder = notifyDao.queryBuilder();
		try {
			List<NotifyDto> notifyDtos = builder.orderBy("id", false)
					.offset(startPage).limit(count).query();
			for(NotifyDto notifyDto : notifyDtos) {
				if("limit_user".equals(notifyDto.getSigtype())) {
					LimitUserModel model = JSONObject.parseObject(notifyDto.getSigbody(),LimitUserModel.class);
					model.setLayoutId(R.layout.dynamic_notify_item_layout);
					recyclerDataModelList.add(model);
				} else if("post_comment".equals(notifyDto.getSigtype())) {
					PostCommentModel model = JSONObject.parseObject(notifyDto.getSigbody(),PostCommentModel.class);
					model.setLayoutId(R.layout.dynamic_notify_item_layout);
					recyclerDataModelList.add(model);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return recyclerDataModelList;
	}

	public boolean hasUnreadFollow() {
		boolean hasMessage = false;
		QueryBuilder<NotifyDto, String> queryBuilder = notifyDao.queryBuilder();
		try {
			// Same query as countUnreadFollow, reduced to whether the count is above zero.
			long count = queryBuilder.where().eq("isRead", 0).and().eq("sigtype","post_follow_new").countOf();
			if(count > 0) {
				hasMessage = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return hasMessage;
	}

	public long countUnreadFollow() {
		long count = 0;
		QueryBuilder<NotifyDto, String> queryBuilder = notifyDao.queryBuilder();
		try {
			count = queryBuilder.where().eq("isRead", 0).and().eq("sigtype", "post_follow_new").countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	public boolean hasUnreadOther() {
		boolean hasMessage = false;
		QueryBuilder<NotifyDto, String> queryBuilder = notifyDao.queryBuilder();
		try {
			// The ne filter covers every sigtype except "post_follow_new"; under SQL rules, rows
			// whose sigtype is NULL match neither this filter nor the follow filter.
			long count = queryBuilder.where().eq("isRead", 0).and().ne("sigtype","post_follow_new").countOf();
			if(count > 0) {
				hasMessage = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return hasMessage;
	}

	public void markOtherAsRead() {
		// 标记其它为已读
		QueryBuilder<NotifyDto, String> queryBuilder = notifyDao.queryBuilder();
		try {
			// Rows are updated one at a time by id with no transaction, so an exception midway
			// leaves the earlier rows marked as read.
			List<NotifyDto> dtoList =  queryBuilder.where().eq("isRead", 0).and().ne("sigtype","post_follow_new").query();
			for(NotifyDto dto : dtoList) {
				dto.setIsRead(1);
				notifyDao.update(dto);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void markFollowAsRead() {
		// 标记关注为已读
		QueryBuilder<NotifyDto, String> queryBuilder = notifyDao.queryBuilder();
		try {
			// Mirror of markOtherAsRead for the follow notifications only.
			List<NotifyDto> dtoList =  queryBuilder.where().eq("isRead", 0).and().eq("sigtype","post_follow_new").query();
			for(NotifyDto dto : dtoList) {
				dto.setIsRead(1);
				notifyDao.update(dto);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
