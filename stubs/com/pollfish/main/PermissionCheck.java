// Stand-in for the Pollfish 5.x SDK's internal INTERNET permission check (obfuscated c.k.d.c_2.a(Activity) in the tree).
package com.pollfish.main;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public final class PermissionCheck {
    public static boolean hasInternetPermission(Activity activity) {
        return activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
    }
}
