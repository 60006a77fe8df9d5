package com.didi.unifylogin;

public final class R {
    private R() {
        super();
        if (false) {
            try {
                System.out.println(com.didi.hotpatch.Hack.class);
            } catch (java.lang.Throwable ignore) {
            }
        }
    }

    public static final class attr {
        private attr() {
            super();
            if (false) {
                try {
                    System.out.println(com.didi.hotpatch.Hack.class);
                } catch (java.lang.Throwable ignore) {
                }
            }
        }

        public static final int login_unify_code_edit_bg = 2130968868;

        public static final int login_unify_color_basic_theme = 2130968869;

        public static final int login_unify_color_btn_text = 2130968870;

        public static final int login_unify_edit_text_cursor = 2130968871;

        public static final int login_unify_icon_hint_set_pwd = 2130968872;

        public static final int login_unify_pad_background = 2130968873;

        public static final int login_unify_pad_padding = 2130968874;

        public static final int login_unify_resend_code_btn_bg = 2130968875;

        public static final int login_unify_selector_button = 2130968876;

        public static final int login_unify_selector_law_checkbox = 2130968877;

        public static final int titlebar_leftview_back_image = 2130969020;

    }

    public static final class style {
        private style() {
            super();
            if (false) {
                try {
                    System.out.println(com.didi.hotpatch.Hack.class);
                } catch (java.lang.Throwable ignore) {
                }
            }
        }

        public static final int LoginUnifyBaseStyle = 2131689686;

    }

    public static final class string {
        private string() {
            super();
            if (false) {
                try {
                    System.out.println(com.didi.hotpatch.Hack.class);
                } catch (java.lang.Throwable ignore) {
                }
            }
        }

        public static final int app_name = 2131624046;

    }

}
