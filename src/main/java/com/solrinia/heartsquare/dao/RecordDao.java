/*
 * Reads and writes Record rows through an ORMLite Dao keyed by String id. getRecordsPage pages
 * records newest first by measure_at. It extends a full page to the start of the last record's
 * day, using the time zone from BleUtils.getBeijingTimeZone and DateUtils2.toStartOfDay. Lookups
 * return null and counts return 0 after a SQLException is printed. insertRecord and updateRecord
 * return true only when a row was changed.
 */
package com.solrinia.heartsquare.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.solrinia.heartsquare.DatabaseHelper;
import com.solrinia.heartsquare.ble.BleUtils;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.util.DateUtils2;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecordDao extends BaseDao {
	
	private Dao<Record, String> recordDao;
	
	public static RecordDao newInstance() {
		return new RecordDao();
	}

	private RecordDao() {
		super();
	}

	public Record findRecord(long measureAt, int reading, int sequence) {
		Record record = null;
		try {
			QueryBuilder<Record, String> queryBuilder = recordDao.queryBuilder();
			// All three columns must match; queryForFirst returns null when none do.
			queryBuilder.where().eq("measure_at", measureAt)
			.and().eq("reading", reading).and()
			.eq("sequence", sequence);
			record = queryBuilder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return record;
	}
	
	public Record findById(String id) {
		Record record = null;
		try {
			record = recordDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return record;
	}
	
	public boolean insertRecord(Record record) {
		try {
			if(recordDao.create(record) > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean updateRecord(Record record) {
		try {
			if(recordDao.update(record) > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public List<Record> getUnsynced() {
		List<Record> records = null;
		try {
			// Every record whose sync_status is anything other than 1.
			records = recordDao.queryBuilder().where().
					ne("sync_status", 1).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return records;
	}
	
	public List<Record> getRecordsPage(long time, int limit) {
		List result = null;
		try {
			QueryBuilder<Record, String> queryBuilder = recordDao.queryBuilder();
			// A time at or below 0 reads from the newest record. A positive time keeps only
			// records strictly older than it, so the caller can pass the last returned measureAt
			// to get the next page.
			if(time > 0) {
				queryBuilder.where().lt("measure_at", time);
			}
			queryBuilder.orderBy("measure_at", false).limit(limit).query();
			result = queryBuilder.query();
			// A page shorter than limit means no older records remain, so it is returned as is.
			if(result != null && result.size() == limit) {
				// a full page: also load the rest of the last record's day
				long lastItemTime = ((Record)result.get(result.size() - 1)).getMeasureAt();
				Calendar cal = Calendar.getInstance(BleUtils.getBeijingTimeZone());
				cal.setTimeInMillis(lastItemTime);
				DateUtils2.toStartOfDay(cal);
				// Example: with limit 20, the last record is measured at 09:00. startTime is 00:00
				// of that day in that zone, and if 5 more records fall between 00:00 and 09:00, 25
				// records come back.
				long startTime = cal.getTimeInMillis();
				
				queryBuilder = recordDao.queryBuilder();
				queryBuilder.where()
					.ge("measure_at", startTime)
					.and().lt("measure_at", lastItemTime);
				queryBuilder.orderBy("measure_at", false);
				List<Record> remains = queryBuilder.query();
				if(remains != null && !remains.isEmpty()) {
					result.addAll(remains);
				}
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public List<Record> getAllRecords() {
		List<Record> records = null;
		try {
			// Newest created_at first.
			records = recordDao.queryBuilder()
					.orderBy("created_at", false).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return records;
	}
	
	public long countRecordsOnDate(Date date) {
		long size = 0;
		// Counts by created_at, not measure_at, between the day's start and end as DateUtils2
		// computes them.
		Date startOfTheDay = DateUtils2.startOfDay(date);
        Date endOfTheDay = DateUtils2.endOfDay(date);
        
		try {
			QueryBuilder<Record, String> builder = recordDao.queryBuilder().orderBy("created_at", false);
			builder.where().between("created_at", startOfTheDay, endOfTheDay);
			size = builder.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return size;
	}

	public long countRecords() {
		long size = 0;

		try {
			size = recordDao.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return size;
	}

	@Override
	protected void initDao(DatabaseHelper helper) {
		try {
			recordDao = helper.getDao(Record.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
