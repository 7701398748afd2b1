/*
 * Collects Android resource ids from the generated R class into four nested holder classes, one
 * per resource type: view ids, drawables, layouts and strings. Every field is a public static
 * final int copied from the R field with the same name and type, so code can write an id as
 * ResourceIds.LayoutIds.bs_web_activity instead of going to R directly. There are no methods and
 * no shared state beyond these constants, so nothing has to be called in any order. The values are
 * read from R when each nested class is first initialized.
 */
package com.ralveren.basic;

/**
 * Holds nothing itself; it is final so it cannot be subclassed, and it only serves as the outer
 * name for the four nested groups below.
 */
public final class ResourceIds {
    /**
     * Mirrors entries of R.id, the ids given to views inside layout files; each field name matches
     * its R.id name exactly.
     */
    public static final class ViewIds {
        /**
         * Each right-hand side must name a field that exists in R.id, so renaming or deleting an
         * id in the resource files breaks compilation here until this line is changed to match.
         * Names are copied as they stand, digits included, as in action0, line1 and line3.
         */
        public static final int action0 = R.id.action0;
        public static final int action_container = R.id.action_container;
        public static final int action_divider = R.id.action_divider;
        public static final int action_image = R.id.action_image;
        public static final int action_text = R.id.action_text;
        public static final int actions = R.id.actions;
        public static final int adjust_height = R.id.adjust_height;
        public static final int adjust_width = R.id.adjust_width;
        public static final int async = R.id.async;
        public static final int auto = R.id.auto;
        public static final int blocking = R.id.blocking;
        /**
         * These bs_ entries are view ids. The names bs_cancel, bs_settings and bs_protocol_start
         * also appear under StringIds, but those come from R.string, so the same name stands for a
         * different resource there. The two ints must not be swapped between a view lookup and a
         * string lookup.
         */
        public static final int bs_agree_to = R.id.bs_agree_to;
        public static final int bs_cancel = R.id.bs_cancel;
        public static final int bs_desc = R.id.bs_desc;
        public static final int bs_icon = R.id.bs_icon;
        public static final int bs_protocol_checkbox = R.id.bs_protocol_checkbox;
        public static final int bs_protocol_start = R.id.bs_protocol_start;
        public static final int bs_protocol_text = R.id.bs_protocol_text;
        public static final int bs_settings = R.id.bs_settings;
        public static final int bs_space = R.id.bs_space;
        public static final int bs_title = R.id.bs_title;
        public static final int cancel_action = R.id.cancel_action;
        public static final int chronometer = R.id.chronometer;
        public static final int dark = R.id.dark;
        public static final int dlg_cancel = R.id.dlg_cancel;
        public static final int dlg_ok = R.id.dlg_ok;
        public static final int end_padder = R.id.end_padder;
        public static final int forever = R.id.forever;
        public static final int hand_click = R.id.hand_click;
        public static final int icon = R.id.icon;
        public static final int icon_group = R.id.icon_group;
        public static final int icon_only = R.id.icon_only;
        public static final int info = R.id.info;
        public static final int italic = R.id.italic;
        public static final int light = R.id.light;
        public static final int line1 = R.id.line1;
        public static final int line3 = R.id.line3;
        public static final int ly_btn = R.id.ly_btn;
        public static final int media_actions = R.id.media_actions;
        public static final int none = R.id.none;
        public static final int normal = R.id.normal;
        public static final int notification_background = R.id.notification_background;
        public static final int notification_main_column = R.id.notification_main_column;
        public static final int notification_main_column_container = R.id.notification_main_column_container;
        /**
         * progressbar and ratebar are only ids here; the widget each one names is set by whichever
         * layout declares that id, not by this class.
         */
        public static final int progressbar = R.id.progressbar;
        public static final int ratebar = R.id.ratebar;
        public static final int right_icon = R.id.right_icon;
        public static final int right_side = R.id.right_side;
        public static final int rootview = R.id.rootview;
        public static final int standard = R.id.standard;
        public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
        public static final int text = R.id.text;
        public static final int text2 = R.id.text2;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int wide = R.id.wide;
        /**
         * Field order has no effect on any value; each constant depends only on its own R.id
         * reference, so entries can be added anywhere in the class.
         */
        public static final int webview = R.id.webview;


    }

