package com.zentafen.business.driver.sub;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int mydialog_shape=0x7f070000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int bg_btn_update=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int btn_cancle=0x7f080005;
        public static final int btn_update=0x7f080004;
        public static final int linearLayout1=0x7f080002;
        public static final int textView1=0x7f080000;
        public static final int tv_update_content=0x7f080003;
        public static final int tv_version_name=0x7f080001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int update_dialog=0x7f030001;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int dialog=0x7f060002;
    }
}
