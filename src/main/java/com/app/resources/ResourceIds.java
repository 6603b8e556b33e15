/*
 * Maps names to fixed int identifiers, grouped by kind into nested holder classes, and pairs some
 * attribute identifiers with index constants so a caller can find an attribute's slot inside an
 * array. Every member is a static final field and no class here declares a method, so nothing is
 * computed at run time. The scalar int fields are compile-time constants, so Java copies their
 * values into any class that reads them, and a changed value only reaches those readers once they
 * are recompiled. Each holder uses its own numeric range, and no identifier value appears in two
 * holders.
 */
package com.app.resources;

/**
 * Only nested classes are declared at this level, so the outer class has no state of its own.
 * Because a nested class named String is declared in this body, the simple name String anywhere
 * inside ResourceIds refers to that holder, so code added here that needs text must write
 * java.lang.String in full.
 */
public final class ResourceIds {
    /**
     * Holds one identifier, 2130968576, which lies outside every other holder's range. Callers
     * should use the field name rather than the literal, so that a changed value reaches them on
     * recompiling.
     */
    public static final class Raw {
        public static final int gtm_analytics = 2130968576;
    }

    /**
     * Covers the 32 values 2130771968 through 2130771999, with none skipped or repeated. Fields
     * are declared alphabetically, but the numbers are grouped by the Styleable array that lists
     * them, so one array's attributes form a single consecutive block. Renumbering or adding an
     * attribute here also means updating the matching Styleable array and index constant, because
     * only equal numbers link them.
     */
    public static final class Attr {
        /**
         * adSize, adSizes and adUnitId hold 2130771968, 2130771969 and 2130771970, which are
         * exactly the three entries of Styleable.AdsAttrs in that order, so
         * Styleable.AdsAttrs_adSize = 0 selects this value from the array.
         */
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        /**
         * buttonSize is 2130771985 even though it is declared among the card fields. It opens the
         * SignInButton block with colorScheme (2130771986) and scopeUris (2130771987), which match
         * SignInButton indices 0, 1 and 2.
         */
        public static final int buttonSize = 2130771985;
        /**
         * The card and contentPadding values run from 2130771971 to 2130771981 and fill slots 2
         * through 12 of Styleable.CardView, after the two entries that have no field in this file.
         */
        public static final int cardBackgroundColor = 2130771971;
        public static final int cardCornerRadius = 2130771972;
        public static final int cardElevation = 2130771973;
        public static final int cardMaxElevation = 2130771974;
        /**
         * cardPreventCornerOverlap is numerically after cardUseCompatPadding even though it is
         * declared first. 2130771976 sits at CardView slot 7 and 2130771975 at slot 6, which is
         * why the two index constants are 7 and 6. Reordering declarations changes nothing here;
         * only the numbers decide array position.
         */
        public static final int cardPreventCornerOverlap = 2130771976;
        public static final int cardUseCompatPadding = 2130771975;
        /**
         * circleCrop, imageAspectRatio and imageAspectRatioAdjust hold 2130771984, 2130771983 and
         * 2130771982, the reverse of their declaration order. So in Styleable.LoadingImageView,
         * imageAspectRatioAdjust is slot 0 and circleCrop is slot 2.
         */
        public static final int circleCrop = 2130771984;
        public static final int colorScheme = 2130771986;
        /**
         * The com_facebook_ attributes hold 2130771988 through 2130771999 and split into three
         * blocks: 2130771988–2130771993 for com_facebook_like_view, 2130771994–2130771997 for
         * com_facebook_login_view, and 2130771998–2130771999 for
         * com_facebook_profile_picture_view. auxiliary_view_position, at 2130771992, is the fifth
         * like-view entry and so has index 4.
         */
        public static final int com_facebook_auxiliary_view_position = 2130771992;
        public static final int com_facebook_confirm_logout = 2130771994;
        public static final int com_facebook_foreground_color = 2130771988;
        public static final int com_facebook_horizontal_alignment = 2130771993;
        /**
         * is_cropped holds the last value in the range, 2130771999, one above preset_size. It is
         * therefore slot 1 of com_facebook_profile_picture_view, while preset_size is slot 0.
         */
        public static final int com_facebook_is_cropped = 2130771999;
        public static final int com_facebook_login_text = 2130771995;
        public static final int com_facebook_logout_text = 2130771996;
        public static final int com_facebook_object_id = 2130771989;
        public static final int com_facebook_object_type = 2130771990;
        public static final int com_facebook_preset_size = 2130771998;
        public static final int com_facebook_style = 2130771991;
        public static final int com_facebook_tooltip_mode = 2130771997;
        /**
         * The five padding values ascend as contentPadding, Left, Right, Top, Bottom (2130771977
         * to 2130771981), not in declaration order. Code that reads them from the CardView array
         * must use the index constants, which give Top slot 11 and Bottom slot 12.
         */
        public static final int contentPadding = 2130771977;
        public static final int contentPaddingBottom = 2130771981;
        public static final int contentPaddingLeft = 2130771978;
        public static final int contentPaddingRight = 2130771979;
        public static final int contentPaddingTop = 2130771980;
        public static final int imageAspectRatio = 2130771983;
        public static final int imageAspectRatioAdjust = 2130771982;
        public static final int scopeUris = 2130771987;
    }

