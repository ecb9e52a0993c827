// Stand-in for Firebase Cloud Messaging's RemoteMessage, which no registry here serves: a data
// push built from a Bundle of its key/value pairs.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The push's string values by key. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<String, String>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Keys like "from" stay here; the library's getData drops them.
            if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** An intent whose extras are the push's data. */
    public Intent toIntent() {
        Intent intent = new Intent();
        for (Map.Entry<String, String> entry : getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }
}
