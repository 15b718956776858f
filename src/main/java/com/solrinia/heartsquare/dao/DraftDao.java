/*
 * Stores and reads BBSDraft rows through an ORMLite Dao: getDraft returns the first row, and
 * saveDraft inserts or updates by id.
 */
package com.solrinia.heartsquare.dao;

import com.j256.ormlite.dao.Dao;
import com.solrinia.heartsquare.DatabaseHelper;
import com.solrinia.heartsquare.entity.BBSDraft;

import java.sql.SQLException;

public class DraftDao extends BaseDao {
	
	private Dao<BBSDraft, String> draftDao;
	
	public static DraftDao newInstance() {
		return new DraftDao();
	}

	private DraftDao() {
		super();
	}
	
	public BBSDraft getDraft() {
		BBSDraft draft = null;
		try {
			// Null when the table is empty or the query fails.
			draft = draftDao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return draft;
	}
	
	public boolean saveDraft(BBSDraft draft) {
		try {
			// createOrUpdate inserts when no row has this draft's id and updates otherwise, so
			// repeated saves keep one row per id.
			draftDao.createOrUpdate(draft);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected void initDao(DatabaseHelper helper) {
		try {
			draftDao = helper.getDao(BBSDraft.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