    /**
     * Spans 2131165184 through 2131165227 with no gaps. Numbers mostly follow declaration order,
     * but four fields come after all the others: com_facebook_button_text_color (2131165224),
     * com_facebook_send_button_text_color (2131165225), and the unsuffixed
     * common_google_signin_btn_text_dark and _light (2131165226, 2131165227). Neighbouring
     * declarations therefore need not hold neighbouring values, so one color identifier must never
     * be derived from another by adding an offset.
     */
    public static final class Color {
        public static final int cardview_dark_background = 2131165184;
        public static final int cardview_light_background = 2131165185;
        public static final int cardview_shadow_end_color = 2131165186;
        public static final int cardview_shadow_start_color = 2131165187;
        public static final int com_facebook_blue = 2131165188;
        public static final int com_facebook_button_background_color = 2131165189;
        public static final int com_facebook_button_background_color_disabled = 2131165190;
        public static final int com_facebook_button_background_color_focused = 2131165191;
        public static final int com_facebook_button_background_color_focused_disabled = 2131165192;
        public static final int com_facebook_button_background_color_pressed = 2131165193;
        public static final int com_facebook_button_background_color_selected = 2131165194;
        public static final int com_facebook_button_border_color_focused = 2131165195;
        public static final int com_facebook_button_login_silver_background_color = 2131165196;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131165197;
        public static final int com_facebook_button_send_background_color = 2131165198;
        public static final int com_facebook_button_send_background_color_pressed = 2131165199;
        public static final int com_facebook_button_text_color = 2131165224;
        public static final int com_facebook_device_auth_text = 2131165200;
        public static final int com_facebook_likeboxcountview_border_color = 2131165201;
        public static final int com_facebook_likeboxcountview_text_color = 2131165202;
        public static final int com_facebook_likeview_text_color = 2131165203;
        public static final int com_facebook_messenger_blue = 2131165204;
        public static final int com_facebook_send_button_text_color = 2131165225;
        public static final int com_facebook_share_button_text_color = 2131165205;
        /**
         * The unsuffixed text_dark field has its own identifier, 2131165226, distinct from the
         * _default, _disabled, _focused and _pressed variants at 2131165206 to 2131165209. The
         * names share a prefix but not a value, so code must pick the exact field it means.
         */
        public static final int common_google_signin_btn_text_dark = 2131165226;
        public static final int common_google_signin_btn_text_dark_default = 2131165206;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165207;
        public static final int common_google_signin_btn_text_dark_focused = 2131165208;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165209;
        public static final int common_google_signin_btn_text_light = 2131165227;
        public static final int common_google_signin_btn_text_light_default = 2131165210;
        public static final int common_google_signin_btn_text_light_disabled = 2131165211;
        public static final int common_google_signin_btn_text_light_focused = 2131165212;
        public static final int common_google_signin_btn_text_light_pressed = 2131165213;
        /**
         * The ten hockeyapp_ colors are consecutive, 2131165214 through 2131165223, in declaration
         * order.
         */
        public static final int hockeyapp_background_header = 2131165214;
        public static final int hockeyapp_background_light = 2131165215;
        public static final int hockeyapp_background_white = 2131165216;
        public static final int hockeyapp_button_background = 2131165217;
        public static final int hockeyapp_button_background_pressed = 2131165218;
        public static final int hockeyapp_button_background_selected = 2131165219;
        public static final int hockeyapp_text_black = 2131165220;
        public static final int hockeyapp_text_light = 2131165221;
        public static final int hockeyapp_text_normal = 2131165222;
        public static final int hockeyapp_text_white = 2131165223;
    }

    /**
     * Covers 2131230720 through 2131230744, 25 values, each in declaration order with no gaps.
     * That agreement between position and number is a property of the current values; nothing in
     * the code enforces it.
     */
    public static final class Dimen {
        public static final int cardview_compat_inset_shadow = 2131230720;
        public static final int cardview_default_elevation = 2131230721;
        public static final int cardview_default_radius = 2131230722;
        public static final int com_facebook_auth_dialog_corner_radius = 2131230723;
        public static final int com_facebook_auth_dialog_corner_radius_oversized = 2131230724;
        public static final int com_facebook_button_corner_radius = 2131230725;
        public static final int com_facebook_likeboxcountview_border_radius = 2131230726;
        public static final int com_facebook_likeboxcountview_border_width = 2131230727;
        public static final int com_facebook_likeboxcountview_caret_height = 2131230728;
        public static final int com_facebook_likeboxcountview_caret_width = 2131230729;
        public static final int com_facebook_likeboxcountview_text_padding = 2131230730;
        public static final int com_facebook_likeboxcountview_text_size = 2131230731;
        public static final int com_facebook_likeview_edge_padding = 2131230732;
        public static final int com_facebook_likeview_internal_padding = 2131230733;
        public static final int com_facebook_likeview_text_size = 2131230734;
        /**
         * The large, normal and small preset entries hold 2131230735, 2131230736 and 2131230737.
         * They are identifiers that name sizes and carry no size themselves, so comparing them
         * numerically says nothing about which size is bigger.
         */
        public static final int com_facebook_profilepictureview_preset_size_large = 2131230735;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131230736;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131230737;
        public static final int com_facebook_share_button_compound_drawable_padding = 2131230738;
        public static final int com_facebook_share_button_padding_bottom = 2131230739;
        public static final int com_facebook_share_button_padding_left = 2131230740;
        public static final int com_facebook_share_button_padding_right = 2131230741;
        public static final int com_facebook_share_button_padding_top = 2131230742;
        public static final int com_facebook_share_button_text_size = 2131230743;
        public static final int com_facebook_tooltip_horizontal_padding = 2131230744;
    }

