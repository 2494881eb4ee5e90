/*
 * Stand-in for the PermissionCheck library (not served by any registry): only the call the app
 * makes, answered from the real permission state.
 */
package com.permissions.check;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionCheck {
    private PermissionCheck() {
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
