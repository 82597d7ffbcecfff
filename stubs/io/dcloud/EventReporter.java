package io.dcloud;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the DCloud runtime's analytics reporter: it logs the event and sends nothing.
 */
public class EventReporter {
    public static void report(Context context, String appId, String event, Object data) {
        Log.d("EventReporter", event + " appid=" + appId + " data=" + data);
    }
}