    /**
     * Runs 2130837504 through 2130837566 in declaration order, 63 values with none missing.
     */
    public static final class Drawable {
        public static final int com_facebook_auth_dialog_background = 2130837504;
        public static final int com_facebook_auth_dialog_cancel_background = 2130837505;
        public static final int com_facebook_auth_dialog_header_background = 2130837506;
        public static final int com_facebook_button_background = 2130837507;
        public static final int com_facebook_button_icon = 2130837508;
        public static final int com_facebook_button_icon_blue = 2130837509;
        public static final int com_facebook_button_icon_white = 2130837510;
        public static final int com_facebook_button_like_background = 2130837511;
        public static final int com_facebook_button_like_icon_selected = 2130837512;
        public static final int com_facebook_button_login_silver_background = 2130837513;
        public static final int com_facebook_button_send_background = 2130837514;
        public static final int com_facebook_button_send_icon_blue = 2130837515;
        public static final int com_facebook_button_send_icon_white = 2130837516;
        public static final int com_facebook_close = 2130837517;
        public static final int com_facebook_favicon_white = 2130837518;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837519;
        public static final int com_facebook_profile_picture_blank_square = 2130837520;
        public static final int com_facebook_send_button_icon = 2130837521;
        public static final int com_facebook_tooltip_black_background = 2130837522;
        public static final int com_facebook_tooltip_black_bottomnub = 2130837523;
        public static final int com_facebook_tooltip_black_topnub = 2130837524;
        public static final int com_facebook_tooltip_black_xout = 2130837525;
        public static final int com_facebook_tooltip_blue_background = 2130837526;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130837527;
        public static final int com_facebook_tooltip_blue_topnub = 2130837528;
        public static final int com_facebook_tooltip_blue_xout = 2130837529;
        public static final int common_full_open_on_phone = 2130837530;
        /**
         * Each sign-in icon appears once unsuffixed and once for each of the _disabled, _focused,
         * _normal and _pressed variants, each with its own number (2130837531 to 2130837535 for
         * the dark icon). The unsuffixed field is a separate identifier, not an alias of _normal.
         */
        public static final int common_google_signin_btn_icon_dark = 2130837531;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837532;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837533;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837534;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837535;
        public static final int common_google_signin_btn_icon_light = 2130837536;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837537;
        public static final int common_google_signin_btn_icon_light_focused = 2130837538;
        public static final int common_google_signin_btn_icon_light_normal = 2130837539;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837540;
        public static final int common_google_signin_btn_text_dark = 2130837541;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837542;
        public static final int common_google_signin_btn_text_dark_focused = 2130837543;
        public static final int common_google_signin_btn_text_dark_normal = 2130837544;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837545;
        public static final int common_google_signin_btn_text_light = 2130837546;
        public static final int common_google_signin_btn_text_light_disabled = 2130837547;
        public static final int common_google_signin_btn_text_light_focused = 2130837548;
        public static final int common_google_signin_btn_text_light_normal = 2130837549;
        public static final int common_google_signin_btn_text_light_pressed = 2130837550;
        public static final int hockeyapp_btn_background = 2130837551;
        public static final int ic_plusone_medium_off_client = 2130837552;
        public static final int ic_plusone_small_off_client = 2130837553;
        public static final int ic_plusone_standard_off_client = 2130837554;
        public static final int ic_plusone_tall_off_client = 2130837555;
        /**
         * icon and icon_notif are adjacent (2130837556, 2130837557) but separate. Passing one
         * where the other is wanted causes no compile error, because all these fields share the
         * plain int type.
         */
        public static final int icon = 2130837556;
        public static final int icon_notif = 2130837557;
        public static final int messenger_bubble_large_blue = 2130837558;
        public static final int messenger_bubble_large_white = 2130837559;
        public static final int messenger_bubble_small_blue = 2130837560;
        public static final int messenger_bubble_small_white = 2130837561;
        public static final int messenger_button_blue_bg_round = 2130837562;
        public static final int messenger_button_blue_bg_selector = 2130837563;
        public static final int messenger_button_send_round_shadow = 2130837564;
        public static final int messenger_button_white_bg_round = 2130837565;
        public static final int messenger_button_white_bg_selector = 2130837566;
    }

