/*
 * Persists Message rows with ORMLite. It offers a batch insert that commits or rolls back on a
 * connection from getConnection, single updates, paged reads newest first by start_at, total and
 * unread counts, and marking one message read by id. Read and count methods print SQLException and
 * fall back to null or 0, so callers cannot tell a failure from an empty table.
 */
package com.solrinia.heartsquare.dao;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solrinia.heartsquare.DatabaseHelper;
import com.solrinia.heartsquare.entity.Message;

import java.sql.SQLException;
import java.util.List;

public class MessageDao extends BaseDao {
	
	private Dao<Message, String> messageDao;
	
	public static MessageDao newInstance() {
		return new MessageDao();
	}

	private MessageDao() {
		super();
	}

	public void insertMessages(List<Message> messages) {
		// Null or empty input returns before any connection is opened.
		if(messages == null || messages.isEmpty()) {
			return;
		}

		AndroidDatabaseConnection connection = getConnection();
		try {
			// Holds the list's monitor during the loop, so other code that synchronizes on the
			// same list cannot change it mid-iteration.
			synchronized (messages) {
				for(Message message : messages) {
					messageDao.create(message);
				}
			}
			
			connection.commit(null);
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				// The first failed create skips the rest of the list, then rollback is called on
				// the same connection.
				connection.rollback(null);
			} catch (SQLException rollbackException) {
				rollbackException.printStackTrace();
			}
		}
	}
	
	public void updateMessage(Message message) {
		try {
			messageDao.update(message);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<Message> getMessages(int offset, int limit) {
		List<Message> messages = null;
		try {
			// Sorted by start_at descending: offset 0 with limit 20 returns the 20 latest
			// messages, and offset 20 returns the next 20.
			messages = messageDao.queryBuilder()
					.orderBy("start_at", false).offset(offset)
					.limit(limit).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return messages;
	}
	
	public long countMessages() {
		long size = 0;
		
		try {
			size = messageDao.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return size;
	}
	
	public void markAsRead(String id) {
		try {
			UpdateBuilder<Message, String> updateBuilder = messageDao.updateBuilder();
			// Sets has_read to true only on the row whose id matches; an unknown id updates
			// nothing.
			updateBuilder.updateColumnValue("has_read", true).where()
					.eq("id", id);
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public long countUnread() {
		long count = 0;
		try {
			QueryBuilder<Message, String> queryBuilder = messageDao.queryBuilder();
			queryBuilder.where().eq("has_read", false);
			count = queryBuilder.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	
	@Override
	protected void initDao(DatabaseHelper helper) {
		try {
			messageDao = helper.getDao(Message.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
