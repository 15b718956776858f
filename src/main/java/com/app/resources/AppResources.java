/*
 * Holds only named int constants, grouped into four nested holder classes, DrawableRes, LayoutRes,
 * IdRes and StringRes, with no methods or state of its own. Every field is a public static final
 * int set from a literal, so each is a compile-time constant that the Java compiler copies into
 * any class that reads it. Changing a number here therefore reaches other classes only after they
 * are recompiled. Nothing here derives or checks a value: each number is exactly the literal
 * written, and code reads an entry by its qualified name, such as AppResources.StringRes.ok.
 */
package com.app.resources;

/**
 * The outer class has no members besides the nested groups, so it acts purely as a namespace.
 * Every constant is a plain int, so passing, say, IdRes.title_bar where LayoutRes.title_bar_layout
 * is expected still compiles but yields a different number (2131427375 instead of 2130903268).
 */
public final class AppResources {
	/**
	 * Within this group the values rise in case-sensitive name order, not in declaration order.
	 * chat_bubble_left is lowest at 2130837587, ease_bg_button_satisfaction to ease_voice_unread
	 * run without gaps from 2130837608 to 2130837640, and the ee_ series carries straight on from
	 * 2130837641.
	 */
	public final static class DrawableRes {

		/**
		 * The 35 ee_ constants take the consecutive values 2130837641 to 2130837675 in string
		 * order of their names, so ee_1 is followed by ee_10 to ee_19 and only then by ee_2.
		 */
		public static final int ee_1 = 2130837641;
		public static final int ee_10 = 2130837642;
		public static final int ee_11 = 2130837643;
		public static final int ee_12 = 2130837644;
		public static final int ee_13 = 2130837645;
		public static final int ee_14 = 2130837646;
		public static final int ee_15 = 2130837647;
		public static final int ee_16 = 2130837648;
		public static final int ee_17 = 2130837649;
		public static final int ee_18 = 2130837650;
		public static final int ee_19 = 2130837651;
		/**
		 * Worked example: ee_2 is 2130837652, eleven above ee_1, not one above. Reaching ee_n by
		 * computing ee_1 + (n - 1) breaks for every n above 1; ee_1 + 1 lands on ee_10. To pick an
		 * ee_ constant by its number, name the field or map the number through a table.
		 */
		public static final int ee_2 = 2130837652;
		public static final int ee_20 = 2130837653;
		public static final int ee_21 = 2130837654;
		public static final int ee_22 = 2130837655;
		public static final int ee_23 = 2130837656;
		public static final int ee_24 = 2130837657;
		public static final int ee_25 = 2130837658;
		public static final int ee_26 = 2130837659;
		public static final int ee_27 = 2130837660;
		public static final int ee_28 = 2130837661;
		public static final int ee_29 = 2130837662;
		public static final int ee_3 = 2130837663;
		public static final int ee_30 = 2130837664;
		public static final int ee_31 = 2130837665;
		public static final int ee_32 = 2130837666;
		public static final int ee_33 = 2130837667;
		public static final int ee_34 = 2130837668;
		public static final int ee_35 = 2130837669;
		public static final int ee_4 = 2130837670;
		public static final int ee_5 = 2130837671;
		public static final int ee_6 = 2130837672;
		public static final int ee_7 = 2130837673;
		public static final int ee_8 = 2130837674;
		/**
		 * ee_9 closes the series at 2130837675. An added ee_36 would sort between ee_35 and ee_4,
		 * so appending it as 2130837676 would break the name-sorted order this block now follows.
		 */
		public static final int ee_9 = 2130837675;
		/**
		 * Not every number in the range has a field: after chat_bubble_right at 2130837588 the
		 * next value is 2130837608, leaving 19 numbers between them unnamed here.
		 */
		public static final int chat_bubble_left = 2130837587;
		public static final int chat_bubble_right = 2130837588;
		public static final int ease_bg_button_satisfaction = 2130837608;
		public static final int ease_btn_blue_normal_shape = 2130837609;
		public static final int ease_btn_blue_pressed_shape = 2130837610;
		public static final int ease_btn_blue_selector = 2130837611;
		public static final int ease_btn_cancel_bj = 2130837612;
		public static final int ease_btn_cancel_normal_shape = 2130837613;
		public static final int ease_btn_cancel_pressed_shape = 2130837614;
		public static final int ease_chat_item_file = 2130837615;
		public static final int ease_chat_video_mask_to = 2130837616;
		public static final int ease_chatfrom_bg = 2130837617;
		public static final int ease_chatfrom_bg_focused = 2130837618;
		public static final int ease_chatfrom_bg_normal = 2130837619;
		public static final int ease_chatfrom_voice_playing = 2130837620;
		public static final int ease_chatto_bg = 2130837621;
		public static final int ease_chatto_bg_focused = 2130837622;
		public static final int ease_chatto_bg_normal = 2130837623;
		public static final int ease_chatto_voice_playing = 2130837624;
		public static final int ease_default_avatar = 2130837625;
		public static final int ease_default_expression = 2130837626;
		public static final int ease_default_image = 2130837627;
		public static final int ease_delete_expression = 2130837628;
		public static final int ease_dot_emojicon_selected = 2130837629;
		public static final int ease_dot_emojicon_unselected = 2130837630;
		public static final int ease_icon_star_normal = 2130837631;
		public static final int ease_icon_star_select = 2130837632;
		public static final int ease_location_msg = 2130837633;
		public static final int ease_msg_state_fail_resend = 2130837634;
		public static final int ease_msg_state_fail_resend_pressed = 2130837635;
		public static final int ease_msg_state_failed_resend = 2130837636;
		public static final int ease_ratingbar_drawable = 2130837637;
		public static final int ease_timestampe_bg = 2130837638;
		public static final int ease_video_play_btn_small_nor = 2130837639;
		public static final int ease_voice_unread = 2130837640;
		/**
		 * ic_back_white, ic_launcher and ic_load_faield are not consecutive (2130837690, then
		 * 2130837747 and 2130837748). Names stand as spelled, since renaming any field breaks
		 * every source reference to it.
		 */
		public static final int ic_back_white = 2130837690;
		public static final int ic_launcher = 2130837747;
		public static final int ic_load_faield = 2130837748;
		public static final int tb_munion_icon = 2130837961;
		public static final int tb_munion_item_selector = 2130837962;
		public static final int titlebar_bg = 2130837970;
		/**
		 * The umeng_ entries keep name order but skip numbers: 2130837979, 2130837991, 2130837996
		 * and 2130837997 have no field. The group therefore cannot be walked by adding one to a
		 * value.
		 */
		public static final int umeng_common_gradient_green = 2130837976;
		public static final int umeng_common_gradient_orange = 2130837977;
		public static final int umeng_common_gradient_red = 2130837978;
		public static final int umeng_update_btn_check_off_focused_holo_light = 2130837980;
		public static final int umeng_update_btn_check_off_holo_light = 2130837981;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837982;
		public static final int umeng_update_btn_check_on_focused_holo_light = 2130837983;
		public static final int umeng_update_btn_check_on_holo_light = 2130837984;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837985;
		public static final int umeng_update_button_cancel_bg_focused = 2130837986;
		public static final int umeng_update_button_cancel_bg_normal = 2130837987;
		public static final int umeng_update_button_cancel_bg_selector = 2130837988;
		public static final int umeng_update_button_cancel_bg_tap = 2130837989;
		public static final int umeng_update_button_check_selector = 2130837990;
		public static final int umeng_update_button_ok_bg_focused = 2130837992;
		public static final int umeng_update_button_ok_bg_normal = 2130837993;
		public static final int umeng_update_button_ok_bg_selector = 2130837994;
		public static final int umeng_update_button_ok_bg_tap = 2130837995;
		public static final int umeng_update_dialog_bg = 2130837998;
		public static final int umeng_update_title_bg = 2130837999;
		public static final int umeng_update_wifi_disable = 2130838000;

	}
	/**
	 * Layout constants, each a distinct number from 2130903071 to 2130903268, listed in name
	 * order. The spacing is uneven, for example from 2130903094 for ease_widget_emojicon_tab_bar
	 * to 2130903191 for fullscreen_listitem_more_indicator. load_failed_layout sorts before
	 * loading_item because the underscore precedes the letter i.
	 */
	public final static class LayoutRes {

