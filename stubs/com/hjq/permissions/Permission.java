/*
 * Stand-in for the runtime-permission library's permission groups.
 */
package com.hjq.permissions;

public final class Permission {
    public static final class Group {
        /** The storage group. */
        public static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }
}