    /**
     * Mirrors R.drawable; each int names one drawable resource and can be passed wherever Android
     * expects a drawable resource id.
     */
    public static final class DrawableIds {
        /**
         * bs_icon_close shares the bs_ prefix with view ids such as bs_icon, but it comes from
         * R.drawable and names a drawable, not a view.
         */
        public static final int bs_icon_close = R.drawable.bs_icon_close;
        public static final int common_full_open_on_phone = R.drawable.common_full_open_on_phone;
        /**
         * By name, the common_google_signin_btn_ fields form a set of variants: icon or text, dark
         * or light, and focused, normal, normal_background or disabled. Each variant is its own
         * R.drawable entry, so adding one means adding both the resource and a matching field
         * here.
         */
        public static final int common_google_signin_btn_icon_dark = R.drawable.common_google_signin_btn_icon_dark;
        public static final int common_google_signin_btn_icon_dark_focused = R.drawable.common_google_signin_btn_icon_dark_focused;
        public static final int common_google_signin_btn_icon_dark_normal = R.drawable.common_google_signin_btn_icon_dark_normal;
        public static final int common_google_signin_btn_icon_dark_normal_background = R.drawable.common_google_signin_btn_icon_dark_normal_background;
        public static final int common_google_signin_btn_icon_disabled = R.drawable.common_google_signin_btn_icon_disabled;
        public static final int common_google_signin_btn_icon_light = R.drawable.common_google_signin_btn_icon_light;
        public static final int common_google_signin_btn_icon_light_focused = R.drawable.common_google_signin_btn_icon_light_focused;
        public static final int common_google_signin_btn_icon_light_normal = R.drawable.common_google_signin_btn_icon_light_normal;
        public static final int common_google_signin_btn_icon_light_normal_background = R.drawable.common_google_signin_btn_icon_light_normal_background;
        public static final int common_google_signin_btn_text_dark = R.drawable.common_google_signin_btn_text_dark;
        public static final int common_google_signin_btn_text_dark_focused = R.drawable.common_google_signin_btn_text_dark_focused;
        public static final int common_google_signin_btn_text_dark_normal = R.drawable.common_google_signin_btn_text_dark_normal;
        public static final int common_google_signin_btn_text_dark_normal_background = R.drawable.common_google_signin_btn_text_dark_normal_background;
        public static final int common_google_signin_btn_text_disabled = R.drawable.common_google_signin_btn_text_disabled;
        public static final int common_google_signin_btn_text_light = R.drawable.common_google_signin_btn_text_light;
        public static final int common_google_signin_btn_text_light_focused = R.drawable.common_google_signin_btn_text_light_focused;
        public static final int common_google_signin_btn_text_light_normal = R.drawable.common_google_signin_btn_text_light_normal;
        public static final int common_google_signin_btn_text_light_normal_background = R.drawable.common_google_signin_btn_text_light_normal_background;
        public static final int googleg_disabled_color_18 = R.drawable.googleg_disabled_color_18;
        public static final int googleg_standard_color_18 = R.drawable.googleg_standard_color_18;
        public static final int ic_hand_click = R.drawable.ic_hand_click;
        public static final int ic_small_icon = R.drawable.ic_small_icon;
        public static final int notification_action_background = R.drawable.notification_action_background;
        public static final int notification_bg = R.drawable.notification_bg;
        public static final int notification_bg_low = R.drawable.notification_bg_low;
        public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;
        public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;
        public static final int notification_bg_normal = R.drawable.notification_bg_normal;
        public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;
        public static final int notification_icon_background = R.drawable.notification_icon_background;
        public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;
        public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;
        public static final int notification_tile_bg = R.drawable.notification_tile_bg;
        public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;
        public static final int selector_button = R.drawable.selector_button;
        public static final int selector_thumb = R.drawable.selector_thumb;
        public static final int selector_track = R.drawable.selector_track;
        public static final int shape_notification_smallicon = R.drawable.shape_notification_smallicon;
        public static final int shape_permission_tip = R.drawable.shape_permission_tip;
        public static final int shape_tip_background = R.drawable.shape_tip_background;


    }

