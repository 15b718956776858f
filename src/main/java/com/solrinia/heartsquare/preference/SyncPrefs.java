/*
 * Holds a group of typed preference items in a file chosen at runtime. Every field stays null
 * until initPreferenceFile opens the named PrefsFile and binds each item to its key and default,
 * so that call must come before any item is read. Calling it again rebinds all of them to the new
 * file. The stored key strings, not the field names, identify the persisted values.
 */
package com.solrinia.heartsquare.preference;

import com.solrinia.core.storage.PrefsFile;
import com.solrinia.core.storage.PrefsFile.PrefItem;
import com.solrinia.core.util.Logger;

public class SyncPrefs {

    /**
     * Defaults to Long.MAX_VALUE, unlike every other Long item here, which defaults to 0.
     */
    public static PrefItem<Long> recordTimeFromServer;

    public static PrefItem<Boolean> hasSyncFromServer;

    public static PrefItem<Long> updateTimeFromServer;

    public static PrefItem<Long> syncWithServerTime;

    public static PrefItem<Long> syncWithMeterTime;

    public static PrefItem<Long> oldestSendMeterSyncPushTime;

    /**
     * One of four Boolean items that default to true; the others are
     * checkResetMeterAvailableAmount, checkReadMeterAvailableAmount and
     * syncStatusHasUpdateToServer.
     */
    public static PrefItem<Boolean> needSendMeterSyncPush;

    public static PrefItem<Boolean> isSyncWithServerFailed;

    public static PrefItem<Boolean> buyVipSuccess;

    public static PrefItem<Integer> lastSyncedRecordId;

    public static PrefItem<String> storeInvoiceInfo;

    public static PrefItem<Boolean> needSyncMeterAfterTest;

    public static PrefItem<Boolean> checkResetMeterAvailableAmount;

    public static PrefItem<Boolean> checkReadMeterAvailableAmount;

    public static PrefItem<Integer> statusGs250;

    public static PrefItem<Long> latestUploadErrorTime;

    public static PrefItem<Boolean> syncStatusHasUpdateToServer;

    public static PrefItem<Boolean> autoSync;

    /**
     * Defaults to -1, so a value never stored stays distinct from a stored 0.
     */
    public static PrefItem<Integer> leftAvailableAmount;

    public static PrefItem<String> storeInvoiceDedicatedInfo;

    public static PrefItem<String> lastAddressEdit;

    public static PrefItem<Integer> devFeedbackCount;

    public static PrefItem<Boolean> hasSendAppointmentNotification;

    public static PrefItem<Boolean> hasShowDoctorInvalidDialog;

    public static PrefItem<Long> latestSyncServerTime;

    public static PrefItem<Boolean> needSyncFromServer;

    public static PrefItem<String> latestSyncStatusDetail;

    public static PrefItem<Boolean> hasRemindFreeStripShipping;

    /**
     * Its key is spelled has_remind_free_strip_pendding; changing that string would read a
     * different stored entry and lose the old one.
     */
    public static PrefItem<Boolean> hasRemindFreeStripPending;

    public static PrefItem<Boolean> isNeedReloadUserStrip;

    public static PrefItem<Boolean> hasMeasureError;

    public static PrefItem<Long> lastedTaskProgressTips;

    public static PrefItem<String> lastedDoctorSelectedCity;

    public static PrefItem<String> lastedYdDoctorId;

    public static PrefItem<String> lastedHasReadMessage;

    public static PrefItem<Boolean> hadRemindMembershipUpgrade;

    public static PrefItem<Boolean> hadRemindDoctorReport;

    public static PrefItem<Boolean> hadRemindCustomMissionGuide;

    public static PrefItem<Boolean> hadShowFinishFirstTaskDialog;

    public static PrefItem<Boolean> hadShowCouponTaskDialog;

    public static PrefItem<Boolean> couponTaskMissionComplete;

    public static PrefItem<Boolean> hadShowRedPacketTip;

    private final static String TAG = SyncPrefs.class.getSimpleName();

