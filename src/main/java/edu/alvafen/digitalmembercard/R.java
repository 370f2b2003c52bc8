package edu.alvafen.digitalmembercard;

public final class R {
    public static final class attr {
        public static final int buttonSize = 0x7f010003;
        public static final int circleCrop = 0x7f010002;
        public static final int colorScheme = 0x7f010004;
        public static final int imageAspectRatio = 0x7f010001;
        public static final int imageAspectRatioAdjust = 0x7f010000;
        public static final int scopeUris = 0x7f010005;
    }
    public static final class color {
        public static final int actionbar_fragment_icon_background = 0x7f070001;
        public static final int common_google_signin_btn_text_dark = 0x7f07000c;
        public static final int common_google_signin_btn_text_dark_default = 0x7f070002;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f070003;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f070004;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f070005;
        public static final int common_google_signin_btn_text_light = 0x7f07000d;
        public static final int common_google_signin_btn_text_light_default = 0x7f070006;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f070007;
        public static final int common_google_signin_btn_text_light_focused = 0x7f070008;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f070009;
        public static final int dark_red = 0x7f07000a;
        public static final int dialog_text_color = 0x7f070000;
        public static final int grey = 0x7f07000b;
    }
    public static final class dimen {
        public static final int actionbar_height = 0x7f090003;
        public static final int margin_big = 0x7f090004;
        public static final int margin_medium = 0x7f090005;
        public static final int margin_small = 0x7f090006;
        public static final int margin_small_extra = 0x7f090007;
        public static final int margin_small_extra_extra = 0x7f090008;
        public static final int member_card_fragment_expiration_date_size = 0x7f090000;
        public static final int member_card_fragment_person_id_barcode_size = 0x7f090001;
        public static final int member_card_fragment_person_name_text_size = 0x7f090002;
    }
    public static final class drawable {
        public static final int actionbar_fragment_icon_background = 0x7f020000;
        public static final int aic_logo = 0x7f020001;
        public static final int am_logo = 0x7f020002;
        public static final int artwork_details_fragment_artwork_mirror_gradient = 0x7f020003;
        public static final int common_full_open_on_phone = 0x7f020004;
        public static final int common_google_signin_btn_icon_dark = 0x7f020005;
        public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020006;
        public static final int common_google_signin_btn_icon_dark_focused = 0x7f020007;
        public static final int common_google_signin_btn_icon_dark_normal = 0x7f020008;
        public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020009;
        public static final int common_google_signin_btn_icon_light = 0x7f02000a;
        public static final int common_google_signin_btn_icon_light_disabled = 0x7f02000b;
        public static final int common_google_signin_btn_icon_light_focused = 0x7f02000c;
        public static final int common_google_signin_btn_icon_light_normal = 0x7f02000d;
        public static final int common_google_signin_btn_icon_light_pressed = 0x7f02000e;
        public static final int common_google_signin_btn_text_dark = 0x7f02000f;
        public static final int common_google_signin_btn_text_dark_disabled = 0x7f020010;
        public static final int common_google_signin_btn_text_dark_focused = 0x7f020011;
        public static final int common_google_signin_btn_text_dark_normal = 0x7f020012;
        public static final int common_google_signin_btn_text_dark_pressed = 0x7f020013;
        public static final int common_google_signin_btn_text_light = 0x7f020014;
        public static final int common_google_signin_btn_text_light_disabled = 0x7f020015;
        public static final int common_google_signin_btn_text_light_focused = 0x7f020016;
        public static final int common_google_signin_btn_text_light_normal = 0x7f020017;
        public static final int common_google_signin_btn_text_light_pressed = 0x7f020018;
        public static final int edit_text_background = 0x7f020019;
        public static final int ic_done = 0x7f02001a;
        public static final int ic_edit = 0x7f02001b;
        public static final int ic_help = 0x7f02001c;
        public static final int ic_info = 0x7f02001d;
        public static final int ic_launcher = 0x7f02001e;
        public static final int ic_next = 0x7f02001f;
        public static final int ic_up = 0x7f020020;
        public static final int list_item_cardholder_background = 0x7f020021;
        public static final int textfield_activated_holo_light = 0x7f020022;
        public static final int textfield_default_holo_light = 0x7f020023;
        public static final int textfield_disabled_focused_holo_light = 0x7f020024;
        public static final int textfield_disabled_holo_light = 0x7f020025;
        public static final int textfield_focused_holo_light = 0x7f020026;
        public static final int toggle_button_background = 0x7f020027;
        public static final int toggle_button_text_color = 0x7f020028;
    }
    public static final class id {
        public static final int actiobar_fragment_app_icon_layout = 0x7f0b000a;
        public static final int actiobar_fragment_done_image = 0x7f0b000e;
        public static final int actiobar_fragment_help_image = 0x7f0b000d;
        public static final int actiobar_fragment_title_text = 0x7f0b000c;
        public static final int actiobar_fragment_up_image = 0x7f0b000b;
        public static final int adjust_height = 0x7f0b0000;
        public static final int adjust_width = 0x7f0b0001;
        public static final int alert_dialog_message_text = 0x7f0b0009;
        public static final int artwork_details_fragment_actionbar_spot = 0x7f0b000f;
        public static final int artwork_details_fragment_viewpager = 0x7f0b0010;
        public static final int artwork_details_pager_item_artwork_artist_text = 0x7f0b002d;
        public static final int artwork_details_pager_item_artwork_credits_text = 0x7f0b002e;
        public static final int artwork_details_pager_item_artwork_image_spot = 0x7f0b002a;
        public static final int artwork_details_pager_item_artwork_mirror_image = 0x7f0b002b;
        public static final int artwork_details_pager_item_artwork_title_text = 0x7f0b002c;
        public static final int auto = 0x7f0b0006;
        public static final int cardholders_list_fragment_actionbar_spot = 0x7f0b0011;
        public static final int cardholders_list_fragment_list = 0x7f0b0012;
        public static final int configure_fragment_actionbar_spot = 0x7f0b0013;
        public static final int configure_fragment_analytics_checkbox = 0x7f0b0020;
        public static final int configure_fragment_analytics_layout = 0x7f0b001f;
        public static final int configure_fragment_artwork_classic_button = 0x7f0b001c;
        public static final int configure_fragment_artwork_details_layout = 0x7f0b001e;
        public static final int configure_fragment_artwork_exhibition_button = 0x7f0b001d;
        public static final int configure_fragment_cardholder_item = 0x7f0b0019;
        public static final int configure_fragment_cardholder_layout = 0x7f0b0018;
        public static final int configure_fragment_id_edit = 0x7f0b0014;
        public static final int configure_fragment_privacy_layout = 0x7f0b0021;
        public static final int configure_fragment_refresh_button = 0x7f0b0016;
        public static final int configure_fragment_refresh_pregress = 0x7f0b0017;
        public static final int configure_fragment_zip_edit = 0x7f0b0015;
        public static final int dark = 0x7f0b0007;
        public static final int icon_only = 0x7f0b0003;
        public static final int image_switcher_fragment_image_switcher = 0x7f0b0022;
        public static final int light = 0x7f0b0008;
        public static final int list_item_cardholder_subtitle = 0x7f0b001b;
        public static final int list_item_cardholder_title = 0x7f0b001a;
        public static final int member_card_fragment_cardholder_name_text = 0x7f0b0024;
        public static final int member_card_fragment_expiration_date_text = 0x7f0b0028;
        public static final int member_card_fragment_id_barcode_text = 0x7f0b0026;
        public static final int member_card_fragment_image_switcher_spot = 0x7f0b0023;
        public static final int member_card_fragment_info_image = 0x7f0b0029;
        public static final int member_card_fragment_membership_name_text = 0x7f0b0025;
        public static final int member_card_fragment_reciprocal_image = 0x7f0b0027;
        public static final int none = 0x7f0b0002;
        public static final int standard = 0x7f0b0004;
        public static final int wide = 0x7f0b0005;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f0a0000;
        public static final int setting_membercard_image_change_interval_ms = 0x7f0a0001;
        public static final int setting_request_manager_timeout_ms = 0x7f0a0002;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int dialog_alert = 0x7f030001;
        public static final int fragment_actionbar = 0x7f030002;
        public static final int fragment_artwork_details = 0x7f030003;
        public static final int fragment_cardholders_list = 0x7f030004;
        public static final int fragment_configure = 0x7f030005;
        public static final int fragment_image_switcher = 0x7f030006;
        public static final int fragment_member_card = 0x7f030007;
        public static final int list_item_cardholder = 0x7f030008;
        public static final int pager_item_artwork_details = 0x7f030009;
    }
    public static final class raw {
        public static final int gtm_analytics = 0x7f050000;
    }
    public static final class string {
        public static final int alert_dialog_fragment_ok_button_text = 0x7f060011;
        public static final int analytics_name_artowrk_details_fragment = 0x7f060012;
        public static final int analytics_name_cardholder_list_fragment = 0x7f060013;
        public static final int analytics_name_configure_fragment = 0x7f060014;
        public static final int analytics_name_member_card_fragment = 0x7f060015;
        public static final int app_name = 0x7f060016;
        public static final int artwork_details_fragment_title_text = 0x7f060017;
        public static final int cardholders_list_fragment_title_text = 0x7f060018;
        public static final int common_google_play_services_enable_button = 0x7f060000;
        public static final int common_google_play_services_enable_text = 0x7f060001;
        public static final int common_google_play_services_enable_title = 0x7f060002;
        public static final int common_google_play_services_install_button = 0x7f060003;
        public static final int common_google_play_services_install_text = 0x7f060004;
        public static final int common_google_play_services_install_title = 0x7f060005;
        public static final int common_google_play_services_notification_ticker = 0x7f060006;
        public static final int common_google_play_services_unknown_issue = 0x7f060007;
        public static final int common_google_play_services_unsupported_text = 0x7f060008;
        public static final int common_google_play_services_update_button = 0x7f060009;
        public static final int common_google_play_services_update_text = 0x7f06000a;
        public static final int common_google_play_services_update_title = 0x7f06000b;
        public static final int common_google_play_services_updating_text = 0x7f06000c;
        public static final int common_google_play_services_wear_update_text = 0x7f06000d;
        public static final int common_open_on_phone = 0x7f06000e;
        public static final int common_signin_button_text = 0x7f06000f;
        public static final int common_signin_button_text_long = 0x7f060010;
        public static final int configure_fragment_artwork_classic_text = 0x7f060019;
        public static final int configure_fragment_artwork_details_text = 0x7f06001a;
        public static final int configure_fragment_artwork_exhibitions_text = 0x7f06001b;
        public static final int configure_fragment_artwork_type_title = 0x7f06001c;
        public static final int configure_fragment_card_information_title = 0x7f06001d;
        public static final int configure_fragment_cardholder_title = 0x7f06001e;
        public static final int configure_fragment_email_edit_hint = 0x7f06001f;
        public static final int configure_fragment_id_edit_hint = 0x7f060020;
        public static final int configure_fragment_phone_edit_hint = 0x7f060021;
        public static final int configure_fragment_privacy_text = 0x7f060022;
        public static final int configure_fragment_refresh_button_text = 0x7f060023;
        public static final int configure_fragment_title_text = 0x7f060024;
        public static final int configure_fragment_zip_edit_hint = 0x7f060025;
        public static final int member_card_fragment_institude_name = 0x7f060026;
        public static final int request_manager_webservice_unreachable_message = 0x7f060027;
        public static final int setting_help_url = 0x7f060028;
        public static final int setting_privacy_url = 0x7f060029;
        public static final int setting_webservice_url = 0x7f06002a;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080002;
        public static final int ToggleButton = 0x7f080001;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = {
        	0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {
        	0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class xml {
        public static final int tracker = 0x7f040000;
    }
}
