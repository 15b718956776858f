/*
 * Holds one lazily built EntityCache per entity type. Each cache pairs a capacity, a value class
 * used to parse responses, an ApiRequests call that takes the key, and a time-to-live. Each getter
 * builds its cache on first use and returns that same instance afterwards.
 */
package com.solrinia.heartsquare.cache;

import com.solrinia.core.request.ApiRequest;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.Coupon;
import com.solrinia.heartsquare.entity.FullReport;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.SimpleTaskStat;
import com.solrinia.heartsquare.entity.TaskEntries;
import com.solrinia.heartsquare.entity.TaskItems;
import com.solrinia.heartsquare.entity.TaskTemplateItems;
import com.solrinia.heartsquare.entity.UserInfo;

public class EntityCaches {

    private static EntityCache<UserInfo> userInfoCache;
    private static EntityCache<Product> productCache;
    private static EntityCache<TaskTemplateItems> taskTemplateItemsCache;
    private static EntityCache<TaskItems> taskItemsCache;
    private static EntityCache<TaskEntries> taskEntriesCache;
    private static EntityCache<SimpleTaskStat> simpleTaskStatCache;
    private static EntityCache<FullReport> fullReportCache;
    private static EntityCache<Coupon> couponCache;
    
    public static EntityCache<UserInfo> getUserInfoCache() {
        if (userInfoCache == null) {
            // Holds up to 100 users. The key is passed straight to ApiRequests.getUser. The TTL is
            // 5*60*60*1000 = 18,000,000 ms, so the whole store is cleared every five hours.
            userInfoCache = new EntityCache<UserInfo>(100, UserInfo.class, new EntityCache.KeyFetcher() {

                @Override
                public ApiRequest fetch(String key) {
                    return ApiRequests.getUser(key);
                }
            }, 5 * 60 * 60 * 1000L);
        }
        return userInfoCache;
    }

    public static EntityCache<Product> getProductCache() {
        if (productCache == null) {
            // Holds up to 50 products with the same five-hour window as users.
            productCache = new EntityCache<Product>(50, Product.class, new EntityCache.KeyFetcher() {

                @Override
                public ApiRequest fetch(String key) {
                    return ApiRequests.getProduct(key);
                }
            }, 5 * 60 * 60 * 1000L);
        }
        return productCache;
    }
    
    public static EntityCache<Coupon> getCouponCache() {
        if (couponCache == null) {
            // With a 100 ms TTL, any check made more than a tenth of a second after the window
            // started empties the whole coupon store. Entries therefore rarely last from one call
            // to the next.
            couponCache = new EntityCache<Coupon>(50, Coupon.class, new EntityCache.KeyFetcher() {

                @Override
                public ApiRequest fetch(String key) {
                    return ApiRequests.getCoupon(key);
                }
            }, 100L);
        }
        return couponCache;
    }
    
    public static EntityCache<TaskTemplateItems> getTaskTemplateItemsCache() {
        if (taskTemplateItemsCache == null) {
            // The key goes to getTemplateItems with a fixed second argument of 0. The TTL is
            // 180*60*1000 = 10,800,000 ms, or three hours.
            taskTemplateItemsCache = new EntityCache<TaskTemplateItems>(100,TaskTemplateItems.class,new EntityCache.KeyFetcher() {

                @Override
                public ApiRequest fetch(String key) {
                    return ApiRequests.getTemplateItems(key,0);
            }
            }, 180 * 60 * 1000L);
        }
        return taskTemplateItemsCache;
    }
    
    public static EntityCache<TaskItems> getTaskItemsCache() {
        if (taskItemsCache == null) {
            // Uses the same pattern as template items: a fixed 0 argument and a three-hour window
            // for up to 100 entries.
            taskItemsCache = new EntityCache<TaskItems>(100, TaskItems.class,new EntityCache.KeyFetcher() {

                @Override
                public ApiRequest fetch(String key) {
                    return ApiRequests.getTaskItems(key,0);
            }
            }, 180 * 60 * 1000L);
        }
        return taskItemsCache;
    }
    
    public static EntityCache<TaskEntries> getTaskEntriesCache() {
        if (taskEntriesCache == null) {
            // Task entries use the same 0 argument and three-hour window.
            taskEntriesCache = new EntityCache<TaskEntries>(100, TaskEntries.class,new EntityCache.KeyFetcher() {

                @Override
                public ApiRequest fetch(String key) {
                    return ApiRequests.getTaskEntries(key,0);
            }
            }, 180 * 60 * 1000L);
        }
        return taskEntriesCache;
    }
    
    public static EntityCache<SimpleTaskStat> getSimpleTaskStatCache() {
        if (simpleTaskStatCache == null) {
            // Holds up to 100 task stats, fetched per key by getTaskStats and cleared every three
            // hours.
            simpleTaskStatCache = new EntityCache<SimpleTaskStat>(100, SimpleTaskStat.class,new EntityCache.KeyFetcher() {

                @Override
                public ApiRequest fetch(String key) {
                    return ApiRequests.getTaskStats(key);
            }
            }, 180 * 60 * 1000L);
        }
        return simpleTaskStatCache;
    }
    
    public static EntityCache<FullReport> getFullReportCache() {
        if (fullReportCache == null) {
            // Holds up to 100 full reports with a five-hour window, the same as users.
            fullReportCache = new EntityCache<FullReport>(100,FullReport.class,new EntityCache.KeyFetcher() {

                @Override
                public ApiRequest fetch(String key) {
                    return ApiRequests.getReport(key);
            }
            }, 5 * 60 * 60 * 1000L);
        }
        return fullReportCache;
    }
}