    /**
     * Covers 2131361792 through 2131361875, 84 values with none missing or repeated. Fields are
     * listed alphabetically while the numbers follow a different grouping; for example, bottom is
     * 2131361806 and top is 2131361808. Because every field in these holders is a plain int, the
     * compiler accepts an Id value where a Layout or String identifier is expected.
     */
    public static final class Id {
        public static final int adjust_height = 2131361792;
        public static final int adjust_width = 2131361793;
        /**
         * auto (2131361798) and automatic (2131361812) are separate identifiers despite their
         * similar names. Likewise, button (2131361805) is distinct from every button_ field.
         */
        public static final int auto = 2131361798;
        public static final int automatic = 2131361812;
        public static final int bottom = 2131361806;
        public static final int box_count = 2131361804;
        public static final int button = 2131361805;
        public static final int button_add_response = 2131361859;
        public static final int button_attachment = 2131361854;
        public static final int button_login = 2131361864;
        public static final int button_refresh = 2131361860;
        public static final int button_send = 2131361855;
        public static final int button_update = 2131361868;
        public static final int cancel_button = 2131361823;
        public static final int center = 2131361809;
        public static final int com_facebook_body_frame = 2131361825;
        public static final int com_facebook_button_xout = 2131361827;
        public static final int com_facebook_device_auth_instructions = 2131361820;
        public static final int com_facebook_fragment_container = 2131361818;
        public static final int com_facebook_login_activity_progress_bar = 2131361824;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131361829;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131361828;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131361826;
        public static final int confirmation_code = 2131361821;
        public static final int dark = 2131361799;
        public static final int display_always = 2131361813;
        public static final int fps = 2131361839;
        public static final int height = 2131361838;
        public static final int icon_only = 2131361795;
        /**
         * Each info field has a ...Value partner exactly one above it; for example, infoAndroidID
         * is 2131361834 and infoAndroidIDValue is 2131361835. The nativeHeap and jvmHeap
         * Text/Value pairs follow the same pattern. Code should still name both fields rather than
         * add one to the first.
         */
        public static final int infoAndroidID = 2131361834;
        public static final int infoAndroidIDValue = 2131361835;
        public static final int infoAndroidVersion = 2131361832;
        public static final int infoAndroidVersionValue = 2131361833;
        public static final int infoDeviceName = 2131361830;
        public static final int infoDeviceNameValue = 2131361831;
        public static final int inline = 2131361807;
        public static final int input_email = 2131361850;
        public static final int input_message = 2131361852;
        public static final int input_name = 2131361849;
        public static final int input_password = 2131361863;
        public static final int input_subject = 2131361851;
        public static final int jvmHeapText = 2131361843;
        public static final int jvmHeapValue = 2131361844;
        public static final int label_author = 2131361870;
        public static final int label_date = 2131361871;
        public static final int label_last_updated = 2131361857;
        public static final int label_message = 2131361846;
        public static final int label_text = 2131361872;
        public static final int label_title = 2131361866;
        public static final int label_version = 2131361867;
        public static final int large = 2131361815;
        public static final int left = 2131361810;
        public static final int light = 2131361800;
        public static final int list_attachments = 2131361873;
        public static final int list_feedback_messages = 2131361861;
        public static final int messenger_send_button = 2131361874;
        public static final int nativeHeapText = 2131361841;
        public static final int nativeHeapValue = 2131361842;
        public static final int never_display = 2131361814;
        public static final int none = 2131361794;
        public static final int normal = 2131361816;
        public static final int open_graph = 2131361801;
        public static final int page = 2131361802;
        public static final int profile = 2131361845;
        public static final int progress_bar = 2131361822;
        public static final int reset = 2131361840;
        public static final int resolutions = 2131361836;
        public static final int right = 2131361811;
        public static final int small = 2131361817;
        public static final int standard = 2131361796;
        public static final int textView = 2131361819;
        public static final int text_headline = 2131361862;
        public static final int top = 2131361808;
        public static final int unknown = 2131361803;
        public static final int video_player = 2131361875;
        public static final int view_header = 2131361865;
        public static final int web_update_details = 2131361869;
        public static final int wide = 2131361797;
        /**
         * width (2131361837) and height (2131361838) sit between resolutions (2131361836) and fps
         * (2131361839) numerically, though they are far apart in this list. So list position
         * cannot be used to guess a neighbour's value.
         */
        public static final int width = 2131361837;
        public static final int wrapper_attachments = 2131361853;
        public static final int wrapper_feedback = 2131361848;
        public static final int wrapper_feedback_scroll = 2131361847;
        public static final int wrapper_messages = 2131361856;
        public static final int wrapper_messages_buttons = 2131361858;
    }

    /**
     * Holds a single field.
     */
    public static final class Integers {
        /**
         * Like every scalar in these holders, this value is a large identifier in the same scheme,
         * so it should be treated as a key and not compared as the quantity its name describes.
         */
        public static final int google_play_services_version = 2131296256;
    }

