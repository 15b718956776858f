/*
 * Holds the records for one chart span together with its start and end dates. It gives empty
 * checks and first-record access through CommonUtils.isEmpty.
 */
package com.solrinia.heartsquare.entity;

import com.solrinia.heartsquare.util.CommonUtils;

import java.util.Date;
import java.util.List;

public class ChartData {
    // 开始和结束时间
    private Date startDate;
    private Date endDate;

    private List<Record> data;

    public ChartData(){

    }

    /**
     * Keeps the given dates and list as passed, so later changes to the list show through getData.
     */
    public ChartData(Date start, Date end, List<Record> data){
        this.startDate = start;
        this.endDate = end;
        this.data = data;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public List<Record> getData() {
        return data;
    }

    public void setData(List<Record> data) {
        this.data = data;
    }

    public boolean isEmpty(){
        return CommonUtils.isEmpty(data);
    }

    /**
     * Returns null when CommonUtils.isEmpty reports the list empty, so callers must check for
     * null.
     */
    public Record getFirstRecord(){
    	return CommonUtils.isEmpty(data)? null: data.get(0);
    }

}
