/*
 * Callback pair for AsyncRunner.runWithCallback: the value doInBackground returns is passed to
 * onPostExecute.
 */
package com.solrinia.heartsquare.dao;

public interface BackgroundTask<T> {
	
	public T doInBackground(); 
	
	public void onPostExecute(T result);

}
