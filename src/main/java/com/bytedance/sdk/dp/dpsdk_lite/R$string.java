/*
 * Holds int constants that name the string resources of this package, so code can fetch localized
 * text through Android's Context.getString or Resources.getString instead of hard-coding it. Every
 * field is static final and set from a literal, which makes it a compile-time constant that javac
 * copies into each class that reads it; a class compiled against one set of values keeps those
 * numbers until it is rebuilt. In this listing the names run in alphabetical order and the values
 * rise with them. The class cannot be instantiated, so only its static fields are ever read.
 */
package com.bytedance.sdk.dp.dpsdk_lite;

/**
 * Declared final with a private constructor, so it is neither instantiated nor subclassed; callers
 * reference fields as R$string.name. The dollar sign in the name is the binary form of a nested
 * class, which Java source would write as R.string.
 */
public final class R$string {
   /**
    * The abc_ entries form one unbroken run of 39 values, from 2131689472 here to 2131689510 at
    * abc_toolbar_collapse_description, each one above the last. For example,
    * abc_action_bar_up_description is 2131689472 + 1 = 2131689473.
    */
   public static final int abc_action_bar_home_description = 2131689472;
   public static final int abc_action_bar_up_description = 2131689473;
   public static final int abc_action_menu_overflow_description = 2131689474;
   public static final int abc_action_mode_done = 2131689475;
   public static final int abc_activity_chooser_view_see_all = 2131689476;
   public static final int abc_activitychooserview_choose_application = 2131689477;
   public static final int abc_capital_off = 2131689478;
   public static final int abc_capital_on = 2131689479;
   public static final int abc_font_family_body_1_material = 2131689480;
   public static final int abc_font_family_body_2_material = 2131689481;
   public static final int abc_font_family_button_material = 2131689482;
   public static final int abc_font_family_caption_material = 2131689483;
   public static final int abc_font_family_display_1_material = 2131689484;
   public static final int abc_font_family_display_2_material = 2131689485;
   public static final int abc_font_family_display_3_material = 2131689486;
   public static final int abc_font_family_display_4_material = 2131689487;
   public static final int abc_font_family_headline_material = 2131689488;
   public static final int abc_font_family_menu_material = 2131689489;
   public static final int abc_font_family_subhead_material = 2131689490;
   public static final int abc_font_family_title_material = 2131689491;
   /**
    * The nine abc_menu_*_shortcut_label entries are adjacent, 2131689492 through 2131689500. Code
    * that labels shortcuts must still name each constant, because adjacency holds only inside a
    * run, as the gaps further down show.
    */
   public static final int abc_menu_alt_shortcut_label = 2131689492;
   public static final int abc_menu_ctrl_shortcut_label = 2131689493;
   public static final int abc_menu_delete_shortcut_label = 2131689494;
   public static final int abc_menu_enter_shortcut_label = 2131689495;
   public static final int abc_menu_function_shortcut_label = 2131689496;
   public static final int abc_menu_meta_shortcut_label = 2131689497;
   public static final int abc_menu_shift_shortcut_label = 2131689498;
   public static final int abc_menu_space_shortcut_label = 2131689499;
   public static final int abc_menu_sym_shortcut_label = 2131689500;
   public static final int abc_prepend_shortcut_label = 2131689501;
   public static final int abc_search_hint = 2131689502;
   public static final int abc_searchview_description_clear = 2131689503;
   public static final int abc_searchview_description_query = 2131689504;
   public static final int abc_searchview_description_search = 2131689505;
   public static final int abc_searchview_description_submit = 2131689506;
   public static final int abc_searchview_description_voice = 2131689507;
   public static final int abc_shareactionprovider_share_with = 2131689508;
   public static final int abc_shareactionprovider_share_with_application = 2131689509;
   public static final int abc_toolbar_collapse_description = 2131689510;
   /**
    * The table is not contiguous. app_name sits at 2131689629, which is 119 above
    * abc_toolbar_collapse_description at 2131689510. Never derive one id from another by adding an
    * offset.
    */
   public static final int app_name = 2131689629;
   /**
    * hours_ago, just_now and minutes_ago are spaced 8 and 39 apart (2131689646, 2131689654,
    * 2131689693). This is another reason to look each string up by its own constant rather than by
    * position.
    */
   public static final int hours_ago = 2131689646;
   public static final int just_now = 2131689654;
   public static final int minutes_ago = 2131689693;
   /**
    * search_menu_title at 2131689775 and status_bar_notification_info_overflow at 2131689805 are
    * 30 apart, so the values rise here without being consecutive.
    */
   public static final int search_menu_title = 2131689775;
   public static final int status_bar_notification_info_overflow = 2131689805;
   /**
    * The ttdp_ entries form the longest unbroken run. It starts at 2131689979 and ends at
    * 2131690132 with ttdp_video_card_text, giving 2131690132 − 2131689979 + 1 = 154 values with no
    * gaps.
    */
   public static final int ttdp_author_desc_more = 2131689979;
   public static final int ttdp_author_loadmore_no = 2131689980;
   public static final int ttdp_author_loadmore_yes = 2131689981;
   public static final int ttdp_author_works_count = 2131689982;
   public static final int ttdp_back_tip = 2131689983;
   public static final int ttdp_block_author = 2131689984;
   public static final int ttdp_block_author_dialog_hint = 2131689985;
   /**
    * The three numbered dialog hints take consecutive values 2131689986, 2131689987 and
    * 2131689988, but ttdp_block_author_hint1 and hint2 follow ttdp_block_author_failed, so
    * numbered families do not share one base. Each hint needs its own constant.
    */
   public static final int ttdp_block_author_dialog_hint1 = 2131689986;
   public static final int ttdp_block_author_dialog_hint2 = 2131689987;
   public static final int ttdp_block_author_dialog_hint3 = 2131689988;
   public static final int ttdp_block_author_failed = 2131689989;
   public static final int ttdp_block_author_hint1 = 2131689990;
   public static final int ttdp_block_author_hint2 = 2131689991;
   public static final int ttdp_block_author_success = 2131689992;
   /**
    * A resource id is a plain int, so the compiler cannot tell it from a count or an index.
    * Passing one of these where a number is expected, or the reverse, still compiles and shows
    * wrong text or fails at lookup time.
    */
   public static final int ttdp_comment_add_fail = 2131689993;
   public static final int ttdp_comment_base_msg = 2131689994;
   public static final int ttdp_comment_base_msg2 = 2131689995;
   public static final int ttdp_comment_cancel = 2131689996;
   public static final int ttdp_comment_delete = 2131689997;
   public static final int ttdp_comment_delete_fail = 2131689998;
   public static final int ttdp_comment_delete_success = 2131689999;
   public static final int ttdp_comment_delete_v2 = 2131690000;
   public static final int ttdp_complete = 2131690001;
   public static final int ttdp_contract_text = 2131690002;
   public static final int ttdp_dislike_index_dislike_hint = 2131690003;
   public static final int ttdp_dislike_index_dislike_text = 2131690004;
   public static final int ttdp_dislike_toast = 2131690005;
   public static final int ttdp_dislike_video = 2131690006;
   public static final int ttdp_double_lick_to_like = 2131690007;
   public static final int ttdp_draw_ad_coupon_click_txt = 2131690008;
   public static final int ttdp_draw_ad_coupon_tips = 2131690009;
   public static final int ttdp_draw_ad_coupon_title = 2131690010;
   public static final int ttdp_draw_follow_no_body = 2131690011;
   public static final int ttdp_draw_follow_no_body_btn = 2131690012;
   public static final int ttdp_draw_follow_succ = 2131690013;
   public static final int ttdp_draw_item_native_ad_avatar_pendent = 2131690014;
   public static final int ttdp_draw_item_native_ad_click_retry_text = 2131690015;
   public static final int ttdp_draw_item_native_ad_enter_live_room = 2131690016;
   public static final int ttdp_draw_item_native_ad_enter_live_tv = 2131690017;
   public static final int ttdp_dynamic_skip = 2131690018;
   public static final int ttdp_empty_favorite_video_hint1 = 2131690019;
   public static final int ttdp_empty_favorite_video_hint2 = 2131690020;
   public static final int ttdp_empty_focus_hint1 = 2131690021;
   public static final int ttdp_empty_focus_hint2 = 2131690022;
   public static final int ttdp_expand_text = 2131690023;
   public static final int ttdp_follow_blocked_author_hint = 2131690024;
   public static final int ttdp_follow_failed_tips = 2131690025;
   public static final int ttdp_follow_hint = 2131690026;
   public static final int ttdp_follow_hint_title = 2131690027;
   public static final int ttdp_follow_part = 2131690028;
   public static final int ttdp_follow_part_hint = 2131690029;
   public static final int ttdp_follow_when_author_blocked = 2131690030;
   public static final int ttdp_go_to_watch_video = 2131690031;
   public static final int ttdp_got_it = 2131690032;
   public static final int ttdp_guest = 2131690033;
   /**
    * The two step-one content strings and their title sort by name, so the title comes last at
    * 2131690036 even though a screen would likely show it first. Display order must come from the
    * calling code, not from these values.
    */
   public static final int ttdp_guide_for_follow_step1_content_1 = 2131690034;
   public static final int ttdp_guide_for_follow_step1_content_2 = 2131690035;
   public static final int ttdp_guide_for_follow_step1_title = 2131690036;
   public static final int ttdp_home_page_focus_text = 2131690037;
   public static final int ttdp_home_page_focused_text = 2131690038;
   public static final int ttdp_home_page_my_favorite_video_count = 2131690039;
   public static final int ttdp_home_page_my_focus_count = 2131690040;
   public static final int ttdp_invalid_video_hint = 2131690041;
   public static final int ttdp_network_error_hint = 2131690042;
   public static final int ttdp_news_draw_video_text = 2131690043;
   public static final int ttdp_news_error_toast_text = 2131690044;
   public static final int ttdp_news_favor_cancel_text = 2131690045;
   public static final int ttdp_news_favor_success_text = 2131690046;
   public static final int ttdp_news_favor_text = 2131690047;
   public static final int ttdp_news_has_favor_text = 2131690048;
   public static final int ttdp_news_has_like_text = 2131690049;
   public static final int ttdp_news_like_text = 2131690050;
   public static final int ttdp_news_loading_text = 2131690051;
   public static final int ttdp_news_no_data = 2131690052;
   public static final int ttdp_news_no_network_tip = 2131690053;
   public static final int ttdp_news_no_update_toast_text = 2131690054;
   public static final int ttdp_news_share_text = 2131690055;
   public static final int ttdp_news_stick_text = 2131690056;
   public static final int ttdp_news_update_toast_text = 2131690057;
   public static final int ttdp_news_update_toast_text_for_recommendation = 2131690058;
   public static final int ttdp_next_step = 2131690059;
   public static final int ttdp_no_more_data_tip = 2131690060;
   public static final int ttdp_no_more_follow_hint1 = 2131690061;
   public static final int ttdp_no_more_follow_hint2 = 2131690062;
   public static final int ttdp_no_more_mix_data_tip = 2131690063;
   public static final int ttdp_no_more_video_hint1 = 2131690064;
   public static final int ttdp_no_more_video_hint2 = 2131690065;
   public static final int ttdp_open_live_from_micro_video_failed_hint = 2131690066;
   public static final int ttdp_privacy_desc = 2131690067;
   public static final int ttdp_red_first_tip = 2131690068;
   public static final int ttdp_report_commit = 2131690069;
   public static final int ttdp_report_fail_tip = 2131690070;
   public static final int ttdp_report_item_select_tip = 2131690071;
   public static final int ttdp_report_link_guide_known = 2131690072;
   public static final int ttdp_report_link_guide_tip = 2131690073;
   public static final int ttdp_report_link_guide_title = 2131690074;
   public static final int ttdp_report_mail = 2131690075;
   public static final int ttdp_report_no_network_tip = 2131690076;
   public static final int ttdp_report_original_correct_link_tip = 2131690077;
   public static final int ttdp_report_original_link_tip = 2131690078;
   public static final int ttdp_report_phone = 2131690079;
   public static final int ttdp_report_please_input = 2131690080;
   public static final int ttdp_report_real_name = 2131690081;
   public static final int ttdp_report_reporter_profile = 2131690082;
   public static final int ttdp_report_success_tip = 2131690083;
   public static final int ttdp_request_fail_tip = 2131690084;
   public static final int ttdp_search_related = 2131690085;
   public static final int ttdp_skip = 2131690086;
   public static final int ttdp_small_video = 2131690087;
   /**
    * The ttdp_str_ subgroup holds 37 consecutive values, from 2131690088 here to 2131690124 at
    * ttdp_str_video_replay, all inside the larger ttdp_ run.
    */
   public static final int ttdp_str_author_page_error = 2131690088;
   public static final int ttdp_str_back = 2131690089;
   public static final int ttdp_str_cancel = 2131690090;
   public static final int ttdp_str_choose = 2131690091;
   public static final int ttdp_str_clear = 2131690092;
   public static final int ttdp_str_comment_count = 2131690093;
   public static final int ttdp_str_comment_count2 = 2131690094;
   public static final int ttdp_str_comment_tag1 = 2131690095;
   public static final int ttdp_str_comment_tag2 = 2131690096;
   public static final int ttdp_str_copy_success = 2131690097;
   public static final int ttdp_str_copylink = 2131690098;
   public static final int ttdp_str_draw_comment_error = 2131690099;
   public static final int ttdp_str_draw_guide = 2131690100;
   public static final int ttdp_str_draw_more = 2131690101;
   public static final int ttdp_str_draw_ringtone = 2131690102;
   /**
    * Names with numeric suffixes, such as this one and the paired tag1/tag2 entries above, are
    * separate resources. The digits do not form an index that can be built at runtime from a base
    * constant.
    */
   public static final int ttdp_str_error_tip1 = 2131690103;
   public static final int ttdp_str_fav_invalid_clear_msg = 2131690104;
   public static final int ttdp_str_fav_invalid_clear_title = 2131690105;
   public static final int ttdp_str_follow = 2131690106;
   public static final int ttdp_str_follow_no = 2131690107;
   public static final int ttdp_str_live_error = 2131690108;
   public static final int ttdp_str_look_more = 2131690109;
   public static final int ttdp_str_mine = 2131690110;
   public static final int ttdp_str_network_error = 2131690111;
   public static final int ttdp_str_network_error_retry = 2131690112;
   public static final int ttdp_str_no_comment_tip = 2131690113;
   public static final int ttdp_str_no_network_tip = 2131690114;
   public static final int ttdp_str_no_wifi_tip = 2131690115;
   public static final int ttdp_str_privacy_setting = 2131690116;
   public static final int ttdp_str_refresh_error_retry = 2131690117;
   public static final int ttdp_str_report = 2131690118;
   public static final int ttdp_str_retry = 2131690119;
   public static final int ttdp_str_seek_net_tip = 2131690120;
   public static final int ttdp_str_settle = 2131690121;
   public static final int ttdp_str_share_tag1 = 2131690122;
   public static final int ttdp_str_video_error = 2131690123;
   public static final int ttdp_str_video_replay = 2131690124;
   /**
    * Both personalized recommendation entries resolve through the same lookup call. Only the id
    * chosen decides which text appears, so swapping constants changes the UI text without any
    * compile-time warning.
    */
   public static final int ttdp_title_personalized_recommendation = 2131690125;
   public static final int ttdp_today_hot = 2131690126;
   public static final int ttdp_unblock_author = 2131690127;
   public static final int ttdp_unblock_author_failed = 2131690128;
   public static final int ttdp_unblock_author_success = 2131690129;
   public static final int ttdp_video_card_load_text = 2131690130;
   public static final int ttdp_video_card_refresh_text = 2131690131;
   public static final int ttdp_video_card_text = 2131690132;
   /**
    * This last entry is 2131690134, two above ttdp_video_card_text at 2131690132, so the value
    * between them belongs to no field here.
    */
   public static final int zeus_plugin_test_report = 2131690134;

   /**
    * The private constructor stops any instance from being created, which fits a holder of static
    * constants only; nothing in the class reads instance state.
    */
   private R$string() {
   }
}
