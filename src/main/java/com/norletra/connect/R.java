package com.norletra.connect;

public final class R {
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int kasuroidactivity_base=0x7f040001;
        public static final int menu_back=0x7f040002;
        public static final int menu_bkg_blue=0x7f040003;
        public static final int menu_bkg_green=0x7f040004;
        public static final int menu_bkg_off=0x7f040005;
        public static final int menu_bkg_red=0x7f040006;
        public static final int menu_bkg_white=0x7f040007;
        public static final int menu_bkg_yellow=0x7f040008;
        public static final int menu_exit=0x7f040009;
        public static final int menu_help=0x7f04000a;
        public static final int menu_homepage=0x7f04000b;
        public static final int menu_main_menu=0x7f04000c;
        public static final int menu_mode_easy=0x7f04000d;
        public static final int menu_mode_normal=0x7f04000e;
        public static final int menu_next_level=0x7f04000f;
        public static final int menu_settings=0x7f040010;
        public static final int menu_share=0x7f040011;
        public static final int menu_start=0x7f040012;
        public static final int menu_try_again=0x7f040013;
    }
    public static final class layout {
        public static final int norletra_layout=0x7f030000;
    }
    public static final class id {
        public static final int id_norletra_relative_layout=0x7f050001;
        public static final int id_norletra_view=0x7f050000;
    }
    public static final class drawable {
        public static final int bkg_blue=0x7f020000;
        public static final int bkg_green=0x7f020001;
        public static final int bkg_red=0x7f020002;
        public static final int bkg_white=0x7f020003;
        public static final int bkg_yellow=0x7f020004;
        public static final int btn_menu_hover=0x7f020005;
        public static final int btn_menu_normal=0x7f020006;
        public static final int btn_play_level_hover=0x7f020007;
        public static final int btn_play_level_normal=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int level_current=0x7f02000a;
        public static final int level_current_hover=0x7f02000b;
        public static final int level_locked=0x7f02000c;
        public static final int level_locked_hover=0x7f02000d;
        public static final int level_unlocked=0x7f02000e;
        public static final int level_unlocked_hover=0x7f02000f;
        public static final int main_title=0x7f020010;
        public static final int main_title_alpha1=0x7f020011;
        public static final int main_title_alpha2=0x7f020012;
    }
    public static final class attr {
    }
}
