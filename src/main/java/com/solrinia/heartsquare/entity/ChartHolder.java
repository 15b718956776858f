package com.solrinia.heartsquare.entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

/***
 * 给图表返回用的holder
 *
 */
public class ChartHolder {
    // 横坐标列表
    public List<Date> keys;
    // 纵坐标列表
    public Map<Date, ChartData> values;
    // 明细列表
    public List<PinnedData> listData;
    // 原始数据列表
    public List<Record> originData;
}
