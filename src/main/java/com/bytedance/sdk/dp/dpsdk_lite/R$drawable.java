/*
 * Holds a flat table of `int` constants, one per drawable name, for code that needs a drawable
 * resource identifier. No methods or mutable state exist, so the names cannot be called out of
 * order. Callers only read the static fields, and the private constructor keeps the class from
 * ever being instantiated. The fields fall into four prefix runs, `abc_`,
 * `notification_`/`notify_`, `tooltip_` and `ttdp_`. Within a run the values climb by one in the
 * same order as the names. The runs themselves sit at separate, non-adjacent value ranges.
 */
package com.bytedance.sdk.dp.dpsdk_lite;

/**
 * Marked `final` and given only a private constructor, the class cannot be subclassed or created,
 * so its sole use is static field access. Every field is a `static final int` with a literal
 * initializer, which makes it a compile-time constant in Java. `javac` copies such values into the
 * bytecode of each referencing class instead of reading this class at run time. Editing a value
 * here therefore changes nothing in already compiled callers until they are rebuilt too.
 */
public final class R$drawable {
    /**
     * This first run climbs one step per line, from 2131165192 here to 2131165275 at
     * `abc_vector_test`, which is 84 fields with 84 consecutive values. A new field in this run
     * must not reuse any value in that range, and its value cannot be found by simple counting
     * without shifting its neighbours.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165192;
    public static final int abc_action_bar_item_background_material = 2131165193;
    public static final int abc_btn_borderless_material = 2131165194;
    public static final int abc_btn_check_material = 2131165195;
    /**
     * Pairs such as `_000` and `_015` are two separate constants with their own values, 2131165196
     * and 2131165197. Code must pick the one it needs by name, not by adding to the other's value.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165196;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165197;
    public static final int abc_btn_colored_material = 2131165198;
    public static final int abc_btn_default_mtrl_shape = 2131165199;
    public static final int abc_btn_radio_material = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    /**
     * The `_dark` and `_light` variants differ by exactly one in value here (2131165230 and
     * 2131165231). Nothing in the class guarantees that pattern, so a caller choosing a theme
     * variant should branch on the two names rather than add 1.
     */
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    /**
     * This ends the first run at 2131165275; the next field starts at 2131166134. No arithmetic on
     * neighbouring fields can bridge from one run to the next.
     */
    public static final int abc_vector_test = 2131165275;
    /**
     * This run runs from 2131166134 to 2131166145 across 12 fields, again one apart and in name
     * order. That order includes `notify_panel_notification_icon_bg` sorting after all the
     * `notification_` names.
     */
    public static final int notification_action_background = 2131166134;
    public static final int notification_bg = 2131166135;
    public static final int notification_bg_low = 2131166136;
    public static final int notification_bg_low_normal = 2131166137;
    public static final int notification_bg_low_pressed = 2131166138;
    public static final int notification_bg_normal = 2131166139;
    public static final int notification_bg_normal_pressed = 2131166140;
    public static final int notification_icon_background = 2131166141;
    public static final int notification_template_icon_bg = 2131166142;
    public static final int notification_template_icon_low_bg = 2131166143;
    public static final int notification_tile_bg = 2131166144;
    public static final int notify_panel_notification_icon_bg = 2131166145;
    /**
     * The two `tooltip_frame_` values, 2131166398 and 2131166399, form a run of their own, set
     * apart from the runs before and after it.
     */
    public static final int tooltip_frame_dark = 2131166398;
    public static final int tooltip_frame_light = 2131166399;
    /**
     * The `ttdp_` fields make up the largest group. From 2131166546 here to 2131166682 at
     * `ttdp_progress` there are 137 fields with 137 consecutive values. A second stretch then runs
     * from 2131166684 to 2131166736, described below.
     */
    public static final int ttdp_ad_close = 2131166546;
    public static final int ttdp_ad_logo = 2131166547;
    public static final int ttdp_ad_play = 2131166548;
    public static final int ttdp_author_draw_mix_enter_icon = 2131166549;
    public static final int ttdp_author_header_bg = 2131166550;
    public static final int ttdp_author_like = 2131166551;
    public static final int ttdp_avatar_live_pendant = 2131166552;
    public static final int ttdp_back = 2131166553;
    /**
     * `ttdp_back`, `ttdp_back1`, `ttdp_back_author` and `ttdp_back_author_pack` are four distinct
     * constants (2131166553 to 2131166556). A trailing digit in a name adds no numeric relation
     * beyond that shared ordering.
     */
    public static final int ttdp_back1 = 2131166554;
    public static final int ttdp_back_author = 2131166555;
    public static final int ttdp_back_author_pack = 2131166556;
    public static final int ttdp_background_author_draw_mix_item = 2131166557;
    public static final int ttdp_background_banner_title = 2131166558;
    public static final int ttdp_background_bubble = 2131166559;
    public static final int ttdp_background_comment_count = 2131166560;
    public static final int ttdp_background_comment_view = 2131166561;
    public static final int ttdp_background_empty_card = 2131166562;
    public static final int ttdp_background_enter_live_btn = 2131166563;
    public static final int ttdp_background_enter_live_btn_inner = 2131166564;
    public static final int ttdp_background_expand_text = 2131166565;
    public static final int ttdp_background_grid_card = 2131166566;
    public static final int ttdp_background_privacy_dialog = 2131166567;
    public static final int ttdp_background_push = 2131166568;
    public static final int ttdp_background_search = 2131166569;
    public static final int ttdp_background_search_word = 2131166570;
    public static final int ttdp_background_tab = 2131166571;
    public static final int ttdp_banner_default_indicator = 2131166572;
    public static final int ttdp_banner_select_indicator = 2131166573;
    public static final int ttdp_block_author = 2131166574;
    public static final int ttdp_block_icon_white = 2131166575;
    public static final int ttdp_browser_progress_style = 2131166576;
    public static final int ttdp_close = 2131166577;
    /**
     * As with the back icons, `ttdp_close` (2131166577) and `ttdp_close1` (2131166578) are
     * independent values. Swapping one for the other in a caller changes which drawable is
     * resolved.
     */
    public static final int ttdp_close1 = 2131166578;
    public static final int ttdp_comment = 2131166579;
    public static final int ttdp_comment_icon = 2131166580;
    public static final int ttdp_comment_input_icon = 2131166581;
    public static final int ttdp_default_follow_item_avatar = 2131166582;
    public static final int ttdp_delete_comment_layout_bg = 2131166583;
    public static final int ttdp_detail_video_ad_text_bg = 2131166584;
    public static final int ttdp_dialog_close = 2131166585;
    public static final int ttdp_dislike_arrow_down_popup = 2131166586;
    public static final int ttdp_dislike_arrow_up_popup = 2131166587;
    public static final int ttdp_dislike_dialog_bg = 2131166588;
    public static final int ttdp_dislike_item_icon = 2131166589;
    public static final int ttdp_dislike_label_bg = 2131166590;
    public static final int ttdp_down = 2131166591;
    public static final int ttdp_draw_ad_coupon_bg = 2131166592;
    public static final int ttdp_draw_ad_coupon_divider = 2131166593;
    public static final int ttdp_draw_ad_coupon_rmb = 2131166594;
    public static final int ttdp_draw_follow_succ = 2131166595;
    public static final int ttdp_draw_follow_succ_arrow = 2131166596;
    public static final int ttdp_draw_item_ringtone_title_bg = 2131166597;
    public static final int ttdp_draw_item_video_ad_big_card_bg = 2131166598;
    public static final int ttdp_draw_item_video_ad_btn_bg = 2131166599;
    public static final int ttdp_draw_item_video_ad_btn_bg_blue = 2131166600;
    public static final int ttdp_draw_item_video_ad_small_card_bg = 2131166601;
    public static final int ttdp_draw_mix_dialog_bg = 2131166602;
    public static final int ttdp_draw_mix_enter_icon = 2131166603;
    public static final int ttdp_draw_mix_expand_icon = 2131166604;
    public static final int ttdp_draw_mix_icon = 2131166605;
    public static final int ttdp_draw_mix_inner_layout_bg = 2131166606;
    public static final int ttdp_draw_progress = 2131166607;
    public static final int ttdp_draw_progress_blue = 2131166608;
    public static final int ttdp_draw_progress_drag = 2131166609;
    public static final int ttdp_draw_progress_drag_blue = 2131166610;
    public static final int ttdp_draw_share_layout_bg = 2131166611;
    public static final int ttdp_draw_thumb_dragged = 2131166612;
    public static final int ttdp_draw_thumb_normal = 2131166613;
    public static final int ttdp_edit_cursor = 2131166614;
    /**
     * The emoji fields follow the textual order of their names, not the numeric order of their
     * suffixes. `ttdp_emoji_106` gets 2131166615, one below `ttdp_emoji_28` at 2131166616, because
     * "106" sorts before "28" as text. Do not derive a value from the number in a name.
     */
    public static final int ttdp_emoji_106 = 2131166615;
    public static final int ttdp_emoji_28 = 2131166616;
    public static final int ttdp_emoji_52 = 2131166617;
    public static final int ttdp_emoji_65 = 2131166618;
    public static final int ttdp_emoji_96 = 2131166619;
    public static final int ttdp_enter_live = 2131166620;
    public static final int ttdp_fav_invalid_layout_bg = 2131166621;
    public static final int ttdp_feed_bg_follow_sky_live_tag = 2131166622;
    public static final int ttdp_follow_no = 2131166623;
    public static final int ttdp_follow_nodata_arrow1 = 2131166624;
    public static final int ttdp_follow_nodata_arrow2 = 2131166625;
    public static final int ttdp_follow_yes = 2131166626;
    public static final int ttdp_gird_divider = 2131166627;
    public static final int ttdp_go_to_watch_video_background = 2131166628;
    public static final int ttdp_goto_watch_arrow_left = 2131166629;
    public static final int ttdp_goto_watch_arrow_right = 2131166630;
    public static final int ttdp_grid_dislike = 2131166631;
    public static final int ttdp_grid_item_bg = 2131166632;
    public static final int ttdp_guide_arrow = 2131166633;
    public static final int ttdp_guide_function_demo = 2131166634;
    public static final int ttdp_guide_hand = 2131166635;
    public static final int ttdp_head = 2131166636;
    public static final int ttdp_icon_empty_favourite_video = 2131166637;
    public static final int ttdp_icon_empty_follow_list = 2131166638;
    public static final int ttdp_icon_enter_live_room_arrow_right = 2131166639;
    public static final int ttdp_icon_enter_live_room_btn = 2131166640;
    public static final int ttdp_icon_like = 2131166641;
    public static final int ttdp_layer_bottom_progress = 2131166642;
    public static final int ttdp_like = 2131166643;
    public static final int ttdp_like_big = 2131166644;
    public static final int ttdp_like_finger = 2131166645;
    public static final int ttdp_like_gesture = 2131166646;
    public static final int ttdp_like_yes = 2131166647;
    /**
     * The three `ttdp_link_anchor_` constants are consecutive (2131166648 to 2131166650). Code
     * that iterates them should still list the three fields explicitly, since the class offers no
     * array or lookup by index.
     */
    public static final int ttdp_link_anchor_1 = 2131166648;
    public static final int ttdp_link_anchor_2 = 2131166649;
    public static final int ttdp_link_anchor_3 = 2131166650;
    public static final int ttdp_live_sale_tag = 2131166651;
    public static final int ttdp_loading_light = 2131166652;
    public static final int ttdp_logo_pangle = 2131166653;
    public static final int ttdp_menu_author = 2131166654;
    public static final int ttdp_menu_author_pack = 2131166655;
    public static final int ttdp_mix_like = 2131166656;
    public static final int ttdp_more_left = 2131166657;
    public static final int ttdp_music_avatar_default = 2131166658;
    public static final int ttdp_music_bk = 2131166659;
    public static final int ttdp_music_note1 = 2131166660;
    public static final int ttdp_music_note2 = 2131166661;
    public static final int ttdp_music_note3 = 2131166662;
    public static final int ttdp_news_detail_ic_more = 2131166663;
    public static final int ttdp_news_detail_video_ic_more = 2131166664;
    public static final int ttdp_news_dislike = 2131166665;
    public static final int ttdp_news_dislike_close_icon = 2131166666;
    public static final int ttdp_news_error_image = 2131166667;
    public static final int ttdp_news_favor = 2131166668;
    public static final int ttdp_news_item_bg = 2131166669;
    public static final int ttdp_news_like = 2131166670;
    public static final int ttdp_news_list_video_play = 2131166671;
    public static final int ttdp_news_related_video_duration_bg = 2131166672;
    public static final int ttdp_news_share = 2131166673;
    public static final int ttdp_news_toast_bg = 2131166674;
    public static final int ttdp_news_unfavor = 2131166675;
    public static final int ttdp_news_unlike = 2131166676;
    public static final int ttdp_news_video_duration_bg = 2131166677;
    public static final int ttdp_news_video_pause = 2131166678;
    public static final int ttdp_news_video_play = 2131166679;
    public static final int ttdp_note = 2131166680;
    public static final int ttdp_play = 2131166681;
    /**
     * `ttdp_progress` holds 2131166682 but the next field holds 2131166684, so no field here has
     * 2131166683. Any loop or offset that assumes this group is one unbroken sequence would go
     * wrong at this point.
     */
    public static final int ttdp_progress = 2131166682;
    /**
     * The second `ttdp_` stretch starts here and climbs by one through 2131166736 at
     * `ttdp_write_icon`, 53 fields in name order.
     */
    public static final int ttdp_report_btn_background_selector = 2131166684;
    public static final int ttdp_report_item_radio_btn = 2131166685;
    public static final int ttdp_report_link_guide_bg = 2131166686;
    public static final int ttdp_report_link_guide_icons = 2131166687;
    /**
     * `ttdp_report_radio` (2131166688) and `ttdp_report_radio_select` (2131166689) are separate
     * identifiers. A caller showing selection state must switch between the two names itself.
     */
    public static final int ttdp_report_radio = 2131166688;
    public static final int ttdp_report_radio_select = 2131166689;
    public static final int ttdp_ringtone = 2131166690;
    public static final int ttdp_ringtone_shop = 2131166691;
    public static final int ttdp_search = 2131166692;
    public static final int ttdp_search2 = 2131166693;
    public static final int ttdp_shape_author2_follow = 2131166694;
    public static final int ttdp_shape_author2_follow_yes = 2131166695;
    public static final int ttdp_shape_author2_item_bottom_bg = 2131166696;
    public static final int ttdp_shape_author2_item_video_bg = 2131166697;
    public static final int ttdp_shape_draw_bottom_bg = 2131166698;
    public static final int ttdp_shape_draw_box_tab_bg = 2131166699;
    public static final int ttdp_shape_draw_comment_bg = 2131166700;
    public static final int ttdp_shape_draw_error_btn = 2131166701;
    public static final int ttdp_shape_draw_error_btn_white_bg = 2131166702;
    public static final int ttdp_shape_enter_live_room_btn = 2131166703;
    public static final int ttdp_shape_follow_nodata_btn1 = 2131166704;
    public static final int ttdp_shape_follow_nodata_btn2 = 2131166705;
    public static final int ttdp_shape_guide_step = 2131166706;
    public static final int ttdp_shape_item_follow_no = 2131166707;
    public static final int ttdp_shape_item_follow_yes = 2131166708;
    public static final int ttdp_shape_layer_bottom_bg = 2131166709;
    public static final int ttdp_shape_layer_error_bg = 2131166710;
    public static final int ttdp_shape_meiyou_bg = 2131166711;
    /**
     * The name is used exactly as written. Its value, 2131166712, follows the same name-order rule
     * as its neighbours and carries no encoding of the text in the name.
     */
    public static final int ttdp_shape_radius_4_solid_80000000 = 2131166712;
    public static final int ttdp_shape_ringtone_shop = 2131166713;
    public static final int ttdp_shape_toast = 2131166714;
    public static final int ttdp_shape_toast_draw = 2131166715;
    public static final int ttdp_shape_video_card_bottom_bg = 2131166716;
    public static final int ttdp_share = 2131166717;
    public static final int ttdp_share_copylink = 2131166718;
    public static final int ttdp_share_dislike = 2131166719;
    public static final int ttdp_share_mine = 2131166720;
    public static final int ttdp_share_privacy_setting = 2131166721;
    public static final int ttdp_share_report = 2131166722;
    public static final int ttdp_share_to_others = 2131166723;
    public static final int ttdp_swipe_shadow_bottom = 2131166724;
    public static final int ttdp_swipe_shadow_left = 2131166725;
    public static final int ttdp_swipe_shadow_right = 2131166726;
    public static final int ttdp_text_chain_hot = 2131166727;
    public static final int ttdp_user_avatar = 2131166728;
    public static final int ttdp_video_card_empty = 2131166729;
    public static final int ttdp_video_card_item_ad_bg = 2131166730;
    /**
     * `ttdp_video_fullscreen` and `ttdp_video_fullscreen_no` are adjacent values (2131166731 and
     * 2131166732). A toggle between them should refer to both fields by name rather than to one
     * plus an offset.
     */
    public static final int ttdp_video_fullscreen = 2131166731;
    public static final int ttdp_video_fullscreen_no = 2131166732;
    public static final int ttdp_video_progress = 2131166733;
    public static final int ttdp_video_replay = 2131166734;
    public static final int ttdp_watch_video_icon = 2131166735;
    /**
     * This is the last and highest value in the class. No two fields share a value, which matters
     * because a `switch` over these constants would fail to compile with duplicate case labels. A
     * repeated value would also make two names resolve to the same drawable.
     */
    public static final int ttdp_write_icon = 2131166736;

    /**
     * The private constructor blocks `new R$drawable()` from outside the class. The class declares
     * no instance fields or methods, so an instance would have nothing to use.
     */
    private R$drawable() {
    }
}
