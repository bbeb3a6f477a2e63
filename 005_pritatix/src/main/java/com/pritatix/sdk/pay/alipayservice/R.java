package com.pritatix.sdk.pay.alipayservice;

public final class R {
    public R() {
    }

    public static final class dimen {
        public static final int gm_title_size = 2130903040;
        public static final int icon_size = 2130903041;
        public static final int icon_size_login = 2130903042;
        public static final int icon_size_login_bg = 2130903043;
        public static final int icon_size_login_bg_portrait = 2130903044;
        public static final int icon_size_login_portrait = 2130903045;
        public static final int icon_size_login_press = 2130903046;
        public static final int icon_size_login_small = 2130903047;
        public static final int icon_size_login_small_portrait = 2130903048;
        public static final int login_link_icon_size = 2130903049;
        public static final int login_link_text_size = 2130903050;
        public static final int login_link_text_size_portrait = 2130903051;
        public static final int logo_height = 2130903052;
        public static final int logo_width = 2130903053;
        public static final int lt_button_size = 2130903054;
        public static final int lt_content_size = 2130903055;
        public static final int lt_real_name_authority_layout_padding = 2130903058;
        public static final int lt_real_name_authority_title_text_size = 2130903059;
        public static final int lt_title_size = 2130903060;
        public static final int margin_left_text = 2130903061;
        public static final int margin_line = 2130903062;
        public static final int margin_top_text_login = 2130903063;
        public static final int text_size_login = 2130903064;

        public dimen() {
        }
    }

    public static final class style {
        public static final int AppBasePritatix = 2131230720;
        public static final int CommonCloseBtn = 2131230721;
        public static final int CommonDivideView = 2131230722;
        public static final int CommonGoBackBtn = 2131230723;
        public static final int CustomDialog = 2131230724;
        public static final int CustomProgressDialog = 2131230725;
        public static final int LtCommonDialog = 2131230726;
        public static final int LtNotTransparent = 2131230727;
        public static final int LtTransparent = 2131230728;
        public static final int NotFullPritatix = 2131230729;
        public static final int TransparentPritatix = 2131230730;
        public static final int lt_commonSubmitBtn = 2131230731;

