/*
 * Stand-in for the runtime-permission library's callback (not served by any registry): onGranted()
 * gets the permissions granted and whether all asked were, onDenied() those denied and whether the
 * system will no longer ask for them.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> granted, boolean allGranted);

    void onDenied(List<String> denied, boolean neverAskAgain);
}