    /**
     * Runs 2130903040 through 2130903057 in declaration order, 18 values.
     */
    public static final class Layout {
        public static final int com_facebook_activity_layout = 2130903040;
        public static final int com_facebook_device_auth_dialog_fragment = 2130903041;
        public static final int com_facebook_login_fragment = 2130903042;
        public static final int com_facebook_tooltip_bubble = 2130903043;
        public static final int debug_view = 2130903044;
        public static final int hockeyapp_activity_expiry_info = 2130903045;
        public static final int hockeyapp_activity_feedback = 2130903046;
        public static final int hockeyapp_activity_login = 2130903047;
        public static final int hockeyapp_activity_update = 2130903048;
        public static final int hockeyapp_fragment_update = 2130903049;
        public static final int hockeyapp_view_feedback_message = 2130903050;
        /**
         * Six send-button layouts cover blue and white in large, round and small sizes, at
         * 2130903051 to 2130903056 in alphabetical order. A variant should be chosen by field
         * name, since arithmetic on these numbers would tie callers to the present order.
         */
        public static final int messenger_button_send_blue_large = 2130903051;
        public static final int messenger_button_send_blue_round = 2130903052;
        public static final int messenger_button_send_blue_small = 2130903053;
        public static final int messenger_button_send_white_large = 2130903054;
        public static final int messenger_button_send_white_round = 2130903055;
        public static final int messenger_button_send_white_small = 2130903056;
        public static final int video_view = 2130903057;
    }

