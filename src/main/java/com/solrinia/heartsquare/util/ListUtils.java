/*
 * Returns a list's size, counting a null list as empty.
 */
package com.solrinia.heartsquare.util;

import java.util.List;

public class ListUtils {
    public static int size(List list){
        return list == null ? 0 : list.size();
    }
}
