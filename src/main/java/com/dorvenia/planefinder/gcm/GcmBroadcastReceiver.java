/*
 * Hands each incoming message broadcast to GcmIntentService as queued background work, but only
 * when GcmPlayServices.isAvailable reports true.
 */
package com.dorvenia.planefinder.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (GcmPlayServices.isAvailable(context))
        {
            // Retargets the received intent at the service so the same extras reach onHandleWork.
            intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));
            GcmIntentService.dispatch(context, intent);
        }

    }
}