    /**
     * Spans 2131034112 through 2131034269, 158 values, each one above the field declared before
     * it. This class shares its simple name with java.lang.String, and inside ResourceIds the
     * nested class takes precedence, so callers elsewhere that import it must keep the two apart.
     * Several numbered families below are ordered as text, not by the number in the name.
     */
    public static final class String {
        /**
         * accept (2131034112) and decline (2131034153) are far apart because the sequence follows
         * this list's order, and many entries fall between them.
         */
        public static final int accept = 2131034112;
        public static final int com_facebook_device_auth_instructions = 2131034113;
        public static final int com_facebook_image_download_unknown_error = 2131034114;
        public static final int com_facebook_internet_permission_error_message = 2131034115;
        public static final int com_facebook_internet_permission_error_title = 2131034116;
        public static final int com_facebook_like_button_liked = 2131034117;
        public static final int com_facebook_like_button_not_liked = 2131034118;
        public static final int com_facebook_loading = 2131034119;
        public static final int com_facebook_loginview_cancel_action = 2131034120;
        public static final int com_facebook_loginview_log_in_button = 2131034121;
        public static final int com_facebook_loginview_log_in_button_long = 2131034122;
        public static final int com_facebook_loginview_log_out_action = 2131034123;
        public static final int com_facebook_loginview_log_out_button = 2131034124;
        public static final int com_facebook_loginview_logged_in_as = 2131034125;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131034126;
        public static final int com_facebook_send_button_text = 2131034127;
        public static final int com_facebook_share_button_text = 2131034128;
        public static final int com_facebook_tooltip_default = 2131034129;
        public static final int common_google_play_services_enable_button = 2131034130;
        public static final int common_google_play_services_enable_text = 2131034131;
        public static final int common_google_play_services_enable_title = 2131034132;
        public static final int common_google_play_services_install_button = 2131034133;
        public static final int common_google_play_services_install_text = 2131034134;
        public static final int common_google_play_services_install_title = 2131034135;
        public static final int common_google_play_services_notification_ticker = 2131034136;
        public static final int common_google_play_services_unknown_issue = 2131034137;
        public static final int common_google_play_services_unsupported_text = 2131034138;
        public static final int common_google_play_services_update_button = 2131034139;
        public static final int common_google_play_services_update_text = 2131034140;
        public static final int common_google_play_services_update_title = 2131034141;
        public static final int common_google_play_services_updating_text = 2131034142;
        public static final int common_google_play_services_wear_update_text = 2131034143;
        public static final int common_open_on_phone = 2131034144;
        public static final int common_signin_button_text = 2131034145;
        public static final int common_signin_button_text_long = 2131034146;
        public static final int create_calendar_message = 2131034147;
        public static final int create_calendar_title = 2131034148;
        public static final int debug_menu_ad_information = 2131034149;
        public static final int debug_menu_creative_preview = 2131034150;
        public static final int debug_menu_title = 2131034151;
        public static final int debug_menu_troubleshooting = 2131034152;
        public static final int decline = 2131034153;
        public static final int messenger_send_button_text = 2131034154;
        public static final int store_picture_message = 2131034155;
        public static final int store_picture_title = 2131034156;
        /**
         * The hockeyapp_ strings run consecutively from 2131034157 to 2131034226, except
         * hockeyapp_update_version_details_label, which sits later at 2131034268, after the
         * gamehelper_ entries.
         */
        public static final int hockeyapp_crash_dialog_app_name_fallback = 2131034157;
        public static final int hockeyapp_crash_dialog_message = 2131034158;
        public static final int hockeyapp_crash_dialog_negative_button = 2131034159;
        public static final int hockeyapp_crash_dialog_neutral_button = 2131034160;
        public static final int hockeyapp_crash_dialog_positive_button = 2131034161;
        public static final int hockeyapp_crash_dialog_title = 2131034162;
        public static final int hockeyapp_dialog_error_message = 2131034163;
        public static final int hockeyapp_dialog_error_title = 2131034164;
        public static final int hockeyapp_dialog_negative_button = 2131034165;
        public static final int hockeyapp_dialog_positive_button = 2131034166;
        public static final int hockeyapp_download_failed_dialog_message = 2131034167;
        public static final int hockeyapp_download_failed_dialog_negative_button = 2131034168;
        public static final int hockeyapp_download_failed_dialog_positive_button = 2131034169;
        public static final int hockeyapp_download_failed_dialog_title = 2131034170;
        public static final int hockeyapp_error_no_network_message = 2131034171;
        public static final int hockeyapp_expiry_info_text = 2131034172;
        public static final int hockeyapp_expiry_info_title = 2131034173;
        public static final int hockeyapp_feedback_attach_file = 2131034174;
        public static final int hockeyapp_feedback_attach_picture = 2131034175;
        public static final int hockeyapp_feedback_attachment_button_text = 2131034176;
        public static final int hockeyapp_feedback_attachment_error = 2131034177;
        public static final int hockeyapp_feedback_attachment_loading = 2131034178;
        public static final int hockeyapp_feedback_email_hint = 2131034179;
        public static final int hockeyapp_feedback_failed_text = 2131034180;
        public static final int hockeyapp_feedback_failed_title = 2131034181;
        public static final int hockeyapp_feedback_fetching_feedback_text = 2131034182;
        public static final int hockeyapp_feedback_generic_error = 2131034183;
        public static final int hockeyapp_feedback_last_updated_text = 2131034184;
        public static final int hockeyapp_feedback_max_attachments_allowed = 2131034185;
        public static final int hockeyapp_feedback_message_hint = 2131034186;
        public static final int hockeyapp_feedback_name_hint = 2131034187;
        public static final int hockeyapp_feedback_refresh_button_text = 2131034188;
        public static final int hockeyapp_feedback_response_button_text = 2131034189;
        public static final int hockeyapp_feedback_select_file = 2131034190;
        public static final int hockeyapp_feedback_select_picture = 2131034191;
        public static final int hockeyapp_feedback_send_button_text = 2131034192;
        public static final int hockeyapp_feedback_send_generic_error = 2131034193;
        public static final int hockeyapp_feedback_send_network_error = 2131034194;
        public static final int hockeyapp_feedback_sending_feedback_text = 2131034195;
        public static final int hockeyapp_feedback_subject_hint = 2131034196;
        public static final int hockeyapp_feedback_title = 2131034197;
        public static final int hockeyapp_feedback_validate_email_empty = 2131034198;
        public static final int hockeyapp_feedback_validate_email_error = 2131034199;
        public static final int hockeyapp_feedback_validate_name_error = 2131034200;
        public static final int hockeyapp_feedback_validate_subject_error = 2131034201;
        public static final int hockeyapp_feedback_validate_text_error = 2131034202;
        public static final int hockeyapp_login_email_hint = 2131034203;
        public static final int hockeyapp_login_headline_text = 2131034204;
        public static final int hockeyapp_login_headline_text_email_only = 2131034205;
        public static final int hockeyapp_login_login_button_text = 2131034206;
        public static final int hockeyapp_login_missing_credentials_toast = 2131034207;
        public static final int hockeyapp_login_password_hint = 2131034208;
        public static final int hockeyapp_paint_dialog_message = 2131034209;
        public static final int hockeyapp_paint_dialog_negative_button = 2131034210;
        public static final int hockeyapp_paint_dialog_neutral_button = 2131034211;
        public static final int hockeyapp_paint_dialog_positive_button = 2131034212;
        public static final int hockeyapp_paint_indicator_toast = 2131034213;
        public static final int hockeyapp_paint_menu_clear = 2131034214;
        public static final int hockeyapp_paint_menu_save = 2131034215;
        public static final int hockeyapp_paint_menu_undo = 2131034216;
        public static final int hockeyapp_permission_dialog_negative_button = 2131034217;
        public static final int hockeyapp_permission_dialog_positive_button = 2131034218;
        public static final int hockeyapp_permission_update_message = 2131034219;
        public static final int hockeyapp_permission_update_title = 2131034220;
        public static final int hockeyapp_update_button = 2131034221;
        public static final int hockeyapp_update_dialog_message = 2131034222;
        public static final int hockeyapp_update_dialog_negative_button = 2131034223;
        public static final int hockeyapp_update_dialog_positive_button = 2131034224;
        public static final int hockeyapp_update_dialog_title = 2131034225;
        public static final int hockeyapp_update_mandatory_toast = 2131034226;
        /**
         * The Learn_ family is sorted as text, so Learn_50_skills (2131034231) comes before
         * Learn_5_skills (2131034232). For 5, 10, 20, 30, 40 and 50 skills, the values are
         * 2131034232, 2131034227, 2131034228, 2131034229, 2131034230 and 2131034231. Look these up
         * by name or through an explicit table, never by an offset derived from the skill count.
         */
        public static final int Learn_10_skills = 2131034227;
        public static final int Learn_20_skills = 2131034228;
        public static final int Learn_30_skills = 2131034229;
        public static final int Learn_40_skills = 2131034230;
        public static final int Learn_50_skills = 2131034231;
        public static final int Learn_5_skills = 2131034232;
        public static final int Masters_of_Bets = 2131034233;
        public static final int Masters_of_Quick_Fights = 2131034234;
        /**
         * These also follow text order: Reach_a_win_streak_10 through _40 take 2131034235 to
         * 2131034238, then _5 is 2131034239 and _50 is 2131034240.
         */
        public static final int Reach_a_win_streak_10 = 2131034235;
        public static final int Reach_a_win_streak_20 = 2131034236;
        public static final int Reach_a_win_streak_30 = 2131034237;
        public static final int Reach_a_win_streak_40 = 2131034238;
        public static final int Reach_a_win_streak_5 = 2131034239;
        public static final int Reach_a_win_streak_50 = 2131034240;
        /**
         * Text ordering puts Reach_prestige_10 (2131034242) between _1 (2131034241) and _2
         * (2131034243). So adding 1 to Reach_prestige_1 yields the level-10 identifier, not level
         * 2. Levels 3 to 9 follow at 2131034244 through 2131034250.
         */
        public static final int Reach_prestige_1 = 2131034241;
        public static final int Reach_prestige_10 = 2131034242;
        public static final int Reach_prestige_2 = 2131034243;
        public static final int Reach_prestige_3 = 2131034244;
        public static final int Reach_prestige_4 = 2131034245;
        public static final int Reach_prestige_5 = 2131034246;
        public static final int Reach_prestige_6 = 2131034247;
        public static final int Reach_prestige_7 = 2131034248;
        public static final int Reach_prestige_8 = 2131034249;
        public static final int Reach_prestige_9 = 2131034250;
        public static final int Reach_stage_24 = 2131034251;
        public static final int Top_Rating = 2131034252;
        /**
         * Quick-fight win counts also sort as text: 1000, 100, 10 and 5000 map to 2131034253,
         * 2131034254, 2131034255 and 2131034256. The identifier order is therefore not the order
         * of the counts.
         */
        public static final int Win_1000_Quick_Fights = 2131034253;
        public static final int Win_100_Quick_Fights = 2131034254;
        public static final int Win_10_Quick_Fights = 2131034255;
        public static final int Win_5000_Quick_Fights = 2131034256;
        /**
         * The five league entries are alphabetical (Bronze, Golden, Silver, Stone, Wooden at
         * 2131034257 to 2131034261). A caller that needs leagues in any ranking must order them
         * itself.
         */
        public static final int Win_Bronze_League = 2131034257;
        public static final int Win_Golden_League = 2131034258;
        public static final int Win_Silver_League = 2131034259;
        public static final int Win_Stone_League = 2131034260;
        public static final int Win_Wooden_League = 2131034261;
        /**
         * app_id and app_name are identifiers, 2131034262 and 2131034263, not the text they name;
         * the same holds for id_facebook at 2131034269.
         */
        public static final int app_id = 2131034262;
        public static final int app_name = 2131034263;
        public static final int gamehelper_app_misconfigured = 2131034264;
        public static final int gamehelper_license_failed = 2131034265;
        public static final int gamehelper_sign_in_failed = 2131034266;
        public static final int gamehelper_unknown_error = 2131034267;
        public static final int hockeyapp_update_version_details_label = 2131034268;
        public static final int id_facebook = 2131034269;
    }

