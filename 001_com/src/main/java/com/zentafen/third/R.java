package com.zentafen.third;

public final class R {

    public static final class layout {
        private layout() {
        }

        public static final int activity_main_wx = 2131492965;
        public static final int share_layout = 2131493349;
    }

    public static final class anim {
        private anim() {
        }

        public static final int share_anim_in_from_down = 2130772006;
        public static final int share_anim_out_from_up = 2130772007;
        public static final int share_slide_left_out = 2130772008;
        public static final int share_slide_right_in = 2130772009;
    }

    public static final class color {
        private color() {
        }

        public static final int color_505050 = 2131099733;
        public static final int color_666666 = 2131099734;
        public static final int color_f0f0f0 = 2131099739;
        public static final int white = 2131100135;

    }

    public static final class drawable {
        private drawable() {
        }

        public static final int app_icon = 2131230825;
        public static final int ctoast_round_corner_bg = 2131231070;
        public static final int setting_item_selector = 2131231663;
        public static final int share_wechat_friend = 2131231674;
        public static final int share_wechat_zone = 2131231675;
    }

    public static final class id {
        private id() {
        }

        public static final int rl_share = 2131297658;
        public static final int share_bg_ly = 2131297718;
        public static final int share_cancel = 2131297719;
        public static final int share_friend = 2131297723;
        public static final int share_zone = 2131297728;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755083;

        public static final int auth_cancel = 2131755090;
        public static final int auth_failure = 2131755091;
        public static final int auth_success = 2131755092;
        public static final int share_app = 2131755858;
        public static final int share_cancel = 2131755859;
        public static final int share_content = 2131755860;
        public static final int share_failure = 2131755861;
        public static final int share_success = 2131755862;
        public static final int wechat_friend = 2131756110;
        public static final int wechat_no_install = 2131756111;
        public static final int wechat_zone = 2131756112;
    }

    public static final class style {
        private style() {
        }

        public static final int aTheme = 2131821086;
        public static final int animActivity = 2131821089;
    }
}
