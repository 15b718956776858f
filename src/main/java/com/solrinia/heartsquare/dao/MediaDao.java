/*
 * Wraps an ORMLite Dao for Media rows. Insert, createOrUpdate, update and delete each report
 * success as a boolean; a SQLException is printed and mapped to false. getMediaByRid looks up one
 * non-deleted row for a rid.
 */
package com.solrinia.heartsquare.dao;

import com.j256.ormlite.dao.Dao;
import com.solrinia.heartsquare.DatabaseHelper;
import com.solrinia.heartsquare.entity.Media;

import java.sql.SQLException;

public class MediaDao extends BaseDao {

	private Dao<Media, String> mediaDao;

	public static MediaDao newInstance() {
		return new MediaDao();
	}

	private MediaDao() {
		super();
	}

	public boolean insertMedia(Media media) {
		try {
			// create returns the number of rows inserted, so true needs at least one.
			if (mediaDao.create(media) > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean saveMedia(Media media) {
		try {
			mediaDao.createOrUpdate(media);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean updateMedia(Media media) {
		try {
			if (mediaDao.update(media) > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean deleteMedia(Media media) {
		try {
			if (mediaDao.delete(media) > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	public Media getMediaByRid(int rid) {
		try {
			// Groups by type and sorts type ascending, then keeps rows with this rid whose
			// is_deleted is false. queryForFirst takes the row from the lowest type group, or null
			// if none match.
			return mediaDao.queryBuilder().groupBy("type")
					.orderBy("type", true).where()
					.eq("rid", rid).and().eq("is_deleted", false)
					.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	@Override
	protected void initDao(DatabaseHelper helper) {
		try {
			mediaDao = helper.getDao(Media.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
