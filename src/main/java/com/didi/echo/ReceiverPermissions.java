/*
 * Groups two broadcast permission names as string constants in the nested PermissionNames class;
 * neither class holds any state.
 */
package com.didi.echo;

import com.didi.hotpatch.Hack;

/**
 * Define the permissions for broadcast to be received by this application
 */
public final class ReceiverPermissions {

    public ReceiverPermissions() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static final class PermissionNames {
        public PermissionNames() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Both literals contain the same text as AppBuildConfig.APPLICATION_ID, the first as a
         * prefix and the second as a suffix. Neither is built from that constant, so a changed
         * application id must be edited here by hand. As compile-time constants they are copied
         * into callers, which must be recompiled after an edit.
         */
        public static final String MIPUSH_RECEIVE_PERMISSION = "com.didi.echo.permission.MIPUSH_RECEIVE";
        public static final String BROADCAST_PERMISSION = "com.didi.passenger.sdk.login.permission.broadcast.com.didi.echo";
    }

}