    public static void initPreferenceFile(String fileName) {
        Logger.d(TAG, "initPreferenceFile fileName: %s", fileName);
        // Each call opens the named file and replaces every field, so code still holding an
        // earlier PrefItem keeps reading the previous file.
        PrefsFile prefs = PrefsFile.open(fileName);
        // Every field is bound in this list; a field added above but left out here stays null and
        // throws a NullPointerException when used.
        recordTimeFromServer = prefs.item("record_time_from_server", Long.MAX_VALUE);
        hasSyncFromServer = prefs.item("has_sync_from_server", false);
        updateTimeFromServer = prefs.item("update_time_from_server", 0L);
        syncWithServerTime = prefs.item("sync_with_server_time", 0L);
        isSyncWithServerFailed = prefs.item("is_sync_with_server_failed", false);
        needSyncFromServer = prefs.item("need_sync_from_server", false);
        syncWithMeterTime = prefs.item("sync_with_meter_time", 0L);
        buyVipSuccess = prefs.item("buy_vip_success", false);
        storeInvoiceInfo = prefs.item("store_invoice_info", "");
        oldestSendMeterSyncPushTime = prefs.item("oldest_send_meter_sync_push_time", 0L);
        needSendMeterSyncPush = prefs.item("need_send_meter_sync_push", true);
        needSyncMeterAfterTest = prefs.item("need_sync_meter_after_test", false);
        lastSyncedRecordId = prefs.item("last_synced_record_id", 0);
        checkResetMeterAvailableAmount = prefs.item("check_reset_meter_available_amount", true);
        checkReadMeterAvailableAmount = prefs.item("check_read_meter_available_amount", true);
        statusGs250 = prefs.item("status_gs250", 0);
        latestUploadErrorTime = prefs.item("latest_upload_error_time", 0L);
        syncStatusHasUpdateToServer = prefs.item("sync_status_has_update_to_server", true);
        autoSync = prefs.item("auto_sync", false);
        leftAvailableAmount = prefs.item("left_available_amount", -1);
        storeInvoiceDedicatedInfo = prefs.item("store_invoice_dedicated_info", "");
        lastAddressEdit = prefs.item("last_address_edit", "");
        devFeedbackCount = prefs.item("dev_feedback_count", 0);
        hasSendAppointmentNotification = prefs.item("has_send_appointment_notification", false);
        hasShowDoctorInvalidDialog = prefs.item("has_show_doctor_invalid_dialog", false);
        latestSyncServerTime = prefs.item("latest_sync_server_time", 0L);
        latestSyncStatusDetail = prefs.item("latest_sync_status_detail", "");
        hasRemindFreeStripShipping = prefs.item("has_remind_free_strip_shipping", false);
        isNeedReloadUserStrip = prefs.item("is_need_reload_user_strip", false);
        hasMeasureError = prefs.item("has_measure_error", false);
        lastedDoctorSelectedCity = prefs.item("lasted_doctor_selected_city", "");
        lastedHasReadMessage = prefs.item("lasted_has_read_message", "");
        hasRemindFreeStripPending = prefs.item("has_remind_free_strip_pendding", false);
        lastedTaskProgressTips = prefs.item("lasted_task_progress_tips", 0L);
        lastedYdDoctorId = prefs.item("lasted_yd_doctor_id", "");
        hadRemindMembershipUpgrade = prefs.item("had_remind_membership_upgrade", false);
        hadRemindDoctorReport = prefs.item("had_remind_doctor_report", false);
        hadRemindCustomMissionGuide = prefs.item("had_remind_custom_mission_guide", false);
        hadShowFinishFirstTaskDialog = prefs.item("had_show_finish_first_task_dialog", false);
        hadShowCouponTaskDialog = prefs.item("had_show_coupon_task_dialog", false);
        couponTaskMissionComplete = prefs.item("coupon_task_mission_complete", false);
        hadShowRedPacketTip = prefs.item("had_show_red_packet_tip", false);
    }

}