		public static final int app_update_dialog = 2130903071;
		public static final int chat_loading_head = 2130903077;
		public static final int chat_time_layout = 2130903081;
		public static final int download_notification_layout = 2130903087;
		public static final int ease_alert_dialog = 2130903088;
		public static final int ease_chat_message_list = 2130903089;
		public static final int ease_expression_gridview = 2130903090;
		public static final int ease_row_big_expression = 2130903091;
		public static final int ease_row_expression = 2130903092;
		public static final int ease_scroll_tab_item = 2130903093;
		public static final int ease_widget_emojicon_tab_bar = 2130903094;
		public static final int fullscreen_listitem_more_indicator = 2130903191;
		public static final int load_failed_layout = 2130903234;
		public static final int loading_item = 2130903235;
		public static final int loading_layout = 2130903236;
		public static final int mask_layout = 2130903237;
		public static final int title_bar_layout = 2130903268;


	}
	/**
	 * Id constants whose declaration order follows neither value nor name. current_action at
	 * 2131427868 comes first, while lv_message at 2131427340 is the smallest value, so finding a
	 * given number means scanning the whole block.
	 */
	public final static class IdRes {

		public static final int current_action = 2131427868;
		public static final int fullscreen_listitem_more_button = 2131427763;
		public static final int layout_load_failed = 2131427866;
		public static final int layout_loading = 2131427869;
		public static final int loading_indicator = 2131427867;
		public static final int mask = 2131427870;
		public static final int title_bar = 2131427375;
		public static final int tv_sub_title_bar = 2131427950;
		/**
		 * The four umeng_common_ ids take 2131427464 to 2131427467 in name order (notification,
		 * progress_bar, progress_text, title), which differs from their order here. Field order in
		 * the source has no effect on the values.
		 */
		public static final int umeng_common_notification = 2131427464;
		public static final int umeng_common_progress_bar = 2131427466;
		public static final int umeng_common_progress_text = 2131427467;
		public static final int umeng_common_title = 2131427465;
		public static final int umeng_update_content = 2131427432;
		public static final int umeng_update_frame = 2131427429;
		public static final int umeng_update_id_cancel = 2131427435;
		public static final int umeng_update_id_check = 2131427433;
		public static final int umeng_update_id_ok = 2131427434;
		public static final int alert_message = 2131427468;
		public static final int btn_cancel = 2131427455;
		public static final int btn_left_title_bar = 2131427951;
		public static final int btn_ok = 2131427469;
		public static final int btn_right_title_bar = 2131427952;
		public static final int chat_loading_head_height = 2131427445;
		public static final int chat_loading_head_progress = 2131427446;
		public static final int gridview = 2131427472;
		public static final int iv_expression = 2131427473;
		public static final int iv_icon = 2131427411;
		public static final int list = 2131427471;
		public static final int lv_message = 2131427340;
		public static final int message_fragment_head_view = 2131427444;
		public static final int scroll_view = 2131427474;
		public static final int tab_container = 2131427475;
		public static final int timestamp = 2131427345;
		/**
		 * title, tv_title and tv_title_bar are three distinct numbers (2131427458, 2131427400,
		 * 2131427487) and are not interchangeable.
		 */
		public static final int title = 2131427458;
		public static final int pb_progress = 2131427418;
		public static final int tv_apk_size = 2131427431;
		public static final int tv_desc = 2131427864;
		public static final int tv_name = 2131427397;
		public static final int tv_title = 2131427400;
		public static final int tv_title_bar = 2131427487;
		public static final int tv_version_name = 2131427430;
		public static final int chat_swipe_layout = 2131427470;

	}
	/**
	 * String constants, declared in runs separated by blank lines. Across the class the values
	 * follow case-sensitive name order. Names starting with an upper-case letter, from
	 * Did_not_download at 2131165198 to Whether_to_empty_all_chats at 2131165224, sit below every
	 * lower-case name, which starts at action_settings, 2131165230.
	 */
	public final static class StringRes {
		/**
		 * hello_world is declared first but its value, 2131165689, falls mid-range. Because every
		 * value is a literal, reordering these declarations changes nothing.
		 */
		public static final int hello_world = 2131165689;
		public static final int action_settings = 2131165230;
		public static final int app_name = 2131165246;
		public static final int blank = 2131165274;
		public static final int button_pushtotalk = 2131165277;
		public static final int button_send = 2131165278;
		public static final int cancel = 2131165282;
		public static final int connect_failuer_toast = 2131165323;
		public static final int downwaiting = 2131165500;
		public static final int error_send_invalid_content = 2131165616;
		public static final int is_down_please_wait = 2131165740;
		public static final int list_item_load_more = 2131165746;
		public static final int loading = 2131165747;
		public static final int move_up_to_cancel = 2131165882;
		public static final int network_error = 2131165886;
		public static final int no_more_messages = 2131165895;
		public static final int no_network_notice = 2131165896;
		public static final int no_network_promote = 2131165897;
		public static final int not_download = 2131165905;
		public static final int ok = 2131165916;
		public static final int press_to_exit = 2131165982;
		public static final int prompt = 2131165984;
		public static final int recoding_fail = 2131166002;
		public static final int release_to_cancel = 2131166021;
		public static final int sd_card_does_not_exist = 2131166049;
		public static final int send_fail = 2131166062;
		public static final int send_failure_please = 2131166063;
		public static final int setting_feedback_splash = 2131166085;
		public static final int str_recorder_recording = 2131166246;
		public static final int text_ack_msg = 2131166293;
		public static final int text_delivered_msg = 2131166306;
		public static final int transfertocs = 2131166407;