    /**
     * Covers 2131099648 through 2131099678 with no gaps, but the numbers do not follow
     * alphabetical declaration order. The three HockeyApp_ styles take the lowest values, and
     * CardView (2131099651) comes before AppTheme (2131099652).
     */
    public static final class Style {
        public static final int AppTheme = 2131099652;
        public static final int Base_CardView = 2131099653;
        /**
         * Style.CardView is an int, while Styleable.CardView is an int[] of attribute values. The
         * two share a simple name, so static imports of both would clash, and callers should
         * qualify each with its holder.
         */
        public static final int CardView = 2131099651;
        public static final int CardView_Dark = 2131099654;
        public static final int CardView_Light = 2131099655;
        public static final int HockeyApp_ButtonStyle = 2131099648;
        public static final int HockeyApp_EditTextStyle = 2131099649;
        public static final int HockeyApp_SingleLineInputStyle = 2131099650;
        /**
         * MessengerButton and its six Blue/White, Large/Small variants hold 2131099656 through
         * 2131099662. MessengerButtonText and its six variants hold 2131099663 through 2131099669,
         * even though the text styles are declared first.
         */
        public static final int MessengerButton = 2131099656;
        public static final int MessengerButtonText = 2131099663;
        public static final int MessengerButtonText_Blue = 2131099664;
        public static final int MessengerButtonText_Blue_Large = 2131099665;
        public static final int MessengerButtonText_Blue_Small = 2131099666;
        public static final int MessengerButtonText_White = 2131099667;
        public static final int MessengerButtonText_White_Large = 2131099668;
        public static final int MessengerButtonText_White_Small = 2131099669;
        public static final int MessengerButton_Blue = 2131099657;
        public static final int MessengerButton_Blue_Large = 2131099658;
        public static final int MessengerButton_Blue_Small = 2131099659;
        public static final int MessengerButton_White = 2131099660;
        public static final int MessengerButton_White_Large = 2131099661;
        public static final int MessengerButton_White_Small = 2131099662;
        public static final int Theme_IAPTheme = 2131099670;
        /**
         * The seven com_facebook_ styles take 2131099671 to 2131099677, and tooltip_bubble_text
         * closes the range at 2131099678.
         */
        public static final int com_facebook_auth_dialog = 2131099671;
        public static final int com_facebook_button = 2131099672;
        public static final int com_facebook_button_like = 2131099673;
        public static final int com_facebook_button_send = 2131099674;
        public static final int com_facebook_button_share = 2131099675;
        public static final int com_facebook_loginview_default_style = 2131099676;
        public static final int com_facebook_loginview_silver_style = 2131099677;
        public static final int tooltip_bubble_text = 2131099678;
    }

