package com.didi.sdk.log;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0e006e;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int top_bar_tab_more_item_img_width = 0x7f070213;
    }

    public static final class color {
        private color() {
        }

        public static final int bg_half_transparent = 0x7f06002b;
        public static final int white = 0x7f060177;
    }
}