		/**
		 * The three app_update_ strings are consecutive in name order even though they are
		 * declared apart: apk_size 2131165248, desc 2131165249, version 2131165250.
		 */
		public static final int app_update_version = 2131165250;
		public static final int app_update_desc = 2131165249;
		/**
		 * The UM-prefixed strings, including UMTargetSize and UMUpdateSize declared here ahead of
		 * the rest, fill 2131165211 to 2131165223 with no gap. For example, UMTargetSize at
		 * 2131165218 falls between UMNotNow at 2131165217 and UMToast_IsUpdating at 2131165219.
		 */
		public static final int UMTargetSize = 2131165218;
		public static final int UMUpdateSize = 2131165222;
		public static final int app_update_apk_size = 2131165248;
		public static final int UMAppUpdate = 2131165211;
		public static final int UMBreak_Network = 2131165212;
		public static final int UMDialog_InstallAPK = 2131165213;
		public static final int UMGprsCondition = 2131165214;
		public static final int UMIgnore = 2131165215;
		public static final int UMNewVersion = 2131165216;
		public static final int UMNotNow = 2131165217;
		public static final int UMToast_IsUpdating = 2131165219;
		public static final int UMUpdateContent = 2131165220;
		public static final int UMUpdateNow = 2131165221;
		public static final int UMUpdateTitle = 2131165223;