        public style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int lt_10001 = 2131165185;
        public static final int lt_10002 = 2131165186;
        public static final int lt_10003 = 2131165187;
        public static final int lt_10004 = 2131165188;
        public static final int lt_10005 = 2131165189;
        public static final int lt_10006 = 2131165190;
        public static final int lt_10009 = 2131165191;
        public static final int lt_10010 = 2131165192;
        public static final int lt_10011 = 2131165193;
        public static final int lt_10012 = 2131165194;
        public static final int lt_10016 = 2131165195;
        public static final int lt_30001 = 2131165196;
        public static final int lt_30002 = 2131165197;
        public static final int lt_30003 = 2131165198;
        public static final int lt_30004 = 2131165199;
        public static final int lt_30005 = 2131165200;
        public static final int lt_30006 = 2131165201;
        public static final int lt_30007 = 2131165202;
        public static final int lt_30008 = 2131165203;
        public static final int lt_50001 = 2131165204;
        public static final int lt_50002 = 2131165205;
        public static final int lt_50003 = 2131165206;
        public static final int lt_70001 = 2131165207;
        public static final int lt_70002 = 2131165208;
        public static final int lt_70003 = 2131165209;
        public static final int lt_70004 = 2131165210;
        public static final int lt_70005 = 2131165211;
        public static final int lt_70006 = 2131165212;
        public static final int lt_70007 = 2131165213;
        public static final int lt_account_switch_msg = 2131165214;
        public static final int lt_agree_privacy_policy_text = 2131165215;
        public static final int lt_analyze_page_fail_msg = 2131165216;
        public static final int lt_ask_help_fail_msg = 2131165217;
        public static final int lt_ask_pay_try_again_msg = 2131165218;
        public static final int lt_ask_pay_try_again_msg2 = 2131165219;
        public static final int lt_back_text = 2131165220;
        public static final int lt_bind_remind_msg = 2131165222;
        public static final int lt_bind_success_msg = 2131165223;
        public static final int lt_bind_text = 2131165224;
        public static final int lt_cancel_privacy_policy_msg = 2131165225;
        public static final int lt_cancel_privacy_policy_text = 2131165226;
        public static final int lt_cancel_text = 2131165227;
        public static final int lt_cancel_user_license_msg = 2131165228;
        public static final int lt_channel_cancel_account_tip = 2131165229;
        public static final int lt_close_text = 2131165230;
        public static final int lt_confirm_text = 2131165232;
        public static final int lt_continue_switch_text = 2131165233;
        public static final int lt_continue_text = 2131165234;
        public static final int lt_data_format_msg = 2131165235;
        public static final int lt_decrypt_fail_msg = 2131165236;
        public static final int lt_delete_msg = 2131165237;
        public static final int lt_delete_text = 2131165238;
        public static final int lt_encrypt_fail_msg = 2131165239;
        public static final int lt_fail_text = 2131165240;
        public static final int lt_hint_text = 2131165252;
        public static final int lt_id_card_number_hint_text = 2131165258;
        public static final int lt_id_card_number_illegal_tip = 2131165259;
        public static final int lt_id_card_number_input_tip_text = 2131165260;
        public static final int lt_input_activate_msg = 2131165261;
        public static final int lt_input_activate_title = 2131165262;
        public static final int lt_load_page_fail_msg = 2131165267;
        public static final int lt_login_activate_text = 2131165268;
        public static final int lt_login_auth_fail_msg = 2131165269;
        public static final int lt_login_error_msg = 2131165270;
        public static final int lt_login_fail_msg = 2131165271;
        public static final int lt_login_success_msg = 2131165279;
        public static final int lt_login_text = 2131165280;
        public static final int lt_login_verify_text = 2131165281;
        public static final int lt_logout_msg = 2131165282;
        public static final int lt_logout_success_msg = 2131165283;
        public static final int lt_logout_text = 2131165284;
        public static final int lt_microphone_permission_msg = 2131165285;
        public static final int lt_need_activate_msg = 2131165287;
        public static final int lt_network_abnormal_msg = 2131165288;
        public static final int lt_never_remind_text = 2131165289;
        public static final int lt_next_time_text = 2131165291;
        public static final int lt_no_install_app_msg = 2131165292;
        public static final int lt_no_login_msg = 2131165293;
        public static final int lt_no_space_msg = 2131165294;
        public static final int lt_order_fail_msg = 2131165295;
        public static final int lt_order_info_null_msg = 2131165296;
        public static final int lt_package_abnormal_msg = 2131165297;
        public static final int lt_package_abnormal_text = 2131165298;
        public static final int lt_param_is_empty = 2131165299;
        public static final int lt_pay_cancel_msg = 2131165302;
        public static final int lt_pay_check_msg = 2131165304;
        public static final int lt_pay_error_msg = 2131165305;
        public static final int lt_pay_fail_msg = 2131165306;
        public static final int lt_pay_inavailable_msg = 2131165309;
        public static final int lt_pay_order_text = 2131165313;
        public static final int lt_pay_query_fail_msg = 2131165314;
        public static final int lt_pay_service_abnormal_msg = 2131165316;
        public static final int lt_pay_success_msg = 2131165317;
        public static final int lt_pay_text = 2131165319;
        public static final int lt_payway_error_msg = 2131165322;
        public static final int lt_phone_state_permission_msg = 2131165328;
        public static final int lt_platform_jys = 2131165329;
        public static final int lt_platform_pritatix = 2131165330;
        public static final int lt_platform_ltoversea = 2131165331;
        public static final int lt_policy_tip_content = 2131165332;
        public static final int lt_privacy_policy_negative = 2131165333;
        public static final int lt_privacy_policy_positive = 2131165334;
        public static final int lt_privacy_policy_text = 2131165335;
        public static final int lt_quit_msg = 2131165336;
        public static final int lt_quit_success_msg = 2131165337;
        public static final int lt_quit_text = 2131165338;
        public static final int lt_real_name_authority_cancel_button_text = 2131165339;
        public static final int lt_real_name_authority_submit_button_text = 2131165340;
        public static final int lt_real_name_authority_tip_text = 2131165341;
        public static final int lt_real_name_authority_title_text = 2131165342;
        public static final int lt_real_name_can_not_be_empty_tip = 2131165343;
        public static final int lt_real_name_hint_text = 2131165344;
        public static final int lt_real_name_input_tip_text = 2131165345;
        public static final int lt_refuse_privacy_policy_text = 2131165352;
        public static final int lt_register_bind_msg = 2131165354;
        public static final int lt_remind_text = 2131165355;
        public static final int lt_request_permission_msg = 2131165356;
        public static final int lt_request_permission_msg1 = 2131165357;
        public static final int lt_request_permission_msg2 = 2131165358;
        public static final int lt_request_permission_remind_msg = 2131165359;
        public static final int lt_set_permission_msg = 2131165360;
        public static final int lt_setting_text = 2131165361;
        public static final int lt_share_way_invalid_msg = 2131165362;
        public static final int lt_skip_text = 2131165363;
        public static final int lt_state_permission_name = 2131165365;
        public static final int lt_storage_permission_name = 2131165366;
        public static final int lt_success_text = 2131165367;
        public static final int lt_switch_account_text = 2131165368;
        public static final int lt_switch_remind_msg = 2131165369;
        public static final int lt_user_cancel_login_msg = 2131165373;
        public static final int lt_user_cancel_real_name_msg = 2131165374;
        public static final int lt_wait_consume_product_msg = 2131165375;
        public static final int lt_wait_data_load_msg = 2131165376;
        public static final int lt_wait_login_msg = 2131165377;
        public static final int lt_wait_no_finish_order_msg = 2131165378;
        public static final int lt_wait_order_msg = 2131165379;
        public static final int lt_wait_page_load_msg = 2131165380;
        public static final int lt_wait_pay_result_msg = 2131165381;
        public static final int lt_wait_query_balance_msg = 2131165382;
        public static final int lt_wait_start_pay_service_msg = 2131165383;
        public static final int lt_wait_verify_msg = 2131165384;
        public static final int lt_warn_text = 2131165385;

