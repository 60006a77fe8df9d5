package com.didi.thirdpartylogin;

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
