/*
 * Base for the ORMLite DAO classes. The constructor gets the shared DatabaseHelper from
 * OpenHelperManager and calls initDao, so each subclass builds its Dao objects from that helper.
 * onResult repeats that step, release hands the helper back, and getConnection gives a
 * manual-commit connection on the writable database.
 */
package com.solrinia.heartsquare.dao;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.solrinia.heartsquare.DatabaseHelper;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.util.UserManager;

public abstract class BaseDao implements UserManager.UserCallback {

	private DatabaseHelper helper;
	
	protected BaseDao() {
		super();
		// initDao runs inside the superclass constructor, so subclass Dao fields must not have
		// initializers: those run after super() returns and would overwrite what initDao set.
		initHelper();
	}
	
	private void initHelper() {
		helper = OpenHelperManager.getHelper(HSApplication.getInstance(), DatabaseHelper.class);
		initDao(helper);
	}

	public DatabaseHelper getHelper(){
		return helper;
	}
	
	protected AndroidDatabaseConnection getConnection() {
		// Autocommit is off, so the caller must call commit or rollback on the returned
		// connection.
		AndroidDatabaseConnection connection = new AndroidDatabaseConnection(helper.getWritableDatabase(), false);
		connection.setAutoCommit(false);
		return connection; 
	}
	
	@Override
	public void onResult(int code, ErrorResponse error) {
		initHelper();
	}

	@Override
	public void onCode(int code){

	}
	
	public void release() {
		OpenHelperManager.releaseHelper();
	}
	
	protected abstract void initDao(DatabaseHelper helper);

}