        public string() {
        }
    }

    public static final class layout {
        public static final int jys_custom_alert_dialog = 2131099649;
        public static final int jys_privacy_policy_landscape = 2131099650;
        public static final int jys_privacy_policy_portrait = 2131099651;
        public static final int jys_privacy_policy_tip_dialog_landscape = 2131099652;
        public static final int jys_privacy_policy_tip_dialog_portrait = 2131099653;
        public static final int lt_activate_dialog = 2131099658;
        public static final int lt_custom_alert_dialog = 2131099669;
        public static final int lt_custom_webview = 2131099670;
        public static final int lt_dialog_custom_progress = 2131099672;
        public static final int lt_image_text = 2131099679;
        public static final int lt_layout_real_name_authority = 2131099689;
        public static final int lt_permission_confirm_dialog = 2131099697;
        public static final int lt_permission_remind_dialog = 2131099698;
        public static final int lt_privacy_permission_adapter = 2131099702;
        public static final int lt_privacy_permission_adapter_landscape = 2131099703;
        public static final int lt_privacy_policy_landscape = 2131099704;
        public static final int lt_privacy_policy_portrait = 2131099705;
        public static final int lt_privacy_policy_tip_dialog_landscape = 2131099706;
        public static final int lt_privacy_policy_tip_dialog_portrait = 2131099707;
        public static final int lt_protocol_txt_layout = 2131099708;
        public static final int lt_query_idcard_dialog = 2131099709;

        public layout() {
        }
    }

    public static final class id {
        public static final int activate_edit = 2131034118;
        public static final int activate_edit_img = 2131034119;
        public static final int activate_edit_ly = 2131034120;
        public static final int activate_title = 2131034121;
        public static final int activate_title_text = 2131034122;
        public static final int alertdialog_message = 2131034125;
        public static final int alertdialog_title = 2131034126;
        public static final int alertdialog_title_text = 2131034127;
        public static final int back_image = 2131034130;
        public static final int btn_cancle = 2131034135;
        public static final int btn_ly = 2131034138;
        public static final int btn_negative = 2131034139;
        public static final int btn_next = 2131034140;
        public static final int btn_positive = 2131034142;
        public static final int btn_single = 2131034144;
        public static final int btn_submit = 2131034145;
        public static final int btn_two = 2131034146;
        public static final int button_panel = 2131034147;
        public static final int common_close = 2131034152;
        public static final int common_submit = 2131034153;
        public static final int custom_web_back_img = 2131034154;
        public static final int custom_web_bottom_bar = 2131034155;
        public static final int custom_web_close_img = 2131034156;
        public static final int custom_web_go_img = 2131034157;
        public static final int custom_web_refresh_img = 2131034158;
        public static final int custom_web_title_bar = 2131034159;
        public static final int custom_web_title_text = 2131034160;
        public static final int custom_webview_rl = 2131034161;
        public static final int grid_view = 2131034166;
        public static final int id_card = 2131034170;
        public static final int id_card_content = 2131034171;
        public static final int id_card_number_input_tip_view = 2131034172;
        public static final int id_card_number_input_view = 2131034173;
        public static final int item_icon = 2131034179;
        public static final int item_name = 2131034181;
        public static final int iv_icon = 2131034192;
        public static final int iv_per = 2131034194;
        public static final int ll_p = 2131034197;
        public static final int lt_iv_dialog_close = 2131034209;
        public static final int protocol_txt = 2131034234;
        public static final int real_name = 2131034235;
        public static final int real_name_authority_cancel_button = 2131034236;
        public static final int real_name_authority_reason_view = 2131034237;
        public static final int real_name_authority_submit_button = 2131034238;
        public static final int real_name_authority_title_view = 2131034239;
        public static final int real_name_content = 2131034240;
        public static final int real_name_input_tip_view = 2131034241;
        public static final int real_name_input_view = 2131034242;
        public static final int remind_msg = 2131034244;
        public static final int rl_button = 2131034245;
        public static final int rl_layout = 2131034246;
        public static final int rl_per = 2131034247;
        public static final int shape = 2131034249;
        public static final int title_img = 2131034253;
        public static final int title_panel = 2131034254;
        public static final int title_view_divide_line_view = 2131034255;
        public static final int tv_content = 2131034258;
        public static final int tv_html = 2131034263;
        public static final int tv_message = 2131034264;
        public static final int tv_per_desc = 2131034265;
        public static final int tv_per_flag = 2131034266;
        public static final int tv_per_name = 2131034267;
        public static final int view_line = 2131034281;
        public static final int webview = 2131034284;

