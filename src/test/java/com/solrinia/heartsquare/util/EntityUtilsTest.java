package com.solrinia.heartsquare.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Hospitals and regions are indexed by the first letter of their names' pinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityUtilsTest {

    @Test
    public void chineseNameIsIndexedByPinyinInitial() {
        assertEquals("B", EntityUtils.getIndexLetter("北京协和医院"));
        assertEquals("S", EntityUtils.getIndexLetter("shanghai"));
        assertEquals("#", EntityUtils.getIndexLetter("301医院"));
    }
}
