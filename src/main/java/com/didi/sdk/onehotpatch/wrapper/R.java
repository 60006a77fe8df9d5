package com.didi.sdk.onehotpatch.wrapper;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131624046;
        public static final int delete_tips = 2131624164;
        public static final int download_fail_message = 2131624194;
        public static final int hotpatch_app_running_time = 2131624239;
        public static final int hotpatch_clear = 2131624240;
        public static final int hotpatch_copy_deviceid = 2131624241;
        public static final int hotpatch_detail = 2131624242;
        public static final int hotpatch_deviceid = 2131624243;
        public static final int hotpatch_installed_not_yet_loaded = 2131624244;
        public static final int hotpatch_installing = 2131624245;
        public static final int hotpatch_loaded = 2131624246;
        public static final int hotpatch_mock_ota = 2131624247;
        public static final int hotpatch_restart_app = 2131624248;
        public static final int hotpatch_restarting = 2131624249;
        public static final int hotpatch_status = 2131624250;
        public static final int hotpatch_version = 2131624251;
        public static final int local_patch = 2131624349;
        public static final int permission_desp = 2131624643;
        public static final int progess_dialog_message = 2131624663;
        public static final int tips = 2131624756;

        private string() {
        }
    }

    public static final class layout {
        public static final int hotpatch_debug_layout = 2131427476;

        private layout() {
        }
    }

    public static final class id {
        public static final int clear = 2131296472;
        public static final int copyId = 2131296518;
        public static final int deviceID = 2131296540;
        public static final int installed_version = 2131296853;
        public static final int installing_version = 2131296854;
        public static final int loaded_version = 2131296937;
        public static final int local_patch = 2131296940;
        public static final int ota = 2131297065;
        public static final int patch_detail = 2131297072;
        public static final int restart = 2131297121;
        public static final int running_time = 2131297154;

        private id() {
        }
    }
}
