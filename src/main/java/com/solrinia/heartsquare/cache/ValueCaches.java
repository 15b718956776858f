/*
 * Holds one lazily built ValueCache for each single server value, each tied to one ApiRequests
 * call and one TTL. Every getter and clearAll is synchronized on the class, so a getter never runs
 * while a reset is half done. clearAll only drops the static references. The next getter call then
 * builds a new empty cache, while code still holding an old instance keeps its value.
 */
package com.solrinia.heartsquare.cache;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.request.ApiRequest;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.Address;
import com.solrinia.heartsquare.entity.DoctorSettings;
import com.solrinia.heartsquare.entity.FullReport;
import com.solrinia.heartsquare.entity.MemberAttribute;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.Renewal;
import com.solrinia.heartsquare.entity.Share;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.Task;
import com.solrinia.heartsquare.entity.UserStrip;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.entity.YDUser;

import java.util.List;

public class ValueCaches {

    private static ValueCache<List<Address>> addresses;
    private static ValueCache<StoreSettings> storeSettings;
    private static ValueCache<MemberAttribute> memberAttribute;
    private static ValueCache<Share> share;
    private static ValueCache<DoctorSettings> doctorSettings;
    private static ValueCache<List<Renewal>> renewals;
    private static ValueCache<String> text;
    private static ValueCache<UserStrip> userStrip;
    private static ValueCache<Task> task;
    private static ValueCache<YDDoctorProfile> doctorProfile;
    private static ValueCache<YDUser> ydUser;
    private static ValueCache<FullReport> finishedReport;
    private static ValueCache<OrderData> orderData;
    public static synchronized ValueCache<List<Address>> getAddresses() {
        if (null == addresses) {
            // A TypeToken captures the full List<Address> type so the response parses as a list,
            // which a class literal could not express. A TTL of 0 means the list never expires and
            // stays until refresh, set or clearAll.
            addresses = new ValueCache<List<Address>>(new TypeToken<List<Address>>() {
            }.getType(), new ValueCache.ValueFetcher() {

                @Override
                public ApiRequest fetch() {
                    return ApiRequests.getAddresses();
                }
            }, 0L);
        }
        return addresses;
    }

    public static synchronized ValueCache<StoreSettings> getStoreSettings() {
        if (null == storeSettings) {
            // Store settings expire after 5*60*60*1000 = 18,000,000 ms, or five hours.
            storeSettings = new ValueCache<StoreSettings>(StoreSettings.class,
                    new ValueCache.ValueFetcher() {

                        @Override
                        public ApiRequest fetch() {
                            return ApiRequests.getSettings();
                        }
                    }, 5 * 60 * 60 * 1000L);
        }
        return storeSettings;
    }

    public static synchronized ValueCache<MemberAttribute> getMemberAttribute() {
        if (null == memberAttribute) {
            // A TTL of 0 means this never expires on its own. Only refresh, set or clearAll
            // replaces it.
            memberAttribute = new ValueCache<MemberAttribute>(MemberAttribute.class,
                    new ValueCache.ValueFetcher() {

                        @Override
                        public ApiRequest fetch() {
                            return ApiRequests.getMe();
                        }
                    }, 0L);
        }
        return memberAttribute;
    }

    public static synchronized ValueCache<Share> getShare() {
        if (null == share) {
            // The share campaign is kept for 180*60*1000 = 10,800,000 ms, or three hours.
            share = new ValueCache<Share>(Share.class, new ValueCache.ValueFetcher() {

                @Override
                public ApiRequest fetch() {
                    return ApiRequests.getShareCampaign();
                }
            }, 180 * 60 * 1000L);
        }
        return share;
    }

    public static synchronized ValueCache<String> getText() {
        if (null == text) {
            // The notification text is kept for 5*60*1000 = 300,000 ms, or five minutes, the
            // shortest window here apart from the ones that never expire.
            text = new ValueCache<String>(String.class, new ValueCache.ValueFetcher() {

                @Override
                public ApiRequest fetch() {
                    return ApiRequests.getNewNotification();
                }
            }, 5 * 60 * 1000L);
        }
        return text;
    }

    public static synchronized ValueCache<UserStrip> getUserStrip() {
        if (null == userStrip) {
            // The strip type is kept for 10*60*1000 = 600,000 ms, or ten minutes.
            userStrip = new ValueCache<UserStrip>(UserStrip.class, new ValueCache.ValueFetcher() {

                @Override
                public ApiRequest fetch() {
                    return ApiRequests.getStripType();
                }
            }, 10 * 60 * 1000L);
        }
        return userStrip;
    }
    
    public static synchronized ValueCache<Task> getTask() {
        if (null == task) {
            // The current task is kept for three hours, the same window as the share campaign.
            task = new ValueCache<Task>(Task.class, new ValueCache.ValueFetcher() {

                @Override
                public ApiRequest fetch() {
                    return ApiRequests.getCurrentTask();
                }
            }, 180 * 60 * 1000L);
        }
        return task;
    }
    
    public static synchronized ValueCache<YDDoctorProfile> getDoctorProfile() {
        if (null == doctorProfile) {
            // The doctor profile is fetched by getMyDoctors and kept for three hours.
            doctorProfile = new ValueCache<YDDoctorProfile>(YDDoctorProfile.class, new ValueCache.ValueFetcher() {

                @Override
                public ApiRequest fetch() {
                   return ApiRequests.getMyDoctors();
                }
            }, 180 * 60 * 1000L);
        }
        return doctorProfile;
    }
    
    public static synchronized ValueCache<YDUser> getYdUser() {
        if (null == ydUser) {
            // The matched-user value is fetched by getMatchedUsers and kept for three hours.
            ydUser = new ValueCache<YDUser>(YDUser.class, new ValueCache.ValueFetcher() {

                @Override
                public ApiRequest fetch() {
                   return ApiRequests.getMatchedUsers();
                }
            }, 180 * 60 * 1000L);
        }
        return ydUser;
    }
    
    public static synchronized ValueCache<FullReport> getFinishedReport() {
        if (null == finishedReport) {
            // The "finished" argument is fixed, so this cache always holds the result of that one
            // report query, kept for three hours.
            finishedReport = new ValueCache<FullReport>(FullReport.class, new ValueCache.ValueFetcher() {

                @Override
                public ApiRequest fetch() {
                   return ApiRequests.getCurrentReport("finished");
                }
            }, 180 * 60 * 1000L);
        }
        return finishedReport;
    }
    
    public static synchronized ValueCache<OrderData> getOrderData() {
        if (null == orderData) {
            // The first-order data is fetched once and kept for three hours.
            orderData = new ValueCache<OrderData>(OrderData.class, new ValueCache.ValueFetcher() {

                @Override
                public ApiRequest fetch() {
                   return ApiRequests.getFirstOrder();
                }
            }, 180 * 60 * 1000L);
        }
        return orderData;
    }
    
    /**
     * storeSettings is not reset here, so it keeps its instance and value across clearAll. The
     * other fields are set to null and rebuilt by their getters on the next call.
     */
    public static synchronized void clearAll() {
        addresses = null;
        memberAttribute = null;
        share = null;
        doctorSettings = null;
        renewals = null;
        text = null;
        userStrip = null;
        task = null;
        doctorProfile = null;
        ydUser = null;
        finishedReport = null;
        orderData = null;
    }
}