		/**
		 * The four attach_ strings run 2131165253 to 2131165256 in name order: file, location,
		 * picture, take_pic.
		 */
		public static final int attach_file = 2131165253;
		public static final int attach_location = 2131165254;
		public static final int attach_picture = 2131165255;
		public static final int attach_take_pic = 2131165256;

		public static final int Did_not_download = 2131165198;
		public static final int Have_downloaded = 2131165203;
		public static final int cant_find_pictures = 2131165286;
		public static final int download_complate = 2131165496;
		public static final int download_size_x = 2131165497;
		public static final int download_start = 2131165498;
		public static final int File_does_not_exist = 2131165202;
		public static final int Send_voice_need_sdcard_support = 2131165208;
		public static final int Whether_to_empty_all_chats = 2131165224;
		public static final int Recording_without_permission = 2131165207;
		public static final int The_file_is_not_greater_than_10_m = 2131165209;
		public static final int Is_download_voice_click_later = 2131165204;
		public static final int Download_the_pictures_new = 2131165200;
		/**
		 * Download_the_pictures at 2131165199 comes just before Download_the_pictures_new at
		 * 2131165200, because a name sorts ahead of any longer name it is a prefix of.
		 */
		public static final int Download_the_pictures = 2131165199;
		public static final int Failed_to_download_file = 2131165201;
		public static final int The_recording_time_is_too_short = 2131165210;

		/**
		 * send_more_message at 2131166065 is followed directly by the six send_one_ strings,
		 * 2131166066 to 2131166071 from file to vedio. confirm_resend and resend sit far apart at
		 * 2131165317 and 2131166035.
		 */
		public static final int confirm_resend = 2131165317;
		public static final int resend = 2131166035;
		public static final int send_more_message = 2131166065;
		public static final int send_one_file = 2131166066;
		public static final int send_one_location = 2131166067;
		public static final int send_one_message = 2131166068;
		public static final int send_one_photo = 2131166069;
		public static final int send_one_record = 2131166070;
		public static final int send_one_vedio = 2131166071;
		public static final int picture = 2131165964;
		public static final int video = 2131166427;
		public static final int file = 2131165647;
		public static final int location_prefix = 2131165749;
		public static final int location_recv = 2131165750;
		public static final int message_content_beyond_limit = 2131165764;

		/**
		 * dynamic_expression and the three ease_chat_ debug strings hold 2131165503 to 2131165506
		 * in name order: close_debug 2131165504, debug_log 2131165505, open_debug 2131165506. As a
		 * result, open and close are not adjacent in value.
		 */
		public static final int ease_chat_open_debug = 2131165506;
		public static final int ease_chat_close_debug = 2131165504;
		public static final int ease_chat_debug_log = 2131165505;
		public static final int dynamic_expression = 2131165503;
		public static final int voice_prefix = 2131166431;
		/**
		 * robot_menu is the last field declared, at 2131166041. The largest string value is
		 * voice_prefix at 2131166431, just above video at 2131166427.
		 */
		public static final int robot_menu = 2131166041;
	}
}
