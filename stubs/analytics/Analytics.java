/*
 * Stand-in for the analytics service. The service is outside code that is not rebuilt here: this
 * class records each screen view in the log instead of sending it.
 */
package analytics;

import android.util.Log;

public final class Analytics {
    private Analytics() {
    }

    public static void logScreenView(String type, String title) {
        Log.i("Analytics", "screen view: " + type + ", " + title);
    }
}
