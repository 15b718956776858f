/*
 * Runs work on the TaskExecutors database handler. runWithCallback then posts doInBackground's
 * result to onPostExecute on the BaseInfoManager handler, while runOnWorker only queues a
 * Runnable.
 */
package com.solrinia.heartsquare.dao;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;

public class AsyncRunner {
	
	public static <T> void runWithCallback(final BackgroundTask<T> task) {
		TaskExecutors.getDatabaseHandler().post(new Runnable() {
			
			@Override
			public void run() {
				// If this throws, the second post never happens, so onPostExecute is not called.
				final T result = task.doInBackground();
				BaseInfoManager.getInstance().getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						task.onPostExecute(result);
					}
				});
			}
		});
	}
	
	public static void runOnWorker(Runnable task) {
		TaskExecutors.getDatabaseHandler().post(task);
	}

}
