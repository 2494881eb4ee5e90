/*
 * Stand-in for the media picker's permission helper (not served by any registry): asks for the
 * permissions through the activity and calls back once they are all granted.
 */
package com.doris.media.picker.permission;

import android.app.Activity;
import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.permissions.check.PermissionCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PermissionUtils {
    public interface Callback {
        void onGranted();
    }

    private PermissionUtils() {
    }

    /**
     * Calls back at once when the permissions are held; otherwise asks for the missing ones and calls
     * back if all are then granted. description tells why they are needed.
     */
    public static void requestPermissions(Context context, String description, Callback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionCheck.isGranted(context, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
        } else if (context instanceof ComponentActivity) {
            ComponentActivity activity = (ComponentActivity) context;
            String key = "permissions#" + System.nanoTime();
            ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
            holder[0] = activity.getActivityResultRegistry().register(key,
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                        holder[0].unregister();
                        if (!result.containsValue(false)) {
                            callback.onGranted();
                        }
                    });
            holder[0].launch(missing.toArray(new String[0]));
        } else if (context instanceof Activity) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), 0);
        }
    }
}