    /**
     * Each int[] lists attribute values in ascending order, and each scalar gives a position in
     * the array named by its prefix. For every attribute that has an Attr field,
     * Styleable.X[Styleable.X_attr] equals that Attr constant. The scalars are positions, not
     * identifiers, so the same small number recurs across groups. The array literals fix the
     * lengths at 3, 13, 3, 3, 6, 4 and 2.
     */
    public static final class Styleable {
        /**
         * Indices 0, 1 and 2 select 2130771968, 2130771969 and 2130771970 from AdsAttrs, the
         * values of Attr.adSize, adSizes and adUnitId.
         */
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * minHeight is 1 and minWidth is 0, even though minHeight is declared first. They index
         * the entries 16843072 and 16843071, which are not defined by any field in this file.
         */
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        /**
         * Worked case: CardView_cardBackgroundColor = 2 gives CardView[2] = 2130771971, the value
         * of Attr.cardBackgroundColor. Every card index counts from slot 2 because the two
         * android_ entries occupy slots 0 and 1.
         */
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 7;
        public static final int CardView_cardUseCompatPadding = 6;
        /**
         * contentPadding occupies slot 8 and its four sides take 9 to 12 in Left, Right, Top,
         * Bottom order, so CardView[12] is 2130771981, the Attr.contentPaddingBottom value. These
         * positions hold only while the array literal keeps its current length and order.
         */
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 12;
        public static final int CardView_contentPaddingLeft = 9;
        public static final int CardView_contentPaddingRight = 10;
        public static final int CardView_contentPaddingTop = 11;

        /**
         * The indices run against declaration order: imageAspectRatioAdjust 0, imageAspectRatio 1,
         * circleCrop 2, matching LoadingImageView = {2130771982, 2130771983, 2130771984}.
         */
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        /**
         * buttonSize, colorScheme and scopeUris take slots 0, 1 and 2 of SignInButton, so
         * SignInButton[1] is 2130771986, the Attr.colorScheme value.
         */
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;

        /**
         * Like-view indices follow the attributes' numeric order: foreground_color 0, object_id 1,
         * object_type 2, style 3, auxiliary_view_position 4, horizontal_alignment 5. So
         * com_facebook_like_view[5] is 2130771993.
         */
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        /**
         * Login-view indices 0 to 3 cover confirm_logout, login_text, logout_text and
         * tooltip_mode. An index of 4 or more on this four-entry array would throw
         * ArrayIndexOutOfBoundsException.
         */
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        /**
         * preset_size is slot 0 (2130771998) and is_cropped is slot 1 (2130771999) of the
         * two-entry profile-picture array.
         */
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;

        /**
         * An array and its index constants must change together. Inserting an attribute anywhere
         * but the end shifts every later slot, and any index constant left unchanged would then
         * silently select a different attribute's value.
         */
        public static final int[] AdsAttrs = new int[]{2130771968, 2130771969, 2130771970};
        /**
         * Thirteen entries: 16843071 and 16843072 first, with no field in this file and read
         * through the android_ indices, then 2130771971 to 2130771981 in order. Arrays are not
         * compile-time constants, so readers take this content from this class at run time rather
         * than from copies compiled into their own code.
         */
        public static final int[] CardView = new int[]{16843071, 16843072, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
        /**
         * Three ascending values; their order here, not the declaration order in Attr, fixes the
         * LoadingImageView indices.
         */
        public static final int[] LoadingImageView = new int[]{2130771982, 2130771983, 2130771984};
        public static final int[] SignInButton = new int[]{2130771985, 2130771986, 2130771987};

        /**
         * Six entries, 2130771988 to 2130771993, forming one unbroken block of Attr values.
         */
        public static final int[] com_facebook_like_view = new int[]{2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993};
        /**
         * Four entries, 2130771994 to 2130771997, indexed 0 to 3 by the login_view constants.
         */
        public static final int[] com_facebook_login_view = new int[]{2130771994, 2130771995, 2130771996, 2130771997};
        /**
         * Two entries, the last two Attr values, selected by indices 0 and 1.
         */
        public static final int[] com_facebook_profile_picture_view = new int[]{2130771998, 2130771999};
    }
}
