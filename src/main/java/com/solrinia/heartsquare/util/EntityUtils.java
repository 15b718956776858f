/*
 * Reshapes entity lists for charts and indexed lists. The chart helpers build a ChartHolder whose
 * keys list holds end-of-period dates in insertion order, each mapped to an empty ChartData
 * bucket. splitRecords divides records into two point series. buildIndexedList groups items by an
 * uppercase initial taken from toPinyin and flattens the groups into header rows and item rows.
 * mergePageData folds a newly loaded page into the existing page data.
 */
package com.solrinia.heartsquare.util;

import android.text.TextUtils;

import com.solrinia.heartsquare.entity.ChartData;
import com.solrinia.heartsquare.entity.ChartHolder;
import com.solrinia.heartsquare.entity.Hospital;
import com.solrinia.heartsquare.entity.IndexableItem;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.entity.Region;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EntityUtils {


    /**
     * Merges in place into current. A later page is appended; the same or an earlier page replaces
     * current's content.
     */
    public static void mergePageData(PageData current, PageData incoming) {
        // Empty no need to merge
        if (incoming == null || incoming.getSize() == 0) {
            // A missing or empty second page only recomputes current's totals.
            current.updateTotalNum();
            return;
        }

        // For example, current on page 1 and incoming page 2 appends the new page, while incoming
        // page 1 again replaces the content.
        if (current.getCurPage() < incoming.getCurPage()) {
            current.appendPage(incoming);
        } else {
            current.replaceWith(incoming);
        }
    }

    /**
     * Expects records ordered newest first. Starting at the end of the newest record's day, it
     * steps back interval days at a time until a bucket end is no later than the oldest record.
     * Example: interval 7, newest on day 20 and oldest on day 5 gives buckets ending on days 20,
     * 13 and 6, the last reaching past day 5. Keys come out newest first, and a null or empty list
     * gives an empty holder.
     */
    public static ChartHolder buildChartHolderWithInterval(List<Record> records,com.echo.holographlibrary.ChartPeriod curDimension) {

        ChartHolder holder = new ChartHolder();
        List<Date> keys = new ArrayList<Date>();
        Map<Date, ChartData> values = new HashMap<Date, ChartData>();
        holder.keys = keys;
        holder.values = values;

        if(CommonUtils.isEmpty(records)){
            return holder;
        }

        Date firstDate;
        Date lastDate ;
        firstDate = records.get(0).getMeasureDate();//from new to old
        lastDate = records.get(records.size() - 1).getMeasureDate();

        int interval = curDimension.getDays();
        Date start;
        Date end = DateUtils2.endOfDay(firstDate);

        while (end.getTime() > lastDate.getTime()) {
            start = DateUtils2.subtractDays(end, interval);
            ChartData chartData = new ChartData(start,end, null);
            values.put(end, chartData);
            keys.add(end);
            end = start;
        }
        return holder;
    }


    /**
     * merge all records into one chart data for each day
     */
    public static ChartHolder buildChartHolder(List<Record> records) {
        ChartHolder holder = new ChartHolder();
        List<Date> keys = new ArrayList<Date>();
        Map<Date, ChartData> values = new HashMap<Date, ChartData>();
        holder.keys = keys;
        holder.values = values;

        Iterator<Record> iter = records.iterator();
        Record record;

        while (iter.hasNext()) {
            record = iter.next();

            Date end = DateUtils2.endOfDay(record.getMeasureDate());
            Date start = DateUtils2.startOfDay(record.getMeasureDate());

            if (!values.containsKey(end)) {
                values.put(end, new ChartData(start,end, null));
                keys.add(end);
            }
        }
        return holder;
    }

    /**
     * split records into two parts: not aftermeal and aftermeal
     */
    public static com.echo.holographlibrary.PointSeries[] splitRecords(List<Record> records, com.echo.holographlibrary.ChartPeriod interval) {
        return partitionRecords(records);
    }



    /**
     * Always returns two series: index 0 holds records where isNotAfterMeal is true and index 1
     * holds the rest. Input order is kept within each series, and both series are empty for null
     * or empty input.
     */
    private static com.echo.holographlibrary.PointSeries[] partitionRecords(List<Record> records) {

        com.echo.holographlibrary.PointSeries notAfterMealPoints = new com.echo.holographlibrary.PointSeries();
        com.echo.holographlibrary.PointSeries afterMealPoints = new com.echo.holographlibrary.PointSeries();

        if(CommonUtils.isEmpty(records)){
            return new  com.echo.holographlibrary.PointSeries[]{notAfterMealPoints,afterMealPoints};
        }

        for (Record record : records) {
            if (record.isNotAfterMeal()) {
                notAfterMealPoints.addPoint(new com.echo.holographlibrary.RecordPoint(record));
            } else {
                afterMealPoints.addPoint(new com.echo.holographlibrary.RecordPoint(record));
            }
        }

        return new  com.echo.holographlibrary.PointSeries[]{notAfterMealPoints,afterMealPoints};
    }

    /**
     * Items in a group keep their order from origin. Each group becomes one header row (type 1,
     * carrying the letter) followed by its items as type 0 rows. Hospital rows also carry the
     * hospital name.
     */
    public static <T> List<IndexableItem<T>> buildIndexedList(List<T> origin) {
        List<IndexableItem<T>> result = new ArrayList<IndexableItem<T>>();
        Map<String, List<T>> indexedMap = new HashMap<String, List<T>>();
        for (int i = 0; i < origin.size(); i++) {
            T item = origin.get(i);
            String indexLetter = "";
            if (item instanceof Hospital) {
                indexLetter = getIndexLetter(((Hospital) item).getName());
            } else if (item instanceof Region) {
                indexLetter = getIndexLetter(((Region) item).getName());
            } else if (item instanceof String) {
                indexLetter = getIndexLetter((String) item);
            }
            if (indexedMap.containsKey(indexLetter)) {
                indexedMap.get(indexLetter).add(item);
            } else {
                List<T> list = new ArrayList<T>();
                list.add(item);
                indexedMap.put(indexLetter, list);
            }
        }

        Iterator<String> iterator = indexedMap.keySet().iterator();
        List<String> indexList = new ArrayList<String>();
        while (iterator.hasNext()) {
            indexList.add(iterator.next());
        }

        // Sorting is needed because HashMap key order is undefined. String.compareTo orders by
        // UTF-16 code, so "#" sorts before "A" and has to be moved to the end below.
        Collections.sort(indexList, new Comparator<Object>() {

            @Override
            public int compare(Object arg0, Object arg1) {
                return compareKeys((String) arg0, (String) arg1);
            }

            private int compareKeys(String str1, String str2) {
                return str1.compareTo(str2);
            }

        });

        // "#" (non-letter) group goes last
        if (indexList.size() > 0 && "#".equals(indexList.get(0))) {
            indexList.add(indexList.remove(0));
        }

        for (int i = 0; i < indexList.size(); i++) {
            result.add(new IndexableItem<T>(1, indexList.get(i)));

            List<T> list = indexedMap.get(indexList.get(i));
            for (int j = 0; j < list.size(); j++) {
                T item = list.get(j);
                if (item instanceof Hospital) {
                    result.add(new IndexableItem<T>(0, item, ((Hospital) item).getName()));
                } else if (item instanceof Region) {
                    result.add(new IndexableItem<T>(0, item));
                } else if (item instanceof String) {
                    result.add(new IndexableItem<T>(0, item));
                }
            }
        }
        return result;
    }

    /**
     * Takes the first character of toPinyin's output and uppercases it, keeping it only if it lies
     * in A–Z. Null or blank input, an exception, or empty output all give "#". For example, an
     * output of "3d" gives "3", which is not a letter, so the result is "#".
     */
    public static String getIndexLetter(String name) {
        String indexLetter = null;
        if (name != null && name.trim().length() != 0) {
            try {
                indexLetter = toPinyin(name);
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(indexLetter)) {
                indexLetter = "#";
            } else {
                indexLetter = indexLetter.substring(0, 1).toUpperCase();
                String candidate = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
                if (candidate.indexOf(indexLetter) == -1) {
                    indexLetter = "#";
                }
            }

        } else {
            indexLetter = "#";
        }
        return indexLetter;
    }

    /**
     * Tokens of type 2 add their original text and every other token adds its pinyin field. The
     * whole result is lowercased, and it is the empty string when the tokenizer returns null or no
     * tokens.
     */
    public static String toPinyin(String name) {
        ArrayList<PinyinUtils.PinyinToken> tokens = PinyinUtils.getInstance().tokenize(name);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (PinyinUtils.PinyinToken token : tokens) {
                if (2 == token.type) {
                    sb.append(token.text);
                } else {
                    sb.append(token.pinyin);
                }
            }
        }
        return sb.toString().toLowerCase();
    }
}
