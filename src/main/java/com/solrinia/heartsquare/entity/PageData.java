/*
 * Holds one page of a paged JSON list (total_num, cur_num, cur_page, data) and also serves as the
 * accumulated list that later pages merge into. appendPage and replaceWith copy the counters from
 * the incoming page and add its items. prependPage inserts items at the front. removeItem either
 * removes one item in place or trims the list back to whole pages.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageData<T> {

    public static final int DELETE_DATA_NOT_RELOAD = 0;

    @SerializedName(value = "total_num")
    private int totalNum;
    @SerializedName(value = "cur_num")
    private int curNum;
    @SerializedName(value = "cur_page")
    private int curPage;

    private List<T> data;

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getCurNum() {
        return curNum;
    }

    public void setCurNum(int curNum) {
        this.curNum = curNum;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public T getItem(int position) {
        // Returns null when data is null or the position is past the end; a negative position
        // still throws from List.get.
        return data != null && position < data.size() ? data.get(position) : null;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    /**
     * Does nothing when either list is null. Otherwise the counters come from the new page, and
     * its data must be non-null for addAll.
     */
    public void appendPage(PageData<T> page) {
        if (page == null || data == null) {
            return;
        }
        setTotalNum(page.getTotalNum());
        setCurNum(page.getCurNum());
        setCurPage(page.getCurPage());

        data.addAll(page.getData());
    }

    public void prependPage(PageData<T> page) {
        // Both page and data must be non-null, and the counters are left unchanged.
        data.addAll(0, page.getData());
    }

    public void replaceWith(PageData<T> page) {
        // When this check returns early, the existing items are kept rather than cleared.
        if (page == null || data == null) {
            return;
        }
        data.clear();
        appendPage(page);
    }

    public void updateTotalNum() {
        if (data != null) {
            setTotalNum(data.size());
        }
    }

    public int getSize() {
        return data == null ? 0 : data.size();
    }

    /**
     * curNum must be nonzero. Example with curNum 10: position 25 gives curP 3, so curPage becomes
     * 2, items from index 20 onward are dropped, and 3 is returned. Position 5 gives curP 1: if
     * totalNum exceeds the loaded size, nothing changes and 1 is returned; otherwise the item is
     * removed, totalNum drops by one, and 0 is returned.
     */
    public int removeItem(int position) {
        int curP = (curNum + position) / curNum;
        int dataSize = data.size();
        if (curP > 1) {
            curPage = curP - 1;
            int removeStartIndex = (curP - 1) * curNum;
            for (int i = (data.size() - 1); i >= removeStartIndex; i--) {
                data.remove(i);
            }
        } else {
            if (totalNum > dataSize) {
                return curP;
            }
            data.remove(position);
            totalNum -= 1;
            curP = 0;
        }
        return curP;
    }
}