    /**
     * Mirrors R.layout; each int names a whole layout file to inflate, unlike ViewIds, whose ints
     * name views inside such layouts.
     */
    public static final class LayoutIds {
        /**
         * A view id from ViewIds only finds a view if the inflated layout declares that id. Both
         * classes must therefore stay in step with the same resource files whenever ids or layouts
         * are renamed.
         */
        public static final int bs_permission_tip = R.layout.bs_permission_tip;
        public static final int bs_protocol_layout = R.layout.bs_protocol_layout;
        public static final int bs_rate_app = R.layout.bs_rate_app;
        public static final int bs_tiplayout = R.layout.bs_tiplayout;
        public static final int bs_web_activity = R.layout.bs_web_activity;
        public static final int notification_action = R.layout.notification_action;
        public static final int notification_action_tombstone = R.layout.notification_action_tombstone;
        public static final int notification_media_action = R.layout.notification_media_action;
        public static final int notification_media_cancel_action = R.layout.notification_media_cancel_action;
        /**
         * By name, the notification_template_ layouts come in base, custom, narrow and
         * narrow_custom forms; each form is a separate R.layout field.
         */
        public static final int notification_template_big_media = R.layout.notification_template_big_media;
        public static final int notification_template_big_media_custom = R.layout.notification_template_big_media_custom;
        public static final int notification_template_big_media_narrow = R.layout.notification_template_big_media_narrow;
        public static final int notification_template_big_media_narrow_custom = R.layout.notification_template_big_media_narrow_custom;
        public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
        public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
        public static final int notification_template_lines_media = R.layout.notification_template_lines_media;
        public static final int notification_template_media = R.layout.notification_template_media;
        public static final int notification_template_media_custom = R.layout.notification_template_media_custom;
        public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
        public static final int notification_template_part_time = R.layout.notification_template_part_time;


    }

    /**
     * Mirrors R.string; each int is a string resource id, which is turned into text for the
     * device's current locale when passed to a Context or Resources lookup.
     */
    public static final class StringIds {
        /**
         * String names can differ from related view ids: this one is agree_to while ViewIds has
         * bs_agree_to. Each must be looked up under its own name and type.
         */
        public static final int agree_to = R.string.agree_to;
        public static final int bs_cancel = R.string.bs_cancel;
        public static final int bs_feedback = R.string.bs_feedback;
        public static final int bs_permission_content = R.string.bs_permission_content;
        public static final int bs_permission_title = R.string.bs_permission_title;
        public static final int bs_protocol_start = R.string.bs_protocol_start;
        public static final int bs_rate_us = R.string.bs_rate_us;
        public static final int bs_rate_us_five_stars = R.string.bs_rate_us_five_stars;
        public static final int bs_settings = R.string.bs_settings;
        public static final int channel_description = R.string.channel_description;
        public static final int channel_name = R.string.channel_name;
        public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
        public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
        public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
        public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
        public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
        public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
        public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;
        public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
        public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
        public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
        public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
        public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
        public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
        public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
        public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
        public static final int common_open_on_phone = R.string.common_open_on_phone;
        public static final int common_signin_button_text = R.string.common_signin_button_text;
        public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
        public static final int library_name = R.string.library_name;
        public static final int privacypolicy_text = R.string.privacypolicy_text;
        /**
         * As with every field here, the value is only the int id. The text itself is read from
         * resources at run time, so it can change without touching this class.
         */
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;


    }
}
