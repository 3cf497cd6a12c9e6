/*
 * Holds fixed int string resource ids, grouped under the nested StringIds class so that callers
 * refer to each one by name, as ResourceIds.StringIds.loading. There is no logic and there are no
 * methods. Most ids are set where they are declared, and five are left blank and filled in by a
 * static block. Java's class initialization runs that block before any of the five can be read, so
 * no call order is needed.
 */
package com.telreno.http;

/**
 * Declares no members of its own apart from the nested class, so it serves only as the outer name
 * for StringIds.
 */
public final class ResourceIds {

    /**
     * String resource ids.
     */
    public static final class StringIds {
        /**
         * A field given a constant initializer here is a compile-time constant, so javac copies
         * its value into each class that reads it. Changing such a value means recompiling those
         * readers as well, or they keep the old number.
         */
        public static final int app_name = 2131492894;
        public static final int loading = 2131493039;
        public static final int load_end = 2131493037;
        public static final int load_failed = 2131493038;
        /**
         * These five are blank finals with no initializer. The static block below must assign each
         * exactly once, or the class will not compile. Because they are not constant expressions,
         * readers load them at run time from the initialized class rather than inlining them.
         */
        public static final int net_tip_connect_error;
        public static final int net_tip_unknown_host;
        public static final int net_tip_parse_error;
        public static final int net_tip_timeout_error;
        public static final int net_tip_unknown_error;
        /**
         * The res_base_ ids are listed out of numeric order. Lookups go by field name, so the
         * order of declarations has no effect.
         */
        public static final int res_base_app_name = 2131493126;
        public static final int res_base_no = 2131493143;
        public static final int res_base_ok = 2131493145;
        public static final int res_base_tip_net_error = 2131493156;
        public static final int res_base_me = 2131493139;
        public static final int res_base_error = 2131493133;
        public static final int res_base_operate = 2131493146;
        public static final int res_base_account = 2131493123;
        public static final int res_base_add = 2131493124;
        public static final int res_base_avatar = 2131493127;
        public static final int res_base_exit = 2131493134;
        public static final int res_base_password = 2131493147;
        public static final int res_base_cancel = 2131493130;
        public static final int res_base_list_is_empty = 2131493137;
        public static final int res_base_search = 2131493154;
        public static final int res_base_more = 2131493140;
        public static final int res_base_failure = 2131493135;
        public static final int res_base_name = 2131493141;
        public static final int res_base_next = 2131493142;
        public static final int res_base_period = 2131493149;
        public static final int res_base_discounts = 2131493132;
        public static final int res_base_no_result = 2131493144;
        public static final int res_base_pdd = 2131493148;
        public static final int res_base_coupon = 2131493131;
        public static final int res_base_share = 2131493155;
        public static final int res_base_red_packet = 2131493152;
        public static final int res_base_input_correct_data = 2131493136;
        public static final int res_base_back = 2131493128;
        public static final int res_base_login = 2131493138;
        public static final int res_base_register = 2131493153;
        public static final int res_base_please_open_camera_permission = 2131493150;
        public static final int res_base_please_open_storage_permission = 2131493151;
        public static final int res_base_camera = 2131493129;
        public static final int res_base_album = 2131493125;

        /**
         * These eight ids run from 2131492896 to 2131492903 with no gaps, but they are declared
         * out of order. Keep that range in mind when placing a new id near it.
         */
        public static final int base_qr_tip_open_camera = 2131492901;
        public static final int base_qr_tip_open_url = 2131492902;
        public static final int base_qr_title = 2131492903;
        public static final int base_qr_hint = 2131492898;
        public static final int base_qr_album_title = 2131492897;
        public static final int base_data_loading = 2131492896;
        public static final int base_qr_scan_result = 2131492900;
        public static final int base_qr_pic_parse_error = 2131492899;

        /**
         * From abc_action_bar_home_description through abc_toolbar_collapse_description, the
         * values rise by exactly one per line, from 2131492864 to 2131492892. The sequence then
         * skips to 2131492895 at appbar_scrolling_view_behavior.
         */
        public static final int abc_action_bar_home_description = 2131492864;
        public static final int abc_action_bar_up_description = 2131492865;
        public static final int abc_action_menu_overflow_description = 2131492866;
        public static final int abc_action_mode_done = 2131492867;
        public static final int abc_activity_chooser_view_see_all = 2131492868;
        public static final int abc_activitychooserview_choose_application = 2131492869;
        public static final int abc_capital_off = 2131492870;
        public static final int abc_capital_on = 2131492871;
        public static final int abc_font_family_body_1_material = 2131492872;
        public static final int abc_font_family_body_2_material = 2131492873;
        public static final int abc_font_family_button_material = 2131492874;
        public static final int abc_font_family_caption_material = 2131492875;
        public static final int abc_font_family_display_1_material = 2131492876;
        public static final int abc_font_family_display_2_material = 2131492877;
        public static final int abc_font_family_display_3_material = 2131492878;
        public static final int abc_font_family_display_4_material = 2131492879;
        public static final int abc_font_family_headline_material = 2131492880;
        public static final int abc_font_family_menu_material = 2131492881;
        public static final int abc_font_family_subhead_material = 2131492882;
        public static final int abc_font_family_title_material = 2131492883;
        public static final int abc_search_hint = 2131492884;
        public static final int abc_searchview_description_clear = 2131492885;
        public static final int abc_searchview_description_query = 2131492886;
        public static final int abc_searchview_description_search = 2131492887;
        public static final int abc_searchview_description_submit = 2131492888;
        public static final int abc_searchview_description_voice = 2131492889;
        public static final int abc_shareactionprovider_share_with = 2131492890;
        public static final int abc_shareactionprovider_share_with_application = 2131492891;
        public static final int abc_toolbar_collapse_description = 2131492892;
        public static final int appbar_scrolling_view_behavior = 2131492895;
        public static final int bottom_sheet_behavior = 2131492904;
        public static final int character_counter_pattern = 2131492905;
        public static final int password_toggle_content_description = 2131493096;
        public static final int path_password_eye = 2131493097;
        public static final int path_password_eye_mask_strike_through = 2131493098;
        public static final int path_password_eye_mask_visible = 2131493099;
        public static final int path_password_strike_through = 2131493100;
        /**
         * The nine permission_name_ ids are consecutive, running from 2131493102 to 2131493110 in
         * declaration order.
         */
        public static final int permission_name_calendar = 2131493102;
        public static final int permission_name_camera = 2131493103;
        public static final int permission_name_contacts = 2131493104;
        public static final int permission_name_location = 2131493105;
        public static final int permission_name_microphone = 2131493106;
        public static final int permission_name_phone = 2131493107;
        public static final int permission_name_sensors = 2131493108;
        public static final int permission_name_sms = 2131493109;
        public static final int permission_name_storage = 2131493110;
        public static final int search_menu_title = 2131493158;
        public static final int status_bar_notification_info_overflow = 2131493160;

        static {
            // Assigns the blank finals in a different order from their declarations:
            // net_tip_unknown_host is declared second but set last. The order is harmless because
            // nothing inside the block reads these fields. The five receive 2131493087 through
            // 2131493091 in turn, so a sixth id added here needs its own declaration above as well
            // as its assignment.
            net_tip_connect_error = 2131493087;
            net_tip_parse_error = 2131493088;
            net_tip_timeout_error = 2131493089;
            net_tip_unknown_error = 2131493090;
            net_tip_unknown_host = 2131493091;
        }
    }
}
