package com.dorvenia.planefinder.gcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Tells whether Google Play services can deliver GCM pushes on this device.
 */
final class GcmPlayServices {

    private GcmPlayServices() {
    }

    static boolean isAvailable(Context context) {
        // Any result other than SUCCESS counts as unavailable, including ones the user could
        // resolve.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }
}
