package com.solrinia.heartsquare.cache;

import com.solrinia.heartsquare.entity.Record;

import java.util.Date;
import java.util.List;

/**
 * Defines methods for update UI.
 */
public interface RecordListView {
    /**
     * update date UI.
     */
    public void setDate(Date date);

    /**
     * update records UI.
     * 
     * @param list the new records content.
     */
    public void setRecords(List<Record> list);

    /**
     * Returns the current date value in UI.
     * 
     * @return the date value
     */
    public Date getDate();

    /**
     * Returns the records in UI.
     * 
     * @return the records
     */
    public List<Record> getRecords();

    /**
     * Removes all records in UI.
     */
    public void clearRecords();

    /**
     * Queries the loading state
     * 
     * @return if it is in loading <code>true</code>,otherwise <code>false</code>
     */
    public boolean isLoading();

    /**
     * Shows the loading state
     */
    public void showLoading();

    /**
     * Hides the loading state
     */
    public void hideLoading();

    /**
     * Updates loading state
     */
    public void setLoadingState(boolean bLoading);
}