        public id() {
        }
    }

    public static final class drawable {
        public static final int jys_left_back = 2130968577;
        public static final int jys_logo_mini = 2130968578;
        public static final int lt_bg_btn = 2130968579;
        public static final int lt_bg_btn_red = 2130968580;
        public static final int lt_btn_bg_blue_shape = 2130968586;
        public static final int lt_btn_bg_gray_shape_c9c9c9 = 2130968588;
        public static final int lt_btn_bg_green_shape = 2130968590;
        public static final int lt_btn_bg_red_shape = 2130968591;
        public static final int lt_btn_bg_white_shape = 2130968592;
        public static final int lt_common_bg_edit = 2130968594;
        public static final int lt_common_dialog_bg = 2130968595;
        public static final int lt_custom_progress_dialog_bg = 2130968596;
        public static final int lt_help_tel = 2130968600;
        public static final int lt_ic_back_black = 2130968606;
        public static final int lt_ic_check_click = 2130968609;
        public static final int lt_ic_check_normal = 2130968610;
        public static final int lt_ic_close_black = 2130968611;
        public static final int lt_ic_code_black = 2130968613;
        public static final int lt_ic_id_black = 2130968628;
        public static final int lt_ic_ltlogo = 2130968633;
        public static final int lt_ic_name_black = 2130968635;
        public static final int lt_ic_permission_album = 2130968639;
        public static final int lt_ic_permission_bluetooth = 2130968640;
        public static final int lt_ic_permission_calendar = 2130968641;
        public static final int lt_ic_permission_camera = 2130968642;
        public static final int lt_ic_permission_contacts = 2130968643;
        public static final int lt_ic_permission_location = 2130968644;
        public static final int lt_ic_permission_microphone = 2130968645;
        public static final int lt_ic_permission_notification = 2130968646;
        public static final int lt_ic_permission_phone = 2130968647;
        public static final int lt_ic_permission_photos = 2130968648;
        public static final int lt_ic_permission_push = 2130968649;
        public static final int lt_ic_permission_sensor = 2130968650;
        public static final int lt_ic_permission_sms = 2130968651;
        public static final int lt_ic_permission_storage = 2130968652;
        public static final int lt_ic_tips = 2130968658;
        public static final int lt_icon_equipment = 2130968667;
        public static final int lt_icon_storage = 2130968668;
        public static final int lt_layout_real_name_authority_background = 2130968676;
        public static final int lt_loading = 2130968677;
        public static final int lt_login_diy_btn = 2130968678;
        public static final int lt_logo_mini = 2130968681;
        public static final int lt_logo_title = 2130968682;
        public static final int lt_privacy_permission_cancle = 2130968684;
        public static final int lt_privacy_permission_choose = 2130968685;
        public static final int lt_progress_anim = 2130968687;
        public static final int lt_real_name_authority_edit_view_background = 2130968688;
        public static final int lt_success_icon = 2130968690;
        public static final int lt_web_back = 2130968692;
        public static final int lt_web_close = 2130968693;
        public static final int lt_web_go = 2130968694;
        public static final int lt_web_refresh = 2130968695;
        public static final int lt_welcome_dialog_bg = 2130968696;

        public drawable() {
        }
    }

    public static final class color {
        public static final int alpha_80_black = 2130837504;
        public static final int black = 2130837505;
        public static final int blue_008CE2 = 2130837506;
        public static final int blue_0968F7 = 2130837507;
        public static final int bt_text_cancle_color = 2130837508;
        public static final int login_link_text_color = 2130837509;
        public static final int lt_cancel_button_background = 2130837510;
        public static final int lt_diy_btn_text = 2130837514;
        public static final int lt_light_gray = 2130837516;
        public static final int lt_real_name_authority_text_color = 2130837518;
        public static final int lt_submit_button_background = 2130837519;
        public static final int red = 2130837522;
        public static final int text_color = 2130837523;
        public static final int tip_info_bg = 2130837524;
        public static final int transparent_background = 2130837526;
        public static final int white = 2130837527;

        public color() {
        }
    }
}
